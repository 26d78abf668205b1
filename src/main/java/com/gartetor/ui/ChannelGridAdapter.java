/*
 * Binds channel tiles for a paged grid and gives each tile one of four looks: an add tile for a
 * null entry outside edit mode, a fixed drawable for two special module ids, a cached badge bitmap
 * for typed channels, or a plain icon. getView inflates or reuses a tile, caches its views in a
 * GridViewHolder, then lets bindChannel dispatch on the channel. Backgrounds are rounded
 * rectangles in a default colour, a fixed blue, or a palette colour from pickColor that is saved
 * per channel id so it stays stable. Delete taps go through DebouncedClickListener, which shares
 * the clickEnabled flag.
 */
package com.gartetor.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.R;

import com.gartetor.cache.CachePathUtil;
import com.gartetor.callback.AdapterCallback;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.SizeConfig;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.util.DisplayUtil;
import com.gartetor.widget.PageAdapter;

import java.util.List;
import java.util.Random;

public class ChannelGridAdapter extends PageAdapter {

    /**
     * Receives delete-button taps forwarded by DebouncedClickListener, which skips the call while
     * this is null.
     */
    OnChannelClickListener clickListener;
    private AdapterCallback callback;
    private List<RssChannelInfo> channels2;
    protected Context context2;
    private LayoutInflater inflater2;

    private int layoutId;


    private int lastPosition = 0;
    private int lastVisible = 0;
    private ImageLoader imageLoader2 = ImageLoader.getInstance();

    /**
     * Changes getCount, whether a null entry is drawn as the add tile, and when delete buttons
     * show.
     */
    private boolean editing = false;

    // guards the delete button against repeated taps
    boolean clickEnabled = true;

    /**
     * When true, themed tiles get a palette colour from pickColor instead of the default colour;
     * this takes effect on the next bind.
     */
    public void setColorByNeighbors(boolean colorByNeighbors) {
        this.colorByNeighbors = colorByNeighbors;
    }

    private boolean colorByNeighbors;
    /**
     * Private preferences file that maps each channel id to its saved tile colour; -1 is read as
     * no saved colour.
     */
    private SharedPreferences prefs;
    private int[] colorPalette;
    private Random random;

    public ChannelGridAdapter(Context context, List<RssChannelInfo> channels) {
        this(context, channels, R.layout.module_grid_item);
    }

    public ChannelGridAdapter(Context context, List<RssChannelInfo> channels, int layoutId) {
        this.context2 = context;
        this.channels2 = channels;
        this.layoutId = layoutId;

        this.inflater2 = LayoutInflater.from(context);
        // The palette must be non-empty, because random.nextInt(0) throws. Entries are the colour
        // values themselves.
        this.colorPalette = context.getResources().getIntArray(R.array.module_icon_colors);
        this.random = new Random();
        // Opened once here; pickColor reads it and saveColor writes it.
        prefs = context.getSharedPreferences("lib_zs", Context.MODE_PRIVATE);
    }

    /**
     * Example: while editing, the entries [a, b, null] give 2, so the trailing slot is not laid
     * out; outside edit mode the same list gives 3.
     */
    @Override
    public int getCount() {
        // while editing, a trailing empty "add" slot is not counted
        if (editing && channels2.size() > 0) {
            if (channels2.get(channels2.size() - 1) == null) {
                return channels2.size() - 1;
            }
        }
        return channels2.size();
    }

    /**
     * Always size - 1, including a trailing null slot, whatever the edit mode, unlike getCount.
     */
    @Override
    public int getLastIndex() {
        return channels2.size() - 1;
    }


    /**
     * Reorders the backing list in place and does not notify; the list object passed to the
     * constructor sees the move.
     */
    @Override
    public void moveItem(int from, int to) {
        RssChannelInfo removed = channels2.remove(from);
        channels2.add(to, removed);
    }

    /**
     * Reuses the GridViewHolder tag of convertView when one is given; otherwise it inflates
     * layoutId and looks up the child views once.
     */
    @Override
    public View getView(int position, View convertView, boolean animate) {
        GridViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater2.inflate(layoutId, null);
            viewHolder = new GridViewHolder(this);

            viewHolder.container = convertView.findViewById(2131297768);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.badgeIcon = (ImageView) convertView.findViewById(R.id.badge);
            viewHolder.title = (TextView) convertView.findViewById(2131297666);

            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            viewHolder.deleteButton = (ImageButton) convertView.findViewById(R.id.delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        RssChannelInfo channel = channels2.get(position);

        // A null entry outside edit mode becomes the add tile, with its own drawable, a 50dp icon
        // margin, and no delete button or badge.
        if (channel == null && !editing) {
            setBottomMargin(viewHolder, 50);
            viewHolder.container.setBackgroundResource(R.drawable.dash_add_module_bg);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(R.drawable.dash_add_module_new);
            viewHolder.title.setText("添加应用");
            viewHolder.title.setTextColor(context2.getResources().getColor(R.color.white_s));
            viewHolder.title.setBackgroundColor(context2.getResources().getColor(
                    android.R.color.transparent));
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.badgeIcon.setVisibility(View.GONE);

        } else if (channel != null) {


            // Set after binding, so every channel tile has white text, replacing the colour an add
            // tile may have left on a reused view.
            bindChannel(position, animate, viewHolder, channel);
            viewHolder.title.setTextColor(context2.getResources().getColor(android.R.color.white));
        }

        // A new listener on each bind carries this tile's channel and position; the channel is
        // null for the add tile.
        viewHolder.deleteButton.setOnClickListener(
                new DebouncedClickListener(this, channel, position)
        );


        // Each bind also replaces the touch listener, which darkens the subtitle while the tile is
        // pressed.
        convertView.setOnTouchListener(new PressHighlightListener(this));
        return convertView;
    }


    /**
     * The two special ids are checked before the type, so they use their fixed drawables whatever
     * their channel type. Otherwise type 0 or 10 goes to bindChannelPlain and any other type to
     * bindChannelWithIcon. The 34dp margin is set first so bindChannelPlain can replace it.
     */
    protected void bindChannel(int position, boolean animate, GridViewHolder viewHolder,
                               RssChannelInfo channel) {
        setBottomMargin(viewHolder, 34);
        if (channel.getId().equals(context2.getString(R.string.module_id_more))) {
            bindSpecialChannel(position, viewHolder, channel, R.drawable.dash_application_gengduo);
        } else if (channel.getId().equals(context2.getString(R.string.module_id_readalong))) {
            bindSpecialChannel(position, viewHolder, channel, R.drawable.dash_application_book);
        } else if (channel.getChannelType() != 10 && channel.getChannelType() != 0) {
            bindChannelWithIcon(position, animate, viewHolder, channel);
        } else {
            bindChannelPlain(position, animate, viewHolder, channel);
        }
    }

    /**
     * A bitmap is loaded only when animate is true. Without one, the tile gets a coloured rounded
     * background, a fixed icon resource and no badge. With one, the badge shows it over a
     * transparent container and the title gets the label background. In edit mode the delete
     * button shows for any such channel.
     */
    public void bindChannelWithIcon(int position, boolean animate, GridViewHolder viewHolder,
                                    RssChannelInfo channel) {
        Bitmap bitmap = null;
        if (animate) {
            bitmap = loadIcon2(channel.getId());
        }

        viewHolder.title.setText(channel.getName());
        if (bitmap == null) {
            if (!colorByNeighbors) {
                applyRoundedBackground(viewHolder.container,
                        context2.getResources().getColor(SizeConfig.getDefaultColorId()));
            } else {
                // The neighbour-aware colour is saved at once, so later tiles and this tile on
                // rebind read the same value.
                int color = pickColor(position);
                saveColor(channel.getId(), color);
                applyRoundedBackground(viewHolder.container, color);
            }

            viewHolder.icon.setImageResource(2131231061);
            viewHolder.title.setBackgroundResource(0);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.badgeIcon.setVisibility(View.GONE);
        } else {
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.badgeIcon.setVisibility(View.VISIBLE);
            viewHolder.container.setBackgroundResource(android.R.color.transparent);
            viewHolder.badgeIcon.setImageBitmap(bitmap);
            viewHolder.title.setBackgroundResource(R.drawable.module_label_bg);
        }
        if (editing) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cached bitmap as the icon, or a default drawable when animate is false or nothing
     * is cached. Themed channels (themed == 1) get the default colour or a neighbour-aware colour;
     * all others get a fixed light blue. The delete button shows only in edit mode and only when
     * the default flag is 0.
     */
    public void bindChannelPlain(int position, boolean animate, GridViewHolder viewHolder,
                                 RssChannelInfo channel) {
        Bitmap bitmap = null;
        if (animate) {
            bitmap = loadIcon2(channel.getId());
        }

        if (bitmap != null) {
            // The library module's bitmap sits lower: a 20dp bottom margin replaces the 34dp set
            // by bindChannel.
            if (channel.getId().equals(context2.getString(R.string.module_id_library))) {
                setBottomMargin(viewHolder, 20);

            }
            viewHolder.icon.setImageBitmap(bitmap);
        } else {
            viewHolder.icon.setImageResource(R.drawable.dash_application_resources);
        }

        viewHolder.icon.setVisibility(View.VISIBLE);
        viewHolder.badgeIcon.setVisibility(View.GONE);
        viewHolder.title.setText(channel.getName());
        viewHolder.title.setBackgroundResource(0);
        if (channel.getThemed() == 1) {
            if (!colorByNeighbors) {
                applyRoundedBackground(viewHolder.container,
                        context2.getResources().getColor(SizeConfig.getDefaultColorId()));
            } else {
                int color = pickColor(position);
                saveColor(channel.getId(), color);
                applyRoundedBackground(viewHolder.container, color);
            }
        } else {
            applyRoundedBackground(viewHolder.container, Color.rgb(112, 179, 233));
        }

        viewHolder.deleteButton.setVisibility(View.GONE);


        if (editing && channel.getDefaultFlag() == 0) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Converts margin from dp and sets it as the icon's bottom margin. The icon's layout params
     * must be RelativeLayout.LayoutParams or the cast throws. Every bind path sets it because
     * reused tiles need different margins.
     */
    public void setBottomMargin(GridViewHolder viewHolder,int margin) {
        RelativeLayout.LayoutParams margeLp = (RelativeLayout.LayoutParams) viewHolder.icon.getLayoutParams();
        margeLp.bottomMargin = DisplayUtil.dp(context2,margin);
        viewHolder.icon.setLayoutParams(margeLp);
    }

    /**
     * When a tile leaves the page, releases its images and resets its background to the default
     * colour. Null entries and ids that start with the rss module prefix are left unchanged.
     */
    @Override
    public void recycleView(int position, View view) {
        if (view == null) {
            return;
        }
        GridViewHolder viewHolder = (GridViewHolder) view.getTag();

        RssChannelInfo channel = channels2.get(position);
        if (channel != null && !channel.getId().startsWith(context2.getString(R.string.module_id_rss))) {
            viewHolder.icon.setImageDrawable(null);
            viewHolder.badgeIcon.setImageDrawable(null);
            applyRoundedBackground(viewHolder.container,
                    context2.getResources().getColor(SizeConfig.getDefaultColorId()));
        }
    }

    /**
     * Uses the same colour and delete-button rules as bindChannelPlain, but the icon is always
     * imageResId and no bitmap is loaded.
     */
    public void bindSpecialChannel(int position, GridViewHolder viewHolder, RssChannelInfo channel,
                                   int imageResId) {

        if (channel.getThemed() == 1) {
            if (!colorByNeighbors) {
                applyRoundedBackground(viewHolder.container,
                        context2.getResources().getColor(SizeConfig.getDefaultColorId()));
            } else {
                int color = pickColor(position);
                saveColor(channel.getId(), color);
                applyRoundedBackground(viewHolder.container, color);
            }
        } else {
            applyRoundedBackground(viewHolder.container, Color.rgb(112, 179, 233));
        }

        viewHolder.icon.setImageResource(imageResId);
        viewHolder.icon.setVisibility(View.VISIBLE);
        viewHolder.badgeIcon.setVisibility(View.GONE);
        viewHolder.title.setText(channel.getName());
        viewHolder.title.setBackgroundResource(0);
        if (editing && channel.getDefaultFlag() == 0) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new GradientDrawable on each call, so tiles never share one background object. The
     * 1dp stroke uses the fill colour and blends into it, so only the 4dp corner radius shows.
     */
    private void applyRoundedBackground(View imageView, int bgColor) {
        int strokeWidth = DisplayUtil.dp(context2, 1.0F);
        int roundRadius = DisplayUtil.dp(context2, 4.0F);
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(bgColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, bgColor);
        imageView.setBackgroundDrawable(gd);

    }

    /**
     * Reads the cover-path cache entry for the id; ChannelListAdapter reads a different path from
     * the same loader.
     */
    private Bitmap loadIcon2(String url) {
        return imageLoader2.loadBitmap(CachePathUtil.getCoverPath(url));
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    /**
     * Only stores the flag; the grid shows the change once its tiles are bound again.
     */
    public void setEditMode(boolean b) {
        this.editing = b;
    }

    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    public void setClickListener(OnChannelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void recycle() {
        super.recycle();
    }
    

    /**
     * Returns the channel's saved colour if one exists. Otherwise it draws palette colours at
     * random until one differs from the saved colours of nearby tiles; -1 marks a neighbour that
     * was not read or has no colour. Tiles after this one are read only when their index is below
     * size - 1. Even positions avoid the tiles at -2, +1 and +2; odd positions avoid -2, -1 and
     * +1. Example: position 4 in a list of 10 reads indexes 2, 3, 5 and 6 and rejects colours that
     * match 2, 5 or 6.
     */
    protected int pickColor(int position) {
        int color1 = -1;
        int color2 = -1;
        int color3 = -1;
        int color4 = -1;

        int pos = position - 2;
        if (pos >= 0) {
            color1 = prefs.getInt(channels2.get(pos).getId(), -1);
        }

        pos = position - 1;
        if (pos >= 0) {
            color2 = prefs.getInt(channels2.get(pos).getId(), -1);
        }

        pos = position + 1;
        if (pos < channels2.size() - 1) {
            color3 = prefs.getInt(channels2.get(pos).getId(), -1);
        }

        pos = position + 2;
        if (pos < channels2.size() - 1) {
            color4 = prefs.getInt(channels2.get(pos).getId(), -1);
        }

        int color = prefs.getInt(channels2.get(position).getId(), -1);
        if (color != -1) {
            return color;
        }

        do {
            color = colorPalette[random.nextInt(colorPalette.length)];
        } while (position % 2 == 0 ? (color == color1 || color == color3 || color == color4)
                : (color == color1 || color == color2 || color == color3));

        return color;
    }

    /**
     * commit() writes synchronously on the calling thread, so the colour is stored before the next
     * tile calls pickColor.
     */
    private void saveColor(String id, int color) {
        prefs.edit().putInt(id, color).commit();
    }
}

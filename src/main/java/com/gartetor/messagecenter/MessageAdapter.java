/*
 * Binds MessageProfile items to list rows, reusing inflated rows through a ViewHolder kept in each
 * row's tag. getView colours a row by its unread count and fills in the title, sender and send
 * time. It then hides and clears the logo before loadThumbnail runs. loadThumbnail either shows a
 * PNG cached on external storage or passes the URL to the shared ImageLoader, with a callback that
 * holds this adapter, the view and the path. saveBitmap writes a bitmap as a PNG and then sends a
 * broadcast asking the media scanner to index the file.
 */
package com.gartetor.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.storage.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息列表适配器
 */
public class MessageAdapter
	extends ArrayAdapter<MessageProfile>
{
	/**
	 * Used both to resolve colour resources in getView and to send the media-scanner broadcast
	 * from scanMediaFile.
	 */
	private Context		context;
	private LayoutInflater inflater;
	private ImageLoader	imageLoader;

	public MessageAdapter(Context context, List<MessageProfile> list)
	{
		super(context, R.layout.messagecenter_message_item, list);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Shared loader instance; both the cached-file path and the remote path in loadThumbnail
		// go through it.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;	//相当于Cache，重复利用
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.messagecenter_message_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
			holder.senderView = (TextView)convertView.findViewById(R.id.tv_sender);
			holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
			holder.logoView = (ImageView)convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(holder);
		}
		else
		{
			// A recycled row already carries its holder in its tag, so the four findViewById
			// lookups are not repeated.
			holder = (ViewHolder)convertView.getTag();
		}
		MessageProfile item = getItem(position);
		// Only an unread value of exactly 0 counts as read; any other value, negative included,
		// gets black text.
		if (item.getUnread() == 0)
		{
			holder.titleView.setTextColor(context.getResources().getColor(R.color.common_tab_normal_color));
			holder.senderView.setTextColor(context.getResources().getColor(R.color.common_tab_normal_color));
			holder.dateView.setTextColor(context.getResources().getColor(R.color.common_tab_normal_color));
		}
		else
		{
			holder.titleView.setTextColor(context.getResources().getColor(android.R.color.black));//黑色
			holder.senderView.setTextColor(context.getResources().getColor(android.R.color.black));
			holder.dateView.setTextColor(context.getResources().getColor(android.R.color.black));
		}
		holder.titleView.setText("[" + item.getTypename() + "]  " + item.getTitle());	//设置文本内容
		holder.senderView.setText(item.getSendername());
		// sendtime is read as milliseconds since the epoch; the pattern separates hour and minute
		// with a slash as well as the date parts.
		holder.dateView.setText(new SimpleDateFormat("yyyy/MM/dd HH/mm", Locale.getDefault()).format(new Date(item.getSendtime())));
		// The logo is hidden and blanked on every bind, because a recycled row would otherwise
		// keep showing the previous item's image.
		holder.logoView.setVisibility(View.GONE);
		holder.logoView.setImageResource(android.R.color.transparent); //ImageView默认的图片（并非是一个现实的图片）
		// A null, empty or whitespace-only path leaves the logo hidden.
		if (item.getLogoimg() != null && !item.getLogoimg().trim().equals(""))	//图片地址存在且不为空
		{
			loadThumbnail(holder.logoView, item.getLogoimg());	//加载图片
		}
		return convertView;
	}

	/**
	 * The cache file name is the absolute hash code of the URL plus .png, so a given URL always
	 * maps to the same file; the cache is checked only while external storage is mounted.
	 */
	private void loadThumbnail(ImageView imageView, String imagePath)
	{
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))	//返回值为mounted为挂载设备
		{
			File imageDir = StorageManager.getInstance().getDirectory("images");	//绑定图片的路径
			if (!imageDir.exists())
			{
				imageDir.mkdirs();
			}
			File imageFile = new File(imageDir, Math.abs(imagePath.hashCode()) + ".png");//相当于获取一个句柄，文件不一定存在
			if (imageFile.exists())	//文件存在
			{
				imageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(Uri.fromFile(imageFile).toString(), imageView);
				return;
			}
		}
		// Reached when storage is not mounted or no cached file exists; the view is still hidden
		// at this point, and the callback receives the view and the original path.
		imageLoader.loadImage(imagePath, new ImageLoadCallback(this, imageView, imagePath));//回调的形式，留着函数接口，自己实现
	}
	
	/**
	 * Returns false for a null bitmap or file and for any exception while writing; it returns true
	 * only after the stream is closed and the scan broadcast is sent.
	 */
	public boolean saveBitmap(Bitmap bitmap, File file)
	{	
		if (bitmap == null || file == null)
		{
			return false;
		}
		try
		{
			FileOutputStream outputStream = new FileOutputStream(file);	//文件存到绑定好的路径中
			try
			{
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream); //编码并写到outputStream
				outputStream.flush();
			}
			finally
			{
				// Closing in finally releases the file handle even when compress or flush throws;
				// that exception then reaches the outer catch and the method returns false.
				outputStream.close();
			}
			scanMediaFile(file);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	private void scanMediaFile(File file)	//通知媒体扫描器将文件加入媒体数据库
	{
		if (file == null)
		{
			return;
		}
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		context.sendBroadcast(intent);		//将消息广播出去
	}
	
	/**
	 * Holds the row's views, looked up once per inflated row and stored as its tag.
	 */
	static class ViewHolder
	{
		TextView	titleView;
		TextView	senderView;
		TextView	dateView;
		ImageView	logoView;
	}
}

// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library is not
// served on Maven Central): the content lies above, the menu behind it on the left; dragging or
// toggling slides the content to the right by the menu's width (the view's width less the behind
// offset). Only the members that the program calls; b() toggles and c() tells whether the menu
// shows, as the program calls them.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private View menu;
	private int behindOffset;
	private float behindScrollScale = 0.33f;
	private int shadowWidth;
	private Drawable shadow;
	private boolean fadeEnabled;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private m openedListener;
	private boolean showing;
	private final int touchSlop;
	private float downX, downY, startOffset;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		menu = view;
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return menu;
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setOnOpenedListener(m listener) {
		openedListener = listener;
	}

	/** Toggles between the menu and the content. */
	public void b() {
		if (showing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** Whether the menu shows. */
	public boolean c() {
		return showing;
	}

	public void showMenu() {
		slideTo(menuWidth());
	}

	public void showContent() {
		slideTo(0);
	}

	private int menuWidth() {
		return menuWidth(getWidth());
	}

	private int menuWidth(int width) {
		return Math.max(0, width - behindOffset);
	}

	/**
	 * The content moves at once, with no scroll animation. This is unlike the SlidingMenu library,
	 * whose showMenu() and showContent() animate the slide by default. The opened listener fires
	 * only on the change from closed to open, not on every call with a positive offset.
	 */
	private void slideTo(float x) {
		boolean open = x > 0;
		setOffset(x);
		if (open && !showing) {
			showing = true;
			if (openedListener != null) {
				openedListener.a();
			}
		} else if (!open) {
			showing = false;
		}
	}

	private void setOffset(float x) {
		above.setTranslationX(x);
		behind.setTranslationX((x - menuWidth()) * behindScrollScale);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		behind.measure(MeasureSpec.makeMeasureSpec(menuWidth(getMeasuredWidth()), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		setOffset(showing ? menuWidth() : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = above.getTranslationX();
			dragging = false;
			// A touch on the content while the menu shows closes the menu.
			return showing && downX >= startOffset;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && mayDrag(dx)) {
				dragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private boolean mayDrag(float dx) {
		if (showing) {
			return dx < 0;
		}
		if (dx <= 0 || touchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		return touchModeAbove == TOUCHMODE_FULLSCREEN || downX < getWidth() / 10f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return showing || touchModeAbove != TOUCHMODE_NONE;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!dragging && Math.abs(dx) > touchSlop && mayDrag(dx)) {
				dragging = true;
			}
			if (dragging) {
				setOffset(Math.max(0, Math.min(menuWidth(), startOffset + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				slideTo(above.getTranslationX() > menuWidth() / 2f ? menuWidth() : 0);
			} else if (showing) {
				showContent();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawChild(canvas, behind, getDrawingTime());
		float x = above.getTranslationX();
		int width = menuWidth();
		if (fadeEnabled && width > 0 && x > 0) {
			// The menu is dimmed while it is only partly open.
			int alpha = (int) (255 * fadeDegree * (1 - x / width));
			canvas.save();
			canvas.clipRect(0, 0, x, getHeight());
			canvas.drawColor(Color.argb(alpha, 0, 0, 0));
			canvas.restore();
		}
		if (shadow != null && shadowWidth > 0 && x > 0) {
			shadow.setBounds((int) x - shadowWidth, 0, (int) x, getHeight());
			shadow.draw(canvas);
		}
		drawChild(canvas, above, getDrawingTime());
	}
}

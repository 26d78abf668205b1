package com.gartetor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The voice input's level meter: bars that follow the microphone's volume (0 to 30) while a
 * session runs, and fall flat when it ends.
 */
public class WaveView extends View {
	private static final int BARS = 9;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float[] levels = new float[BARS];
	private boolean running;

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xff1565c0);
	}

	public void begin() {
		running = true;
		invalidate();
	}

	public void updateVolume(int volume) {
		if (!running) {
			return;
		}
		System.arraycopy(levels, 1, levels, 0, BARS - 1);
		levels[BARS - 1] = Math.min(volume, 30) / 30f;
		invalidate();
	}

	/** Falls flat, then tells the listener. */
	public void end(final OnFinishListener listener) {
		running = false;
		java.util.Arrays.fill(levels, 0f);
		invalidate();
		postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onFinish();
			}
		}, 300);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() / (float) (BARS * 2);
		float middle = getHeight() / 2f;
		for (int i = 0; i < BARS; i++) {
			float half = Math.max(2f, levels[i] * middle);
			float left = width / 2 + i * 2 * width;
			canvas.drawRect(left, middle - half, left + width, middle + half, paint);
		}
	}
}

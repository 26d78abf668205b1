package com.gartetor.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * A shake is an acceleration above 15 m/s² on an axis: the first one of a burst vibrates, and the
 * page opens half a second after the shaking stops.
 */
class ShakeListener implements SensorEventListener {
    static final float THRESHOLD = 15f;
    final ShakeActivity activity;
    private long lastShake;

    ShakeListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        if (Math.abs(v[0]) < THRESHOLD && Math.abs(v[1]) < THRESHOLD && Math.abs(v[2]) < THRESHOLD) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastShake > 1000 && activity.vibrator != null) {
            activity.vibrator.vibrate(300);
        }
        lastShake = now;
        activity.uiHandler.removeCallbacks(activity.shakeTask);
        activity.uiHandler.postDelayed(activity.shakeTask, 500);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * Listens to the accelerometer while the screen is in the foreground, and shows the page at
 * ApiConfig.URL_SHAKE in a WebAppViewerFragment. The sensor listener, the message handler and the
 * timeout task are separate classes that each receive this activity. onResume registers the
 * listener; onPause removes it along with any pending timeout task.
 */
package com.gartetor.ui;

import android.app.Service;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.document.WebViewerParams;

public class ShakeActivity extends BaseWebActivity {
    
    SensorManager sensorManager;
    SensorEventListener shakeListener = new ShakeListener(this);
    Vibrator vibrator;
    
    /**
     * Created in onCreate on the main thread. onPause removes shakeTask from this handler.
     */
    Handler uiHandler;
    Handler shakeHandler = new ShakeMessageHandler(this);
    /**
     * Because onPause removes it from uiHandler, the task cannot run while the screen is paused.
     */
    Runnable shakeTask = new ShakeTimeoutTask(this);
    
    private Button homeButton;
    ViewFlipper viewFlipper;
    
    private FragmentManager fragmentManager;
    WebAppViewerFragment webFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);

        uiHandler = new Handler();
        fragmentManager = this.getSupportFragmentManager();
        // Both system services are fetched once, before the views are set up.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE); /*震动服务*/
        initViews();
    }

    private void initViews() {
        findViewById(R.id.btnCancel).setVisibility(View.GONE);
        
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.used_by_shake);

        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        
        homeButton = (Button) findViewById(R.id.btnBack);
        // The home button stays visible but has no text. FlipBackClickListener handles its clicks.
        homeButton.setText("");
        homeButton.setVisibility(View.VISIBLE);
        homeButton.setOnClickListener(new FlipBackClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the listener is active only while the screen
        // is in front.
        registerSensor();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if(uiHandler != null && shakeTask != null) {
            uiHandler.removeCallbacks(shakeTask);
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
    }

    final void registerSensor() {
        // Does nothing when no SensorManager was obtained. It uses the default accelerometer at
        // the normal delay.
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            
            sensorManager.registerListener(shakeListener, sensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    final void showWebPage() {
        // The first call creates the fragment and puts it in the container. Later calls reopen the
        // same URL in the existing fragment.
        if (webFragment == null) {
            WebViewerParams viewerParams = new WebViewerParams();
            viewerParams.setUrl(ApiConfig.URL_SHAKE);
            webFragment = WebAppViewerFragment.newInstance(viewerParams);
            fragmentManager.beginTransaction().replace(2131297837, webFragment).commit();
        } else {
            WebViewerParams viewerParams = new WebViewerParams();
            viewerParams.setUrl(ApiConfig.URL_SHAKE);
            webFragment.openByType(viewerParams);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back moves through the web page's history first, and leaves the screen only when there
        // is nothing to go back to.
        if(webFragment != null && webFragment.canGoBack()) {
            webFragment.handleBackPressed();
            return;
        }
        super.onBackPressed();
    }
}

/*
 * Hosts a TitleVideoFragment under a fixed title, with a back button and a toggle button. Each tap
 * on the toggle flips the playing flag, changes the button text and passes the new flag to the
 * fragment. onPageChanged shows the toggle only on tab 2.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.gartetor.R;
import com.gartetor.util.Logger;

public class TittleVideoActivity extends BaseActivity2 implements OnClickListener, PageListener{
    private static final String TAG = TittleVideoActivity.class.getSimpleName();
    
    private TextView titleView;
    private Button toggleButton;
    
    private TitleVideoFragment videoFragment;
    /**
     * Starts false, so the first tap turns playback on.
     */
    private boolean playing;/*播放状态*/
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tittle_video);
        
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("微视频");
        
        Button backButton = (Button) findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        
        toggleButton = (Button)findViewById(R.id.btn_multi_select);
        toggleButton.setOnClickListener(this);
        
        videoFragment = TitleVideoFragment.attachTo(getSupportFragmentManager(), R.id.container);
        
        Logger.info(TAG, "onCreate");
    }
    
    @Override
    protected void onDestroy() {
        if (videoFragment != null) {
            // commitAllowingStateLoss allows the removal during destruction, after state may
            // already have been saved.
            getSupportFragmentManager().beginTransaction().remove(videoFragment).commitAllowingStateLoss();
        }
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_multi_select) {
            // Flips the flag first, so the button text and the fragment both get the new value.
            playing = !playing;
            if(playing)
                toggleButton.setText(2131689774);
            else 
                toggleButton.setText(2131689785);
            
            videoFragment.setPlaybackEnabled(playing);
        } else if (id == R.id.btnBack) {
            finish();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onPageChanged(int tab) {
        // Tab 2 is the only tab that shows the toggle; any other tab hides it.
        boolean timeSearch = tab == 2;
        toggleButton.setVisibility(timeSearch ? View.VISIBLE : View.GONE);
    }
}

/*
 * Shows the "message" extra of its starting intent in a text view, with an OK button that closes
 * the screen through CloseClickListener.
 */
package com.gartetor.push;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.gartetor.R;

/**
 * 显示推送通知的页面
 * 
 */
public class PushNotificationActivity extends BaseActivity {

    private TextView messageText;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_notification);
        initViews();
        String message = getIntent().getStringExtra("message");
        // A missing extra leaves the layout's own text in place.
        if (message != null) {
            messageText.setText(message);
        }
    }

    private void initViews() {
        messageText = (TextView) findViewById(R.id.tvContent);
        okButton = (Button) findViewById(R.id.btnOk);
        okButton.setOnClickListener(new CloseClickListener(this));
    }

}

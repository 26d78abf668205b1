/*
 * Shows one message's body in a WebAppViewerFragment. onCreate takes the MessageProfile from the
 * "msg" extra and uses the body MessageDao has stored, if there is one; otherwise it starts a
 * MessageBodyFetcher thread on the message-detail URL. showMessageBody reads the "content" field
 * of the body's JSON. It hands that value to the viewer as a URL for type 8 or as inline content
 * for type 7, titled with the category name.
 */
package com.gartetor.messagecenter;

import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.gartetor.R;
import com.gartetor.document.WebViewerParams;
import com.gartetor.school.LoginPrefs;
import com.gartetor.ui.BaseWebActivity;
import com.gartetor.ui.WebAppViewerFragment;

import java.util.Locale;

import org.json.JSONObject;

public class MessageBodyActivity extends BaseWebActivity {
	
	private static final String TAG = "MessageBodyActivity";
	
	MessageDao messageManager;
	MessageProfile message;
	
	Handler handler;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_body);
		
		messageManager = new MessageDao(this);
		
		handler = new MessageBodyHandler(this);
		
		message = (MessageProfile)getIntent().getSerializableExtra("msg");
		
		// This requires the "msg" extra, because getId is called on it unconditionally.
		MessageBody body = messageManager.queryBody(message.getId());
		if (body == null) {
			loadMessageFromNetwork();
		} else {
			showMessageBody(body);
		}
	}
	
	
	private void loadMessageFromNetwork() {
		String uid = LoginPrefs.getUid(this) == null ? "" : LoginPrefs.getUid(this);
		String uniqueId = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		String urlTemplate = "http://mc.api.example/apis/message/messageDetail.jspx?id=%d&uid=%s&receiver=%s&clientType=android";
		// The URL carries the message id, the uid ("" when none is stored) and the telephony
		// device id, formatted with the default locale.
		final String url = String.format(Locale.getDefault(), urlTemplate, message.getId(), uid, uniqueId);
		new Thread(new MessageBodyFetcher(this, url)).start();
	}
	
	
	void showMessageBody(MessageBody messageBody) {
		try {
			WebViewerParams params = new WebViewerParams();
			params.setTitle(message.getCategory().getName());
			params.setOpenMode(1);
			if (messageBody != null && messageBody.getBody() != null && !messageBody.getBody().trim().equals("")) {
					JSONObject messageBodyObj = new JSONObject(messageBody.getBody());
					String messageUrlStr = "";
					if (messageBodyObj.has("content")) {
						messageUrlStr = messageBodyObj.getString("content");
					}
					// Any other type id leaves params with neither URL nor content, but the
					// fragment below is still shown.
					if (messageBody.getTypeId() == 8) {
						params.setUrl(messageUrlStr);
					} else if (messageBody.getTypeId() == 7) {
						params.setContent(messageUrlStr);
					}
					
			} else {
				// With no body, the handler gets message what 2 with the no-body text. The
				// fragment is still replaced below, carrying only the title and open mode.
				handler.obtainMessage(2, getString(R.string.notification_msg_no_body)).sendToTarget();
			}
			
			getSupportFragmentManager().beginTransaction().replace(R.id.ll_message_body, WebAppViewerFragment.newInstance(params)).commit();
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(2, getString(R.string.notification_msg_no_body)).sendToTarget();
		}
	}
	
}

/*
 * Updates WifiSendFragment's views from transfer messages, where msg.what selects one of these:
 * the server address, a connected client, upload start, the current file name, progress, failure,
 * success or service shutdown. The fragment's successCount and failCount last across messages and
 * feed the summary line. Handler() binds to the creating thread's Looper, and every case touches
 * views, so it must be created on the main thread.
 */
package com.elnoren.bookshelf.wifi;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elnoren.bookshelf.wifi.util.WifiUtils;
import com.elnoren.core.ResourceUtil;

/**
 * WIFI传书的MessageHandler
 *
 */
class WifiSendHandler extends Handler {
	final WifiSendFragment fragment;

	WifiSendHandler(WifiSendFragment wifiSendFragment) {
		this.fragment = wifiSendFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// obj must hold the server port as a boxed Integer.
			int port = (Integer) msg.obj;
			StringBuilder ssid = new StringBuilder();
			ssid.append("已连接WI-FI名称为").append(
					WifiUtils.getWifiName(fragment.context));
			fragment.wifiNameText.setText(ssid);// 已连接WI－FI名称为“xxx”
			fragment.hintText.setText(ResourceUtil.getId(fragment.context, "string", "pc_input"));
			fragment.addressText.setText("http://" + WifiUtils.getIpAddress(fragment.context) + ":"
					+ port);
			break;

		case 1:// 获取客户端名成功
			fragment.statusLayout.setVisibility(View.VISIBLE);
			fragment.summaryText.setText(fragment.getString(ResourceUtil.getId(fragment.context, "string",
					"noclose")));
			fragment.statusText.setText(ResourceUtil.getId(fragment.context, "string",
					"wifi_connected"));
			break;
		case 2:// 开始上传
			fragment.transferIndicator.start();
			fragment.progressBar.setVisibility(View.VISIBLE);
			fragment.progressBar.setMax(100);
			break;
		case 3:
			String name = (String) msg.obj;
			fragment.statusText.setText(name);
			break;
		case 4:// 上传进度
			int currentFileLen = msg.arg1;
			int totalLen = msg.arg2;
			// Percent of arg1 over arg2, e.g. 2500 of 10000 bytes gives 25; dividing as doubles
			// keeps the fraction from truncating to 0.
			int progress = (int) (((double) currentFileLen / (double) totalLen) * 100);
			fragment.progressBar.setProgress(progress);
			break;
		case 5:// 上传失败
			String fileName = (String) msg.obj;// 获取文件名
			fragment.progressBar.setVisibility(View.INVISIBLE);
			fragment.transferIndicator.stop();
			fragment.statusText.setText("传输失败" + fileName);
			// The summary gets the total of successes and failures, then the failures, e.g. 3 done
			// and 1 failed gives 4 and 1.
			fragment.failCount++;
			fragment.summaryText.setText(fragment.getString(
					ResourceUtil.getId(fragment.context, "string",
							"wifi_send_over"), fragment.successCount + fragment.failCount, fragment.failCount));
			break;
		case 6:// 上传成功
			fragment.transferIndicator.stop();
			fragment.progressBar.setVisibility(View.INVISIBLE);
			// The bar is reset so the next upload starts from zero; the failure case leaves the
			// value as it was.
			fragment.progressBar.setProgress(0);
			String nName = (String) msg.obj;
			fragment.statusText.setText("传输完成" + nName);
			fragment.successCount++;
			fragment.summaryText.setText(fragment.getString(
					ResourceUtil.getId(fragment.context, "string",
							"wifi_send_over"), fragment.successCount + fragment.failCount, fragment.failCount));
			break;
		case 7:// 服务关闭
			fragment.serviceText.setText("WIFI服务已关闭");
			fragment.addressText.setText("网络连接异常");
			break;
		}
	}

}

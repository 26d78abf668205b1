/*
 * Shows the Wi-Fi transfer screen and runs a WifiTransferServer from onViewCreated until
 * onDestroyView. The server gets this fragment as its listener, and each callback only posts a
 * message to WifiSendHandler, which updates the views. The handler therefore has to exist before
 * the server starts.
 */
package com.elnoren.bookshelf.wifi;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.dao.BookDao;
import com.elnoren.dao.ShelfDao;
import com.elnoren.util.AppConfig;
import com.gartetor.R;
import com.google.inject.Inject;

import java.io.IOException;

import roboguice.fragment.RoboFragment;

/**
 * The Wi-Fi transfer screen: runs the Wi-Fi server while it shows (its address is shown for a
 * browser of the same network) and shows what the server tells through WifiSendHandler.
 */
public class WifiSendFragment extends RoboFragment implements WifiTransferListener {
	@Inject
	ShelfDao shelfDao;
	@Inject
	BookDao bookDao;

	Context context;
	TextView wifiNameText;
	TextView hintText;
	TextView addressText;
	TextView summaryText;
	TextView statusText;
	TextView serviceText;
	View statusLayout;
	ProgressBar progressBar;
	AnimationDrawable transferIndicator;
	int successCount;
	int failCount;

	private WifiSendHandler handler;
	private WifiTransferServer server;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.wifi_send, container, false);
		context = getActivity();
		wifiNameText = (TextView) root.findViewById(R.id.wifi_name);
		hintText = (TextView) root.findViewById(R.id.wifi_hint);
		addressText = (TextView) root.findViewById(R.id.wifi_address);
		summaryText = (TextView) root.findViewById(R.id.wifi_summary);
		statusText = (TextView) root.findViewById(R.id.wifi_status);
		serviceText = (TextView) root.findViewById(R.id.wifi_service);
		statusLayout = root.findViewById(R.id.wifi_status_layout);
		progressBar = (ProgressBar) root.findViewById(R.id.wifi_progress);
		// The indicator's drawable must be an AnimationDrawable, or this cast throws.
		transferIndicator = (AnimationDrawable) ((ImageView) root.findViewById(R.id.wifi_indicator)).getDrawable();
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created before the server starts, so the server's first callbacks already have a target.
		handler = new WifiSendHandler(this);
		// Creates the book folder before any upload can reach the server.
		AppConfig.bookDir.mkdirs();
		server = new WifiTransferServer(null, shelfDao, bookDao, this, null, context.getApplicationContext());
		try {
			server.startServer();
			// Posts the port as the message's object so the handler can show it.
			handler.obtainMessage(0, server.getPort()).sendToTarget();
		} catch (IOException e) {
			// A server that cannot start is reported with message 7 instead of the port.
			handler.sendEmptyMessage(7);
		}
	}

	@Override
	public void onDestroyView() {
		// Closes the listening socket when the view goes, so the port is freed.
		server.stop();
		super.onDestroyView();
	}

	@Override
	public void onClientConnected(String clientName) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onUploadStart(int length) {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onUploadProgress(int done, int length) {
		// done and length travel as arg1 and arg2, so no object is allocated for each progress
		// step.
		handler.obtainMessage(4, done, length).sendToTarget();
	}

	@Override
	public void onUploadSuccess(String fileName) {
		// Success posts 6 and failure posts 5, each with the file's name.
		handler.obtainMessage(6, fileName).sendToTarget();
	}

	@Override
	public void onUploadFailed(Exception e, String fileName) {
		handler.obtainMessage(5, fileName).sendToTarget();
	}
}

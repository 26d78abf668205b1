/*
 * Handler that advances a HeartBeatShapeView's animation fields by one step per message and then
 * redraws the view. Message 0 moves currentLevel toward targetLevel, 1 advances the beat progress
 * and fades the paint, and 2 winds progress and level back down and reports the stop.
 */
package com.gartetor.widget;

import android.os.Handler;
import android.os.Message;

class HeartBeatHandler extends Handler {
	final HeartBeatShapeView view ;
	
	HeartBeatHandler(HeartBeatShapeView view){
		super() ;
		this.view = view ;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Stops within 3 of the target: with target 20, a level of 10 climbs to 17 and then
			// holds.
			if (view.currentLevel < view.targetLevel - 3) {
				view.currentLevel += 1;
			} else if (view.currentLevel > view.targetLevel + 3) {
				view.currentLevel -= 1;
			}
			view.invalidate();
			break;
		case 1: {
			view.updateShape();
			if (view.progress > 300) {
				view.progress = view.baseValue;
				view.beating = false;
			}
			view.progress += 1;
			// Alpha falls linearly as progress rises: progress 150 gives (150 * 255) / 300 = 127.
			view.paintAlpha = (int) ((300 - view.progress) * 255 / 300);
			view.invalidate();
			break;
		}
		case 2: {
			view.progress -= 1;
			view.currentLevel -= 1;
			view.paintAlpha = (int) ((300 - view.progress) * 255 / 300);
			if (view.progress < view.baseValue) {
				if (view.currentLevel < view.baseValue) {
					view.callback.onStopped();
					view.targetLevel = 0;
					view.currentLevel = 0;
				}
			}
			view.invalidate();
			break;
		}
		default:
			break;
		}
	}
}

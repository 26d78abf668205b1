package com.elnoren.core;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of the core library's screens that hold support fragments; fields marked @Inject are filled
 * when the screen is created.
 */
public class BaseActivity2 extends RoboFragmentActivity {
}

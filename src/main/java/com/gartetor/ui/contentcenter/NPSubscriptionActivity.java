package com.gartetor.ui.contentcenter;

/**
 * Subscribing to newspapers: the newspaper centre, where each newspaper has its subscribe button.
 */
public class NPSubscriptionActivity extends ContentCenterNPTabActivity {
}

package com.elnoren.share.document;

import com.elnoren.share.model.ShareData;

/**
 * What a screen shares: its kind, link, subject and text (a ShareData).
 */
public class ShareBean extends ShareData {
}

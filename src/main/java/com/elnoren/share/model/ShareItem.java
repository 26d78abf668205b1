/*
 * Describes one entry in the share list by id, type, platform and visibility. Values are set only
 * through the constructors, which have no matching setters. The three-argument and no-argument
 * forms both leave the item visible.
 */
package com.elnoren.share.model;

public class ShareItem {

    private int id;
    private int type;
    private int platform;

    private boolean visible = true;

    public ShareItem() {
        super();
    }

    public ShareItem(int id, int type, int platform) {
        this(id, type, platform, true);
    }

    public ShareItem(int id, int type, int platform, boolean visible) {
        super();
        this.id = id;
        this.type = type;
        this.platform = platform;
        this.visible = visible;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getPlatform() {
        return platform;
    }

    public boolean isVisible() {
        return visible;
    }
}

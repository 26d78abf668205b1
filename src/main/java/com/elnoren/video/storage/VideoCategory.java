/*
 * Serializable holder for a video category's ID and display name, exposed through getters and
 * setters named without the str prefix.
 */
package com.elnoren.video.storage;

import java.io.Serializable;

public class VideoCategory implements Serializable {

    private String strCateId;
    private String strCateName;

    public String getCateId() {
        return strCateId;
    }

    public void setCateId(String strCateId) {
        this.strCateId = strCateId;
    }

    public String getCateName() {
        return strCateName;
    }

    public void setCateName(String strCateName) {
        this.strCateName = strCateName;
    }

}

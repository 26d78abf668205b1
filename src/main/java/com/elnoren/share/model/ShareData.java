/*
 * Holds the data for one share action: subject, text, link, image paths, target platform and an
 * optional parameter list. The Bitmap field is transient. writeObject instead stores it as PNG
 * bytes and readObject decodes them back, so the image survives serialization along with the other
 * fields.
 */
package com.elnoren.share.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public class ShareData implements Serializable {

    /**
     * Kept fixed so that streams written by this class keep deserializing; changing it makes
     * earlier streams fail to read.
     */
    private static final long serialVersionUID = 1115624194802746700L;

    /**
     * 分享类型
     */
    private int type = -1;
    /**
     * 分享主题
     */
    private String subject;
    /**
     * 分享内容
     */
    private String content;
    /**
     * 分享链接
     */
    private String url;
    /**
     * 分享图片
     */
    private String imgPath;
    /**
     * 分享的平台
     *
     */
    private int platform = -1;

    /**
     * Serialized by the default mechanism, and read by getUrl when url is null.
     */
    private List<NameValuePair> listParm;

    private transient Bitmap image;

    private String localImgPath;


    public ShareData() {
        super();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        // When url was never set but parameters exist, a query-style string is built on each call
        // and not stored: [a=1, b=2] gives "a=1&b=2", with deleteCharAt removing the trailing "&".
        // With url unset and an empty or null list, null is returned.
        if (url == null && listParm != null && !listParm.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (NameValuePair par : listParm) {
                sb.append(par.getName()).append("=").append(par.getValue()).append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }


    public List<NameValuePair> getListParm() {
        return listParm;
    }


    public void setListParm(List<NameValuePair> listParm) {
        this.listParm = listParm;
    }


    public Bitmap getImage() {
        return image;
    }


    public void setImage(Bitmap image) {
        this.image = image;
    }


    public String getLocalImgPath() {
        return localImgPath;
    }


    public void setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // defaultWriteObject must come first and the image bytes last, matching the read order in
        // readObject. A null image still writes a null object, so the slot is always present. PNG
        // is lossless, so the quality value 100 has no effect.
        out.defaultWriteObject();
        byte[] bytes = null;
        if (image != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, buffer);
            bytes = buffer.toByteArray();
        }
        out.writeObject(bytes);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes;
        try {
            bytes = (byte[]) in.readObject();
        } catch (OptionalDataException e) {
            // Streams written before the image was stored as bytes carry no image data.
            bytes = null;
        }
        // A null or missing slot leaves image null, and decodeByteArray may also return null if
        // the bytes cannot be decoded.
        if (bytes != null) {
            image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

}

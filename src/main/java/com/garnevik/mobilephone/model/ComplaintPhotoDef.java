/*
 * Immutable photo entry for the complaint and repair grid. The three-argument constructor derives
 * fileName from url, while the four-argument one lets the caller supply it.
 */
package com.garnevik.mobilephone.model;

/**
 * 投诉、报修页面的一张图片：type 0 为添加按钮（imgId 为其图标），1 为已选图片（url 为路径）
 */
public class ComplaintPhotoDef {

    private int imgId;
    private int type;
    private String url;
    /**
     * 上传时的文件名
     */
    private String fileName;

    /**
     * 文件名取路径的最后一段
     */
    public ComplaintPhotoDef(int imgId, int type, String url) {
        // Takes everything after the last '/', so "/sdcard/a/b.jpg" gives "b.jpg". A url with no
        // '/' gives lastIndexOf -1 plus 1, which is the whole string, and a null url gives a null
        // fileName.
        this(imgId, type, url, url == null ? null : url.substring(url.lastIndexOf('/') + 1));
    }

    public ComplaintPhotoDef(int imgId, int type, String url, String fileName) {
        this.imgId = imgId;
        this.type = type;
        this.url = url;
        this.fileName = fileName;
    }

    public int getImgId() {
        return imgId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}

package com.daldezo.bean.sip;

/**
 * 视频画面尺寸
 */
public class JHVideoSize {

    private int width;
    private int height;

    public JHVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

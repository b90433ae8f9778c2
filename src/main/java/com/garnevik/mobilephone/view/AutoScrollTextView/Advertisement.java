/*
 * One line of text shown by the scrolling notice view.
 */
package com.garnevik.mobilephone.view.AutoScrollTextView;

/**
 * 滚动提示的一条文字
 */
public class Advertisement {
    public String text;
}

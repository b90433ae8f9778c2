/*
 * Both constructors end in the two-argument one, so every instance, whether created in code or
 * from XML, has its settings applied right after the X5 WebView is built.
 */
package com.garnevik.mobilephone.utils.X5Browser;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 应用内浏览器的X5 WebView：默认打开JavaScript和DOM存储，页面按UTF-8显示；WebViewClient等由使用者设置。
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Lets page script open windows without a user gesture.
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
    }
}

/*
 * Hosts a page in a Tencent X5 web view that opens the intent's data URL, or a built-in default
 * address when none can be built, under an action bar whose title comes from the intent's "TITLE"
 * extra. onCreate sets up the window and action bar, then posts MSG_INIT_UI so the handler builds
 * the web view a moment later. From then on, the web view's callbacks drive the page's progress
 * bar, full-screen video, file picking, cookie saving and download prompts. Activity results come
 * back through onActivityResult, either to a pending file-chooser callback or to X5BrowserHelper
 * for request code 5. The static download method hands a file to the system DownloadManager and
 * records the returned download ID in AppApplication.
 */
package com.garnevik.mobilephone.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.permissions.PermissionsManager;
import com.daldezo.permissions.PermissionsResultAction;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.utils.X5Browser.X5BrowserHelper;
import com.garnevik.mobilephone.utils.X5Browser.X5WebView;
import com.garnevik.mobilephone.view.ActionBarView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
* X5BrowserActivity: 基于X5内核的浏览器页面
*/
public class X5BrowserActivity extends BaseActivity implements ActionBarView.ActionBarItemListener{


    /**
     * Address loaded by initWebView; onCreate replaces it with the authorized start URL when that
     * is not empty.
     */
    private String defaultUrl = "http://app.html5.qq.com/navi/index";

    /**
     * Kept apart from defaultUrl so that an activity result with request code 5 can reload this
     * exact URL.
     */
    private String startUrl;

    public X5WebView mWebView;
    public ViewGroup mViewParent;

    private String title;

    private ActionBarView actionBar;

    /**
     * Pending callback from openFileChooser; onActivityResult delivers one value to it and then
     * clears it, whether the pick succeeded or was cancelled.
     */
    private ValueCallback<Uri> uploadCallback;

    private boolean loadLocalHtml = false;
    public static final int MSG_OPEN_URL = 0;
    public static final int MSG_INIT_UI = 1;
    private ProgressBar progressBar = null;

    private final int index = 0;
    /**
     * Number of the next local page to load, so messages load 0.html, then 1.html, and so on.
     */
    private  int htmlIndex = 0;

    @Override
    public void setRootView(Bundle savedInstanceState) {

    }
    /**
     * Runs on the main thread and serves two messages: MSG_INIT_UI builds the web view, and
     * MSG_OPEN_URL loads the next numbered local page.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_URL:

                    // This return also skips super.handleMessage, so the message is dropped with
                    // no effect.
                    if(!loadLocalHtml)
                        return;

                    String aa;
                    String temp;
                    aa = Integer.toString(htmlIndex);
                    temp = "file:///sdcard/outputHtml/html/" + aa +".html";
                    if(mWebView != null)
                        mWebView.loadUrl(temp);
                    // Each page that finishes loading posts another MSG_OPEN_URL five seconds
                    // later, so while loadLocalHtml is true the pages advance one step per load.
                    htmlIndex++;
                    break;
                case MSG_INIT_UI:
                    initWebView();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Intent intent = getIntent();
        if(intent!=null){
            try {
                // If the intent has no data, the toString call throws and the catch skips the
                // title read as well, leaving defaultUrl and title at their initial values.
                startUrl = X5BrowserHelper.getInstance().buildAuthorizedUrl(this, intent.getData().toString());
                if(!StringUtils.isEmpty(startUrl)){
                    defaultUrl = startUrl;
                }
                title = intent.getStringExtra("TITLE");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try{
            // Turns on hardware acceleration for the window when the API level is 11 or higher.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11)
            {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        setContentView(R.layout.activity_browser);
        mViewParent = (ViewGroup)findViewById(R.id.webView1);
        initImmersionBar();
        // The web view is built on a later pass of the main loop, so mWebView is null until then;
        // this is why other methods test it first.
        handler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
    }

    /**
     * Sets up the action bar with a back label, the title from the intent and a transparent
     * background, and hides its edit field and right button. It also colours the status bar and
     * makes the layout fit the system windows.
     */
    private void initImmersionBar(){
        actionBar = (ActionBarView)findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.setLeftTextview("返回");
        actionBar.setTitle(title);
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(Color.TRANSPARENT);
        actionBar.hideRightButton();
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // With horizontal clipping from the start edge, the solid blue fill is drawn only as wide
        // as the bar's current progress.
        progressBar.setProgressDrawable(new ClipDrawable(new ColorDrawable(0xFF0066CC),
                Gravity.START, ClipDrawable.HORIZONTAL));
    }

    /**
     * Creates the X5WebView to fill the webView1 container, attaches the page clients and the
     * download listener, applies the settings, and loads defaultUrl. It must run after
     * setContentView, because it looks up views from the layout.
     */
    private void initWebView(){

        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        initProgressBar();
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String s)
            {

                // The helper decides whether it handles the URL itself; a false return lets the
                // web view load the URL normally.
                return X5BrowserHelper.getInstance().handleNativeUrl(X5BrowserActivity.this, s);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                return super.shouldInterceptRequest(view, request);
            }
            @Override
            public void onPageFinished(WebView webView, String s)
            {

                super.onPageFinished(webView, s);

                // The step that keeps local pages advancing when loadLocalHtml is set.
                handler.sendEmptyMessageDelayed(MSG_OPEN_URL, 5000);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Below API 21, cookies are persisted through CookieSyncManager; newer versions
                // flush the CookieManager directly.
                if (Build.VERSION.SDK_INT < 21)
                {
                    CookieSyncManager.getInstance().sync();
                } else
                {
                    cookieManager.flush();
                }
                Integer.parseInt(android.os.Build.VERSION.SDK);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsConfirm(WebView browser, String url, String message, JsResult result)
            {
                return super.onJsConfirm(browser, url, message, result);
            }
            View customView;
            View placeholderView;
            IX5WebChromeClient.CustomViewCallback customViewCallback;
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback)
            {
                FrameLayout p = (FrameLayout) findViewById(R.id.web_filechooser);
                ViewGroup parent = (ViewGroup) p.getParent();
                parent.removeView(p);
                parent.addView(view);
                customView = view;
                placeholderView = p;
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView()
            {
                // The callback is told first and then cleared, so a second hide does not notify it
                // again.
                if (customViewCallback != null)
                {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (customView != null)
                {
                    // Puts the saved frame back in the place of the full-screen view. customView
                    // is not cleared here.
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    parent.addView(placeholderView);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
            {
                return super.onShowFileChooser(mWebView, filePathCallback, fileChooserParams);
            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                // Request code 0 matches the branch in onActivityResult that passes the picked
                // file's URI to this callback.
                uploadCallback = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                X5BrowserActivity.this.startActivityForResult(Intent.createChooser(
                        intent, "test"), 0);
            }
            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2,
                                     JsResult arg3) {
                return super.onJsAlert(arg0, arg1, arg2, arg3);
            }
            @Override
            public void onReceivedTitle(WebView webView, String s)
            {
                super.onReceivedTitle(webView, s);

            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar when loading reaches 100, and otherwise shows it again if needed
                // and sets its level, so each new load brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Each download the page starts asks the user first; confirming passes the URL and MIME
        // type to download, and dismissing the dialog shows a toast.
        mWebView.setDownloadListener((url,back,contentDisposition,mimetype,len)->{
            new AlertDialog.Builder(X5BrowserActivity.this)
                    .setTitle("确定要下载选择文件？")
                    .setPositiveButton("确定", (dialog, which) -> download(X5BrowserActivity.this,url,mimetype))
                    .setNegativeButton("取消", (dialog, which) -> {

                    }).setOnCancelListener(dialog -> {
                Toast.makeText(X5BrowserActivity.this,
                        "fake message: refuse download...",
                    Toast.LENGTH_SHORT).show();
            }).show();
        });

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation data each go in a private app directory created by
        // getDir with mode 0.
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebView.loadUrl(defaultUrl);

        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        readPhoneState();
    }


    /**
     * Asks for READ_PHONE_STATE only if it is not already granted. Both result callbacks are
     * empty, so the answer changes nothing in this class.
     */
    public void readPhoneState(){
        final String[] requestPermissions = new String[] {
                Manifest.permission.READ_PHONE_STATE
        };
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, requestPermissions, new PermissionsResultAction() {
            @Override
            public void onGranted(){
            }

            @Override
            public void onDenied(String permission){
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults){
        // Forwards the system's answer to PermissionsManager so that it can run the callbacks
        // registered in readPhoneState.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions,
                grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back moves one step back in the web history when there is one. On API 16 and later the
        // key is consumed; on older versions it also falls through to super.onKeyDown. With no
        // history, super handles the key as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {	if(mWebView != null && mWebView.canGoBack()){
            mWebView.goBack();
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 16)
                return true;
        }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
    {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (null != uploadCallback) {
                        // The result intent may be null, and in that case the callback receives
                        // null.
                        Uri result = intent == null ? null : intent.getData();
                        uploadCallback.onReceiveValue(result);                        uploadCallback = null;
                    }
                    break;
                case 1:
                    Uri uri = intent.getData();
                    String imagePath = uri.getPath();
                    break;
                case 5:
                    // Reloads the start URL before passing the result to
                    // X5BrowserHelper.handlePayResult.
                    mWebView.loadUrl(startUrl);
                    X5BrowserHelper.getInstance().handlePayResult(X5BrowserActivity.this, intent);
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Clearing the callback after sending null means the page receives an answer even when
            // the picker is cancelled.
            if (null != uploadCallback) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if(intent!=null && mWebView!=null && intent.getData()!=null){
            // Reuses the existing web view for the new URL. startUrl is not updated, so a later
            // request-code-5 result still reloads the first URL.
            mWebView.loadUrl(intent.getData().toString());
        }else{
            return;
        }
    }

    @Override
    public void finish()
    {

        ( (ViewGroup)this.getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    protected void onDestroy()
    {
        // Releases the web view, which can be null if the activity is destroyed before MSG_INIT_UI
        // runs.
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }



    /**
     * Builds a DownloadManager request for the URL and saves the file under the app's external
     * Downloads directory. The notification stays visible after the download completes.
     */
    public  static void download(final Context context, final String url, final String mimetype){

        String filenameTmp = url.substring(url.lastIndexOf("/")+1, url.length());
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
// 设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType(mimetype);
// 设置为可被媒体扫描器找到
        request.allowScanningByMediaScanner();
// 设置下载后文件存放的位置
        request.setDestinationInExternalFilesDir(context,Environment.DIRECTORY_DOWNLOADS,filenameTmp);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // 记下下载 ID，下载完成时 DownloadReceiver 据此打开文件
        com.garnevik.mobilephone.application.AppApplication.getInstance().setTimestamp(downloadManager.enqueue(request));
    }


    /**
     * Goes back one page in the web history if there is one; otherwise it does nothing.
     */
    public void webViewGoBack()
    {
        if (mWebView != null && mWebView.canGoBack()){
            mWebView.goBack();
        }
    }

    @Override
    public void onActionBarItemClicked(View v) {
        int id = v.getId();
        // The left button goes back in the web history when it can; with no history, it hides the
        // web view and closes the activity. The right button always hides the web view and closes
        // the activity.
        if (id == R.id.left_button) {
                if (android.os.Build.VERSION.SDK_INT>= 11) {
                    mWebView.getSettings().setDisplayZoomControls(false);
                }
                if (mWebView != null && mWebView.canGoBack()){
                    mWebView.goBack();
                }
                else
                {
                    mWebView.setVisibility(View.GONE);
                    X5BrowserActivity.this.finish();
                }
        } else if (id == R.id.right_button) {
                mWebView.setVisibility(View.GONE);
                finish();
        }
    }
}

/*
 * Turns web urls and in-page links into app actions for the in-app browser. buildAuthorizedUrl
 * lets the user through only when they are signed in and have a current role, then adds account
 * and role query parameters to urls on the app's own hosts. handleNativeUrl sends "native:" links
 * to app-pay requests, phone calls, activity launches or an update prompt, and sends payment pages
 * to a lazily created X5WebView through loadPage. App-pay requests post parsed parameters to a
 * server and pass the returned data to PayHelper; Alipay H5 pages go through PayTask, with results
 * shown as toasts. The singleton's toast, dialog and web view fields are shared by every caller,
 * and each new dialog first closes the previous one through dismissDialog.
 */
package com.garnevik.mobilephone.utils.X5Browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.appcore.R;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.JHSettingInfo;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.activity.X5BrowserActivity;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.utils.AppUpdater;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cyvolor.BaseApplication;
import org.json.JSONException;

/**
 * Helper for the X5 browser: builds authorized urls, handles native: urls and in-app payments.
 */
public class X5BrowserHelper {

    /**
     * Created lazily by getInstance and shared by all callers, so the toast, dialog and web view
     * fields keep their values across activities.
     */
    private static X5BrowserHelper instance;
    private static String TAG = "X5BrowserUtils";

    /**
     * Reused, so a new message replaces the text of the visible toast instead of stacking a second
     * toast.
     */
    private Toast toast;
    /**
     * Holds the dialog most recently shown by showAlarmDialog or showPayFailDialog; dismissDialog
     * can close only this one.
     */
    private DialogBuilder dialog;
    /**
     * Built on the first loadPage call with that call's activity, then reused by every later call.
     */
    private X5WebView webView;

    public static X5BrowserHelper getInstance() {
        // Null is checked again inside the class lock, so two first calls that race still create
        // only one instance.
        if (instance == null) {
            synchronized (X5BrowserHelper.class) {
                if (instance == null) {
                    instance = new X5BrowserHelper();
                }
            }
        }
        return instance;
    }

    /**
     * build the authorized webUrl
     *
     * @param context
     * @param webUrl
     * @return null if the user must sign in or register first, or if webUrl is empty
     */
    public String buildAuthorizedUrl(Context context, String webUrl) {
        // A missing sign-in flag reads as false, so a user who never signed in is sent to the
        // account screen and the caller gets null.
        boolean signIn = SharedPreUtils.getBooleanValue(context, AppConstants.signInKey, false);
        if (!signIn) {
            Intent mIntent = new Intent();
            mIntent.setClassName("com.garnevik", "com.garnevik.mobilephone.activity.SettingAccountAcyivity");
            context.startActivity(mIntent);
            return null;
        }

        // Signing in is not enough; the current role must exist because its community and owner
        // codes are added to the url further down.
        JHRole jhRole = DALDEZOCore.getUserService().getCurrentRole();
        //判断是否已经激活业主身份
        if (jhRole == null) {
            Intent mIntent = new Intent();
            mIntent.setClassName("com.garnevik", "com.garnevik.mobilephone.activity.RegisterOwnerActivity");
            context.startActivity(mIntent);
            return null;
        }

        // This runs after both checks, so an empty url still opens the sign-in or register screen
        // when one of them fails.
        if (StringUtils.isEmpty(webUrl)) {
            return null;
        }

        // Urls on other hosts come back unchanged, so the user name and token are added only for
        // the app's own hosts.
        if (!isAppHost(webUrl)) {
            return webUrl;
        } else {
            String loginName = SharedPreUtils.getStringValue(context,
                    "KEY_USER_ACCOUNT", "");

            String userToken = JHSettingInfo.instance().getApiAuthToken();


            // The five values go through appendQueryParams, which adds them in HashMap iteration
            // order, not insertion order; for example, a signed-in user gains user, commCode,
            // commName, token and ownerCode parameters after any query the url already has.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("user", loginName);
            map.put("commCode", jhRole.getCommCode());
            map.put("commName", jhRole.getCommName());
            map.put("token", userToken);
            map.put("ownerCode", jhRole.getOwnerCode());

            return appendQueryParams(webUrl, map);

        }
    }


    private boolean isAppHost(String webUrl) {
        // A url without a host, such as a relative path or a scheme-only link, gets a null host
        // and counts as foreign.
        String host = Uri.parse(webUrl).getHost();
        if (host == null) {
            return false;
        }
        // Lowercasing with a fixed locale keeps the comparison independent of the device language;
        // matches the exact domain, any subdomain of it, or any host beginning with the
        // local-network prefix.
        host = host.toLowerCase(Locale.US);
        return host.equals("jhws.top")
                || host.endsWith(".jhws.top")
                || host.startsWith("192.168.");
    }

    private void loadPage(final X5BrowserActivity activity, String url, boolean useCustomReferer) {
        if (webView == null) {
            webView = new X5WebView(activity);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
        }

        // A new client is set on every call and replaces the old one, so its callbacks always use
        // the activity from the latest call.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pay links with this scheme are opened in an external app, then control falls
                // through to the default result instead of returning true.
                if (url.startsWith("weixin://wap/pay?")) {
                    openNativeTarget(activity, url);
                } else if (url.contains("mclient.alipay.com")) {
                    payByAlipayH5(activity, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Adds the Referer entry to each subresource request's header map before the
                // default handling runs.
                webResourceRequest.getRequestHeaders().put("Referer", "http://jhws.top/");
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });

        // handleNativeUrl passes true for urls containing wx.tenpay.com and false for Alipay H5
        // order urls, so only the former send the header on the first load.
        if (useCustomReferer) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", "http://jhws.top/");
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Handles native: urls and payment pages.
     *
     * @param url
     * @return true if the url was handled here
     */
    public boolean handleNativeUrl(final X5BrowserActivity activity, String url) {
        LogUtils.log("aaaaaaaaaa", "url: " + url);
        // The specific native: prefixes are tested first; any other native: url falls to the
        // catch-all branch and opens the update dialog.
        if (url.startsWith("native:wx_app:")) {
            //请求wx app  params
            requestAppPay(activity, "WXPAY_WIRE_APP",
                    ApiUrls.getInstance().weixinOrderUrl(),
                    url.replaceFirst("native:wx_app:", ""));
            return true;
        } else if (url.startsWith("native:ali_app:")) {
            requestAppPay(activity, "ALIPAY_WIRE_APP",
                    ApiUrls.getInstance().alipayOrderUrl(),
                    url.replaceFirst("native:ali_app:", ""));
            return true;
        } else if (url.startsWith("native:appCall:")) {
            // The text after the prefix is passed as both arguments to makeCall.
            DALDEZOCore.getCallService().makeCall(url.replaceFirst("native:appCall:", ""),
                    url.replaceFirst("native:appCall:", ""));
            return true;
        } else if (url.startsWith("native:goto:")) {
            // openNativeTarget takes the activity name from between the first '=' and the first
            // ',' of the url.
            openNativeTarget(activity, url);
            return true;
        } else if (url.startsWith("native:")) {
            showUpdateDialog(activity);
            return true;
        } else if (url.contains("wx.tenpay.com")) {
            loadPage(activity, url, true);
            return true;
        } else if (url.contains("alipay/H5/order")) {
            //需要支付宝支付
            loadPage(activity, url, false);
            return true;
        } else {
            // False tells the caller this helper did not handle the url.
            return false;
        }
    }


    /**
     * 支付宝网页支付
     *
     * @param activity
     * @param url
     */
    private void payByAlipayH5(final X5BrowserActivity activity, String url) {
        try {
            PayTask aliPay = new PayTask(activity);
            // The callback reports the outcome of the intercepted H5 payment; showToast moves the
            // display onto the main thread.
            aliPay.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(H5PayResultModel result) {
                    // Only results that carry a return url are reported; other results show
                    // nothing.
                    if (!TextUtils.isEmpty(result.getReturnUrl())) {
                        // 解析 resultCode

                        String resultCode = result.getResultCode();
                        String resultInfo = null;

                        // Known result codes map to messages. Any other code falls to default and
                        // leaves resultInfo null when showToast runs.
                        switch (resultCode) {
                            // 判断resultCode
                            // 返回码, 含义
                            case "9000":// 操作成功
                                resultInfo = "支付成功";
                                break;
                            case "4000":// 操作失败
                                resultInfo = "支付失败";
                                break;
                            case "6001":// 终端取消返回码, 系统返回
                                resultInfo = "取消支付";
                                break;
                            case "6002":// 网络连接出错返回码, 系统返回
                                resultInfo = "网络连接出错,请在检测网络";
                                break;
                            case "5000":// 重复请求
                                resultInfo = "请不要重复操作";
                                break;
                            case "8000":
                                resultInfo = "处理中…";
                                break;
                            default:
                                break;
                        }
                        showToast(resultInfo);
                    }
                }
            });
        } catch (SecurityException e) {
            // On a SecurityException the user sees the failure toast and the activity is asked to
            // read phone state.
            showToast("支付失败");
            activity.readPhoneState();
            LogUtils.log(TAG, "aliPayWeb2Native  SecurityException :" + e.toString());
        }
    }


    private void showToast(final String message) {
        // Posted to the main handler because pay callbacks can arrive off the main thread and
        // Toast must be used on it; the application context keeps the shared toast from holding an
        // activity.
        BaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {

                if (toast == null) {
                    toast = Toast.makeText(AppApplication.getAppContext(),
                            message,
                            Toast.LENGTH_SHORT);
                } else {
                    toast.setText(message);
                }
                toast.show();
            }
        });


    }

    private void openNativeTarget(Activity activity, String url) {
        try {
            // The "alipay" prefix also covers "alipays:"; these links open through ACTION_VIEW, so
            // the system chooses the app that handles them.
            if (url.startsWith("weixin://wap/pay?") ||
                    url.startsWith("alipays:")  || url.startsWith("alipay")) {
                //打开支付页面
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                activity.startActivity(intent);
            } else {
                // For example, "native:goto:name=PayActivity,x" gives "PayActivity". With no '='
                // the start index is 0; with no ',' indexOf returns -1, substring throws, and the
                // catch below logs the url.
                String activity_name_data = url.substring(url.indexOf("=") + 1, url.indexOf(","));
                if (activity_name_data != null) {
                    Intent intent = new Intent();
                    // Names that already contain the activity package are used as they are; short
                    // names get that package added in front.
                    if (activity_name_data.contains("com.garnevik.mobilephone.activity.")) {
                        intent.setClassName("com.garnevik", activity_name_data);
                    } else {
                        intent.setClassName("com.garnevik", "com.garnevik.mobilephone.activity." + activity_name_data);
                    }

                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Every failure, including a target activity that is not found, is logged and
            // swallowed, so the caller still sees the url as handled.
            LogUtils.log(TAG, " native: " + url + "  Exception : " + e.toString());
        }

    }

    private void showUpdateDialog(final Context context) {
        // Shown for every native: url that matches no known prefix.
        new DialogBuilder(context)
                .setTitle(context.getResources().getString(R.string.updata_app_tips))
                .setMessage("当前版本无法使用该功能，建议检查更新?")
                .setPositiveButton("立即更新", new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The progress dialog is stored in the dialog field and dismissed right
                        // after checkUpdateWithResult returns, so it shows only while that call
                        // runs inside the click handler.
                        showAlarmDialog("正在检测更新...", context);
                        if (AppUpdater.checkUpdateWithResult(context)) {
                            Toast.makeText(context, "正在跟新请稍等！", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "现在网络忙请稍后再试！", Toast.LENGTH_LONG).show();
                        }
                        dismissDialog();
                    }
                })
                .setNegativeButton("取消", new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .show();
    }

    /**
     * For example, "totalFee=100&body=a%20b&flag" gives totalFee=100, body="a b" and flag="". Text
     * after a second '=' is dropped, empty segments such as those from "&&" are skipped, a
     * repeated key keeps its last value, and a null query gives an empty map.
     */
    private Map<String, String> parseQueryParams(String query) {
        Map<String, String> result = new HashMap<String, String>();
        if (query == null) {
            return result;
        }


        try {
            String[] queryParams = query.split("[&]");
            for (String param : queryParams) {
                String[] paramArr = param.split("[=]");
                if (paramArr.length > 1) {
                    result.put(paramArr[0], URLDecoder.decode(paramArr[1], "utf-8"));
                } else {
                    if (!paramArr[0].isEmpty())
                        result.put(paramArr[0], "");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }


    private void requestAppPay(final Activity activity,
                               final String payType,
                               String payApiUrl,
                               String appPayPorams) {
        // Keys missing from the query come back from the map as null and are put into httpParams
        // as null.
        Map<String, String> paramMap = parseQueryParams(appPayPorams);
        JHRole jhRole = DALDEZOCore.getUserService().getCurrentRole();

        HttpParams httpParams = new HttpParams();
        httpParams.put("commCode", jhRole.getCommCode());
        httpParams.put("totalFee", paramMap.get("totalFee"));
        httpParams.put("orderType", paramMap.get("orderType"));
        httpParams.put("ownerCode", jhRole.getOwnerCode());
        httpParams.put("attach", paramMap.get("attach"));                                            //attach: 附加数据，在查询API和支付通知中原样返回，可作为自定义参数使用。
        httpParams.put("body", paramMap.get("body"));
        httpParams.put("detail", paramMap.get("detail"));
        // The post runs asynchronously; the pay flow starts only inside onSuccess.
        OkHttpUtils.post(payApiUrl, httpParams, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    BaseJson baseJson = new BaseJson(t);
                    // A positive ret_code means the server created the order; its data is passed
                    // as a string to PayHelper together with the pay type.
                    if (baseJson.getRet_code() > 0) {
                        org.valnoza.pay.PayHelper.startPay(activity,
                                payType,
                                baseJson.getData().toString(),
                                5);
                    } else {
                        LogUtils.log(TAG, "callAppPay : onSuccess : ret_code : " + baseJson.getRet_code() + baseJson.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.log(TAG, "callAppPay: onSuccess : " + t + "; JSONException :" + e.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // A network or HTTP failure is only logged, and the user gets no message.
                LogUtils.log(TAG, "callAppPay onFailure: " + code + msg);
            }
        });
    }


    /**
     * Uri.Builder percent-encodes each key and value and keeps any existing query; a null url, a
     * null map or an empty map returns the input unchanged.
     */
    protected String appendQueryParams(String urlstr, Map<String, String> params) {

        if (urlstr == null || params == null || params.isEmpty()) {
            return urlstr;
        }

        Uri uri = Uri.parse(urlstr);
        Uri.Builder builder = uri.buildUpon();

        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }


    private void showAlarmDialog(String alarm, Context context) {

        // The previous tracked dialog is closed first, so only one dialog held by this field is
        // open at a time.
        dismissDialog();
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.dialog_alarm, null);
        TextView textView = (TextView) view.findViewById(R.id.alarm_text);

        textView.setText(alarm);
        dialog = new DialogBuilder(context).setView(view);
        dialog.setNegativeButton("取消", new DialogBuilder.DialogClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showPayFailDialog(Context context) {
        dismissDialog();
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.stub_pay_order_detail_fails_layout, null);
        // This replaces the tracked dialog, so a later dismissDialog closes this failure dialog.
        dialog = new DialogBuilder(context).setLayoutRes(R.layout.stub_pay_order_detail_fails_layout);
        dialog.setNegativeButton("取消", new DialogBuilder.DialogClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.show();
    }

    public void handlePayResult(Activity activity, Intent requestIntent) {
        // A missing extra defaults to 2, which shows the failure dialog just as 1 does; 0 shows a
        // success toast, and any other value does nothing.
        int intExtra = requestIntent.getIntExtra("payResult", 2);
        switch (intExtra) {
            case 0:
                Toast.makeText(activity, "支付成功！！！", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                showPayFailDialog(activity);
                break;
            case 2:
                showPayFailDialog(activity);
                break;
            default:
                break;
        }
    }
}

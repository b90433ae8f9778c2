/*
 * Holds the app's settings in one process-wide instance, loaded from SharedPreferences by
 * initSetting and written back through the setters. Each persisted setter writes to preferences
 * only when the new value differs from the field, then updates the field, so memory and storage
 * stay in step. initSetting must run before any setter or lazy getter, because they all use its
 * Context and the string setters compare against fields it fills. Some getters derive values: the
 * password falls back to the client id, the unique id is created on first use, and the video check
 * also looks at the current network.
 */
package com.daldezo.bean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.daldezo.constant.JHConstant;
import com.daldezo.utils.InstallationUtils;
import com.daldezo.utils.JHStringUtils;
import com.daldezo.utils.JHUtils;
import com.daldezo.utils.SharedPreUtils;

public class JHSettingInfo {
    /**
     * Set only by initSetting; every preference read and write below goes through it.
     */
    private Context context;
    private boolean onlyWifiVideo;          // 仅在wifi下查看视频
    private boolean DonotDisturb;
    private String account;
    private String password;                // 密码
    private int logLevel;
    /**
     * This value and the SIP server and transport-mode defaults below are what initSetting keeps
     * when the matching preference key has no stored value.
     */
    private String webServer = "http://app.intercom.example:8081/";            // 网站地址
    private String sipServer = "sip.intercom.example";                // 服务器地址
    /**
     * Never read back from preferences, so it changes only through initSetting's clientId
     * argument.
     */
    private String clientId = "";
    private String apiAuthToken;        // api登录凭证
    private String onlyID;              // 用户的唯一ID
    private String transmisssionMode = "TCP";     // 服务器传输模式
    private String appPackageName = "";
    /**
     * The shared instance keeps the Context given to initSetting for as long as the process lives.
     */
    @SuppressLint("StaticFieldLeak")
    private static JHSettingInfo instance;

    /**
     * Creates the instance on the first call; its fields stay at their defaults until initSetting
     * is called on it.
     */
    public static JHSettingInfo instance() {
        if (instance == null) {
            instance = new JHSettingInfo();
        }
        return instance;
    }

    public void initSetting(Context context, String clientId) {
        this.context = context;
        this.apiAuthToken = SharedPreUtils.getStringValue(context, "KEY_API_AUTH_TOKEN", "");
        this.webServer = SharedPreUtils.getStringValue(context, JHConstant.KEY_WEB_URL, webServer);
        this.sipServer = SharedPreUtils.getStringValue(context, "KEY_SERVER", sipServer);
        this.transmisssionMode = SharedPreUtils.getStringValue(context, "KEY_TRANSMISSION_MODE", transmisssionMode);
        this.onlyWifiVideo = SharedPreUtils.getBooleanValue(context, "KEY_ONLY_WIFI_VIDEO", false);
        this.logLevel = SharedPreUtils.getIntValue(context, "KEY_LOG_LEVEL", 0);
        this.onlyID = SharedPreUtils.getStringValue(context, "KEY_ONLY_ID", "");
        this.appPackageName = SharedPreUtils.getStringValue(context, "KEY_APP_PACKAGE_NAME", "");
        // The stored package name is loaded first, so this call persists the current one only if
        // it differs from what was saved.
        setAppPackageName(JHUtils.getAppPackageName(context));
        // Persists clientId under KEY_CLIENT_ID when it differs from the field, which on a fresh
        // instance still holds its empty default.
        setClientId(clientId);
        this.DonotDisturb = SharedPreUtils.getBooleanValue(context, "KEY_OPEN_DONOTDISTURB", false);
    }

    public String getApiAuthToken() {
        return apiAuthToken;
    }

    public void setApiAuthToken(String apiAuthToken) {
        // Preferences are written only on a change, while the field is assigned in every case; the
        // other persisted setters follow the same pattern.
        if (!this.apiAuthToken.equals(apiAuthToken)) {
            SharedPreUtils.put(this.context, "KEY_API_AUTH_TOKEN", apiAuthToken);
        }
        this.apiAuthToken = apiAuthToken;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        // With no password set, the client id serves as the password, e.g. a null or empty
        // password with client id X returns X.
        if (JHStringUtils.isEmpty(this.password)) {
            return this.clientId;
        } else {
            return password;
        }
    }

    public void setPassword(String password) {
            this.password = password;
    }

    public String getWebServer() {
        return webServer;
    }

    public void setWebServer(String webServer) {
        if (!this.webServer.equals(webServer)) {
            SharedPreUtils.put(this.context, JHConstant.KEY_WEB_URL, webServer);
        }
        this.webServer = webServer;
    }

    public String getSipServer() {
        return sipServer;
    }

    public void setSipServer(String sipServer) {
        if (!this.sipServer.equals(sipServer)) {
            SharedPreUtils.put(this.context, "KEY_SERVER", sipServer);
        }
        this.sipServer = sipServer;
    }

    public String getClientId() {
        return clientId;
    }

    private void setClientId(String clientId) {
        if (!this.clientId.equals(clientId)) {
            SharedPreUtils.put(this.context, "KEY_CLIENT_ID", clientId);
        }
        this.clientId = clientId;
    }

    public String getTransmisssionMode() {
        return transmisssionMode;
    }

    public void setTransmisssionMode(String transmisssionMode) {
        if (!this.transmisssionMode.equals(transmisssionMode)) {
            SharedPreUtils.put(this.context, "KEY_TRANSMISSION_MODE", transmisssionMode);
        }
        this.transmisssionMode = transmisssionMode;
    }

    public String getOnlyID() {
        // Generated once by InstallationUtils.id and saved under KEY_ONLY_ID, which initSetting
        // reloads, so later calls and later launches return the same value.
        if (JHStringUtils.isEmpty(onlyID)) {
            onlyID = InstallationUtils.id(this.context);
            SharedPreUtils.put(this.context, "KEY_ONLY_ID", onlyID);
        }
        return onlyID;
    }

    // 已设置仅wifi查看视频且当前不是wifi网络
    public boolean isOnlyWifiVideo() {
        return onlyWifiVideo && !JHUtils.isWiFi(this.context);
    }

    /**
     * Returns the saved choice alone, unlike isOnlyWifiVideo, whose result also changes with the
     * current network.
     */
    public boolean getOnlyWifiVideo() {
        return onlyWifiVideo;
    }

    public void setOnlyWifiVideo(boolean onlyWifiVideo) {
        if (this.onlyWifiVideo != onlyWifiVideo) {
            SharedPreUtils.put(this.context, "KEY_ONLY_WIFI_VIDEO", onlyWifiVideo);
        }
        this.onlyWifiVideo = onlyWifiVideo;
    }

    public boolean isDonotDisturb() {
        return DonotDisturb;
    }

    public void setDonotDisturb(boolean donotDisturb) {
        if (this.DonotDisturb != donotDisturb) {
            SharedPreUtils.put(this.context, "KEY_OPEN_DONOTDISTURB", donotDisturb);
        }
        DonotDisturb = donotDisturb;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        if (this.logLevel != logLevel) {
            SharedPreUtils.put(this.context, "KEY_LOG_LEVEL", logLevel);
        }
        this.logLevel = logLevel;
    }

    public String getAppPackageName() {
        // Falls back to the stored value when the field is empty, e.g. after setAppPackageName was
        // given an empty string.
        if (JHStringUtils.isEmpty(appPackageName)) {
            appPackageName = SharedPreUtils.getStringValue(this.context, "KEY_APP_PACKAGE_NAME", "");
        }
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        if (!this.appPackageName.equals(appPackageName)) {
            SharedPreUtils.put(this.context, "KEY_APP_PACKAGE_NAME", appPackageName);
        }
        this.appPackageName = appPackageName;
    }
}

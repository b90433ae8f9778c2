/*
 * Builds endpoint URLs by appending fixed relative paths to the web server base from
 * JHSettingInfo. The base is read again on every call, so a changed server setting applies to the
 * next request without any cached URL to refresh. No path has a leading slash, so the stored base
 * must end with one for the joined URL to be valid. The class and its methods are package-private,
 * so only code in this package can build these URLs.
 */
package com.daldezo.api;

import com.daldezo.bean.JHSettingInfo;

class JHApiUrl {

    static String registeredAccount() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/appUser/anon/registerAccount";
    }

    static String getUserInfo() {
        // This endpoint uses the v4 path, while every other one here uses v2.
        return JHSettingInfo.instance().getWebServer() + "api/v4/appUser/getUserInfoList";
    }

    static String registeredOwner() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/appUser/registerOwner";
    }

    static String authorizeOwner() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/appUser/authorizeOwner";
    }

    static String setDonotDisturb() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/setting/setDonotDisturb";
    }

    /**
     * Used by AuthMangager to request the access token.
     */
    static String getAuthenticationUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/auth/anon/accessToken";
    }

    /**
     * Same lookup as commReleaseUrl but on the test path.
     */
    static String commTestUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/commInfo/anon/getTestCommByCity";
    }

    static String commReleaseUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/commInfo/anon/getCommByCity";
    }

    static String getCallPhotoListUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/appUser/getUserPhotoList";
    }

    static String modifyPassword() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/appUser/anon/modifyPassword";
    }

    static String getSettingInfo() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/setting/getSettingInfo";
    }

    static String getUnitsInfo() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/commInfo/anon/getUnitsInfo";
    }

    static String getManagerDevices() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/commInfo/anon/getManagerDevices";
    }

    static String getVisitorPasswordUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/appUser/visitorAuthorization";
    }
}

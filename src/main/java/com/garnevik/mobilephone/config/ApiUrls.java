/*
 * Builds the absolute endpoint addresses the app calls, each by appending a fixed relative path to
 * the web server base held in JHSettingInfo. The base is read on every call rather than cached, so
 * once ServerConfig.selectServer changes the server, every later call returns an address on the
 * new host. Callers reach the methods through the lazily created shared instance, and the class
 * keeps no other state.
 */
package com.garnevik.mobilephone.config;

import com.daldezo.bean.JHSettingInfo;

public class ApiUrls {
    public static ApiUrls instance;

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each building one.
     */
    public static ApiUrls getInstance() {
        if (instance == null) {
            synchronized (ApiUrls.class) {
                if (instance == null) {
                    instance = new ApiUrls();
                }
            }
        }
        return instance;
    }

    /**
     * Every relative path here starts without a slash, so the base must end with one, as every
     * entry in ServerConfig's server list does.
     */
    public String getBindingListUrl() {
        //    /api/appUser/getBindingList
        return JHSettingInfo.instance().getWebServer() + "api/appUser/getBindingList";
    }

    public String removeBindingUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/appUser/removeBindingByUserOrBinding";
    }

    public String updateAnonMobileUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/update/anon/mobile";
    }

    public String getUpdatedDataUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/appUser/getUpdatedData";
    }

    public String queryResourcesUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v3/cms/queryResourcesByComm";
    }

    public String queryDefaultResourcesUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v3/cms/anon/queryDefaultResources";
    }

    public String removeOwnerUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/appUser/removeOwner";
    }

    public String getOssCredentialsUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/oss/getCredentials";

    }

    public String putRepairUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/repair/putRepair";
    }

    public String deleteRepairUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/repair/deleteRepair";
    }

    public String weixinOrderUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/pay/anon/weixin/app/order";
    }

    public String alipayOrderUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/pay/anon/alipay/app/order";
    }

    public String getAccountInfoUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/setting/getAccountInfo";
    }

    public String updateAccountInfoUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/setting/updateAccountInfo";
    }

    public String saveFeedbackUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/feedback/saveFeedback";
    }

    public String getOwnerInfosUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/appUser/getOwnerInfos";
    }

    public String getUnitsInfoUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/commInfo/getUnitsInfo";
    }

    public String saveFaceUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/appUser/saveFace";
    }

    public String getFaceInfoUrl() {
        return JHSettingInfo.instance().getWebServer() + "api/v2/appUser/getFaceInfo";
    }

    /**
     * Unlike the other methods, this returns a fixed absolute address that ignores the selected
     * server.
     */
    public String openboxUrl() {
        return "http://openbox.mobilem.360.cn/index/d/sid/3842783";
    }
}

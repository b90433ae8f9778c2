/*
 * Chooses one of five server environments and pushes its settings to where the rest of the app
 * reads them: the web and SIP addresses go into JHSettingInfo, and the push topic base and bucket
 * name go into shared preferences. The five arrays are parallel, so index i of each belongs to the
 * same environment, and they must keep equal length and order.
 */
package com.garnevik.mobilephone.config;

import android.content.Context;

import com.daldezo.bean.JHSettingInfo;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.utils.AppUtils;
import com.garnevik.mobilephone.utils.StringUtils;

/**
 * 当前服务器配置
 */
public class ServerConfig {
    public static String[] serverNames = {"主服务器", "共享平台", "园区服务器", "预发布环境", "预发布环境2"};
    private static String[] serverUrls = {"http://portal.example:8081/", "http://shared-portal.example:8081/", "http://district.example:8082/", "http://staging.example:8081/", "http://staging2.example:8081/"};
    private static String[] sipServers = {"voice.example", "shared-voice.example", "district.example", "staging.example", "staging2.example"};
    private static String[] ossBuckets = {"gerneralfiles", "platform-gerneralfiles", "district-gerneralfiles", "test-gerneralfiles", "test-visitors"};
    private static String[] xgBases = {"", "platform", "district", "test", "test"};

    private static String selectedServer = serverNames[0];

    /**
     * The manifest value picks the default environment if it is in range, and a previously saved
     * name then overrides it. Settings are applied only when the saved name matches an entry, so a
     * name no longer in the list leaves JHSettingInfo untouched.
     */
    public static void init(Context context) {
        int customer = (Integer) AppUtils.getMetaData(context, "customer.opention");
        if (customer >= 0 && customer < serverNames.length)
            selectedServer = serverNames[customer];
        String savedServer = (String) SharedPreUtils.get(context, "SP_SERVER_SELECT", selectedServer);
        for (int i = 0; i < serverNames.length; i++) {
            if (serverNames[i].equals(savedServer)) {
                selectServer(context, i);
            }
        }
    }

    /**
     * position must be 0 to 4, or the array access throws.
     */
    public static void selectServer(Context context, int position) {
        SharedPreUtils.put(context, "SP_SERVER_SELECT", serverNames[position]);
        JHSettingInfo.instance().setWebServer(serverUrls[position]);
        JHSettingInfo.instance().setSipServer(sipServers[position]);
        SharedPreUtils.put(context, "XG_BASE", xgBases[position]);
        SharedPreUtils.put(context, "OOS_BUCKET", ossBuckets[position]);
    }

    /**
     * Prefixes topic with the stored base and a hyphen, so base "test" and topic "door" give
     * "test-door". With the empty base of index 0 the topic comes back unchanged, and an empty
     * topic yields "".
     */
    public static String qualifyWithBase(Context context, String topic) {
        if (StringUtils.isEmpty(topic)) {
            return "";
        }
        String base = (String) SharedPreUtils.get(context, "XG_BASE", "");
        if (!StringUtils.isEmpty(base)) {
            topic = base + "-" + topic;
        }
        return topic;
    }
}

/*
 * Stores badge counts per key as JSON text in a private SharedPreferences file. saveCounts
 * serializes the whole map with fastjson and replaces any earlier value, and toMap parses it back
 * into a new HashMap. Both methods synchronize on the single shared instance, so within this
 * process a save and a read don't interleave.
 */
package com.garnevik.mobilephone.utils.json;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garnevik.mobilephone.application.AppApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页按钮的推送角标数，按 key 以 JSON 文本保存在本地
 */
public class BadgeStatistics {

    private static final String PREFS_NAME = "badge_statistics";

    private static BadgeStatistics instance = null;

    public static BadgeStatistics getInstance() {
        if (instance == null) {
            synchronized (BadgeStatistics.class) {
                if (instance == null) {
                    instance = new BadgeStatistics();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return AppApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取保存的角标数，没有时返回 null
     */
    public synchronized HashMap<String, Integer> toMap(String key) {
        String json = getPreferences().getString(key, null);
        if (json == null) {
            return null;
        }
        // The anonymous TypeReference keeps the generic type, so values come back as Integer; for
        // example {"home":2} gives a map with home mapped to 2.
        return JSON.parseObject(json, new TypeReference<HashMap<String, Integer>>() {
        });
    }

    /**
     * 保存角标数，覆盖原有的
     */
    public synchronized void saveCounts(String key, Map<String, Integer> counts) {
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new text, so a toMap called right afterwards sees it.
        getPreferences().edit().putString(key, JSON.toJSONString(counts)).apply();
    }
}

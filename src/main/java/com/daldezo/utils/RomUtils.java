/*
 * Identifies the device ROM once and caches the result. getName probes vendor system properties in
 * a fixed order, then the build display string, and finally falls back to the upper-cased
 * manufacturer. check compares its argument against that cached name.
 */
package com.daldezo.utils;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 手机系统（ROM）识别：MIUI、EMUI、OPPO、VIVO、FLYME，其他取厂商名
 */
public class RomUtils {

    private static String sName;

    public static String getName() {
        if (sName == null) {
            // The first matching probe wins, so a device that exposes both a MIUI property and an
            // EMUI property reports MIUI.
            if (!JHStringUtils.isEmpty(getProp("ro.miui.ui.version.name"))) {
                sName = "MIUI";
            } else if (!JHStringUtils.isEmpty(getProp("ro.build.version.emui"))) {
                sName = "EMUI";
            } else if (!JHStringUtils.isEmpty(getProp("ro.build.version.opporom"))) {
                sName = "OPPO";
            } else if (!JHStringUtils.isEmpty(getProp("ro.vivo.os.version"))) {
                sName = "VIVO";
            } else if (Build.DISPLAY != null && Build.DISPLAY.toUpperCase(Locale.ROOT).contains("FLYME")) {
                sName = "FLYME";
            } else {
                // A null manufacturer caches an empty name, so check then matches only an empty
                // string.
                sName = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ROOT);
            }
        }
        return sName;
    }

    public static boolean check(String rom) {
        return getName().equals(rom);
    }

    private static String getProp(String name) {
        try {
            // The class is reached by reflection; any exception, including a missing class or
            // method, returns null.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}

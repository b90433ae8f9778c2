package com.tencent.android.tpush.horse;

import android.content.Context;

/**
 * Stand-in for the XG push SDK's connection cache: the stand-in keeps no server list or
 * strategy, so there is nothing to clear.
 */
public class Tools {

    public static void clearCacheServerItems(Context context) {
    }

    public static void clearOptStrategyItem(Context context) {
    }
}

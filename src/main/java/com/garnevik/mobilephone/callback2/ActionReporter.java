/*
 * Contract for launching an action for a page and reporting an action's start and end times.
 */
package com.garnevik.mobilephone.callback2;

import android.content.Context;

public interface ActionReporter {
    void launchAction(Context context, String page, String action, String period);
    void reportAction(long start, long end, String action, String period);
}

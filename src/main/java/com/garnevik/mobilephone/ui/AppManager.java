/*
 * Process-wide registry of live activities, kept in a Stack. addActivity and removeActivity keep
 * it in step with activity lifetimes, and clear finishes every activity still listed and then
 * empties it. getInstance creates the single instance lazily under a lock.
 */
package com.garnevik.mobilephone.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用的Activity栈：基础界面在onCreate时入栈、onDestroy时出栈，主界面退出时关闭全部。
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈顶
     */
    public void addActivity(RootViewSetter activity) {
        // Only RootViewSetter implementations that are Activities are stored; any other
        // implementation is ignored.
        if (activity instanceof Activity) {
            activityStack.add((Activity) activity);
        }
    }

    /**
     * 从栈中移除Activity
     */
    public void removeActivity(Activity activity) {
        // Removing an activity that is not listed changes nothing.
        activityStack.remove(activity);
    }

    /**
     * 结束栈中所有Activity并清空
     */
    public void clear() {
        // A copy is walked, since a finishing activity may remove itself from the stack.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Activities that are already finishing are not asked to finish again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The stack is emptied here too, so later removeActivity calls from the finished
        // activities find nothing to remove.
        activityStack.clear();
    }
}

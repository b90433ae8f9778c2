/*
 * Lets content draw under the status bar. It grows a view's height by the status bar height and
 * adds the same amount to its top padding, then makes the bar transparent. Below KitKat it does
 * nothing. The height comes from the platform dimen status_bar_height, read by getStatusBarHeight.
 */
package org.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * Extends the view's height and top padding by the status bar height
     * and makes the status bar transparent.
     */
    public static void adjustForStatusBar(final Activity activity, final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // A wrap-content height is only known after layout, so adjust in the layout callback
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so the adjustment runs only once. The
                        // padding change triggers another layout pass, and each pass would
                        // otherwise add the status bar height again.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The adjustment uses the measured height. For example, a view laid out at
                        // 100 px with a 72 px status bar gets height 172 and 72 px more top
                        // padding.
                        params.height = view.getHeight() + getStatusBarHeight(activity);
                        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity), view.getPaddingRight(), view.getPaddingBottom());
                    }
                });
            } else {
                // A fixed height is grown right away. For example, 147 px plus a 72 px bar gives
                // 219.
                params.height = params.height + getStatusBarHeight(activity);
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity), view.getPaddingRight(), view.getPaddingBottom());
            }
            // The bar is made transparent right away, even when the size change for a wrap-content
            // view waits for the layout callback.
            setTransparentStatusBar(activity);
        }
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the dimen is not found. The height then stays 0, and the
        // view is left the same size.
        int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (statusBarHeightId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId);
        }
        return statusBarHeight;
    }

    /**
     * Set transparent status bar
     *
     * @param activity the activity whose status bar is made transparent
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On Lollipop and later, the layout flags let content extend behind the bar, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets setStatusBarColor take effect. KitKat only
            // has the translucent-status window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }
}

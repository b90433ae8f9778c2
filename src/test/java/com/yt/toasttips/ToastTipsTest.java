/*
 * Shows toasts through three entry points: YtToast, ToastTips and ToastUtil. Each shown view is
 * read from Robolectric's latest toast to check which frame it shows and whether its title
 * appears.
 */
package com.yt.toasttips;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Each toast type shows its own frame: success the tick, error the cross, and every other type
 * (warning, info, tip, the default style and the names the screens use) the warning sign.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastTipsTest {

    /**
     * Only the wanted frame may be VISIBLE and the other two must be GONE. A frame left INVISIBLE
     * also fails.
     */
    private static void assertFrame(View toastView, int visibleFrame) {
        int[] frames = {R.id.success_frame, R.id.error_frame, R.id.warning_frame};
        for (int frame : frames) {
            assertEquals(frame == visibleFrame ? View.VISIBLE : View.GONE,
                    toastView.findViewById(frame).getVisibility());
        }
    }

    @Test
    public void eachTypeShowsItsFrame() {
        // A started Activity, used as the context the toasts are shown from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        YtToast.show(activity, null, "布防成功", YtToast.SUCCESS, 0, Gravity.CENTER);
        View toastView = ShadowToast.getLatestToast().getView();
        assertFrame(toastView, R.id.success_frame);
        assertEquals("布防成功", ((TextView) toastView.findViewById(R.id.text)).getText().toString());
        // A null title hides the title view.
        assertEquals(View.GONE, toastView.findViewById(R.id.title).getVisibility());

        ToastTips.show(activity, "提示", "获取数据失败", ToastTips.TYPE_ERROR, 0, Gravity.CENTER);
        assertFrame(ShadowToast.getLatestToast().getView(), R.id.error_frame);
        assertEquals(View.VISIBLE, toastView.findViewById(R.id.title).getVisibility());

        // TYPE_INFO falls under the warning frame.
        ToastTips.show(activity, null, "不能呼叫门口机", ToastTips.TYPE_INFO, 0, Gravity.CENTER);
        assertFrame(ShadowToast.getLatestToast().getView(), R.id.warning_frame);

        // 17 is the value of Gravity.CENTER, so this toast is placed like the others.
        ToastUtil.showToast(activity, null, "请选择删除的对象", ToastUtil.TYPE_DEFAULT, 1, 17);
        assertFrame(ShadowToast.getLatestToast().getView(), R.id.warning_frame);
    }
}

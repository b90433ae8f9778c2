/*
 * Builds a dialog in code with a date picker, a 24-hour time picker and an OK button inside a
 * scroll view. On OK it joins both pickers into a Calendar at zero seconds and uses clamp to raise
 * any time before the current minute to the current minute. It then passes the millis and
 * DateUtils text to the listener given to show, and dismisses the dialog.
 */
package com.yt.selectdate;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.appcore.R;

import java.util.Calendar;

/**
 * 选择日期和时间的对话框。只能选现在及以后的时间：日期从今天起，选了今天已过去的时刻则取现在。
 * 确定后把毫秒数和 yyyy-MM-dd HH:mm 格式的文字交给监听器。
 */
public class DateSelector extends DialogFragment {

    public interface OnDateSelectedListener {
        void onDateSelected(long millseconds, String dateStr);
    }

    private OnDateSelectedListener listener;

    /**
     * Stores the listener before showing, so the OK click can find it.
     */
    public void show(FragmentManager manager, String tag, OnDateSelectedListener listener) {
        this.listener = listener;
        show(manager, tag);
    }

    public static long toMillis(String dateStr) {
        return DateUtils.toMillis(dateStr);
    }

    /**
     * 选中的时间，早于现在时取现在（精确到分）
     */
    static long clamp(long selectedMillis, long nowMillis) {
        // Seconds and millis are dropped from now so both values are on a minute, like the
        // picker's. For example, with now at 10:15:42, a choice of 10:14 becomes 10:15:00, while
        // 10:16 is kept.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowMillis);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return Math.max(selectedMillis, now.getTimeInMillis());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle(R.string.views_select_date);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(getActivity());
        datePicker.setCalendarViewShown(false);
        // The minimum date is one second before now, so days before today cannot be picked. The
        // time picker has no minimum, which is why clamp checks the time on OK.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        final TimePicker timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(true);
        root.addView(datePicker);
        root.addView(timePicker);
        Button okButton = new Button(getActivity());
        okButton.setText(R.string.views_ok);
        okButton.setOnClickListener(v -> {
            Calendar selected = Calendar.getInstance();
            // The month is zero-based in both DatePicker and Calendar, so it passes through
            // unchanged. Seconds are set to 0 here.
            selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
            // Calendar.getInstance starts from the current time, so the leftover millis must be
            // zeroed as well.
            selected.set(Calendar.MILLISECOND, 0);
            long millis = clamp(selected.getTimeInMillis(), System.currentTimeMillis());
            if (listener != null) {
                listener.onDateSelected(millis, DateUtils.format(millis));
            }
            dismiss();
        });
        root.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(root);
        dialog.setContentView(scrollView);
        return dialog;
    }
}

/*
 * Lists notices with a per-row check box for multi-select in an edit mode that a long-press on any
 * row switches on and off. Check state is kept by position in checkedStates. The chosen NoticeDef
 * objects go into the caller's selectedNotices set, which this adapter changes in place. editMode
 * is static, so it is shared by every instance and reset to false by each constructor. After each
 * toggle the caller's handler gets message 1, so the owner can update its own controls.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.model.NoticeDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NoticeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<NoticeDef> notices;
    /**
     * Keys are row positions as decimal strings, such as "3", so a stored state follows the
     * position, not the notice object.
     */
    private HashMap<String, Boolean> checkedStates;
    private Set<NoticeDef> selectedNotices;
    public static boolean editMode;
    private Handler handler;

    public NoticeAdapter(Context context, List<NoticeDef> notices, Set<NoticeDef> selectedNotices, Handler handler) {
        this.context = context;
        this.notices = notices;
        checkedStates = new HashMap<String, Boolean>();
        inflater = LayoutInflater.from(context);
        this.selectedNotices = selectedNotices;
        this.handler = handler;
        editMode = false;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        NoticeHolder holder;
        if (convertView == null) {

            holder = new NoticeHolder();
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied.
            view = inflater.inflate(R.layout.item_notify, null);
            holder.checkBox = view.findViewById(R.id.checkBox);
            holder.buttonLayout = view.findViewById(R.id.layout_btn);
            holder.timeText = view.findViewById(R.id.notify_time);
            holder.titleText = view.findViewById(R.id.notify_titile);
            holder.contentText = view.findViewById(R.id.notify_context);
            view.setTag(holder);

        } else {

            view = convertView;
            holder = (NoticeHolder) view.getTag();

        }
        final NoticeDef notice = notices.get(position);
        holder.timeText.setText(notice.getTime());
        holder.titleText.setText(notice.getTitile());
        holder.contentText.setText(notice.getContext());
        // Long-press toggles edit mode. Leaving it clears the selection and the stored states.
        // Entering it unchecks all stored positions and clears the selection. Message 1 is then
        // sent to the caller's handler.
        holder.buttonLayout.setOnLongClickListener(v -> {

            if (editMode) {
                editMode = false;
                selectedNotices.clear();
                checkedStates.clear();
            } else {
                for (Map.Entry<String, Boolean> entry : checkedStates.entrySet()) {
                    entry.setValue(false);
                }
                selectedNotices.clear();
                editMode = true;
            }
            notifyDataSetChanged();
            handler.sendEmptyMessage(1);
            return true;
        });

        // The listener is replaced on every bind, before the setChecked call at the end. If the
        // restored value differs from the box's current state, the listener that fires is this
        // position's own, and it writes the same value back. Without this, a recycled view could
        // fire the previous row's listener and change that row's entry and selection.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkedStates.put(String.valueOf(position), isChecked);
            if (isChecked) {
                selectedNotices.add(notice);
            } else {
                selectedNotices.remove(notice);
            }
        });
        // Visibility is set on each bind because a recycled view keeps whatever its last row had.
        if (editMode) {
            if (holder.checkBox.getVisibility() == View.GONE) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.checkBox.getVisibility() == View.VISIBLE) {
                holder.checkBox.setVisibility(View.GONE);
            }
        }
        // A position never touched has no entry and shows as unchecked.
        Boolean checked = checkedStates.get(String.valueOf(position));
        holder.checkBox.setChecked(checked == null ? false : checked);
        return view;
    }

    class NoticeHolder {
        CheckBox checkBox;
        LinearLayout buttonLayout;
        TextView timeText;
        TextView titleText;
        TextView contentText;
    }
}

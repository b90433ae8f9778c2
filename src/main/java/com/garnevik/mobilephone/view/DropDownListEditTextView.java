/*
 * An EditText with an arrow that opens a ListPopupWindow of DropDownInfo items. The items list and
 * the adapter's display strings are kept in the same order, so a popup position indexes items
 * directly. Picking a row records it as selectedItem, copies its display text into the field and
 * notifies the listener. getContent then compares the current text with that item to decide
 * whether to return the item's value or the typed text.
 */
package com.garnevik.mobilephone.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import com.appcore.R;
import com.garnevik.mobilephone.model.DropDownInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 可输入也可下拉选择的输入框。每项有显示文字和值；选中某项后getContent返回它的值，手动改过文字后返回输入的文字。
 */
public class DropDownListEditTextView extends LinearLayout {

	private EditText editText;
	private ImageView arrowView;
	private ListPopupWindow popupWindow;
	private ArrayAdapter<String> adapter;
	/**
	 * Kept parallel to adapter and replaced only through setItemsDataKV.
	 */
	private final List<DropDownInfo> items = new ArrayList<DropDownInfo>();
	private DropDownInfo selectedItem;
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClick(int position, String displayText, String value);
	}

	public DropDownListEditTextView(Context context) {
		this(context, null);
	}

	public DropDownListEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setTextSize(15);
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		arrowView = new ImageView(context);
		arrowView.setImageResource(R.drawable.views_ic_drop_down);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		arrowView.setPadding(padding, padding, padding, padding);
		arrowView.setOnClickListener(v -> showPopup());
		addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		popupWindow = new ListPopupWindow(context);
		popupWindow.setAdapter(adapter);
		popupWindow.setAnchorView(this);
		popupWindow.setModal(true);
		popupWindow.setOnItemClickListener((parent, view, position, id) -> {
			popupWindow.dismiss();
			DropDownInfo item = items.get(position);
			selectedItem = item;
			editText.setText(item.getDisplayText());
			// Moves the cursor to the end of the new text.
			editText.setSelection(editText.getText().length());
			if (listener != null) {
				listener.onItemClick(position, item.getDisplayText(), item.getValue());
			}
		});
	}

	private void showPopup() {
		// The popup opens only while the view is enabled and has at least one item.
		if (!isEnabled() || items.isEmpty()) {
			return;
		}
		popupWindow.show();
	}

	/**
	 * 每个字符串既是显示文字也是值
	 */
	public void setItemsData(List<String> datas) {
		List<DropDownInfo> infos = new ArrayList<DropDownInfo>();
		for (String data : datas) {
			DropDownInfo info = new DropDownInfo();
			info.setDisplayText(data);
			info.setValue(data);
			infos.add(info);
		}
		setItemsDataKV(infos);
	}

	public void setItemsDataKV(List<DropDownInfo> infos) {
		items.clear();
		// The earlier selection and the typed text are left as they are; clearItems resets them as
		// well.
		items.addAll(infos);
		adapter.clear();
		for (DropDownInfo info : infos) {
			adapter.add(info.getDisplayText());
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 清空选项和已选的内容
	 */
	public void clearItems() {
		setItemsDataKV(new ArrayList<DropDownInfo>());
		selectedItem = null;
		editText.setText("");
	}

	public void setDefaultValue(String value) {
		selectedItem = null;
		// Clearing the selection means this text is returned as typed, even if it matches an
		// item's display text.
		editText.setText(value);
	}

	/**
	 * 选中项的值；文字被改过或没有选中时为输入的文字
	 */
	public String getContent() {
		String text = editText.getText().toString();
		// For example, take an item shown as "Block A" with value "12". After picking it,
		// getContent gives "12"; after editing the text to "Block AB" it gives "Block AB"; after
		// editing back to "Block A" it gives "12" again.
		if (selectedItem != null && TextUtils.equals(text, selectedItem.getDisplayText())) {
			return selectedItem.getValue();
		}
		return text;
	}

	public void setInputType(int type) {
		editText.setInputType(type);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editText.setEnabled(enabled);
		arrowView.setEnabled(enabled);
		if (!enabled) {
			// Disabling also closes an open popup, so no row can be picked while the view is
			// disabled.
			popupWindow.dismiss();
		}
	}
}

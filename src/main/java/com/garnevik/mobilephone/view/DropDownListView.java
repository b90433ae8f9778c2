/*
 * A dropdown where the user can only pick from the list. setData installs the strings as a new
 * popup adapter and selects the first one, and a click anywhere on the view opens the popup.
 * select keeps selectedIndex and the shown text in step.
 */
package com.garnevik.mobilephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.model.KValue;

/**
 * 只能从列表中选择的下拉框（报修、投诉类型）。默认选中第一项；getContent的key是选中的文字，value是它的序号。
 */
public class DropDownListView extends LinearLayout {

	private TextView selectedText;
	private ListPopupWindow popupWindow;
	private String[] datas = new String[0];
	/**
	 * -1 means nothing is selected, which happens only before data is set or when the data array
	 * is empty.
	 */
	private int selectedIndex = -1;

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setBackgroundResource(R.drawable.views_drop_down_bg);
		selectedText = new TextView(context);
		selectedText.setTextSize(15);
		selectedText.setTextColor(getResources().getColor(R.color.views_text_dark));
		addView(selectedText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		ImageView arrowView = new ImageView(context);
		arrowView.setImageResource(R.drawable.views_ic_drop_down);
		addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		popupWindow = new ListPopupWindow(context);
		popupWindow.setAnchorView(this);
		popupWindow.setModal(true);
		popupWindow.setOnItemClickListener((parent, view, position, id) -> {
			popupWindow.dismiss();
			select(position);
		});
		setOnClickListener(v -> {
			// An empty list never opens an empty popup.
			if (datas.length > 0) {
				popupWindow.show();
			}
		});
	}

	public void setData(String[] datas) {
		this.datas = datas;
		popupWindow.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, datas));
		// datas must not be null. For {"Water", "Door"}, index 0 is selected, so getContent gives
		// ("Water", 0) until the user picks another row.
		select(datas.length > 0 ? 0 : -1);
	}

	private void select(int index) {
		selectedIndex = index;
		selectedText.setText(index >= 0 ? datas[index] : "");
	}

	/**
	 * 选中的项：key为文字，value为序号；没有数据时key为空串、value为-1
	 */
	public KValue getContent() {
		if (selectedIndex < 0) {
			return new KValue("", -1);
		}
		return new KValue(datas[selectedIndex], selectedIndex);
	}
}

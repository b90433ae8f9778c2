/*
 * Builds a bottom action sheet entirely in code. builder creates the views and the Dialog, the add
 * and set calls record items and options, and show turns the recorded items into rows before
 * showing the dialog. builder must run before setTitle, setCancelable, setCanceledOnTouchOutside
 * and show, because those calls use the views and the dialog it creates. Item rows sit in a
 * ScrollView, so a long list scrolls inside the sheet while the cancel button stays below it.
 */
package com.garnevik.mobilephone.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appcore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的操作菜单：可选标题、若干菜单项和取消按钮。菜单项按添加顺序从1开始编号，点击时把编号交给监听器。
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private TextView titleView;
	private LinearLayout contentLayout;
	/**
	 * Filled by addSheetItem in call order; an item's position plus one is the number its listener
	 * receives.
	 */
	private List<SheetItem> sheetItems;
	private float density;

	public ActionSheetDialog(Context context) {
		this.context = context;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(8);
		root.setPadding(padding, padding, padding, padding);
		// A minimum width equal to the screen width makes the sheet span the display instead of
		// wrapping its content.
		root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

		LinearLayout sheet = new LinearLayout(context);
		sheet.setOrientation(LinearLayout.VERTICAL);
		sheet.setBackgroundResource(R.drawable.dialog_material_dialog_window);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(13);
		titleView.setTextColor(Color.parseColor("#8F8F8F"));
		titleView.setPadding(0, dp(12), 0, dp(12));
		titleView.setVisibility(View.GONE);
		sheet.addView(titleView);
		ScrollView scrollView = new ScrollView(context);
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout);
		sheet.addView(scrollView);
		root.addView(sheet);

		TextView cancelView = createItemView(context.getString(R.string.views_cancel), "#037BFF");
		cancelView.setBackgroundResource(R.drawable.dialog_material_dialog_window);
		// The cancel button only dismisses the dialog; no item listener is called.
		cancelView.setOnClickListener(v -> dialog.dismiss());
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
		cancelParams.topMargin = dp(8);
		root.addView(cancelView, cancelParams);

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(root);
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with zero offsets pins the window to the lower edge of the screen.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// Once set, the title stays visible because no call hides it again; its visibility also
		// decides whether the first item gets a divider.
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItem  菜单项文字
	 * @param color    菜单项文字颜色
	 * @param listener 点击监听，收到的which从1开始
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnItemClickListener listener) {
		if (sheetItems == null) {
			sheetItems = new ArrayList<SheetItem>();
		}
		sheetItems.add(new SheetItem(strItem, color, listener));
		return this;
	}

	private void setSheetItems() {
		if (sheetItems == null || sheetItems.size() <= 0) {
			return;
		}
		// Rows are rebuilt from sheetItems on every show, and clearing first keeps repeated show
		// calls from duplicating them.
		contentLayout.removeAllViews();
		for (int i = 1; i <= sheetItems.size(); i++) {
			final int index = i;
			SheetItem sheetItem = sheetItems.get(i - 1);
			final OnItemClickListener listener = sheetItem.itemClickListener;
			// A divider goes above every item except the first when there is no title. With no
			// title and three items, lines appear above items 2 and 3 only.
			if (titleView.getVisibility() == View.VISIBLE || i > 1) {
				View line = new View(context);
				line.setBackgroundColor(context.getResources().getColor(R.color.views_line));
				contentLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView textView = createItemView(sheetItem.name,
					sheetItem.color == null ? SheetItemColor.Blue.getName() : sheetItem.color.getName());
			textView.setOnClickListener(v -> {
				if (listener != null) {
					// The listener runs before the dialog is dismissed; with a null listener the
					// click still dismisses.
					listener.onItemClick(index);
				}
				dialog.dismiss();
			});
			contentLayout.addView(textView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		}
	}

	private TextView createItemView(String text, String color) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.parseColor(color));
		return textView;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 12 dp at density 2.625 is 31.5, and adding 0.5 gives 32.
		return (int) (value * density + 0.5f);
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	public interface OnItemClickListener {
		void onItemClick(int which);
	}

	private static class SheetItem {
		String name;
		OnItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}

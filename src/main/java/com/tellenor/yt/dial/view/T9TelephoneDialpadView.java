/*
 * Drives a dial pad inflated from t9_telephone_dialpad. Digit, star and pound keys append to an
 * external EditText, the delete key trims or clears it, and the call and add-contact keys go to
 * the listener. Every text change, typed or set, passes through afterTextChanged to the listener
 * in a fixed order. setup must run before any key is pressed, because clicks use inputEditText
 * directly; release detaches both the watcher and the listener.
 */
package com.tellenor.yt.dial.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tellenor.R;
import com.tellenor.yt.dial.helper.ContactRepository;

/**
 * T9 拨号盘：数字键写入输入框，输入变化时交给监听器搜索联系人；
 * 拨号键与添加联系人键交给监听器
 */
public class T9TelephoneDialpadView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener, TextWatcher {

	public interface DialpadListener {
		/** 按输入的数字搜索联系人 */
		void applySearch(String value);

		void onInputChanged(String value);

		void onSearchChanged(String value);

		/** 拨号键 */
		void loadData();

		/** 添加联系人键 */
		void initImmersionBar();

		/** 搜索后命中的联系人数，输入为空时为 0 */
		void updateListVisibility(int countDialContactsDefs);
	}

	/**
	 * Parallel to DIGIT_KEYS by index: position 10 is star and writes '*', and position 11 is
	 * pound and writes '#'.
	 */
	private static final int[] DIGIT_KEY_IDS = { R.id.dialpad_key_0, R.id.dialpad_key_1, R.id.dialpad_key_2,
			R.id.dialpad_key_3, R.id.dialpad_key_4, R.id.dialpad_key_5, R.id.dialpad_key_6, R.id.dialpad_key_7,
			R.id.dialpad_key_8, R.id.dialpad_key_9, R.id.dialpad_key_star, R.id.dialpad_key_pound };

	private static final String DIGIT_KEYS = "0123456789*#";

	private DialpadListener listener;

	private EditText inputEditText;

	public T9TelephoneDialpadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflated with this as root and attached, so the key views become children of this
		// layout.
		View contentView = LayoutInflater.from(context).inflate(R.layout.t9_telephone_dialpad, this);
		for (int id : DIGIT_KEY_IDS) {
			contentView.findViewById(id).setOnClickListener(this);
		}
		contentView.findViewById(R.id.dialpad_delete).setOnClickListener(this);
		contentView.findViewById(R.id.dialpad_delete).setOnLongClickListener(this);
		contentView.findViewById(R.id.dialpad_call).setOnClickListener(this);
		contentView.findViewById(R.id.dialpad_add_contact).setOnClickListener(this);
	}

	/**
	 * 绑定监听器与显示号码的输入框
	 */
	public void setup(DialpadListener listener, EditText inputEditText) {
		this.listener = listener;
		this.inputEditText = inputEditText;
		inputEditText.addTextChangedListener(this);
	}

	public void release() {
		if (inputEditText != null) {
			inputEditText.removeTextChangedListener(this);
		}
		listener = null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialpad_call) {
			if (listener != null) {
				listener.loadData();
			}
		} else if (id == R.id.dialpad_add_contact) {
			if (listener != null) {
				listener.initImmersionBar();
			}
		} else if (id == R.id.dialpad_delete) {
			// Removes one character from the end; an empty field is left unchanged.
			Editable text = inputEditText.getText();
			if (text.length() > 0) {
				text.delete(text.length() - 1, text.length());
			}
		} else {
			// An id with no entry in the table appends nothing.
			for (int i = 0; i < DIGIT_KEY_IDS.length; i++) {
				if (DIGIT_KEY_IDS[i] == id) {
					inputEditText.getText().append(DIGIT_KEYS.charAt(i));
				}
			}
		}
	}

	/**
	 * 长按删除键清空输入
	 */
	@Override
	public boolean onLongClick(View v) {
		// Setting empty text still runs afterTextChanged, so listeners receive "" and a count of
		// 0. Returning true stops a click from also firing after the long press.
		inputEditText.setText("");
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// After release the listener is null, so later text changes are ignored.
		if (listener == null) {
			return;
		}
		String value = s.toString();
		listener.onInputChanged(value);
		listener.applySearch(value);
		listener.onSearchChanged(value);
		// The count is read after applySearch returns, so it is the size of the list
		// ContactRepository holds after that search.
		listener.updateListVisibility(TextUtils.isEmpty(value) ? 0 : ContactRepository.getInstance().getContacts().size());
	}
}

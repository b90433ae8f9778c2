/*
 * Shows a list of JHCommInfo entries, each row showing the entry's code, its name and a button.
 * Button presses are not handled here. They are forwarded as a Message to the Handler supplied by
 * the caller, which receives the row position and decides what to do.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.appcore.R;
import com.daldezo.bean.api.JHCommInfo;

import java.util.List;

public class AreaAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	List<JHCommInfo> items;
	Handler handler;

	/**
	 * The list is taken raw and stored as List<JHCommInfo>, so its elements have to be JHCommInfo,
	 * or the implicit cast in getCommInfo and getView fails.
	 */
	public AreaAdapter(Context context, List items, Handler handler) {
		super();
		this.context = context;
		this.items = items;
		this.handler = handler;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public JHCommInfo getCommInfo(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getCommInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		AreaViewHolder holder;
		if (convertView == null) {
			holder = new AreaViewHolder();
			convertView = inflater.inflate(R.layout.area_listview, null);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.birthText = (TextView) convertView
					.findViewById(R.id.item_birth);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.item_btn);
			convertView.setTag(holder);
		} else {
			holder = (AreaViewHolder) convertView.getTag();
		}

		holder.nameText.setText(items.get(position).getCommCode());
		holder.birthText.setText(items.get(position).getCommName());

		// The listener is set on every bind, not only on inflation, so a recycled button reports
		// the row it now shows. The message carries what = 1002 and arg1 = position.
		holder.actionButton.setOnClickListener(v -> {
				Message msg = new Message();
				msg.what = 1002;
				msg.arg1 = position;
				handler.sendMessage(msg);
		});
		return convertView;
	}

	protected class AreaViewHolder {
		TextView nameText;
		TextView birthText;
		Button actionButton;
	}
}

/*
 * Feeds a list of call-history records to a ListView, one history_item row per record. Each row
 * shows the display name or a fallback string, the SIP number, a formatted time and a direction
 * icon. Row views are recycled: a new view gets its child views looked up once and stored as its
 * tag, and a reused view takes the holder back from that tag.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.model.HistoryDef;
import com.garnevik.mobilephone.utils.DateUtils;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	//用于缓存Item的控件以便再次利用
	static class HistoryViewHolder {
		ImageView icon;
		TextView nameText;
		TextView numberText;
		TextView dateText;
	}

	private LayoutInflater inflater;
	private Context context;
	private List<HistoryDef> records;

	public HistoryAdapter(Context context, List<HistoryDef> records) {
		this.context = context;
		this.records = records;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so changes the caller makes show after
		// notifyDataSetChanged.
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across inserts or removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;

		if (convertView == null) {
			holder = new HistoryViewHolder();

			// Inflated without a parent, so the row's root layout parameters are not resolved
			// against the list.
			convertView = inflater.inflate(R.layout.history_item, null);
			 
			// If a cast here throws, the fields set before it stay and the rest remain null for
			// that row.
			try {
	            holder.icon = (ImageView) convertView.findViewById(R.id.bt_icon);
	            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
	            holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
	            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
        	}catch (Exception e){e.printStackTrace();}
			convertView.setTag(holder);
		} else {
			// Only views created in the branch above reach here, so the tag is always a
			// HistoryViewHolder.
			holder = (HistoryViewHolder) convertView.getTag();
		}
		
		String sipnum = records.get(position).getSipNum();
		String date = records.get(position).getTime();
        int flag = records.get(position).getDirection();
        String displayName = records.get(position).getDiaplsyName();
        // Null or empty names both fall back to the unknown-name string.
        if (displayName != null && displayName.length()>0) {
        	holder.nameText.setText(displayName);
        } else {
        	holder.nameText.setText(context.getString(R.string.name_unknown));
        }
        
        holder.numberText.setText(sipnum);
		String timeText = DateUtils.format(date);
		holder.dateText.setText(timeText);
        // Flags 1, 2 and 3 pick the incoming, outgoing and missed icons; any other value sets no
        // icon, so a reused row keeps the one it showed before.
        switch(flag){
        case 1:
        	holder.icon.setImageResource(R.drawable.ic_calllog_in);
        	break;
        case 2:
        	holder.icon.setImageResource(R.drawable.ic_calllog_out);
        	break;
        case 3:
        	holder.icon.setImageResource(R.drawable.ic_calllog_missed);
        	break;
        }
		return convertView;
	}

}

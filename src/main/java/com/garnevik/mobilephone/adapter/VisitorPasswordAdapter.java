/*
 * Lists visitor password entries, each row showing the password after a "*#" prefix plus its start
 * and end time text. The ArrayAdapter base gets only the row layout and no items, so getCount and
 * getItem read this adapter's own passwords list instead.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.appcore.R;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garnevik.mobilephone.model.VisitorPassWordDefs;

import java.util.List;

public class VisitorPasswordAdapter extends ArrayAdapter {
	private List<VisitorPassWordDefs> passwords;
	private LayoutInflater inflater;
	private SwipeMenuListView listView;
	public VisitorPasswordAdapter(Context context,List<VisitorPassWordDefs> passwords ,SwipeMenuListView listView) {
		super(context, R.layout.item_visitorpassword);
		this.passwords = passwords;
		this.listView = listView ;
		inflater= LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount() {
		return passwords.size();
	}
	

	
	public VisitorPassWordDefs getVisitorPassword(int position) {
		return passwords.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getVisitorPassword(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VisitorPasswordViewHolder holder;
		// A row is inflated only when none is recycled, and its three text views are cached in the
		// holder stored as its tag.
		if(convertView==null){
			holder = new VisitorPasswordViewHolder();
			convertView = inflater.inflate(R.layout.item_visitorpassword, null);
			holder.passwordText = (TextView)convertView.findViewById(R.id.visitor_password_text);
			holder.startTimeText=(TextView)convertView.findViewById(R.id.start_tiem);
			holder.endTimeText = (TextView)convertView.findViewById(R.id.end_time);
			convertView.setTag(holder);
		}else{
			holder = (VisitorPasswordViewHolder) convertView.getTag();
		}
		
		VisitorPassWordDefs defs = passwords.get(position);

		// For example, password 1234 shows as *#1234. Start and end times are shown exactly as
		// returned, without formatting.
		holder.passwordText.setText("*#"+defs.getPassword());
		holder.startTimeText.setText(defs.getStarttime());
		holder.endTimeText.setText(defs.getEndtime());
		return convertView;
	
	}

	class VisitorPasswordViewHolder {
		TextView passwordText;
		TextView startTimeText;
		TextView endTimeText;
	}
	
	
}

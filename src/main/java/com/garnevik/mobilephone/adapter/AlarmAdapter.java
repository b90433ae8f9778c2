/*
 * Turns a list of AlarmDef records into list rows, each showing a label for the alarm type and its
 * formatted time. Rows are reused through a holder stored in the view tag, so getView inflates
 * only when the list hands it no recycled row.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.model.AlarmDef;
import com.garnevik.mobilephone.utils.DateUtils;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {
	private List<AlarmDef> alarms;
	/**
	 * Alarm type codes compared with AlarmDef.getAlarmType(); getView maps each one to a fixed
	 * label.
	 */
	public static int TYPE_EMERGENCY = 1;//紧急
	public static int TYPE_GAS = 2;//煤气
	public static int TYPE_SMOKE =3;//烟感
	public static int TYPE_DOOR = 4;//门磁
	public static int TYPE_INFRARED= 5;//红外
	private LayoutInflater inflater ;
	public AlarmAdapter(Context context,List<AlarmDef> alarms){
		this.alarms = alarms;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return alarms.size();
	}

	@Override
	public Object getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmViewHolder holder ;
		// A new row is inflated and its two text views are cached in the holder. A recycled row
		// reuses the holder stored in its tag, so no findViewById calls are repeated.
		if(convertView==null){
			holder = new AlarmViewHolder();
			convertView = inflater.inflate(R.layout.alarm_item, null);
			holder.typeText = (TextView)convertView.findViewById(R.id.alarm_type);
			holder.timeText = (TextView)convertView.findViewById(R.id.alarm_time);
			convertView.setTag(holder);
		}else{
			holder = (AlarmViewHolder) convertView.getTag();
		}
		int type = alarms.get(position).getAlarmType();
		if(type==TYPE_EMERGENCY){
			holder.typeText.setText("紧急报警");
		}else if(type==TYPE_GAS){
			holder.typeText.setText("煤气报警");
			
		}else if(type==TYPE_SMOKE){
			holder.typeText.setText("烟感报警");
		}else if(type==TYPE_DOOR){
			holder.typeText.setText("门磁报警");
		}else {
			holder.typeText.setText("红外报警");
		}
		String time = DateUtils.formatTime(alarms.get(position).getTime());
		holder.timeText.setText(time);
		return convertView;
	}
	
	class AlarmViewHolder {
		TextView typeText ;
		TextView timeText ;
	}

}

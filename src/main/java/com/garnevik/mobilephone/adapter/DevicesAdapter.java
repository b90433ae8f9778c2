/*
 * Binds one device record to a row of the item_devices layout. The row shows the IP and SIP
 * number, then derives a type label and a location text from the type code RoleUtils returns for
 * the SIP number. A missing SIP number, or a code the branches do not cover, shows the same "not
 * set" label as code 0, with empty location text.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;

import com.appcore.R;
import com.common.adapter.ItemAdapter;
import com.common.adapter.ViewHolder;
import com.garnevik.mobilephone.model.Devices;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.StringUtils;

import java.util.List;

public class DevicesAdapter extends ItemAdapter<Devices>{

	/**
	 * The layout id passed to ItemAdapter fixes which views the R.id lookups in bind can find.
	 */
	public DevicesAdapter(Context context, List<Devices> mDatas) {
		super(context, R.layout.item_devices, mDatas);
	}

	@Override
	public void bind(ViewHolder holder, Devices devices) {
		// Read once so that every branch below tests and slices the same value.
		String sipNum = devices.getSipNum();
		// The ternary keeps null out of the number view, which then shows an empty string.
		holder.setText(R.id.text_ip, devices.getIp())
		.setText(R.id.text_sipnum, sipNum == null ? "" :sipNum);
		// With no SIP number there is nothing to classify, so the type label falls back to the
		// "not set" text and the location text is cleared.
		if(StringUtils.isEmpty(sipNum)){
			holder.setText(R.id.text_devices_type, "未设置");
			holder.setText(R.id.commInfo, "");
		}else{
			int type = RoleUtils.getCodeType(sipNum);//0：无法判断，1:门口机，2：管理机，3：围墙机，4：室内机 5：别墅机
			if(type == 1){
				holder.setText(R.id.text_devices_type, "门口机");
				// The trailing digit is the unit index; for a number ending in 2 the text ends in
				// ": 门口机 2".
				holder.setText(R.id.commInfo, RoleUtils.formatBuildingUnit(sipNum) + ": 门口机 " + sipNum.substring(sipNum.length()-1, sipNum.length()));
			}else if(type == 2){
				holder.setText(R.id.text_devices_type, "管理机");
				holder.setText(R.id.commInfo, "管理机 " + sipNum.substring(sipNum.length()-1, sipNum.length()));
			}else if(type == 3){
				holder.setText(R.id.text_devices_type, "围墙机");
				holder.setText(R.id.commInfo, "围墙机 " + sipNum.substring(sipNum.length()-1, sipNum.length()));
			}else if(type == 4){
				holder.setText(R.id.text_devices_type, "室内机");
				// Takes the last four characters as the room, so a type 4 number needs at least
				// four characters or substring throws.
				holder.setText(R.id.commInfo, RoleUtils.formatBuildingUnit(sipNum) + sipNum.substring(sipNum.length()-4, sipNum.length()) + "房");
			}else if(type == 5){
				holder.setText(R.id.text_devices_type, "别墅机");
				// A non-empty alias wins; otherwise the label is the fixed prefix followed by the
				// whole SIP number.
				holder.setText(R.id.commInfo, (!StringUtils.isEmpty(devices.getDeviceAlias()) ? devices.getDeviceAlias() : "别墅机 " + sipNum));
			}else{
				holder.setText(R.id.text_devices_type, "未设置");
				holder.setText(R.id.commInfo, "");
			}
		}
	}
}

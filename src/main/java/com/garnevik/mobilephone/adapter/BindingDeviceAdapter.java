/*
 * Lists BindingDevices entries through the shared ItemAdapter base, which is given the
 * item_binding_list layout; bind fills each row's phone text view with the entry's username.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;

import com.appcore.R;
import com.common.adapter.ItemAdapter;
import com.common.adapter.ViewHolder;
import com.garnevik.mobilephone.model.BindingDevices;

import java.util.List;

public class BindingDeviceAdapter extends ItemAdapter<BindingDevices>{
	
	public BindingDeviceAdapter(Context context, List<BindingDevices> items) {
		super(context, R.layout.item_binding_list, items);
	}

	@Override
	public void bind(ViewHolder holder, BindingDevices item) {
		holder.setText(R.id.phone, item.getUsername());
	}


}

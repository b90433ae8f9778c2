package com.garnevik.mobilephone.adapter;

import android.content.Context;

import com.appcore.R;
import com.common.adapter.ItemAdapter;
import com.common.adapter.ViewHolder;
import com.garnevik.mobilephone.model.Fingerprint;

import java.util.List;

/**
 * 指纹适配器
 */
public class FingerprintAdapter extends ItemAdapter<Fingerprint> {

	public FingerprintAdapter(Context context, List<Fingerprint> mDatas) {
		super(context, R.layout.item_fingerprint, mDatas);
	}

	@Override
	public void bind(ViewHolder holder, Fingerprint fingerprint) {
		// Name and remarks are passed straight through; whatever setText does with null decides
		// how a missing value shows.
		holder.setText(R.id.text_neme, fingerprint.getName())
		.setText(R.id.text_remarks, fingerprint.getRemarks());
	}

}

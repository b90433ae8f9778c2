/*
 * Lists the devices returned by the JHYL service, sorted by Device's natural order, as unlock
 * targets. Tapping a device sends an "unlock-outdoor" JSON message to that device's accounts and
 * opens UnlockActivity for it. Long-pressing opens QuickUnlockDialog to mark or unmark the device
 * for quick unlock, with at most two marked at once. After each change initImmersionBar re-sorts
 * and redraws the list.
 */
package com.garnevik.mobilephone.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.common.adapter.ItemAdapter;
import com.common.adapter.ViewHolder;
import com.daldezo.bean.api.db.Device;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.activity.UnlockActivity;
import com.garnevik.mobilephone.model.Unlock;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.view.QuickUnlockDialog;

import java.util.Collections;
import java.util.List;

public class UnlockListFragment extends BaseFragment implements ItemAdapter.OnItemClickListener,ItemAdapter.OnItemLongClickListener {
	/**
	 * 快捷开锁数字标识
	 */
	public static String TOP_KEY = "TOP";
	private RecyclerView recyclerView;
	private UnlockAdapter unlockAdapter;
	@Override
	protected void initData() {
		setContext(getActivity());
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_unlock_list, container, false);
		recyclerView =  view.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		unlockAdapter = new UnlockAdapter(getContext(), R.layout.item_unlock_list, DALDEZOCore.getJHYLService().getAllUnlock());
		recyclerView.setAdapter(unlockAdapter);
		unlockAdapter.setOnItemLongClickListener(this);
		unlockAdapter.setOnItemClickListener(this);
		initImmersionBar();
		return view;
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
	}

	@Override
	public void onViewClicked(View view) {
		super.onViewClicked(view);
	}


	private void initImmersionBar() {
		// Sorts the adapter's own item list in place, which requires Device to be Comparable, then
		// redraws.
		Collections.sort(unlockAdapter.getItems());
		unlockAdapter.notifyDataSetChanged();
	}

	private class UnlockAdapter extends ItemAdapter<Device>{

		UnlockAdapter(Context context, int layoutResId, List<Device> datas) {
			super(context, layoutResId, datas);
		}

		@Override
		public void bind(ViewHolder holder, Device device) {
			// Flag 1 marks a quick-unlock device and selects the highlighted background. In both
			// branches the icon is the outdoor one when getCodeType of the accounts is 1, and the
			// number text is blanked.
			if(device.getIsQuickUnlock()==1){//快捷开锁背景 图标 换色
			holder.setBackgroundResource(R.id.layout_bg, R.drawable.bg_top_item_selector)
					.setImageResource(R.id.avatar_img, (RoleUtils.getCodeType(device.getAccounts())==1)?R.drawable.icon_outdoor:R.drawable.icon_weill_door)
					.setText(R.id.text_dev, device.getDisplayName()).setText(R.id.text_dev_number, "");
			}else {
				holder.setBackgroundResource(R.id.layout_bg, R.drawable.dial_bg_item)
					.setImageResource(R.id.avatar_img, (RoleUtils.getCodeType(device.getAccounts())==1)?R.drawable.icon_outdoor:R.drawable.icon_weill_door)
					.setText(R.id.text_dev, device.getDisplayName()).setText(R.id.text_dev_number, "");
			}
		}

		@Override
		public void clear() {
			super.clear();
		}
	}

	@Override
	public void onItemLongClick(final RecyclerView.ViewHolder holder, View v, int position) {
		final Device device = unlockAdapter.getItems().get(position);
		Bundle bundle = new Bundle();
		bundle.putInt(TOP_KEY,device.getIsQuickUnlock());
		QuickUnlockDialog unlockDialog = new QuickUnlockDialog();
		unlockDialog.setArguments(bundle);
		unlockDialog.setListener(new QuickUnlockDialog.QuickUnlockListener(){
			@Override
			public void onTopClick() {
				// Counts marked devices in the current list. With two already marked, marking is
				// refused with a toast and the list is not re-sorted; for example, counts 0 and 1
				// pass and 2 fails.
				if(countQuickUnlocks(unlockAdapter.getItems())<2){
					DALDEZOCore.getJHYLService().setQuickUnlock(device,1);
				}else{
					Toast.makeText(getContext(),"至多只能设置两个快捷开锁！",Toast.LENGTH_SHORT).show();
					return;
				}
				initImmersionBar();
			}
			@Override
			public void onCancelClick() {
				DALDEZOCore.getJHYLService().setQuickUnlock(device,0);
				initImmersionBar();
			}
		});
		// Uses the activity's framework FragmentManager rather than a support one.
		unlockDialog.show(getActivity().getFragmentManager(), "popup");
	}

	@Override
	public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
		final Device device = unlockAdapter.getItems().get(position);
		// The unlock payload carries the room number from RoleUtils; fastjson serializes it inside
		// BaseJson with the same "unlock-outdoor" type.
		Unlock unlock = new Unlock("unlock-outdoor",RoleUtils.getRoomNumber(),0);
		BaseJson baseJson = new BaseJson(unlock,0,"unlock-outdoor");
		String entity = JSON.toJSONString(baseJson);
		// The message goes out before the screen opens, so UnlockActivity starts whether or not
		// sending succeeded.
		DALDEZOCore.getMessageService().sendMessage(device.getAccounts(), entity);
		Intent intent = new Intent();
		intent.setClass(getContext(), UnlockActivity.class);
		Bundle bundle = new Bundle();
		// Device must be Serializable for it to be passed through the bundle.
		bundle.putSerializable("device", device);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	public void loadData(){
		// Empties the adapter's items; nothing here reloads them from the service.
		unlockAdapter.clear();
	}
	/**
	 * Returns how many devices have the quick-unlock flag set to 1; an empty list gives 0.
	 */
	private int countQuickUnlocks(List<Device> devices){
		int i=0;
		for(Device device:devices){
			if(device.getIsQuickUnlock()==1){
				i++;
			}
		}
		return i;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected boolean shouldUseImmersionBar() {
		return false;
	}

}

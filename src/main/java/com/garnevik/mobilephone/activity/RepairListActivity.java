/*
 * Shows locally stored repair records in a pull-to-refresh list with two segmented tabs, one for
 * handled records and one for unhandled records, and lets a long press delete a record through the
 * presenter. A tab click sets listType and starts a header refresh. onHeaderRefresh clears the
 * backing list and, when initData found a role, reloads it from RepairDao. Deletion takes two
 * steps: the confirmed record is kept in pendingRepair and the presenter is asked to delete it by
 * id. deleteRepairResult removes the local row and the list entries only when the result code is
 * positive.
 */
package com.garnevik.mobilephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.api.JHRole;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.adapter.ListRecyclerAdapter;
import com.garnevik.mobilephone.adapter.RepairAdapter;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.db.dao.RepairDao;
import com.garnevik.mobilephone.mvp.contract.DeleteRepairContract;
import com.garnevik.mobilephone.presenter.DeleteRepairPresenter;
import com.garnevik.mobilephone.mvpbase.BaseMvpActivity;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.model.RepairDef;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.garnevik.mobilephone.view.refresh.recyclerview.PullBaseView;
import com.garnevik.mobilephone.view.refresh.recyclerview.PullRecyclerView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RepairListActivity extends BaseMvpActivity implements ListRecyclerAdapter.OnItemLongClickListener, DeleteRepairContract.View, ActionBarView.ActionBarItemListener, PullBaseView.OnRefreshListener {
	
	/**
	 * Filled by initComponent, which runs through initImmersionBar; the base class keeps it as
	 * presenter, which the load and delete code casts back to this type.
	 */
	@Inject
	public DeleteRepairPresenter impl;
	
	private ActionBarView actionBar;
	private PullRecyclerView recyclerView;
	private RepairAdapter adapter;
	/**
	 * The adapter is built on this exact instance, so it is changed in place with clear, addAll
	 * and remove, followed by notifyDataSetChanged; assigning a new list would detach it from the
	 * adapter.
	 */
	private List<RepairDef> repairList;
	private JHRole currentRole;
	/**
	 * 列表类型(1:已处理;0:未处理)
	 */
	private int listType = 1;
	private ImageView emptyView;
	
	// 待删除的记录
	private RepairDef pendingRepair;
	
	/**
	 * The base class uses this hook to obtain its presenter, so injection runs here and the
	 * injected impl becomes presenter.
	 */
	@Override
	protected MvpPresenter initImmersionBar() {
		return initComponent();
	}
	
	@Override
	public void setRootView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_repair_list);
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		actionBar = (ActionBarView) findViewById(R.id.action_bar);
		actionBar.setOnActionBarClickListener(this);
		actionBar.getTitleEditText().setVisibility(View.GONE);
		actionBar.setBackgrounColor(0);
		actionBar.setLeftImage(R.drawable.icon_back);
		actionBar.setLeftTextview(getResources().getString(R.string.back));
		actionBar.showSegmentedTabs();
		actionBar.setRightSeSegmnetedTabName("未处理列表");
		actionBar.setLeftSegmnetedTabName("已处理列表");
		actionBar.setRightImge(R.drawable.img_pop_menu);
		ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
		emptyView = (ImageView) findViewById(R.id.iViewOnData);
		recyclerView = (PullRecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setOnRefreshListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Only header refresh is used; onFooterRefresh is empty.
		recyclerView.setCanPullUp(false);
		repairList = new ArrayList<RepairDef>();
		adapter = new RepairAdapter(this, repairList);
		adapter.setOnItemLongClickListener(this);
		recyclerView.setAdapter(adapter);
	}
	
	@Override
	public void initData() {
		super.initData();
		// The role must be read before the first refresh, because onHeaderRefresh loads nothing
		// while currentRole is null.
		currentRole = DALDEZOCore.getUserService().getCurrentRole();
		recyclerView.startHeaderRefresh();// 刷新
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected DeleteRepairPresenter initComponent() {
		activityComponent.inject(this);
		return impl;
	}
	
	@Override
	public void onActionBarItemClicked(View v) {
		final int id = v.getId();
		if (id == R.id.title_left_tab) {
			listType = 1;
			recyclerView.startHeaderRefresh();
		} else if (id == R.id.title_right_tab) {
			listType = 0;
			recyclerView.startHeaderRefresh();
		} else if (id == R.id.left_button) {
			this.finish();
		} else if (id == R.id.right_button) {
			startActivityForResult(RepairActivity.class, 0);
		}
	}
	
	@Override
	public void onHeaderRefresh(PullBaseView view) {
		repairList.clear();
		// With no role, the list stays cleared and nothing is queried.
		if (null == currentRole) {
			return;
		} else {
			if (listType == 1) {
				loadRepairedList();
			} else {
				loadUnRepairList();
			}
		}
	}
	
	@Override
	public void onFooterRefresh(PullBaseView view) {
	
	}
	
	private void loadRepairedList() {
		((DeleteRepairPresenter) presenter).init(this);
		final List<RepairDef> list = RepairDao.getInstance().queryRepaired();
		// A null or empty result only shows the empty image, because onHeaderRefresh has already
		// cleared the list.
		if (list != null && list.size() > 0) {
			emptyView.setVisibility(View.GONE);
			// 更新列表
			repairList.clear();
			repairList.addAll(list);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		// The adapter is notified first, then the pull indicator is told that the refresh has
		// ended.
		recyclerView.onHeaderRefreshComplete();
	}
	
	private void loadUnRepairList() {
		((DeleteRepairPresenter) presenter).init(this);
		final List<RepairDef> list = RepairDao.getInstance().queryUnRepair();
		if (list != null && list.size() > 0) {
			emptyView.setVisibility(View.GONE);
			// 更新列表
			repairList.clear();
			repairList.addAll(list);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		recyclerView.onHeaderRefreshComplete();
	}
	
	@Override
	public void onItemLongClick(final int position) {
		// The position is captured when the dialog opens, and the record at that position is read
		// when the user confirms.
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle("是否删除报修记录？").setNegativeButton("取消", v -> {
			builder.dismiss();
		}).setPositiveButton("确认", v -> {
			// The record is saved only on confirm, so cancelling leaves any earlier pending delete
			// untouched.
			pendingRepair = repairList.get(position);
			DeleteRepairPresenter impl = (DeleteRepairPresenter)presenter;
			impl.deleteRepair(String.valueOf(repairList.get(position).getId()));
		}).show();
	}
	
	@Override
	public void deleteRepairResult(int resultCode, String errMess) {
		if (resultCode > 0) {
			if (pendingRepair != null) {
				// The local row is removed only after the server delete succeeds, and it is matched
				// by the saved record's id, so a reload between the request and the result is safe.
				RepairDao.getInstance().delectWhere(AppApplication.getAppContext(), "_id = " + pendingRepair.getId());
				// Iterating backwards keeps remove(i) from shifting entries that have not yet been
				// checked, and every entry with the pending id is removed; for example, ids [3, 7,
				// 3] with pending id 3 leave [7].
				for (int i = repairList.size() - 1; i >= 0; i--) {
					if (repairList.get(i).getId() == pendingRepair.getId()) {
						repairList.remove(i);
					}
				}
				if (repairList.size() > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
				// Clearing the pending record means a later successful result without a new
				// confirm removes nothing.
				pendingRepair = null;
			}
			adapter.notifyDataSetChanged();
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "删除失败" + errMess, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the startActivityForResult call for the right button, and result
		// code 1 reloads the unhandled list without changing listType or the selected tab.
		if (requestCode == 0 && resultCode == 1) {
			loadUnRepairList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

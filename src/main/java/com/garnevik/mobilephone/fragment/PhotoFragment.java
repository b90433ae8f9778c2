/*
 * Screen of captured photos that lists the image files in AppConstants.picDir and shows them in a
 * multi-column list. initCallback builds one PhotoDef per file, taking the account and capture
 * time from the file name with two regular expressions, and onDataReady copies that list into the
 * list the adapter displays. The adapter shares the displayed and selected lists with this
 * fragment and receives deleteButtonHandler, through which it shows or hides the delete button.
 * Confirming a delete removes the selected files from storage and from the displayed list, then
 * resets the static selection mode.
 */
package com.garnevik.mobilephone.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appcore.R;
import com.github.clans.fab.FloatingActionButton;
import com.huewu.pla.lib.MultiColumnListView;
import com.garnevik.mobilephone.adapter.PhotoGridAdapter;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.model.PhotoDef;
import com.garnevik.mobilephone.utils.DateUtils;
import com.garnevik.mobilephone.utils.FileUtils;
import com.garnevik.mobilephone.view.DialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 抓拍图片页面
 */
public class PhotoFragment extends BaseFragment {
	/**
	 * 图片
	 */
	private MultiColumnListView photoListView = null;
	/**
	 * 页面数据适配器
	 */
	private PhotoGridAdapter photoAdapter;
	/**
	 * 已选择的图片
	 */
	private List<PhotoDef> selectedPhotos;
	/**
	 * 数据集（所有数据）
	 */
	private List<PhotoDef> photoList;
	/**
	 * 页面数据集
	 */
	private List<PhotoDef> displayedPhotos;
	/**
	 * 图片地址集
	 */
	private List<String> urlList;
	/**
	 * Visibility is driven by deleteButtonHandler according to PhotoGridAdapter.selectionMode.
	 */
	private FloatingActionButton deleteButton;
	/**
	 * 抓拍时间格式
	 */
	public final String timePattern ="time(.*?)photo";
	/**
	 * 抓拍账号
	 */
	public final String accountPattern="photo(.*?)(.png)";
	@Override
	protected void initData() {
		setContext(getActivity());
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_photograph, container, false);
		deleteButton = view.findViewById(R.id.fAButtonDelete);
		deleteButton.setOnClickListener(this);
		photoListView = view.findViewById(R.id.list);
		photoList = new ArrayList<>();
		displayedPhotos = new ArrayList<>();
		selectedPhotos = new ArrayList<>();
		// The adapter gets these list objects themselves, so later changes here appear after
		// notifyDataSetChanged.
		photoAdapter = new PhotoGridAdapter(getContext(),displayedPhotos,selectedPhotos, deleteButtonHandler);
		photoListView.setAdapter(photoAdapter);
		return view;
	}

	@Override
	public void onDataReady() {
		super.onDataReady();
		displayedPhotos.clear();
		displayedPhotos.addAll(photoList);
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	public void initCallback() {
		urlList = new ArrayList<>();
		urlList.addAll(FileUtils.listFiles(AppConstants.picDir));
		// Clears first so that repeated calls do not duplicate entries.
		photoList.clear();
		for(String url:urlList){
			PhotoDef photoDef = new PhotoDef();
			photoDef.setAccount(extractGroup(url,accountPattern));
			photoDef.setTime(DateUtils.parseTime(extractGroup(url,timePattern)));
			photoDef.setUrl(url);
			photoList.add(photoDef);
		}
		super.initCallback();
	}

	/**
	 * 获取匹配后数据
	 * @param data 需要匹配的数据
	 * @param pattern 匹配格式
	 * @return 有数据返回最后一次匹配的数据，无匹配返回null，出错返回"000000000000"
	 */
	private String extractGroup(String data,String pattern){
		String matchResult;
		try {
			Pattern r = Pattern.compile(pattern);
			Matcher m = r.matcher(data);
			matchResult=null;
			// Loops through every match, so only the last match's group is kept; with no match the
			// result stays null. A null input or an invalid pattern throws, and that exception
			// leads to the fixed fallback string.
			while (m.find()) {
				matchResult=m.group(1);
				System.out.println(m.group(1));
			}
		}catch (Exception e){
			matchResult = "000000000000";
		}
		return matchResult;
	}

	@Override
	public void onViewClicked(View view) {
		super.onViewClicked(view);
		if(view.getId() ==R.id.fAButtonDelete){
			new DialogBuilder(getActivity())
					.setTitle(getResources().getString(R.string.delete_tips))
					.setMessage(getResources().getString(R.string.delete_photo_tips))
					.setPositiveButton(
							"确定",new DialogBuilder.DialogClickListener(){
								@Override
								public void onClick(View view) {
									// Each selected file is deleted from disk before the display
									// list is updated.
									for (PhotoDef photo:selectedPhotos) {
										FileUtils.deleteFile(photo.getUrl());
									}
									displayedPhotos.removeAll(selectedPhotos);
									photoAdapter.notifyDataSetChanged();
									PhotoGridAdapter.selectionMode =false;
									// selectionMode is now false, so this message hides the delete
									// button.
									deleteButtonHandler.sendEmptyMessage(1);
								}
							}
					).setNegativeButton(
					"取消",new DialogBuilder.DialogClickListener(){
						@Override
						public void onClick(View view) {
						}
					}
			).show();
		}
	}

	@Override
	protected boolean shouldUseImmersionBar() {
		return false;
	}
	private Handler deleteButtonHandler = new DeleteButtonHandler(this);
	@SuppressLint("HandlerLeak")
	private class DeleteButtonHandler extends Handler{
		WeakReference<PhotoFragment> fragmentRef;

		public DeleteButtonHandler(PhotoFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PhotoFragment fragment = fragmentRef.get();
			if(fragment == null){
				return;
			}
			switch (msg.what){
				case 1:
					if(PhotoGridAdapter.selectionMode){
						deleteButton.setVisibility(View.VISIBLE);
					}else{
						// INVISIBLE keeps the button's space in the layout, whereas GONE would
						// release it.
						deleteButton.setVisibility(View.INVISIBLE);
					}
					break;
				default:
					break;
			}
		}
	}
}

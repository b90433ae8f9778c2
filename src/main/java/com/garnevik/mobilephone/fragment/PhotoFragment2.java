/*
 * Shows call photos in a two-column grid that loads page by page from the user service. The first
 * page loads when onPrepareData runs, and each further page loads when the list asks for more.
 * pageIndex goes up only after a page arrives, so a failed load asks for the same page again.
 * Tapping a photo opens it in ImageActivity by its URL.
 */
package com.garnevik.mobilephone.fragment;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.appcore.R;
import com.common.adapter.FooterAdapter;
import com.daldezo.bean.api.JHPhotoInfo;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.JHCallback;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.adapter.PhotoAdapter;
import com.garnevik.mobilephone.activity.ImageActivity;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.view.refresh.recyclerview.OnLoadingListener;
import com.garnevik.mobilephone.view.refresh.recyclerview.RefreshRecyclerView;

import java.util.List;

public class PhotoFragment2 extends BaseFragment implements FooterAdapter.OnItemClickListener {

    private RefreshRecyclerView photoList;
    /**
     * 呼叫图片适配器
     */
    private PhotoAdapter photoAdapter;
    //初始化索引页
    private int pageIndex = 1;

    @Override
    protected void initData() {
        setContext(getActivity());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // 初始化视图
        View frameView = inflater.inflate(R.layout.fragment_call_photograph, container, false);
        photoList = (RefreshRecyclerView) frameView.findViewById(R.id.recyclerView);
        photoList.setHasFixedSize(true);
        photoList.setItemAnimator(new DefaultItemAnimator());
        photoAdapter = new PhotoAdapter(getContext(), null);
        photoAdapter.setOnItemClickListener(this);
        // The grid has two columns. It is set after the adapter and loading listener are attached.
        GridLayoutManager staggeredGridLayoutManager2 = new GridLayoutManager(getContext(), 2);
        photoList.setAdapter(photoAdapter);
        // The list calls this when it wants more items, which loads the page at the current
        // pageIndex.
        photoList.setOnLoadingListener(new OnLoadingListener() {
            @Override
            public void onLoading() {
                loadData();
            }
        });
        photoList.setLayoutManager(staggeredGridLayoutManager2);
        return frameView;
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        // The first load happens here, with pageIndex still at its starting value of 1.
        loadData();
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
    }

    private void loadData() {
        // When the sign-in flag is not set, no request is made and the loading indicator is still
        // ended, so the list does not stay stuck in its loading state.
        if (!SharedPreUtils.getBooleanValue(getContext(), AppConstants.signInKey, false)) {
            Toast.makeText(getContext(), "你还未登录帐号！", Toast.LENGTH_SHORT).show();
            photoList.loadMoreComplete();
            return;
        }
        // The callback adds the page's items to the adapter, which keeps the earlier pages, and
        // then moves pageIndex to the next page.
        DALDEZOCore.getUserService().getCallPhotoList(pageIndex, new JHCallback<List<JHPhotoInfo>>() {
            @Override
            public void onSuccess(List<JHPhotoInfo> infos) {
                addPhotos(infos);
            }

            private void addPhotos(List<JHPhotoInfo> infos2) {
                photoAdapter.addItems(infos2);
                // pageIndex only advances here, after a page arrives. For example, a successful
                // request for page 1 leaves it at 2 for the next load.
                pageIndex = pageIndex + 1;
            }

            @Override
            public void onFinish() {
                // onFinish ends the load-more indicator after both success and failure.
                photoList.loadMoreComplete();
            }

            // A failure does nothing, so pageIndex stays the same and the next load retries that
            // page.
            @Override
            public void onFailure(int i, String s) {

            }

        });

    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, View itemView, int position) {
        //获取相应的项目
        JHPhotoInfo photoInfo = photoAdapter.getItem(position);
        // 打开图片
        Intent intent = new Intent();
        // ImageActivity receives only the photo URL under URL_KEY.
        intent.putExtra(ImageActivity.URL_KEY, photoInfo.getUrl());
        intent.setClass(getContext(), ImageActivity.class);
        startActivity(intent);
    }

    /**
     * 是否使用沉浸状态栏
     */
    @Override
    protected boolean shouldUseImmersionBar() {
        return false;
    }
}

/*
 * Supplies a single RecyclerView row that holds a vertically scrolling ticker of item titles plus
 * an optional tip label. Each bind rebuilds the ticker's Advertisement list from every item in
 * order, wires clicks back to the item at the same index, sets a 2.5 second interval and starts
 * scrolling. A tapped title with a content URL opens X5BrowserActivity.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.activity.X5BrowserActivity;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.view.AutoScrollTextView.Advertisement;
import com.garnevik.mobilephone.view.AutoScrollTextView.MainScrollUpAdvertisementView;

import java.util.ArrayList;
import java.util.List;

public class ScrollTipAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HomePageBtnResource> items;
    private String tip;

    public ScrollTipAdapter(Context context, List<HomePageBtnResource> items, String tip) {
        this.context = context;
        this.items = items;
        this.tip = tip;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only ScrollTipViewHolder is ever created here, so the cast holds.
            ScrollTipViewHolder messageViewHolder = (ScrollTipViewHolder) holder;
            bindViewHolder(messageViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ScrollTipViewHolder messageViewHolder = createHolder(parent, viewType);
            return messageViewHolder;
    }

    public ScrollTipViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row's root layout parameters are not taken from
            // the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_btm_rv_childs_ver_tip, null, false);
            ScrollTipViewHolder tipHolder = new ScrollTipViewHolder(view);
            return tipHolder;
    }

    public void bindViewHolder(ScrollTipViewHolder holder, int position) {
        // Rebuilt on each bind from the current items, so the ticker reflects the list at bind
        // time.
        ArrayList<Advertisement> mAdList = new ArrayList<Advertisement>();
        //初始化广告信息
        for (int i = 0; i < items.size(); i++) {
            // One Advertisement per item in the same order, which lets the click index below map
            // straight back to items.
            Advertisement ad = new Advertisement();
            ad.text = items.get(i).getTitle();
            mAdList.add(ad);
        }

        //设置数据
        holder.scrollView.setData(mAdList);
        //设置文字大小
        holder.scrollView.setTextSize(16);

        //设置item点击事件
        holder.scrollView.setOnItemClickListener(position1 -> {
            // Like the other adapters, a tip without a link opens nothing.
            if (TextUtils.isEmpty(items.get(position1).getContent_url()))
                return;
            // The URL goes in as intent data and the title under the TITLE extra.
            Intent intent = new Intent(context, X5BrowserActivity.class);
            Uri content_url = Uri.parse(items.get(position1).getContent_url());
            intent.setData(content_url);
            intent.putExtra("TITLE", items.get(position1).getTitle());
            context.startActivity(intent);
        });

        // 2.5s轮播一次
        holder.scrollView.setTimer(1000 * 2 + 500);
        // 开始轮播
        holder.scrollView.startAutoScroll();

        //设置提示字样
        if (TextUtils.isEmpty(tip)) {
            //nothing
        } else {
            // An empty or null tip leaves the label with whatever text it already had.
            holder.tipText.setText(tip);
        }

    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the size of items; with an empty list the ticker simply gets no
        // entries.
        return 1;
    }

    class ScrollTipViewHolder extends RecyclerView.ViewHolder {
        TextView tipText;
        MainScrollUpAdvertisementView scrollView;

        public ScrollTipViewHolder(View itemView) {
            super(itemView);
            // The ticker and tip label are looked up once per holder and reused on every bind.
            tipText = (TextView) itemView.findViewById(R.id.scoll_tv_tip);
            scrollView = (MainScrollUpAdvertisementView) itemView.findViewById(R.id.scroll_up_view);
        }
    }
}

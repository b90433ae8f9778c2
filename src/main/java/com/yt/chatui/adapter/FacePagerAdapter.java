/*
 * Pages a list of prebuilt views into the JazzyViewPager, using each view itself as the key for
 * its page. The list is held by reference, so callers change it and then call refresh, which keeps
 * the pager on its current page, clamped to the new count.
 */
package com.yt.chatui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.yt.chatui.view.JazzyViewPager;

import java.util.List;

/**
 * 表情页适配器：每页是一个表情GridView。
 */
public class FacePagerAdapter extends PagerAdapter {

    private List<View> views;
    private JazzyViewPager viewPager;

    public FacePagerAdapter(List<View> views, JazzyViewPager viewPager) {
        this.views = views;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 页面变了以后重新显示，仍停在原来的页（超出时停在最后一页）
     */
    public void refresh() {
        int current = viewPager.getCurrentItem();
        notifyDataSetChanged();
        // For example, on page 4 with 3 pages left, min gives 2. With no pages, min gives -1 and
        // max lifts it to 0. Passing false jumps to the page without a smooth scroll.
        viewPager.setCurrentItem(Math.max(0, Math.min(current, getCount() - 1)), false);
    }
}

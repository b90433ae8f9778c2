/*
 * Pages a fixed list of prepared views in a ViewPager, using each view itself as the page key.
 * instantiateItem adds the view and returns it, isViewFromObject matches by identity, and
 * destroyItem removes it again.
 */
package com.garnevik.mobilephone.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public ViewPagerAdapter(List<View> list) {
		views = list;
	} 

	@Override
	public int getCount() {
        // A null list yields zero pages instead of failing.
        if (views != null) {    
            return views.size();    
        }    
        return 0; 
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check, because instantiateItem returns the page view itself as its key.
		return (view == (View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position); 
	}
}

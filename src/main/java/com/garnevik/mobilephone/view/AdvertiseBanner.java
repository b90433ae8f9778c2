/*
 * Builds a swipeable advertisement banner: one page and one indicator dot per item, with a timer
 * that moves to the next page every period. createView inflates the board, fills the ViewPager
 * through BannerPagerAdapter and starts the timer. The TimerTask runs on the Timer's own thread,
 * so it posts each index to a Handler, which changes the dot and page on that Handler's thread.
 * onPageSelected writes the shared page counter back, so a manual swipe changes where auto-advance
 * goes next. createView must run before refresh, since it creates the view list, dot row and
 * adapter.
 */
package com.garnevik.mobilephone.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appcore.R;
import com.garnevik.mobilephone.adapter.BannerPagerAdapter;
import com.garnevik.mobilephone.model.HomePageBtnResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮播广告栏
 */

public class AdvertiseBanner implements ViewPager.OnPageChangeListener{

	private ViewPager pager;
	private Context context;
	private boolean fitXy;
	private BannerPagerAdapter adapter;
	/**
	 * One inflated page per item, in item order, so an index here is also a dot index and an
	 * adapter position.
	 */
	List<View> views;
	private LayoutInflater inflater;
	
	private int period;
	Timer timer;
	TimerTask timerTask;
	/**
	 * Next index the timer will show, before taking it modulo the item count; both the Timer
	 * thread and onPageSelected write it.
	 */
	int page = 0;
	private ImageView[] dots;
	private int currentDot;
	private LinearLayout dotLayout;
	private SwipeRefreshLayout refreshLayout;
	
	private List<HomePageBtnResource> items;
	
	/**
	 * per is the auto-advance interval in milliseconds given to Timer.schedule; refresh must not
	 * be null because the touch listener calls it.
	 */
	public AdvertiseBanner(Context con, boolean fit, LayoutInflater inf, int per, SwipeRefreshLayout refresh) {
		this.context = con;
		this.fitXy = fit;
		this.inflater = inf;
		this.period = per;
		this.refreshLayout = refresh;
	}
	
	/**
	 * 新建一个广告栏
	 */
	public View createView(List<HomePageBtnResource> list) {
		this.items = list;
		View v = inflater.inflate(R.layout.advertisement_board, null);
		pager = (ViewPager) v.findViewById(R.id.vpAdvertise);
		pager.addOnPageChangeListener(this);
		views = new ArrayList<View>();
		dotLayout = (LinearLayout) v.findViewById(R.id.ll);
		// Every item adds exactly one page and one dot, so both lists have the same length, which
		// initDots relies on.
		for (int i = 0; i < items.size(); i++) {
			if (fitXy) {
				View item = inflater.inflate(R.layout.advertisement_item_fitxy, null);
				views.add(item);
			} else {
				View item = inflater.inflate(R.layout.advertisement_item_fitcenter, null);
				views.add(item);
			}
			View view = inflater.inflate(R.layout.advertisement_board_dot, null);
			dotLayout.addView(view);
		}
		initDots(dotLayout);
		adapter = new BannerPagerAdapter(context, views, items);
		// Keeps up to three pages on each side of the current one attached, so nearby pages are
		// not rebuilt while scrolling.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);
		// Discarding any earlier timer first lets startTimer build fresh Timer and TimerTask
		// objects, because a TimerTask cannot be scheduled twice.
		stopTimer();
		startTimer(items);
		pager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// The refresh layout is disabled while a finger is on the banner, so horizontal
				// swipes do not start a pull-to-refresh. It is enabled again on ACTION_UP or ACTION_CANCEL.
				// Returning false leaves the event to the pager.
				refreshLayout.setEnabled(false);
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					refreshLayout.setEnabled(true);
				}
				return false;
			}
		});
		return v;
	}
	
	/**
	 * Rebuilds pages and dots from the same items list that createView stored, so changes made to
	 * that list appear here; the running timer is not touched.
	 */
	public void refresh() {
		views.clear();
		dotLayout.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			if (fitXy) {
				View item = inflater.inflate(R.layout.advertisement_item_fitxy, null);
				views.add(item);
			} else {
				View item = inflater.inflate(R.layout.advertisement_item_fitcenter, null);
				views.add(item);
			}
			View view = inflater.inflate(R.layout.advertisement_board_dot, null);
			dotLayout.addView(view);
		}
		initDots(dotLayout);
		adapter.notifyDataSetChanged();
	}
	
	private void startTimer(final List<HomePageBtnResource> list) {
		// 设置定时
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// Size is read on every tick, so a list that changes size takes effect on the
					// next tick; an empty list sends nothing.
					int count = list.size();
					if (count > 0) {
						// Example: with 3 items and page 4, item is 1 and page becomes 5, so the
						// banner wraps from the last page back to the first.
						int item = page % count;
						page++;
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = item;
						handler.sendMessage(msg);
					}
				}
			};
		}
		// 执行计划任务
		if (timer != null) {
			// Delay 0 fires the first tick at once, then one tick every period milliseconds.
			timer.schedule(timerTask, 0, period);
		}
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	/**
	 * 初始化那几个小点
	 */
	private void initDots(LinearLayout ll) {
		// Takes the first len children of the dot row as the dots, which assumes they are
		// ImageViews in page order; with no pages the old dots array is kept.
		int len = views.size();
		if (len > 0) {
			dots = new ImageView[len];
			for (int i = 0; i < len; i++) {
				ImageView dot = (ImageView) ll.getChildAt(i);
				dots[i] = dot;
				dots[i].setEnabled(true);
			}
			currentDot = 0;
			// A disabled dot marks the current page; all the others stay enabled.
			dots[currentDot].setEnabled(false);
		}
	}

	/**
	 * 设置当前的点是哪个
	 */
	private void selectDot(int currentItem) {
		// Out-of-range indices and the dot that is already current are ignored, so repeated ticks
		// on one page change nothing.
		if (currentItem < 0 || currentItem > (views.size() - 1) || currentDot == currentItem)
			return;
		dots[currentItem].setEnabled(false);
		dots[currentDot].setEnabled(true);
		currentDot = currentItem;
	}
	
	/**
	 * Created as a field with no Looper argument, so it handles messages on the thread that
	 * constructed the banner.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				final int item = (Integer) msg.obj;
				selectDot(item);
				pager.setCurrentItem(item);
			}

		}

	};
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// do nothing
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// do nothing
		
	}

	@Override
	public void onPageSelected(int position) {
		// After a swipe to position 2, the next tick shows 2 % count again before moving on, so a
		// manual choice stays on screen for one full period.
		this.page = position;
		selectDot(position);
	}
}

/*
 * Supplies the ListView that PullToRefreshBase wraps and decides, from the list's scroll position
 * and child edges, when a pull may begin. An empty list allows both pull down and pull up.
 */
package com.garnevik.mobilephone.view.refresh.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullToRefreshList extends PullToRefreshBase<ListView> {

    public PullToRefreshList(Context context) {
        super(context);
    }

    public PullToRefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Ready only when item 0 is on screen and its top edge has reached the top padding, so a
        // partly scrolled first row still blocks the pull.
        ListView listView = getRefreshView();
        if (listView.getCount() == 0) {
            return true;
        }
        View first = listView.getChildAt(0);
        return listView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshView();
        if (listView.getCount() == 0) {
            return true;
        }
        // The last child on screen must be the adapter's final item, with its bottom at or above
        // the inner bottom edge.
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return listView.getLastVisiblePosition() == listView.getCount() - 1 && last != null
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}

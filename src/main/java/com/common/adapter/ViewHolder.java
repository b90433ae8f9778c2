/*
 * Inflates one layout and caches its child views by id so binding can reach them quickly again.
 * obtain builds a new holder or reuses the one stored as the tag of a recycled convertView, if it
 * came from the same layout. The setter methods look up children through the cache and return the
 * holder, so calls can be chained.
 */
package com.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    private final SparseArray<View> views;
    private int dataIndex;
    private View itemView;
    private int layoutId;
    private final Context context;
    Object tag;

    protected ViewHolder(Context context, ViewGroup parent, int layoutId, int dataIndex) {
        this.context = context;
        this.dataIndex = dataIndex;
        this.layoutId = layoutId;
        this.views = new SparseArray<View>();
        this.itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder as the root view's tag is what lets obtain recover it from a
        // convertView.
        this.itemView.setTag(this);
    }

    static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int dataIndex) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, dataIndex);
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // A convertView from a different layout cannot be reused, so a fresh view is inflated
            // instead.
            if (viewHolder.layoutId != layoutId) {
                return new ViewHolder(context, parent, layoutId, dataIndex);
            }
            viewHolder.dataIndex = dataIndex;
            return viewHolder;
        }
    }


    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }


    public ViewHolder setText(int viewId, String value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = findView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int imageResId) {
        View view = findView(viewId);
        view.setBackgroundResource(imageResId);
        return this;
    }

    public View getRootView() {
        return itemView;
    }

    protected <T extends View> T findView(int viewId) {
        // The first lookup of an id searches the view tree, and later lookups read the
        // SparseArray. The cast is unchecked, so asking for the wrong view type fails where the
        // caller assigns the result.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}

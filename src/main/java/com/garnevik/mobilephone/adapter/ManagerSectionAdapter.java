/*
 * Shows the home page button sections in the manager screen, each as a title over a four-column
 * grid of its buttons. Every bind builds a fresh ChildButtonAdapter with the current edit mode.
 * The mode therefore reaches the children only through a rebind.
 */
package com.garnevik.mobilephone.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.activity.HomePageButtonManagerActivity;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageInfoBean;

import java.util.List;

public class ManagerSectionAdapter extends RecyclerView.Adapter<ManagerSectionAdapter.ManagerSectionViewHolder> {
    /**
     * Read when each child adapter is created. enterEditMode and exitEditMode change it and then
     * rebind all rows, so the children pick up the new value.
     */
    private boolean editMode = false;
    List<HomePageInfoBean> sections;
    private HomePageButtonManagerActivity activity;

    public ManagerSectionAdapter(HomePageButtonManagerActivity activity, List<HomePageInfoBean> sections) {
        this.activity = activity;
        this.sections = sections;
    }

    @Override
    public ManagerSectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_menumanager_recyclerview_parent, null, false);
        ManagerSectionViewHolder viewHolder = new ManagerSectionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ManagerSectionViewHolder holder, int pos) {
        HomePageInfoBean info = sections.get(pos);
        holder.titleView.setText(info.getTypeName());
        List<HomePageBtnResource> list = info.getResource();
        // Empty sections clear any child adapter a recycled holder already had.
        if (list != null && list.size() > 0) {
            ChildButtonAdapter adapter = new ChildButtonAdapter(activity, list, editMode);
            // A new grid manager and adapter are set on each bind, replacing whatever a recycled
            // holder showed before.
            holder.childList.setLayoutManager(new GridLayoutManager(activity, 4));
            holder.childList.setAdapter(adapter);
        } else {
            holder.childList.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    class ManagerSectionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RecyclerView childList;

        ManagerSectionViewHolder(View itemLayout) {
            super(itemLayout);
            titleView = (TextView) itemLayout.findViewById(R.id.item_tv_title);
            childList = (RecyclerView) itemLayout.findViewById(R.id.item_recyclerview_childs);
        }
    }


    public void enterEditMode() {
        editMode = true;
        // Every section is rebound, and each gets a new child adapter built with edit mode on.
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        editMode = false;
        // Rebinding gives each section a child adapter with edit mode off.
        notifyDataSetChanged();
    }
}

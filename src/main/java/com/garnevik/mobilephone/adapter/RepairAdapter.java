/*
 * Binds repair requests (RepairDef) into RecyclerView rows, using the inflater, context and data
 * fields inherited from ListRecyclerAdapter. Each bind fills the text fields first. Next, the
 * numeric state picks the state icon and whether the repair-person block shows. Last, when the
 * request has image URLs, the row gets a nested four-column photo grid driven by a new
 * RepairImageAdapter.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.model.RepairDef;

import java.util.List;

/**
 * <p class="note">
 * 报修列表Adapter
 * <p/>
 */
public class RepairAdapter extends ListRecyclerAdapter<RepairAdapter.RepairHolder, RepairDef> {

    public RepairAdapter(Context context, List<RepairDef> datas) {
        super(context, datas);
    }

    @Override
    public RepairHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_repair, parent, false);
        return new RepairHolder(view);
    }

    @Override
    public void onBindViewHolder(RepairHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RepairDef repair = data.get(position);
        holder.typeView.setText(repair.getType());
        holder.addressView.setText(repair.getDetailed_addr());
        holder.commitTimeView.setText(repair.getCommit_time());
        holder.contentView.setText(repair.getContent());

        // States 2 and 1 both show the repair person and phone and differ only in icon. State 0
        // hides them. Any other value changes neither, so a recycled row keeps the icon and
        // visibility of its previous item.
        if (repair.getState() == 2) {
            holder.perLayout.setVisibility(View.VISIBLE);
            holder.personView.setText(repair.getRepair_per());
            holder.phoneView.setText(repair.getRepair_per_phone());
            holder.stateIcon.setImageResource(R.drawable.ic_repair_treated);
        } else if (repair.getState() == 0) {
            holder.stateIcon.setImageResource(R.drawable.ic_repair_untreated);
            holder.perLayout.setVisibility(View.GONE);
        } else if (repair.getState() == 1) {
            holder.perLayout.setVisibility(View.VISIBLE);
            holder.personView.setText(repair.getRepair_per());
            holder.phoneView.setText(repair.getRepair_per_phone());
            holder.stateIcon.setImageResource(R.drawable.ic_repair_treating);
        }

        // A null or empty URL list hides the nested grid. Otherwise a new adapter and a four-span
        // GridLayoutManager are created on every bind, so each reuse of a row rebuilds them.
        if (repair.getImage_urls() != null && repair.getImage_urls().size() > 0) {
            RepairImageAdapter adapter = new RepairImageAdapter(context, repair.getImage_urls());
            holder.imageList.setLayoutManager(new GridLayoutManager(context,4));
            holder.imageList.setAdapter(adapter);
            holder.imageList.setVisibility(View.VISIBLE);
        } else {
            holder.imageList.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Resolves all child views once when the holder is created, so binds do no lookups.
     */
    class RepairHolder extends RecyclerView.ViewHolder {

        LinearLayout perLayout;
        TextView personView;
        TextView phoneView;
        TextView typeView;
        TextView commitTimeView;
        TextView addressView;
        TextView contentView;
        RecyclerView imageList;
        ImageView stateIcon;

        RepairHolder(View view) {
            super(view);
            perLayout = (LinearLayout) view.findViewById(R.id.lLayoutPer);
            personView = (TextView) view.findViewById(R.id.tViewPer);
            phoneView = (TextView) view.findViewById(R.id.tViewPerPhone);
            typeView = (TextView) view.findViewById(R.id.tViewType);
            commitTimeView = (TextView) view.findViewById(R.id.tViewCommitTime);
            addressView = (TextView) view.findViewById(R.id.tViewDetailedAddr);
            contentView = (TextView) view.findViewById(R.id.tViewContent);
            imageList = (RecyclerView) view.findViewById(R.id.rViewImages);
            stateIcon = (ImageView) view.findViewById(R.id.iView);
        }
    }
}

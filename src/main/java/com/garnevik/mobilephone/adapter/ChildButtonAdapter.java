package com.garnevik.mobilephone.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.image.loader.ImageLoader;
import com.appcore.R;
import com.garnevik.mobilephone.activity.HomePageButtonManagerActivity;
import com.garnevik.mobilephone.model.HomePageBtnResource;

import java.util.List;

/**
 * Grid of buttons within one section; in select mode each button can be added to the home page.
 */
public class ChildButtonAdapter extends RecyclerView.Adapter<ChildButtonAdapter.ChildButtonViewHolder> {

    private boolean selectMode = false;
    private HomePageButtonManagerActivity activity;
    private List<HomePageBtnResource> buttons;

    public ChildButtonAdapter(HomePageButtonManagerActivity activity, List<HomePageBtnResource> buttons, boolean selectMode) {
        this.activity = activity;
        this.buttons = buttons;
        this.selectMode = selectMode;
    }

    @Override
    public ChildButtonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_menumanager_recyclerview_childs, null, false);
        ChildButtonViewHolder viewHolder = new ChildButtonViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ChildButtonViewHolder holder, int pos) {
        final HomePageBtnResource bean = buttons.get(pos);
        final ChildButtonViewHolder viewHolder = holder;
        // getCustomType() must be non-null; only these three types load the icon from a URL.
        if (bean.getCustomType().equals("TYPE_H5") || bean.getCustomType().equals("TYPE_SKIP_APP") || bean.getCustomType().equals("TYPE_PROPERTY_H5")) {
            String img_url = bean.getIcon_url();

            ImageLoader.withActivity(activity).load(img_url).error(R.drawable.ic_launcher_bg)
                    .placeholder(R.drawable.ic_launcher_bg)
                    .centerCrop().into(viewHolder.iconView);

        } else {
            viewHolder.iconView.setImageResource(bean.getBtnIcon());
        }
        viewHolder.nameView.setText(bean.getTitle());
        // In select mode the add icon's visibility is never set, so a holder hidden earlier stays
        // hidden until recreated.
        if (selectMode) {
            if (bean.isSelect()) {
                viewHolder.addIcon.setBackgroundResource(R.drawable.menu_select_28);
            } else {
                viewHolder.addIcon.setBackgroundResource(R.drawable.menu_add_28);
            }
            viewHolder.container.setBackgroundColor(Color.parseColor("#F2F2F2"));
        } else {
            viewHolder.addIcon.setVisibility(View.GONE);
            viewHolder.container.setBackgroundColor(Color.WHITE);
        }
        // The unread badge is shown only outside select mode; counts above 99 show "99+", zero or
        // less hides it.
        if (!selectMode) {
            int count = bean.getCount();
            if (count > 0 && count <=99) {
                viewHolder.unreadView.setVisibility(View.VISIBLE);
                viewHolder.unreadView.setText(String.valueOf(count));
            } else if (count > 99) {
                viewHolder.unreadView.setVisibility(View.VISIBLE);
                viewHolder.unreadView.setText("99+");
            } else if (viewHolder.unreadView.getVisibility() == View.VISIBLE) {
                viewHolder.unreadView.setVisibility(View.INVISIBLE);
            }
        }
        holder.addIcon.setOnClickListener(view-> {
            if (!bean.isSelect()) {
                // Adding is refused once the home page already holds more than 10 buttons, so the
                // limit allows up to 11.
                if (activity.mainList.size() > 10) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.home_page_more_button), Toast.LENGTH_SHORT).show();
                } else {
                    activity.addButtonDataToHomePage(bean);
                    // Only the icon changes here; bean.isSelect() is left to
                    // addButtonDataToHomePage.
                    viewHolder.addIcon.setBackgroundResource(R.drawable.menu_select_28);
                }
            }
        });
        holder.container.setOnClickListener(view->{
            if (!selectMode) {
                activity.onDataItemClick(bean);
            } else {
                if (!bean.isSelect()) {
                    if (activity.mainList.size() > 10) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.home_page_more_button), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.addButtonDataToHomePage(bean);
                        viewHolder.addIcon.setBackgroundResource(R.drawable.menu_select_28);
                    }
                }
            }
        });
        holder.container.setOnLongClickListener(view->{
            if (!selectMode) {
                activity.itemLongClick();
            }
            // Returning false lets the long press also reach a normal click afterwards.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return buttons.size();
    }

    class ChildButtonViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView unreadView;
        ImageView addIcon;
        View container;

        ChildButtonViewHolder(View itemLayout) {
            super(itemLayout);
            iconView = (ImageView) itemLayout.findViewById(R.id.item_btn_bg_img);
            nameView = (TextView) itemLayout.findViewById(R.id.item_btn_name_tv);
            addIcon = (ImageView) itemLayout.findViewById(R.id.item_add_img);
            container = itemLayout.findViewById(R.id.item_container);
            unreadView = (TextView) itemLayout.findViewById(R.id.unread_number);
        }
    }
}

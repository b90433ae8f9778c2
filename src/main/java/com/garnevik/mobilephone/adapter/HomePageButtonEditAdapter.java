/*
 * Shows the home page buttons as draggable items for the manager activity, with an edit mode that
 * reveals delete icons. Drag callbacks from ItemTouchCallback reorder the list in place and save
 * it through HomePageManager. Deletions are handed to the activity. Entering or leaving edit mode
 * rebinds every item, so all rows switch appearance together.
 */
package com.garnevik.mobilephone.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.appcore.R;
import com.garnevik.mobilephone.activity.HomePageButtonManagerActivity;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.utils.HomePageManager;
import com.garnevik.mobilephone.view.recycler.ItemTouchCallback;

import java.util.Collections;
import java.util.List;

public class HomePageButtonEditAdapter extends RecyclerView.Adapter<HomePageButtonEditAdapter.EditableButtonViewHolder>
        implements ItemTouchCallback.ItemActionListener {

    private HomePageButtonManagerActivity activity;
    /**
     * Held by reference and reordered in place by onItemMove, so whoever passed this list sees the
     * new order.
     */
    private List<HomePageBtnResource> buttons;
    private boolean editMode = false;

    public HomePageButtonEditAdapter(HomePageButtonManagerActivity activity, List<HomePageBtnResource> buttons) {
        this.activity = activity;
        this.buttons = buttons;
    }

    @Override
    public EditableButtonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_menumanager_recyclerview_drag, null, false);
        EditableButtonViewHolder viewHolder = new EditableButtonViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EditableButtonViewHolder holder, int pos) {

        final HomePageBtnResource bean = buttons.get(pos);
        holder.nameView.setText(bean.getTitle());
        if (editMode) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.container.setBackgroundColor(Color.parseColor("#F2F2F2"));
            // The delete icon background is set only on this branch, since the icon is hidden
            // outside edit mode.
            holder.deleteIcon.setBackgroundResource(R.drawable.menu_alt_28);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.container.setBackgroundColor(Color.WHITE);
        }
        String type = bean.getCustomType();
        // getCustomType() must be non-null. These three types load their icon from a URL. Any
        // other type uses the local drawable id from getBtnIcon().
        if (type.equals("TYPE_H5") || type.equals("TYPE_SKIP_APP") || type.equals("TYPE_PROPERTY_H5")) {
            String img_url = bean.getIcon_url();

            ImageLoader.withActivity(activity).load(img_url).dontAnimate().error(R.drawable.ic_launcher_bg)
                    .placeholder(R.drawable.ic_launcher_bg)
                    .into(holder.iconView);

        } else {
            holder.iconView.setImageResource(bean.getBtnIcon());
        }
        // The position is read at the click, so it holds after moves without a rebind; the bean
        // itself is also passed.
        holder.deleteIcon.setOnClickListener(view-> activity.delectHomePageButtonData(bean, holder.getAdapterPosition()));
        holder.container.setOnClickListener(view-> {
            // Outside edit mode, a tap on the item does nothing.
            if (editMode) {
                activity.delectHomePageButtonData(bean, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return buttons.size();
    }

    class EditableButtonViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteIcon;
        ImageView iconView;
        TextView nameView;
        View container;

        EditableButtonViewHolder(View itemLayout) {
            super(itemLayout);
            deleteIcon = (ImageView) itemLayout.findViewById(R.id.delete_img);
            iconView = (ImageView) itemLayout.findViewById(R.id.icon_img);
            nameView = (TextView) itemLayout.findViewById(R.id.name_tv);
            container = itemLayout.findViewById(R.id.item_container);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps carry the dragged item to its target and shift the items in between by
        // one place. Example: moving from 1 to 3 swaps (1,2) then (2,3), so [A,B,C,D] becomes
        // [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(buttons, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(buttons, i, i - 1);
            }
        }
        // Each move callback saves the whole reordered list before the view is told of the move.
        HomePageManager.getInstance().saveButtons(buttons, activity);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void enterEditMode() {
        editMode = true;
        // A full refresh is needed because every row's delete icon, background and tap behaviour
        // depend on the mode.
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onItemSwipe(int pos) {

    }
}

/*
 * Fills a grid of home-page buttons from the static list HomePageFragment.homePageButtons, which
 * every count, lookup and bind reads directly, so that list must be filled before the grid asks
 * for views. After any change to it, notifyDataSetChanged is needed. getView reuses a recycled
 * cell through the GridHolder stored as its tag, then draws the icon, an unread badge and the
 * title for the item at that position.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.appcore.R;
import com.bumptech.glide.Glide;
import com.garnevik.mobilephone.fragment.HomePageFragment;
import com.garnevik.mobilephone.model.HomePageBtnResource;

public class HomeGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    public HomeGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return HomePageFragment.homePageButtons.size();
    }

    @Override
    public Object getItem(int position) {
        return HomePageFragment.homePageButtons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridHolder holder;
        View view;
        // A null convertView means there is no recycled cell, so one is inflated. Its three child
        // views are looked up once and stored as the tag, so later reuse skips findViewById.
        if (convertView == null) {

            view = inflater.inflate(R.layout.grid_item, parent, false);
            holder = new GridHolder();

            holder.iconView = (ImageView) view.findViewById(R.id.iv_item);
            holder.titleText = (TextView) view.findViewById(R.id.tv_item);
            holder.unreadText = (TextView) view.findViewById(R.id.unread_number);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GridHolder) view.getTag();
        }

        HomePageBtnResource resource = HomePageFragment.homePageButtons.get(position);
        // Buttons of these three custom types load their icon from a URL through Glide, showing
        // the launcher background while loading and on failure. All other types use a local
        // drawable resource id. getCustomType must not return null, or equals throws.
        if (resource.getCustomType().equals("TYPE_H5") || resource.getCustomType().equals("TYPE_SKIP_APP") || resource.getCustomType().equals("TYPE_PROPERTY_H5")) {
            Glide.with(context).load(resource.getIcon_url())
                    .dontAnimate()
                    .placeholder(R.drawable.ic_launcher_bg)
                    .error(R.drawable.ic_launcher_bg)
                    .into(holder.iconView);
        } else {
            holder.iconView.setImageResource(resource.getBtnIcon());
        }
        int count = resource.getCount();
        // Badge rule: 1 to 99 shows the number, so 7 shows "7". Above 99, for example 150, shows
        // "99+". Zero or negative hides the badge, which matters because a recycled cell may still
        // show the badge of the item it held before.
        if (count > 0 && count <= 99) {
            holder.unreadText.setVisibility(View.VISIBLE);
            holder.unreadText.setText(String.valueOf(count));
        } else if (count > 99) {
            holder.unreadText.setVisibility(View.VISIBLE);
            holder.unreadText.setText("99+");
        } else if (holder.unreadText.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            holder.unreadText.setVisibility(View.INVISIBLE);
        }

        holder.titleText.setText(resource.getTitle());
        return view;
    }

    class GridHolder {
        ImageView iconView;
        TextView titleText;
        TextView unreadText;
    }
}

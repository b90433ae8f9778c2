/*
 * Lays out the home page content list, choosing one of six view types per HomePageBtnResource from
 * its custom type and an optional item_height entry. onCreateViewHolder turns the type into one of
 * four layouts: four image types use ImageViewHolder, and the right-image and web types use
 * TextViewHolder. Binding loads the icon URL with Glide into a layout's background, guarded by a
 * per-bind token. Clicks open X5BrowserActivity with the item's content URL and title.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appcore.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garnevik.mobilephone.activity.X5BrowserActivity;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageCustomContent;

import java.util.List;

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //布局类型
    private int typeBannerList = 0, typeWeb = 1, typeSmallImage = 2,
            typeMediumImage = 3,typeLargeImage = 4, typeRightImage = 5;
    /**
     * Held by reference; item count and positions follow whatever the caller does to this list.
     */
    private List<HomePageBtnResource> items;
    private Context context;

    public HomePageAdapter(Context context, List<HomePageBtnResource> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // equals is called on the custom type, so every item must carry a non-null type.
        String layoutType = items.get(position).getCustomType();
        //默认图文类型
        if (layoutType.equals("TYPE_BTTOM_LIST_IMG")) {
            // Only the bottom image list type reads customContent; every other type ignores it.
            List<HomePageCustomContent> list = items.get(position).getCustomContent();
            if (list != null && list.size() > 0) {
                // The first entry keyed item_height decides the size: "1" gives small (2), "2"
                // medium (3), "3" large (4), and any other value small; later entries are never
                // read.
                for (int i = 0; i < list.size(); i++) {
                    // Each entry needs a non-null key here and, for an item_height key, a non-null
                    // value.
                    if (list.get(i).getCustomKey().equals("item_height")) {
                        if (list.get(i).getCustomValue().equals("1")) {
                            return typeSmallImage;
                        } else if (list.get(i).getCustomValue().equals("2")) {
                            return typeMediumImage;
                        } else if (list.get(i).getCustomValue().equals("3")) {
                            return typeLargeImage;
                        }else{
                            return typeSmallImage;
                        }
                    }
                }
            }
            // With no content list, an empty one, or no item_height entry, the item falls back to
            // the banner-list type, which shares the small image layout.
            return typeBannerList;
        } else if (layoutType.equals("TYPE_H5")) {
            return typeWeb;
        } else if (layoutType.equals("TYPE_RIGHT_IMG")) {
            return typeRightImage;
        } else {
            // Unknown custom types render as web items, the same as TYPE_H5.
            return typeWeb;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The banner-list and small-image types inflate the same small layout.
        if (viewType == typeBannerList) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_btm_rv_childs_ver_iv_s, null, false);
            ImageViewHolder imageHolder = new ImageViewHolder(view);
            return imageHolder;
        } else if (viewType == typeSmallImage) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_btm_rv_childs_ver_iv_s, null, false);
            ImageViewHolder imageHolder = new ImageViewHolder( view);
            return imageHolder;
        } else if (viewType == typeMediumImage) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_btm_rv_childs_ver_iv_m, null, false);
            ImageViewHolder imageHolder = new ImageViewHolder( view);
            return imageHolder;
        }else if (viewType == typeLargeImage) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_btm_rv_childs_ver_iv_l, null, false);
            ImageViewHolder imageHolder = new ImageViewHolder( view);
            return imageHolder;
        }
        else if (viewType == typeRightImage) {
            // The right-image type reuses TextViewHolder, so its layout must contain the same four
            // ids.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_btm_rv_childs_ver_web_right, null, false);
            TextViewHolder textHolder = new TextViewHolder(view);
            return textHolder;
        } else {
            // Only this branch inflates against the parent (without attaching), so its root layout
            // parameters resolve against the RecyclerView; the others inflate with a null parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_btm_rv_childs_ver_web_left, parent, false);
            TextViewHolder textHolder = new TextViewHolder(view);
            return textHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomePageBtnResource item = items.get(position);
        // The branch follows the holder's class, not the view type, so the four image types share
        // one path.
        if (holder instanceof TextViewHolder) {
            // A fresh token per bind marks which load the icon layout is waiting for; the callback
            // compares identity and ignores a result that arrives after the holder was rebound to
            // another item.
            final Object iconToken = new Object();
            ((TextViewHolder) holder).iconLayout.setTag(iconToken);
            Glide.with(this.context)
                    .load(item.getIcon_url())
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                            if (((TextViewHolder) holder).iconLayout.getTag() != iconToken)
                                return;
                            ((TextViewHolder) holder).iconLayout.setBackground(resource);
                        }

                    });
            ((TextViewHolder) holder).contentTop.setText(item.getTitle());
            ((TextViewHolder) holder).contentBottom.setText(item.getDescription());

            ((TextViewHolder) holder).background.setOnClickListener(v -> {
                // Null and empty content URLs both make the click a no-op.
                if (item.getContent_url() == null || item.getContent_url().equals(""))
                    return;
                // The browser gets the URL as the intent data and the title under the TITLE extra.
                Intent intent = new Intent(context, X5BrowserActivity.class);
                Uri content_url = Uri.parse(item.getContent_url());
                intent.setData(content_url);
                intent.putExtra("TITLE", item.getTitle());
                context.startActivity(intent);
            });

        } else if (holder instanceof ImageViewHolder) {

            // Same token guard as the text branch, applied to the image layout.
            final Object imageToken = new Object();
            ((ImageViewHolder) holder).imageLayout.setTag(imageToken);
            Glide.with(this.context)
                    .load(item.getIcon_url())
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                            if (((ImageViewHolder) holder).imageLayout.getTag() != imageToken)
                                return;
                            ((ImageViewHolder) holder).imageLayout.setBackground(resource);
                        }

                    });
            ((ImageViewHolder) holder).tipText.setText(item.getTitle());

            ((ImageViewHolder) holder).imageLayout.setOnClickListener(v -> {
                // Same empty-URL guard and browser launch as the text branch.
                if (item.getContent_url() == null || item.getContent_url().equals(""))
                    return;
                Intent intent = new Intent(context, X5BrowserActivity.class);
                Uri content_url = Uri.parse(item.getContent_url());
                intent.setData(content_url);
                intent.putExtra("TITLE", item.getTitle());
                context.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the icon layout whose background Glide sets, the two text lines, and the clickable
     * background layout.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout iconLayout;
        TextView contentTop, contentBottom;
        RelativeLayout background;

        public TextViewHolder(View itemView) {
            super(itemView);
            iconLayout = (RelativeLayout) itemView.findViewById(R.id.icon_iv);
            contentTop = (TextView) itemView.findViewById(R.id.content_text_t);
            contentBottom = (TextView) itemView.findViewById(R.id.content_text_b);
            background = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Glide draws into imageLayout's background, and tipText shows the item title.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tipText;
        RelativeLayout imageLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_bg);
            tipText = (TextView) itemView.findViewById(R.id.tv_tip);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.rl_bg_iv);
        }
    }
}

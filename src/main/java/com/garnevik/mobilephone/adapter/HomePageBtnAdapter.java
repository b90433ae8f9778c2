/*
 * Shows the home page bottom buttons as a RecyclerView list, one horizontal item layout per
 * HomePageBtnResource. onCreateViewHolder and onBindViewHolder delegate to createHolder and
 * bindViewHolder. Binding loads the icon into the background layout through Glide with crop and
 * corner transforms, sets the title, and makes the upper layout open the content URL in
 * X5BrowserActivity.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appcore.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garnevik.mobilephone.activity.X5BrowserActivity;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.utils.transform.CornerTransform;

import java.util.List;

/**
 * 首页底部按钮
 *
 */

public class HomePageBtnAdapter extends RecyclerView.Adapter {

    private List<HomePageBtnResource> buttons;
    private Context context;

    public HomePageBtnAdapter(Context context, List<HomePageBtnResource> buttons) {
        this.context = context;
        this.buttons = buttons;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This adapter only ever creates HomePageBtnViewHolder, so the cast holds for any holder
        // it is given.
        HomePageBtnViewHolder messageViewHolder = (HomePageBtnViewHolder) holder;
        bindViewHolder(messageViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomePageBtnViewHolder messageViewHolder = createHolder(parent, viewType);
        return messageViewHolder;
    }

    public HomePageBtnViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item's layout parameters come from
        // the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_homepage_btm_rv_childs_hor_iv,  parent, false);

        return new HomePageBtnViewHolder(view);
    }

    public void bindViewHolder(HomePageBtnViewHolder holder, int position) {
        // Final so the click lambda can read the resource bound at this position.
        final HomePageBtnResource ba = buttons.get(position);

        // A new token object on each bind; only the load started by the latest bind passes the
        // identity check below.
        final Object iconToken = new Object();
        holder.background.setTag(iconToken);
        // The image is centre-cropped first and then passed through CornerTransform with argument
        // 10; placeholder and error both use the launcher background drawable.
        Glide.with(this.context)
                .load(ba.getIcon_url())
                .placeholder(R.drawable.ic_launcher_bg)
                .transform(new CenterCrop(context), new CornerTransform(context, 10))
                .error(R.drawable.ic_launcher_bg)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The holder may be rebound before a slow load finishes, so a late result
                        // for another item is dropped.
                        if (holder.background.getTag() != iconToken)
                            return;
                        holder.background.setBackground(resource);
                    }

                });

        holder.title.setText(ba.getTitle());

        //点击打开内容链接
        holder.aboveBackground.setOnClickListener(view -> {
            // A null or empty content URL leaves the click without effect.
            if (ba.getContent_url() == null || ba.getContent_url().equals(""))
                return;
            // The browser receives the URL as intent data and the button title under the TITLE
            // extra.
            Intent intent = new Intent(context, X5BrowserActivity.class);
            Uri content_url = Uri.parse(ba.getContent_url());
            intent.setData(content_url);
            intent.putExtra("TITLE", ba.getTitle());
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        // One item per button in the list passed in.
        return buttons.size();
    }

    /**
     * background receives the loaded image, title shows the text, and aboveBackground takes the
     * clicks.
     */
    class HomePageBtnViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout background;
        TextView title;
        RelativeLayout aboveBackground;

        public HomePageBtnViewHolder(View itemView) {
            super(itemView);
            background = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            aboveBackground = (RelativeLayout) itemView.findViewById(R.id.rl_above_bg);
        }

    }
}

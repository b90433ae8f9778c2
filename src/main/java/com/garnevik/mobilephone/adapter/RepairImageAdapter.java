/*
 * Shows repair photo URLs as square thumbnails, four to a row, using the inflater, context and
 * data list inherited from ListRecyclerAdapter. Tapping a thumbnail opens ImageActivity with that
 * image's URL and a back label.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appcore.R;
import com.bumptech.glide.Glide;
import com.garnevik.mobilephone.activity.ImageActivity;
import com.garnevik.mobilephone.utils.DensityUtils;

import java.util.List;

/**
 * 报修图片Adapter
 */
public class RepairImageAdapter extends ListRecyclerAdapter<RepairImageAdapter.ImageHolder, String> {

    private int imageSize;

    public RepairImageAdapter(Context context, List<String> datas) {
        super(context, datas);
        // Screen width from DensityUtils, used as the total width that the four cells share.
        imageSize = DensityUtils.getScreenWidth(context);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_repair_image, parent, false);
        // The cell side is (screen width − 20dp) / 4, used for both width and height so cells are
        // square. For example, a width of 1080 at density 3.0 makes 20dp = 60px, so each side is
        // (1080 − 60) / 4 = 255.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((imageSize - dpToPx(20)) / 4, (imageSize - dpToPx(20)) / 4);
        view.setLayoutParams(lp);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final String url = data.get(position);
        Glide.with(context).load(url).centerCrop()
                .placeholder(R.drawable.gridview_addpic)
                .crossFade().into(holder.imageView);
        // The URL is captured per bind, so a recycled view opens the image it currently shows.
        holder.imageView.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra(ImageActivity.URL_KEY, url);
            intent.putExtra(ImageActivity.BACK_KEY, "报修列表");
            intent.setClass(context, ImageActivity.class);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        ImageHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iView);
        }
    }

    private int dpToPx(float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 20dp at density 2.625 gives
        // 52.5 + 0.5 = 53.
        return (int) (dip * density + 0.5f);
    }
}

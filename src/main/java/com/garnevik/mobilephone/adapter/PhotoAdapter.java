/*
 * Lists JHPhotoInfo entries with date text, account text and a Glide-loaded image, using the
 * footer-capable base adapter and the item_photo_image layout.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.appcore.R;
import com.bumptech.glide.Glide;
import com.common.adapter.FooterAdapter;
import com.common.adapter.ViewHolder;
import com.daldezo.bean.api.JHPhotoInfo;
import com.garnevik.mobilephone.utils.DensityUtils;

import java.util.List;

public class PhotoAdapter extends FooterAdapter<JHPhotoInfo> {
    private int imageWidth;
    private int imageHeight;

    public PhotoAdapter(Context mContext, List<JHPhotoInfo> listDatas) {
        super(mContext, listDatas);
        // Each image is half the screen width, at a 320:240 width-to-height ratio; a 1080 px
        // screen gives 540 x 405.
        imageWidth=DensityUtils.getScreenWidth(mContext)/2;
        imageHeight=calcImageHeight(imageWidth);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_photo_image;
    }
    /**
     * Computes width * 240 / 320 in double arithmetic and rounds it, so 541 gives 405.75 and then
     * 406.
     */
    public int calcImageHeight(int width){
        return (int)Math.round(width*240*1.0/320);
    }
    @Override
    public void bind(ViewHolder holder, JHPhotoInfo info) {
        holder.setText(R.id.date_text, info.getDate());
        holder.setText(R.id.account_text, info.getCallAccounts());
        Glide.with(context)
            .load(info.getUrl())
            .override(imageWidth,imageHeight)
            .crossFade().into((ImageView) holder.getView(R.id.imageView));
    }

}

/*
 * Backs a photo grid whose cells show an image with its time and account text. A tap on a cell
 * opens the full image, and a long press toggles a multi-select mode. Selected photos are
 * collected in a list passed in by the caller, which is added to or removed from as cells are
 * checked. A long press flips the shared selection mode, rebinds every cell to show or hide its
 * checkbox, and sends message 1 to the caller's handler.
 */
package com.garnevik.mobilephone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.appcore.R;
import com.garnevik.mobilephone.activity.ImageActivity;
import com.garnevik.mobilephone.model.PhotoDef;
import com.garnevik.mobilephone.utils.DensityUtils;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    private LayoutInflater inflater;
    private List<PhotoDef> photos;
    private int imageWidth;
    private int imageHeight;
    private List<PhotoDef> selected;
    /**
     * Static, so one mode is shared by every instance and can be read from other classes. Each new
     * adapter resets it to false.
     */
    public static boolean selectionMode;

    public PhotoGridAdapter(Context context, List<PhotoDef> photos,
                            List<PhotoDef> selected, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.selected = selected;
        this.photos = photos;
        inflater = LayoutInflater.from(context);
        // Cells are sized to half the screen width with a 320:240 aspect ratio. On a
        // 1080-pixel-wide screen, that gives 540 by 405.
        imageWidth = DensityUtils.getScreenWidth(context) / 2;
        imageHeight = scaleHeight(imageWidth);
        selectionMode = false;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int index, View convertView, ViewGroup view) {
        PhotoViewHolder photoViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo_image, null);
            photoViewHolder = new PhotoViewHolder();
            photoViewHolder.image = (ImageView) convertView
                    .findViewById(R.id.imageView);
            photoViewHolder.dateText = (TextView) convertView
                    .findViewById(R.id.date_text);
            photoViewHolder.accountText = (TextView) convertView
                    .findViewById(R.id.account_text);
            photoViewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkBox);
            convertView.setTag(photoViewHolder);
        } else {
            photoViewHolder = (PhotoViewHolder) convertView.getTag();
        }
        final PhotoDef photoDef = photos.get(index);
        ImageLoader.with(context)
                .load(photoDef.getUrl())
                .override(imageWidth, imageHeight).centerCrop()
                .into(photoViewHolder.image);
        photoViewHolder.dateText.setText(photoDef.getTime());
        photoViewHolder.accountText.setText(photoDef.getAccount());
        if (selectionMode) {
            if (photoViewHolder.checkBox.getVisibility() == View.GONE) {
                photoViewHolder.checkBox.setVisibility(View.VISIBLE);
            }
            // The listener is cleared first, so restoring the check state from selected does not
            // add or remove the photo again.
            photoViewHolder.checkBox.setOnCheckedChangeListener(null);
            // Membership uses PhotoDef equality, as does the remove call in the listener below.
            photoViewHolder.checkBox.setChecked(selected.contains(photoDef));
        } else {
            if (photoViewHolder.checkBox.getVisibility() == View.VISIBLE) {
                photoViewHolder.checkBox.setVisibility(View.GONE);
            }
            photoViewHolder.checkBox.setChecked(false);

        }
        // A tap opens ImageActivity with the photo URL in either mode.
        photoViewHolder.image.setOnClickListener(view12 -> {
            Intent intent = new Intent();
            intent.putExtra(ImageActivity.URL_KEY, photoDef.getUrl());
            intent.setClass(context, ImageActivity.class);
            context.startActivity(intent);
        });
        photoViewHolder.image.setOnLongClickListener((view1)->{
            if (selectionMode) {
                // Leaving selection mode drops every selection, so the next entry starts empty.
                selectionMode = false;
                selected.clear();
            } else {
                selectionMode = true;
            }
            notifyDataSetChanged();
            // The handler is told of the mode change through an empty message with what set to 1.
            handler.sendEmptyMessage(1);
            return true;
        });
        // The listener is replaced after visibility and check state are set, so the reset outside
        // selection mode fires the previous row's listener, not this one.
        photoViewHolder.checkBox.setOnCheckedChangeListener((compoundButton,
                                                             checked) -> {
            if (checked) {
                selected.add(photoDef);
            } else {
                selected.remove(photoDef);
            }
        });
        return convertView;
    }

    public int scaleHeight(int width) {
        // Scales by 240/320 with rounding. For example, a width of 540 gives 540*240/320 = 405.
        return (int) Math.round(width * 240 * 1.0 / 320);
    }

    static class PhotoViewHolder {
        ImageView image;
        TextView dateText;
        TextView accountText;
        CheckBox checkBox;
    }
}

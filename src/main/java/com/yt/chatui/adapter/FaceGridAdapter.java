/*
 * Builds one page of the emoji grid. The constructor takes this page's slice of the map's values,
 * in the map's own order, into faceIds. The adapter always reports emojiLimit + 1 cells, so every
 * page has the same grid shape with the delete key in the last cell. Cells past the slice show no
 * image and are disabled.
 */
package com.yt.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garnevik.mobilephone.application.AppApplication;
import com.yt.chatui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一页表情：AppApplication.emojiLimit个表情格，最后一格是删除键。最后一页表情不满时，空格不可点。
 */
public class FaceGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Integer> faceIds = new ArrayList<Integer>();

    /**
     * @param page     第几页，从0开始
     * @param emojiMap 表情名到图片的表，按表中的顺序分页
     */
    public FaceGridAdapter(Context context, int page, Map<String, Integer> emojiMap) {
        inflater = LayoutInflater.from(context);
        List<Integer> allIds = new ArrayList<Integer>(emojiMap.values());
        // For example, with emojiLimit 20 and 45 emojis, page 2 covers indices 40 to 44, since end
        // = min(60, 45) = 45, and cells 5 to 19 stay blank. Page 3 starts at 60, so start is not
        // below end and the page stays empty.
        int start = page * AppApplication.emojiLimit;
        int end = Math.min(start + AppApplication.emojiLimit, allIds.size());
        if (start < end) {
            faceIds.addAll(allIds.subList(start, end));
        }
    }

    @Override
    public int getCount() {
        // The count is fixed whatever the size of faceIds. Index emojiLimit is always the delete
        // key.
        return AppApplication.emojiLimit + 1;
    }

    @Override
    public Object getItem(int position) {
        // Gives null for the delete cell and for blank cells, so callers must check the position
        // before using the item.
        return position < faceIds.size() ? faceIds.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the grid ask isEnabled for each cell instead of treating every
        // cell as clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The delete key is always enabled; blank cells past the slice are never enabled.
        return position == AppApplication.emojiLimit || position < faceIds.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.face_item, parent, false);
        }
        ImageView faceImage = (ImageView) view.findViewById(R.id.face_iv);
        if (position == AppApplication.emojiLimit) {
            faceImage.setImageResource(R.drawable.face_delete);
        } else if (position < faceIds.size()) {
            faceImage.setImageResource(faceIds.get(position));
        } else {
            // Clears the image because a recycled cell may still show a face from an earlier
            // position.
            faceImage.setImageDrawable(null);
        }
        return view;
    }
}

/*
 * Shows ComplaintPhotoDef entries as image cells, each with one ImageView cached in a tag-stored
 * holder. Type 1 loads its URL through Glide with an add-picture placeholder, and type 0 shows a
 * drawable resource id.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.appcore.R;
import com.bumptech.glide.Glide;
import com.garnevik.mobilephone.model.ComplaintPhotoDef;

import java.util.List;

public class ComplaintPhotoAdapter extends BaseAdapter{
	private Context context;
	private List<ComplaintPhotoDef> photos;
	private LayoutInflater inflater;
	public ComplaintPhotoAdapter(Context context,List<ComplaintPhotoDef> photos){
		this.context=context;
		this.photos=photos;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ComplaintPhotoViewHolder holder;
		if(convertView==null){
			holder = new ComplaintPhotoViewHolder();
			// Inflating against parent without attaching gives the cell the parent's layout
			// params.
			convertView = inflater.inflate(R.layout.item_complaint_photo_adapter, parent, false);
			holder.photoImage = (ImageView)convertView.findViewById(R.id.photo_image);
			convertView.setTag(holder);
		}else{
			holder = (ComplaintPhotoViewHolder)convertView.getTag();
		}
		
		 // The image is set only when the parent holds exactly position children, that is, when
		 // this cell is the next one appended. Other calls return the view with whatever image it
		 // already had. Types other than 0 and 1 set nothing.
		 if (parent.getChildCount() == position) {
			 ComplaintPhotoDef photo = photos.get(position);
	            if( photo.getType()==1){
	            	Glide.with(context).load(photo.getUrl()).centerCrop().placeholder(R.drawable.gridview_addpic).crossFade().into(holder.photoImage);
	            }else if(photo.getType()==0){
	            	holder.photoImage.setImageResource(photo.getImgId());
	            }
	        }	
		 
		return convertView;
	}
	
	class ComplaintPhotoViewHolder {
		ImageView photoImage;
	}

}

/*
 * Supplies a ViewPager with banner pages from a caller-supplied list of views, binding the
 * resource at the same index to each page's ivAdvertise image. The views and buttonResources lists
 * are read in parallel by position, but the page count comes from views alone. Tapping an image
 * opens X5BrowserActivity on the resource's content URL, with its title as the "TITLE" extra.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.image.loader.ImageLoader;
import com.appcore.R;
import com.garnevik.mobilephone.activity.X5BrowserActivity;
import com.garnevik.mobilephone.model.HomePageBtnResource;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> views;
    private List<HomePageBtnResource> buttonResources;

    public BannerPagerAdapter(Context context, List<View> views, List<HomePageBtnResource> buttonResources) {
        this.context = context;
        this.views = views;
        this.buttonResources = buttonResources;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key object, so identity comparison
        // is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached. It stays in views and is added again when the page is
        // instantiated anew.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view, 0);
        // Any failure while binding is printed and swallowed, such as buttonResources having fewer
        // entries than views. The page is still shown, just without its image or tap handling.
        try {

            final HomePageBtnResource resource = buttonResources.get(position);
            String imageUrl = resource.getIcon_url();
            final ImageView ivAdvertise = (ImageView) view.findViewById(R.id.ivAdvertise);
            ImageLoader.with(context)
                    .load(imageUrl).placeholder(R.drawable.banner)
                    .error(R.drawable.banner).into(ivAdvertise);
            ivAdvertise.setOnClickListener(view1->{
                        // A null or empty content URL leaves the tap without effect.
                        if (resource.getContent_url() != null && !resource.getContent_url().equals("")) {
                        Intent intent = new Intent(context, X5BrowserActivity.class);
                        intent.setData(Uri.parse(resource.getContent_url()));
                        intent.putExtra("TITLE",resource.getTitle());
                        context.startActivity(intent);
                    }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * 返回 POSITION_NONE，刷新时重新创建所有页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

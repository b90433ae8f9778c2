/*
 * Lays out the home page as a vertical list of sections, each row holding an optional title and a
 * nested RecyclerView. For every HomePageInfoBean, the UI style string picks the child adapter and
 * layout: a non-scrolling vertical list with dividers, a horizontal button row, or a vertical list
 * of scrolling tips. All nested lists share one recycled view pool, and each rebind discards the
 * child adapter the holder had before.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageInfoBean;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.recycler.DividerItemDecoration;

import java.util.List;

public class HomePageSectionAdapter extends RecyclerView.Adapter<HomePageSectionAdapter.SectionViewHolder> {

    private Context context;
    private List<HomePageInfoBean> sections;
    /**
     * Created once per adapter and attached to every section's child list in onCreateViewHolder,
     * so child item holders can be reused across sections.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool;
    public HomePageSectionAdapter(Context context, List<HomePageInfoBean> sections) {
        this.context = context;
        this.sections = sections;
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_btm_recyclerview_parent,null,false);
        SectionViewHolder viewHolder = new SectionViewHolder(view);
        viewHolder.childList.setRecycledViewPool(recycledViewPool);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        HomePageInfoBean info = sections.get(position);
        List<HomePageBtnResource> resource = info.getResource();
        String typeName=info.getTypeName();
        // A recycled holder drops its previous child adapter and divider before binding.
        holder.childList.removeItemDecoration(holder.divider);
        holder.childList.setAdapter(null);
        // Sections with a null or empty resource list get no new child adapter.
        if (resource != null && resource.size() > 0) {
            // getUIStyle() must be non-null here; unknown styles leave the child list empty.
            if(info.getUIStyle().equals("list")){//普通列表
                HomePageAdapter adapter = new HomePageAdapter(context, resource);
                // Vertical scrolling is turned off, so the child list does not scroll on its own
                // inside the outer list.
                holder.childList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                // 分割线
                holder.childList.addItemDecoration(holder.divider);
                holder.childList.setAdapter(adapter);
            }else if(info.getUIStyle().equals("carousel")) {//轮播图

                HomePageBtnAdapter adapter = new HomePageBtnAdapter(context, resource);
                // Carousel sections keep the default scrolling, here along the horizontal axis.
                holder.childList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                holder.childList.setAdapter(adapter);
            }else if (info.getUIStyle().equals("messageCarousel")) {//滚动提示
                // Message carousels also receive the section's type name.
                ScrollTipAdapter adapter = new ScrollTipAdapter(context, resource, typeName);
                holder.childList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                holder.childList.setAdapter(adapter);
            }
        }
        // getShowTitle() must be non-null. Only the exact value "1" can show the title; any other
        // value hides it.
        if(info.getShowTitle().equals("1")) {
            String title = info.getTypeName();
            if (!StringUtils.isEmpty(title)) {
                holder.titleView.setText(title);
                holder.titleContainer.setVisibility(View.VISIBLE);
            }else{
                // The title container is hidden when there is no title.
                holder.titleContainer.setVisibility(View.GONE);
            }
        }else {
            holder.titleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        LinearLayout titleContainer;
        TextView titleView;
        RecyclerView childList;
        /**
         * Each holder owns its own divider, built from the adapter's context, which lets
         * onBindViewHolder remove exactly the one it added earlier.
         */
        final DividerItemDecoration divider = new DividerItemDecoration(context, R.drawable.divider_bg, 20, 1);

        public SectionViewHolder(View view) {
            super(view);
            titleContainer = (LinearLayout) view.findViewById(R.id.bg_rl);
            titleView = (TextView) view.findViewById(R.id.tv_parent_title);
            childList = (RecyclerView) view.findViewById(R.id.rv_homebtm_child);
        }
    }
}

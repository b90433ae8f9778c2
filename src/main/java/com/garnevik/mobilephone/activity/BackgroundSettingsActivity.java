/*
 * Shows a list of background-run tutorials fetched from the server and opens the chosen one in
 * X5BrowserActivity. setRootView does all the setup: it lets the window show over the lock screen
 * and keep the screen on, sets up the action bar and status bar, attaches a TutorialAdapter
 * created with a null list to the RecyclerView, and starts loadTutorialData. That request shows a
 * loading dialog, fills the adapter from the first resource group of the response, and closes the
 * dialog in onFinish. onItemClick reads the tapped item back from the adapter to build the browser
 * intent.
 */
package com.garnevik.mobilephone.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.common.adapter.ItemAdapter;
import com.common.adapter.ViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.sip.BaseJson;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageInfoBean;
import com.garnevik.mobilephone.ui.ListDivider;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;

import java.util.List;

import org.json.JSONException;

public class BackgroundSettingsActivity extends BaseActivity implements ItemAdapter.OnItemClickListener, ActionBarView.ActionBarItemListener {

    private RecyclerView recyclerView;
    private TutorialAdapter tutorialAdapter;
    private DialogBuilder loadingDialog;
    private ActionBarView actionBar;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        Window window = getWindow();
        // These flags turn the screen on, show this window over the keyguard and keep the screen
        // awake while it is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_push_notification);

        initImmersionBar();

        // The adapter starts with a null list and this activity as its click listener; the items
        // arrive later through setItems.
        tutorialAdapter = new TutorialAdapter(this, null);
        tutorialAdapter.setOnItemClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(tutorialAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ListDivider listDivider = new ListDivider(LinearLayoutManager.VERTICAL);
        listDivider.setColor(R.color.black_de);
        listDivider.setDividerSize(1);
        recyclerView.addItemDecoration(listDivider);

        loadTutorialData();
    }

    private void initImmersionBar() {
        actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.hideRightButton();
        actionBar.setLeftTextview(getResources().getString(R.string.back));
        actionBar.setTitle("后台设置教程");
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(0);

        ImmersionBar.with(this)
                .statusBarColor(R.color.top_bg_new)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void onActionBarItemClicked(View v) {
        if (v.getId() == R.id.left_button) {
            finish();
        }
    }

    /**
     * Each call inflates a new dialog and stores it in loadingDialog; the only caller is
     * loadTutorialData.
     */
    private void showLoadingDialog(String tips) {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_alarm, null);
        TextView textView = (TextView) v.findViewById(R.id.alarm_text);
        textView.setText(tips);
        loadingDialog = new DialogBuilder(this).setView(v);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position) {
        // position indexes the adapter's current items, which are the resource list set in
        // loadTutorialData. The content URL becomes the intent data, and the title is passed as
        // the TITLE extra.
        HomePageBtnResource item = tutorialAdapter.getItems().get(position);
        Intent intent = new Intent(this, X5BrowserActivity.class);
        intent.setData(Uri.parse(item.getContent_url()));
        intent.putExtra("TITLE", item.getTitle());
        startActivity(intent);
    }

    private class TutorialAdapter extends ItemAdapter<HomePageBtnResource> {

        public TutorialAdapter(Context context, List<HomePageBtnResource> list) {
            super(context, R.layout.item_back_run_tutorial, list);
        }

        @Override
        public void bind(ViewHolder holder, HomePageBtnResource item) {
            // Only the title is bound; the URL is read when the item is clicked.
            holder.setText(R.id.tViewTitle, item.getTitle());
        }

        @Override
        public void clear() {
            super.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadTutorialData() {
        showLoadingDialog("正在获取教程，请等候...");
        HttpParams params = new HttpParams();
        // Asks the default-resources endpoint for the typeCode "commomContent" group.
        params.put("typeCode", "commomContent");
        OkHttpUtils.post(ApiUrls.getInstance().queryDefaultResourcesUrl(), params, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    BaseJson baseJson = new BaseJson(json);
                    // A ret_code above 0 counts as success. The data is parsed as a
                    // HomePageInfoBean array and only the first bean's resources are shown; a
                    // response with two groups shows only the first group's items, and an empty
                    // array leaves the list unchanged.
                    if (baseJson.getRet_code() > 0) {
                        List<HomePageInfoBean> resources = JSON.parseArray(baseJson.getData().toString(), HomePageInfoBean.class);
                        if(resources!=null && resources.size()>0) {
                            tutorialAdapter.setItems(resources.get(0).getResource());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Failures are only logged, and the list keeps whatever it held.
                LogUtils.log("onFailure", "------->    " + strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading dialog is closed only here, not in onSuccess or onFailure.
                dismissLoadingDialog();
            }
        });
    }
}

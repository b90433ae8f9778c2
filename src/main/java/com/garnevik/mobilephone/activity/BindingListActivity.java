/*
 * Screen listing the accounts bound to the device passed in the starting intent, with long-press
 * to unbind one after confirmation. A refresh button reloads the list from the server and a clear
 * button empties the list on screen only. Each request shows a loading dialog first and closes it
 * in the callback's onFinish, while the server's ret_code decides between updating the adapter and
 * showing the error text in a toast.
 */
package com.garnevik.mobilephone.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.common.adapter.ItemAdapter;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.sip.BaseJson;
import com.garnevik.mobilephone.adapter.BindingDeviceAdapter;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.model.BindingDevices;
import com.garnevik.mobilephone.model.Devices;
import com.garnevik.mobilephone.ui.ListDivider;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;

import java.util.List;

import org.json.JSONException;

public class BindingListActivity extends BaseActivity
        implements ItemAdapter.OnItemLongClickListener, ActionBarView.ActionBarItemListener {

    /**
     * Created in initWidget with no items; loadBindingList fills it and unbindDevice removes
     * entries from it.
     */
    private BindingDeviceAdapter bindingAdapter;
    private RecyclerView bindingList;
    /**
     * Taken from the DEVICES_KEY intent extra; both requests read its SIP number, so it must be
     * non-null before they run.
     */
    private Devices boundDevices;
    private FloatingActionMenu labelMenu;  //悬浮按钮
    /**
     * Holds only the most recent loading dialog, because showLoading closes the previous one
     * before replacing it.
     */
    private DialogBuilder loadingDialog;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_list);
        // The extra is cast to Devices, so a value of another serializable type throws
        // ClassCastException here.
        boundDevices = (Devices) getIntent().getSerializableExtra("DEVICES_KEY");
    }

    @Override
    public void onActionBarItemClicked(View id) {
        //action bar 左右点击事件类
        if (id.getId() == R.id.left_button) {
            // Only the left button is handled; the right button is hidden in initWidget.
            finish();
        }
    }


    @Override
    public void onItemLongClick(RecyclerView.ViewHolder holder, View v, int position) {
        // position indexes the adapter's current items, so the entry captured here is the one
        // unbound if the user confirms.
        BindingDevices bindingDevice=bindingAdapter.getItems().get(position);
        new DialogBuilder(this)
        .setTitle("解除绑定提示")
        .setMessage("你确定要解除手机号【" + bindingDevice.getUsername() + "】与此设备绑定？")
        .setCancelable(true)
        .setPositiveButton("确定",v1 -> {
            // Runs only on confirm; the negative button does nothing in its own handler.
            unbindDevice(bindingDevice);
        })
        .setNegativeButton("取消",v1 -> {

        })
        .show();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ActionBarView actionBarView = (ActionBarView) findViewById(R.id.action_bar);
        actionBarView.setOnActionBarClickListener(this);
        actionBarView.getTitleEditText().setVisibility(View.GONE);
        actionBarView.hideRightButton();
        actionBarView.setLeftTextview("设备信息");
        actionBarView.setTitle("绑定列表");
        actionBarView.setLeftImage(R.drawable.icon_back);
        actionBarView.setBackgrounColor(0);
        // A second ImmersionBar configured here sets the status bar color and fitsSystemWindows on
        // top of the one the base class built.
        ImmersionBar.with(this)
                .statusBarColor(R.color.top_bg_new)
                .fitsSystemWindows(true)
                .init();
        //悬浮按钮
        labelMenu = (FloatingActionMenu) findViewById(R.id.menu_labels_left);
        labelMenu.setClosedOnTouchOutside(true);
        FloatingActionButton leftButton = (FloatingActionButton) findViewById(R.id.cleanBindList);
        // The activity itself is the listener for both buttons; widgetClick below branches on
        // their two ids.
        leftButton.setOnClickListener(this);

        FloatingActionButton rightButton = (FloatingActionButton) findViewById(R.id.synBindList);
        rightButton.setOnClickListener(this);
        bindingAdapter = new BindingDeviceAdapter(this, null);
        bindingAdapter.setOnItemLongClickListener(this);
        bindingList = (RecyclerView) findViewById(R.id.bindingList);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        bindingList.setLayoutManager(linearLayoutManager);
        bindingList.setAdapter(bindingAdapter);
        bindingList.setItemAnimator(new DefaultItemAnimator());
        // Gives a 1-pixel divider between rows.
        final ListDivider listDivider = new ListDivider(1);
        listDivider.setColor(R.color.black_de);
        listDivider.setDividerSize(1);
        bindingList.addItemDecoration(listDivider);
    }


    @Override
    public void initData() {
        super.initData();
        // Requires bindingAdapter from initWidget and boundDevices from setRootView.
        loadBindingList();
    }
    //获取数据源

    private void loadBindingList() {
        showLoading("正在获取绑定列表...");
        HttpParams httpParams = new HttpParams();
        // The binding key is the device's SIP number, and the type is the fixed string villa.
        httpParams.put("binding", boundDevices.getSipNum());
        httpParams.put("binding_type", "villa");
        OkHttpUtils.post(ApiUrls.getInstance().getBindingListUrl(), httpParams,
                new HttpCallback() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        LogUtils.logError("getBindingRoom", "--->  " + strMsg);
                        Toast.makeText(BindingListActivity.this, "同步列表错误：" + strMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            BaseJson baseJson = new BaseJson(t);
                            // A ret_code above zero counts as success, so 1 replaces the adapter
                            // items with the parsed data array, while 0 or -1 shows the data text
                            // as an error.
                            if (baseJson.getRet_code() > 0) {
                                // The data field is parsed as a JSON array of BindingDevices, and
                                // the whole list replaces the previous items.
                                List<BindingDevices> bindingDevices = JSON.parseArray(baseJson.getData().toString(), BindingDevices.class);
                                bindingAdapter.setItems(bindingDevices);
                            } else {
                                Toast.makeText(BindingListActivity.this, "同步列表错误：" + baseJson.getData().toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the dialog opened at the start of loadBindingList.
                        dismissLoading();
                    }
                });
    }

    /**
     * 解除绑定操作
     */
    private void unbindDevice(BindingDevices bindingDevices) {
        showLoading("正在解除绑定...");
        HttpParams httpParams = new HttpParams();
        // Identifies the binding by the account's username together with this device's SIP number.
        httpParams.put("username", bindingDevices.getUsername());
        httpParams.put("binding", boundDevices.getSipNum());
        OkHttpUtils.post(ApiUrls.getInstance().removeBindingUrl(), httpParams,
                new HttpCallback() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        LogUtils.logError("getBindingRoom", "--->  " + strMsg);
                        Toast.makeText(BindingListActivity.this, "解除绑定失败：" + strMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            BaseJson baseJson = new BaseJson(t);
                            if (baseJson.getRet_code() > 0) {
                                Toast.makeText(BindingListActivity.this, "解除绑定成功", Toast.LENGTH_SHORT).show();
                                // Removes the same object captured at long-press, so the row
                                // disappears without reloading the list.
                                bindingAdapter.removeItem(bindingDevices);
                            } else {
                                Toast.makeText(BindingListActivity.this, "解除绑定失败：" + baseJson.getData().toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the dialog opened at the start of unbindDevice.
                        dismissLoading();
                    }
                });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.cleanBindList) {
            labelMenu.close(true);
            // Clears only the local list and sends no server request; the sync button fetches the
            // list again.
            bindingAdapter.clear();
        } else if (id == R.id.synBindList) {
            labelMenu.close(true);
            loadBindingList();
        }
    }

    private void showLoading(String message) {
        // Closing any current dialog first keeps more than one loading dialog from staying open.
        dismissLoading();
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_alarm, null);
        TextView textView = (TextView) inflate.findViewById(R.id.alarm_text);
        textView.setText(message);
        loadingDialog = new DialogBuilder(this).setView(inflate);
        loadingDialog.setNegativeButton("取消", v -> {
        });
        loadingDialog.show();
    }

    private void dismissLoading() {
        // The null check covers calls made before any showLoading, such as a callback firing with
        // no dialog created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

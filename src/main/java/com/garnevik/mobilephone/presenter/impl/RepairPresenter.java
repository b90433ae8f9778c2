/*
 * showProgress fetches updated data for the modules built by RoleUtils and merges every returned
 * repair into the local RepairDao table: a row with the same id gets its status and handler fields
 * updated, an unknown id is inserted with all fields. It reports nothing to the view; failures are
 * only logged or printed. onError posts a delete request for one repair id and reports the
 * server's verdict through onDeleteRepairResult. The two calls share no state besides the view.
 */
package com.garnevik.mobilephone.presenter.impl;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.sip.BaseJson;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.db.dao.RepairDao;
import com.garnevik.mobilephone.model.RepairDef;
import com.garnevik.mobilephone.model.UpdataDataInfo;
import com.garnevik.mobilephone.mvp.contract.DeleteRepairContract;
import com.garnevik.mobilephone.callback2.ResultCallback;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.utils.RoleUtils;

import java.util.List;

import org.json.JSONException;

/** 报修记录同步与删除逻辑 **/
public class RepairPresenter implements ResultCallback {

    /**
     * Only onError uses this; showProgress never notifies it.
     */
    private DeleteRepairContract.Presenter view;

    /**
     * 构造方法
     */
    public RepairPresenter(DeleteRepairContract.Presenter view) {
        this.view = view;
    }

    @Override
    public void showProgress(Context context) {
        HttpParams httpParams = new HttpParams();

        //处理网络请求
        httpParams.putJsonParams(RoleUtils.buildRepairModules());
        // Sent as a JSON body rather than form fields, unlike the delete request below.
        OkHttpUtils.jsonPost(ApiUrls.getInstance().getUpdatedDataUrl(), httpParams, new HttpCallback(){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    BaseJson baseJson = new BaseJson(response);
                    // A non-positive ret_code is ignored silently; the local table is left as it
                    // was.
                    if(baseJson.getRet_code() > 0){
                        String json = baseJson.getData().toString();
                        // Only the repair list of the parsed data object is used here.
                        UpdataDataInfo dataInfo = JSON.parseObject(json, UpdataDataInfo.class);

                        List<RepairDef> repairList = dataInfo.getRepair();
                        // A null or empty list writes nothing.
                        if (repairList != null && repairList.size() > 0){

                            for(RepairDef repair : repairList){

                                //判断数据库中是否存在该数据
                                boolean isExist = RepairDao.getInstance().isExist(context, repair.getId());
                                // Existing rows change only state, treatment_result, repair_per
                                // and repair_per_phone; content, address, images and commit time
                                // keep their first stored values.
                                if(isExist){
                                    //数据库中存在则更新处理状态
                                    ContentValues values = new ContentValues();
                                    values.clear();
                                    values.put("state", repair.getState());
                                    values.put("treatment_result", repair.getTreatment_result());
                                    values.put("repair_per", repair.getRepair_per());
                                    values.put("repair_per_phone", repair.getRepair_per_phone());
                                    // The where clause is built by concatenating the id, e.g. id
                                    // 42 gives "_id = 42".
                                    RepairDao.getInstance().updeate(context, values, "_id = " + repair.getId());
                                }else{
                                    //数据库中不存在 保存到数据库
                                    ContentValues values = new ContentValues();
                                    values.clear();
                                    values.put("_id", repair.getId());
                                    // The image list is stored as JSON text, e.g.
                                    // ["a.jpg","b.jpg"].
                                    values.put("images_urls", JSON.toJSONString(repair.getImage_urls()));
                                    values.put("detailed_addr", repair.getDetailed_addr());
                                    values.put("content", repair.getContent());
                                    values.put("commit_time", repair.getCommit_time());
                                    values.put("state", repair.getState());
                                    values.put("treatment_result", repair.getTreatment_result());
                                    values.put("repair_per", repair.getRepair_per());
                                    values.put("repair_per_phone", repair.getRepair_per_phone());
                                    // The server id is stored as _id, so the next sync finds the
                                    // row through isExist and updates instead of inserting.
                                    RepairDao.getInstance().instertRepair(context, values);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; the view is not told.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errno, String strMsg) {
                super.onFailure(errno, strMsg);
                LogUtils.error("TAG", "onFailure:  ERROR :" + errno + strMsg);
            }
        });
    }

    @Override
    public void onError(String id) {
        HttpParams httpParams = new HttpParams();
        // The id is sent as a form field on a regular post.
        httpParams.put("id", id);
        OkHttpUtils.post(ApiUrls.getInstance().deleteRepairUrl(), httpParams, new HttpCallback(){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    BaseJson baseJson = new BaseJson(response);
                    if(baseJson.getRet_code() > 0){
                        // Only the view is told; the local RepairDao row is not touched here.
                        view.onDeleteRepairResult(1, "删除成功");
                    }else{
                        view.onDeleteRepairResult(-1, baseJson.getData().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed is reported as -1 with the exception
                    // message.
                    view.onDeleteRepairResult(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int errno, String strMsg) {
                super.onFailure(errno, strMsg);
                // Code and message are joined with no separator.
                view.onDeleteRepairResult(-1, errno + strMsg);
            }
        });
    }
}

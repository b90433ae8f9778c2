/*
 * Unbinds a role's room from the current account by posting the role's binding room and the stored
 * user account to the remove-owner endpoint. The role is removed from the local RoleDao only when
 * the server returns a positive ret_code, so a failed request leaves local roles as they were.
 * Every outcome reaches the view through onDeleteApplyRoleResult as 1 or -1.
 */
package com.garnevik.mobilephone.presenter.impl;

import com.daldezo.api.db.dao.RoleDao;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.sip.BaseJson;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.mvp.contract.ApplyRoleContract;
import com.garnevik.mobilephone.callback2.RoleCallback;
import com.garnevik.mobilephone.utils.RoleUtils;

import org.json.JSONException;

public class RoleUnbindPresenter implements RoleCallback {

    private ApplyRoleContract.Presenter view;

    public RoleUnbindPresenter(ApplyRoleContract.Presenter view) {
        this.view = view;
    }

    @Override
    public void onRoleSelected(JHRole role) {

        HttpParams httpParams = new HttpParams();
        // role must not be null; its binding room identifies what is removed.
        httpParams.put("roomInfoNum", role.getBindingRoom());
        httpParams.put("ownerMob", RoleUtils.getUserAccount());
        OkHttpUtils.post(ApiUrls.getInstance().removeOwnerUrl(), httpParams, new HttpCallback(){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The same role object is passed on so its id can be deleted locally after
                // success.
                handleDeleteResponse(role, response);
            }

            @Override
            public void onFailure(int errno, String strMsg) {
                super.onFailure(errno, strMsg);
                notifyDeleteFailure(errno, strMsg);
            }
        });
    }

    private void handleDeleteResponse(JHRole role, String response) {
        try {
            final BaseJson baseJson = new BaseJson(response);
            if(baseJson.getRet_code() > 0){
                // The local delete happens before the view is notified, so a view that reloads
                // roles no longer sees this one.
                RoleDao.instance().delete(role.getId());

                view.onDeleteApplyRoleResult(1, "删除成功");
            }else{
                // The server's data field is appended to the failure text.
                view.onDeleteApplyRoleResult(-1, "删除失败 :" + baseJson.getData());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            view.onDeleteApplyRoleResult(-1, "删除失败 :" + e.toString());
        }
    }

    private void notifyDeleteFailure(int errno, String strMsg) {
        // Code and message are joined with no separator, e.g. 500 and "err" give "500err".
        view.onDeleteApplyRoleResult(-1, errno + strMsg);
    }
}

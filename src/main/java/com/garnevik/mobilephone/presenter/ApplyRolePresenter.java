/*
 * Sends a chosen role to a RoleUnbindPresenter model, which the constructor builds with this
 * presenter as its listener. The delete-apply outcome comes back through onDeleteApplyRoleResult
 * and goes on to the view.
 */
package com.garnevik.mobilephone.presenter;

import com.daldezo.bean.api.JHRole;
import com.garnevik.mobilephone.mvp.contract.ApplyRoleContract;
import com.garnevik.mobilephone.callback2.RoleCallback;
import com.garnevik.mobilephone.presenter.impl.RoleUnbindPresenter;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import javax.inject.Inject;

public class ApplyRolePresenter extends BasePresenter<ApplyRoleContract.View> implements ApplyRoleContract.Presenter {

    private RoleCallback model;

    @Inject
    public ApplyRolePresenter() {
        // The model receives this presenter so it can report back through onDeleteApplyRoleResult.
        model = new RoleUnbindPresenter(this);
    }

    public void applyRole(JHRole role) {
        // The role is passed to the model's onRoleSelected unchanged.
        model.onRoleSelected(role);
    }

    @Override
    public void onDeleteApplyRoleResult(int httpResualt,String result) {
        // The result is dropped if the view has been detached.
        if (view == null) {
            return;
        }
        view.delectApplyRoleResualt(httpResualt,result);
    }
}

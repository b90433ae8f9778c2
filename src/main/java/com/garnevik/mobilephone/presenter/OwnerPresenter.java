/*
 * Handles owner registration and building selection through an OwnerBindPresenter model that is
 * built with this presenter as its listener. The request methods pass their arguments to the
 * model's submitForm, showDropDown, saveDropDown and showDropDownDialog. findDropDown is
 * synchronous and returns the model's list directly. Outcomes come back through five callbacks:
 * registration result, building error, building info, arrears list and toast. Each of these is
 * dropped when view is null.
 */
package com.garnevik.mobilephone.presenter;

import android.content.Context;

import com.daldezo.bean.api.JHCommInfo;
import com.garnevik.mobilephone.model.DropDownInfo;
import com.garnevik.mobilephone.mvp.contract.BuildingContract;
import com.garnevik.mobilephone.callback2.DropDownCallback;
import com.garnevik.mobilephone.presenter.impl.OwnerBindPresenter;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import java.util.List;

import javax.inject.Inject;

public class OwnerPresenter extends BasePresenter<BuildingContract.View> implements BuildingContract.Presenter {
    /**
     * A single model serves every request, so dropdown data held by it is shared by findDropDown
     * and the loading calls.
     */
    private DropDownCallback model;

    @Inject
    public OwnerPresenter() {
        model = new OwnerBindPresenter(this);
    }

    public void registerOwner(Context context, String ownerPhone, String confirmCode, String organizationCode, String userCode, String baseRoleID, String userName, String userID) {
        // All eight strings plus the context go to submitForm in the same order; the result
        // arrives through onRegisterOwnerResult.
        model.submitForm(context, ownerPhone, confirmCode, organizationCode, userCode, baseRoleID, userName, userID);
    }

    public void loadBuildings(Context context, String type) {
        // The type selects which dropdown the model loads; the list comes back through
        // onBuildingInfoLoaded.
        model.showDropDown(context, type);
    }

    public void authorizeOwner(String orgCode, String userCode) {
        // The org and user codes go to the model's saveDropDown.
        model.saveDropDown(orgCode, userCode);
    }

    public List<DropDownInfo> findDropDown(String type) {
        // The list is returned synchronously from the model, so its content depends on what has
        // already been loaded.
        return model.loadDropDown(type);
    }

    public void queryBuildings(Context context, String type) {
        // Same arguments as loadBuildings, but they go to the model's showDropDownDialog.
        model.showDropDownDialog(context, type);
    }

    @Override
    public void onRegisterOwnerResult(int resualt, String body) {
        if (view == null) {
            return;
        }
        view.registeredOwnerResualt(resualt, body);
    }

    @Override
    public void onBuildingError(int resualt, String body) {
        if (view == null) {
            return;
        }
        view.authorizeOwnerResualt(resualt, body);
    }

    @Override
    public void onBuildingInfoLoaded(int httpResualt, String result, List<DropDownInfo> list) {
        if (view == null) {
            return;
        }
        // The list goes to the view together with the code and message, so the view has to handle
        // the list on failure too.
        view.buildingInfo(httpResualt, result, list);
    }

    @Override
    public void onArrearsResult(int httpResualt, String result, List<JHCommInfo> comInfos) {
        if (view == null) {
            return;
        }
        // The arrears list goes on with the result code and message.
        view.arerData(httpResualt, result, comInfos);
    }

    @Override
    public void onToast(String msg) {
        if (view == null) {
            return;
        }
        // Lets the model show a message through the view without its own reference to it.
        view.showToast(msg);
    }
}

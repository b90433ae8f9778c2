/*
 * Drives deletion of a repair record through a RepairPresenter model that is built with this
 * presenter as its listener. init hands a context to the model's showProgress. deleteRepair passes
 * a record guid to the model's onError, and the result returns through onDeleteRepairResult to the
 * view.
 */
package com.garnevik.mobilephone.presenter;

import android.content.Context;

import com.garnevik.mobilephone.mvp.contract.DeleteRepairContract;
import com.garnevik.mobilephone.callback2.ResultCallback;
import com.garnevik.mobilephone.presenter.impl.RepairPresenter;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import javax.inject.Inject;

public class DeleteRepairPresenter extends BasePresenter<DeleteRepairContract.View> implements DeleteRepairContract.Presenter {
    private ResultCallback model;

    @Inject
    public DeleteRepairPresenter() {
        model = new RepairPresenter(this);
    }

    public void init(Context context) {
        // The context is passed only here; deleteRepair itself takes no context.
        model.showProgress(context);
    }

    public void deleteRepair(String sfGuid) {
        // The guid is the only argument the model gets for the deletion.
        model.onError(sfGuid);
    }

    @Override
    public void onDeleteRepairResult(int resualt,String body) {
        if (view == null) {
            return;
        }
        view.deleteRepairResult(resualt,body);
    }
}

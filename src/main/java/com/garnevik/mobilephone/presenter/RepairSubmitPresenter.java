/*
 * Submits a repair request with photos through a ComplaintPresenter model that is built with this
 * presenter as its listener. The upload result comes back through onSubmitRepairResult, which
 * passes it on to the attached view.
 */
package com.garnevik.mobilephone.presenter;

import com.garnevik.mobilephone.model.ComplaintPhotoDef;
import com.garnevik.mobilephone.mvp.contract.RepairSubmitContract;
import com.garnevik.mobilephone.callback2.ComplaintUploader;
import com.garnevik.mobilephone.presenter.impl.ComplaintPresenter;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import java.util.List;

import javax.inject.Inject;

public class RepairSubmitPresenter extends BasePresenter<RepairSubmitContract.View> implements RepairSubmitContract.Presenter {

    /**
     * Final, so the presenter keeps the same uploader for its whole life.
     */
    private final ComplaintUploader model;

    @Inject
    public RepairSubmitPresenter() {
        model = new ComplaintPresenter(this);
    }

    public void submitRepair(List<ComplaintPhotoDef> photos, String mobile, String reviser, String reasons) {
        // The photo list and the three strings go to the model's uploadPhotos in order; the
        // outcome arrives asynchronously through the callback below.
        model.uploadPhotos(photos, mobile, reviser, reasons);
    }

    @Override
    public void onSubmitRepairResult(int resualt,String body) {
        // A result that arrives with no view attached is discarded.
        if (view == null) {
            return;
        }
        view.submitRepairResualt(resualt,body);
    }
}

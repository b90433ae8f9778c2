/*
 * Sends a family-member authorization through a FamilyAuthorizer model that is built with this
 * presenter as its listener. The three-argument authorizeFamily starts the request. The model
 * reports back through the two-argument overload of the same name, which forwards the result to
 * the attached view.
 */
package com.garnevik.mobilephone.presenter;

import android.content.Context;

import com.garnevik.mobilephone.mvp.contract.FamilyAuthorizeContract;
import com.garnevik.mobilephone.callback2.FamilyAuthCallback;
import com.garnevik.mobilephone.presenter.impl.FamilyAuthorizer;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import javax.inject.Inject;

public class FamilyPresenter extends BasePresenter<FamilyAuthorizeContract.View> implements FamilyAuthorizeContract.Presenter {
    private FamilyAuthCallback model;

    @Inject
    public FamilyPresenter() {
        // The model keeps this presenter so it can call the int and String authorizeFamily
        // overload.
        this.model = new FamilyAuthorizer(this);
    }

    /**
     * Sends the authorized person's name and mobile number to the model's authorizeOwner.
     */
    public void authorizeFamily(Context context, String name, String phone) {
        model.authorizeOwner(context, name, phone);
    }

    @Override
    public void authorizeFamily(int httpResualt, String result) {
        if (view == null) {
            return;
        }
        view.familyAuthorizeResualt(httpResualt, result);
    }
}

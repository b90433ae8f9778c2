/*
 * Creates and sends visitor passwords through a VisitorPasswordPresenterImpl model that is built
 * with this presenter as its listener. An injected context is written into the model through
 * injectContext. createPassword and sendPassword pass their arguments on to the model. The loaded
 * password comes back through requestVisitorPassword and goes to the view.
 */
package com.garnevik.mobilephone.presenter;

import android.content.Context;

import com.garnevik.mobilephone.model.VisitorPassWordDefs;
import com.garnevik.mobilephone.mvp.contract.VisitorPasswordContract2;
import com.garnevik.mobilephone.callback2.ActionReporter;
import com.garnevik.mobilephone.presenter.impl.VisitorPasswordPresenterImpl;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import javax.inject.Inject;

public class VisitorPasswordPresenter extends BasePresenter<VisitorPasswordContract2.View> implements VisitorPasswordContract2.Presenter {

    /**
     * The declared type is ActionReporter, but injectContext relies on the object actually being a
     * VisitorPasswordPresenterImpl.
     */
    private ActionReporter model;

    @Inject
    public VisitorPasswordPresenter() {
        // The model must stay a VisitorPasswordPresenterImpl, because injectContext casts to that
        // type.
        model = new VisitorPasswordPresenterImpl(this);
    }

    /**
     * Hands the injected context on to the model, which builds its error texts with it.
     */
    @Inject
    public void injectContext(Context context) {
        ((VisitorPasswordPresenterImpl) model).context = context;
    }

    public void createPassword(long roomId, long estateId, String passwor, String organizationCode) {
        // The room and estate ids, the password and the organization code go to the model's
        // reportAction; the result arrives through requestVisitorPassword.
        model.reportAction(roomId, estateId, passwor, organizationCode);
    }

    public void sendPassword(Context context, String devId, String moduleCode, String mode) {
        // The context is passed directly here, separately from the one set through injectContext.
        model.launchAction(context, devId, moduleCode, mode);
    }

    @Override
    public void requestVisitorPassword(int httpResualt, String result, VisitorPassWordDefs bean) {
        // The bean is dropped together with the code and message when no view is attached.
        if (view == null) {
            return;
        }
        view.loadVisistorPassword(httpResualt, result, bean);
    }
}

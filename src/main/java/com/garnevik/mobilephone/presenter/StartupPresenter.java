/*
 * Starts an update check. The constructor builds an AppUpdater with this presenter, and init
 * passes a context to its checkUpdate. The contract is EmptyContract, and no method here forwards
 * anything to a view.
 */
package com.garnevik.mobilephone.presenter;

import android.content.Context;

import com.garnevik.mobilephone.mvp.contract.EmptyContract;
import com.garnevik.mobilephone.callback2.UpdateCallback;
import com.garnevik.mobilephone.presenter.impl.AppUpdater;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import javax.inject.Inject;

public class StartupPresenter extends BasePresenter<EmptyContract.View> implements EmptyContract.Presenter {

    private UpdateCallback model;

    @Inject
    public StartupPresenter() {
        model = new AppUpdater(this);
    }

    public void init(Context context) {
        // Each init call starts another check; nothing here guards against repeat calls.
        model.checkUpdate(context);
    }
}

/*
 * Links an account view to a model. The constructor builds a UserAccountPresenterImpl with this
 * presenter as its listener. loadAccount passes a role id to that model's onResult, and the
 * model's outcomes come back through onAccountLoaded or onAccountError, which pass them on to the
 * attached view.
 */
package com.garnevik.mobilephone.presenter;

import com.garnevik.mobilephone.model.UserAccountInfo;
import com.garnevik.mobilephone.mvp.contract.AccountContract;
import com.garnevik.mobilephone.callback2.SimpleCallback;
import com.garnevik.mobilephone.presenter.impl.UserAccountPresenterImpl;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import javax.inject.Inject;

public class AccountPresenter extends BasePresenter<AccountContract.View> implements AccountContract.Presenter {
    /**
     * Created once in the constructor and never replaced, so every request from this presenter
     * goes to the same model.
     */
    private SimpleCallback model;

    @Inject
    public AccountPresenter() {
        model = new UserAccountPresenterImpl(this);
    }

    public void loadAccount(String roleId) {
        model.onResult(roleId);
    }

    @Override
    public void onAccountLoaded(UserAccountInfo account) {
        // A result that arrives while view is null is dropped rather than forwarded.
        if (view == null) {
            return;
        }
        view.showUserInfo(account);
    }

    @Override
    public void onAccountError(int resualt, String msg) {
        if (view == null) {
            return;
        }
        view.onLoadError(resualt, msg);
    }


}

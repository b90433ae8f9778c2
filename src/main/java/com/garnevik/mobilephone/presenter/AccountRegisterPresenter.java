/*
 * Sits between a registration view and an injected AccountRegistrar. registerAccount passes the
 * context, user code, organization code and a caller-supplied listener to the registrar.
 * onRegisterAccountResult hands a result code and message on to the attached view.
 */
package com.garnevik.mobilephone.presenter;

import android.content.Context;

import com.garnevik.mobilephone.mvp.contract.RegisterAccountContract;
import com.garnevik.mobilephone.presenter.impl.AccountRegistrar;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import javax.inject.Inject;

/**
 * Presenter类，对应P层
 * 主要作为V层与M层数据交互的中间层
 */
public class AccountRegisterPresenter extends BasePresenter<RegisterAccountContract.View> implements RegisterAccountContract.Presenter {

    /**
     * Public so that the members injector can assign it. It stays null until injection has run, so
     * registerAccount needs an injected instance.
     */
    @Inject
    public AccountRegistrar repository;

    @Inject
    public AccountRegisterPresenter() {
    }

    //将异步回调的结果传递给View层进行相应的逻辑处理
    @Override
    public void onRegisterAccountResult(int resualt, String msg) {
        if (view == null) {
            return;
        }
        view.registeredAccountResult(resualt, msg);
    }

    /**
     * description: 开始对注册数据请求
     */
    public void registerAccount(Context context, String userCode, String orgCode, RegisterAccountContract.Presenter listener) {
        // The listener is whatever the caller passes, so results reach this presenter's
        // onRegisterAccountResult only when the caller passes this presenter.
        repository.registerAccount(context, userCode, orgCode, listener);
    }
}

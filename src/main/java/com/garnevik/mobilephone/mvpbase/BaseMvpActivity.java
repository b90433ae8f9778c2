/*
 * Base activity for the MVP screens. It builds the activity's Dagger component, gets the presenter
 * from the subclass through initImmersionBar, and attaches itself as that presenter's view before
 * the platform onCreate runs. On destroy it detaches the view again.
 */
package com.garnevik.mobilephone.mvpbase;

import android.os.Bundle;

import com.garnevik.mobilephone.activity.BaseActivity;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.di.component.ActivityComponent;
import com.garnevik.mobilephone.di.component.DaggerActivityComponent;
import com.garnevik.mobilephone.di.module.ActivityModule;

public abstract class BaseMvpActivity<T extends MvpPresenter> extends BaseActivity implements MvpView {

    protected T presenter;

    protected ActivityComponent activityComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built first so that initImmersionBar can already use activityComponent.
        initComponent();
        presenter = initImmersionBar();
        presenter.attachView(this);
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initComponent() {
        activityComponent = DaggerActivityComponent.builder().appComponent(((AppApplication) getApplication()).getAppComponent()).
                activityModule(new ActivityModule(this)).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where a presenter was never assigned.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected abstract T initImmersionBar();
}

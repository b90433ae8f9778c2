/*
 * Fragment counterpart of the MVP base. onCreate builds a Dagger component from the application's
 * app component and a FragmentModule for this fragment, asks the subclass for its presenter, and
 * attaches the fragment as its view. onDestroy detaches the view. Two helpers start another
 * activity by class, optionally for a result.
 */
package com.garnevik.mobilephone.mvpbase;

import android.content.Intent;
import android.os.Bundle;

import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.di.component.DaggerProfileComponent;
import com.garnevik.mobilephone.di.component.ProfileComponent;
import com.garnevik.mobilephone.di.module.FragmentModule;
import com.garnevik.mobilephone.fragment.BaseFragment;

public abstract class BaseMvpFragment<T extends MvpPresenter> extends BaseFragment implements MvpView {
    protected T presenter;

    protected ProfileComponent fragmentComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before createPresenter so that the subclass can use fragmentComponent there. It
        // reads the app component from the hosting activity's application, cast to AppApplication.
        loadData();
        presenter = createPresenter();
        presenter.attachView(this);
    }

    private void loadData() {
        fragmentComponent = DaggerProfileComponent.builder().appComponent(((AppApplication) getActivity().getApplication()).getAppComponent())
                .fragmentModule(new FragmentModule(this)).build();
    }

    public void openActivity(Class<?> targetActivity) {
        startActivity(new Intent(getContext(), targetActivity));
    }

    public void openActivityForResult(Class<?> targetActivity, int requestCode) {
        startActivityForResult(new Intent(getContext(), targetActivity), requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected abstract T createPresenter();

}

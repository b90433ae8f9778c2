/*
 * Declares a view and presenter pair that adds no methods beyond the MVP base types.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

public interface EmptyContract {
    interface View extends MvpView {

    }

    interface Presenter extends MvpPresenter<View> {

    }
}

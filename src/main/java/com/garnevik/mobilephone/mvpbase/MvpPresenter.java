/*
 * Contract for presenters that are bound to a view and later released from it.
 */
package com.garnevik.mobilephone.mvpbase;

public interface MvpPresenter<T extends MvpView> {

    void attachView(T view);

    void detachView();
}

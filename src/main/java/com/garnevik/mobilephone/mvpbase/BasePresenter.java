/*
 * Holds the attached view, which is null before attachView and after detachView, so subclasses
 * must check it before use.
 */
package com.garnevik.mobilephone.mvpbase;

public class BasePresenter<T extends MvpView> implements MvpPresenter<T> {
    protected T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}

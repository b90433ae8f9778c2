/*
 * Empty marker type that bounds which views a presenter accepts.
 */
package com.garnevik.mobilephone.mvpbase;

public interface MvpView {
}

/*
 * Declares the file upload MVP pair: the presenter uploads a file path under an int type, and the
 * view gets back a code and a path.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

public interface UploadContract {
    interface View extends MvpView {
        void uploadCallback(int errorCode, String imagePath);//上传文件回调
    }

    interface Presenter extends MvpPresenter<View> {
        void uploadFile(int type, String filePath);
    }
}

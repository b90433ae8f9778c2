/*
 * Declares the visitor password MVP pair. The presenter requests with an int isList, a description
 * and a VisitorPassWordDefs object, and the view receives the code, the message and the defs.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.garnevik.mobilephone.model.VisitorPassWordDefs;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

public interface VisitorPasswordContract2 {
    interface View extends MvpView {

        void loadVisistorPassword(int errorCode,String message,VisitorPassWordDefs visitorPassWordDefs);//请求访客密码
    }

    interface Presenter extends MvpPresenter<View> {
        void requestVisitorPassword(int isList,String describReq,VisitorPassWordDefs visitorPassWordDefs);
    }
}

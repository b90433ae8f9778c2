/*
 * Declares the MVP pair for building and owner features. The presenter receives toasts, owner
 * registration results, JHCommInfo lists, errors and building drop-down data. The view has
 * matching methods for toasts, owner registration, owner authorisation, building info and
 * JHCommInfo data.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.daldezo.bean.api.JHCommInfo;
import com.garnevik.mobilephone.model.DropDownInfo;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

import java.util.List;

public interface BuildingContract {
    interface View extends MvpView {
        void showToast(String string);

        void registeredOwnerResualt(int errorCode, String imagePath);//业主注册回调

        void authorizeOwnerResualt(int errorCode, String imagePath);//业主授权回调

        void buildingInfo(int errorCode, String message, List<DropDownInfo> dropDownInfos);//楼栋信息回调

        /**
         * This is the only view method here that carries JHCommInfo items, the same type that
         * onArrearsResult receives on the presenter side.
         */
        void arerData(int errorCode, String message, List<JHCommInfo> jhCommInfos);
    }

    interface Presenter extends MvpPresenter<View> {
        void onToast(String string);

        void onRegisterOwnerResult(int errorCode, String imagePath);

        void onArrearsResult(int errorCode, String imagePath, List<JHCommInfo> jhCommInfos);

        void onBuildingError(int errorCode, String message);

        void onBuildingInfoLoaded(int errorCode, String message, List<DropDownInfo> dropDownInfos);//楼栋信息回调
    }
}

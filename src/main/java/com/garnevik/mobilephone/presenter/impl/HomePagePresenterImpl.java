/*
 * Keeps the home page's cached button list and its grouped info entries in step and hands both to
 * the view. refreshButtons loads the two lists from HomePageManager and flags each grouped entry
 * whose title is among the cached buttons as selected. It then applies stored badge counts before
 * passing both lists to the view. hideButton, setButtonBadge and setUnreadCount change those same
 * two fields in place, so refreshButtons must have run first. The first two of them also persist
 * the button list and ask the view to reload.
 */
package com.garnevik.mobilephone.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.daldezo.bean.api.JHRole;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageInfoBean;
import com.garnevik.mobilephone.mvp.contract.HomePageContract;
import com.garnevik.mobilephone.callback2.HomeButtonCallback;
import com.garnevik.mobilephone.utils.HomePageManager;
import com.garnevik.mobilephone.utils.json.BadgeStatistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页资源Presenter
 */
public class HomePagePresenterImpl implements HomeButtonCallback {

    private HomePageContract.Presenter view;

    /**
     * Buttons cached by HomePageManager. hideButton appends to this list and setButtonBadge
     * removes from it, and each change is saved back.
     */
    private List<HomePageBtnResource> buttonResources;
    /**
     * Grouped entries whose resource lists hold the buttons shown on the page; they are matched to
     * buttonResources by title.
     */
    private List<HomePageInfoBean> infoList;

    public HomePagePresenterImpl(HomePageContract.Presenter view) {
        this.view = view;
    }

    @Override
    public void refreshButtons(Activity activity) {
        buttonResources = HomePageManager.getInstance().getCachedButtons(activity);
        infoList = HomePageManager.getInstance().getAllInfoBeans(activity);
        //先更新已隐藏的按钮
        if (infoList.size() != 0 && buttonResources.size() != 0) {
            // This pass only sets selection to true. An entry whose title is not among the cached
            // buttons keeps whatever flag it was loaded with.
            for (HomePageInfoBean infoBean : infoList) {
                List<HomePageBtnResource> resourceList = infoBean.getResource();
                if (resourceList == null || resourceList.size() < 1) continue;
                for (HomePageBtnResource button : buttonResources) {
                    for (HomePageBtnResource homePageButton : resourceList) {
                        if (homePageButton.getTitle().equals(button.getTitle())) {
                            homePageButton.setSelect(true);
                        }
                    }
                }
            }
        }
        //再更新小红点
        String key = HomePageManager.getInstance().buildPushKey(activity, "button_push_info_key");
        // Badge counts stored under a push key built for this activity. The result is cast to
        // HashMap so it can be passed to applyPushInfo.
        HashMap<String, Integer> pushCountMap = (HashMap<String, Integer>) BadgeStatistics.getInstance().toMap(key);
        // With no counts the lists go to the view unchanged; otherwise applyPushInfo sets the
        // counts and saves the lists itself.
        if (pushCountMap == null || pushCountMap.isEmpty()) {
            view.saveHomePageData(buttonResources, infoList);
        } else {
            applyPushInfo(infoList, pushCountMap);
        }
    }

    @Override
    public void hideButton(HomePageBtnResource button) {
        // The button is appended before saving, so the stored list and the selection flag below
        // change together.
        buttonResources.add(button);
        //保存按钮信息
        HomePageManager.getInstance().saveButtons(buttonResources, AppApplication.getAppContext());
        //更新页面按钮信息
        outer:
        for (int i = 0; i < infoList.size(); i++) {
            List<HomePageBtnResource> infoButtons = infoList.get(i).getResource();
            for (int j = 0; j < infoButtons.size(); j++) {
                if (infoButtons.get(j).getTitle().equals(button.getTitle())) {
                    infoButtons.get(j).setSelect(true);
                    // Leaves both loops at the first entry with a matching title, so a title
                    // repeated in several groups is flagged in the first group only.
                    break outer;
                }
            }
        }
        view.loadHomePageData();
    }

    @Override
    public void setButtonBadge(HomePageBtnResource button, int buttonPosition) {
        // buttonPosition indexes buttonResources, not infoList; the button argument is only used
        // for its title in the search below.
        buttonResources.remove(buttonPosition);
        //保存按钮信息
        HomePageManager.getInstance().saveButtons(buttonResources, AppApplication.getAppContext());
        //更新页面按钮信息
        outer:
        for (int i = 0; i < infoList.size(); i++) {
            List<HomePageBtnResource> infoButtons = infoList.get(i).getResource();
            for (int j = 0; j < infoButtons.size(); j++) {
                if (infoButtons.get(j).getTitle().equals(button.getTitle())) {
                    // Unflags the first matching entry, the reverse of what hideButton does.
                    infoButtons.get(j).setSelect(false);
                    break outer;
                }
            }
        }
        view.loadHomePageData();
    }

    @Override
    public void onButtonClick(Activity activity, HomePageBtnResource button, JHRole role) {
        HomePageManager.getInstance().handleResourceClick(activity, button, role);
    }

    @Override
    public void setUnreadCount(String buttonTitle, int count) {
        // Stops at the first entry whose title equals buttonTitle; TextUtils.equals also lets a
        // null title match a null buttonTitle.
        for (int i = 0; i < infoList.size(); i++) {
            List<HomePageBtnResource> resources = infoList.get(i).getResource();
            for (int j = 0; j < resources.size(); j++) {
                if(TextUtils.equals(resources.get(j).getTitle(),buttonTitle)){
                    resources.get(j).setCount(count);
                    // Passes the index of the group, not the position of the button within it.
                    view.loadButtonData(i);
                    return;
                }
            }

        }
    }

    /**
     * 应用推送角标信息
     *
     * @param listInfo {@link HomePageInfoBean} list
     * @param pushMap  map
     */
    public void applyPushInfo(List<HomePageInfoBean> listInfo, HashMap<String, Integer> pushMap) {
        for (HomePageInfoBean infoBean : listInfo) {
            List<HomePageBtnResource> resource = infoBean.getResource();
            if (resource == null || resource.isEmpty()) continue;
            for (HomePageBtnResource button : resource) {
                // Type 0 buttons are matched by the name content HomePageManager derives from the
                // button, and any other type by its authName. Map keys are unique, so at most one
                // entry sets a button's count.
                if (button.getType() == 0) {
                    for (Map.Entry<String, Integer> entry : pushMap.entrySet()) {
                        if (TextUtils.equals(entry.getKey(), HomePageManager.getInstance().getNameContent(button))) {
                            button.setCount(entry.getValue());
                        }
                    }
                } else {
                    for (Map.Entry<String, Integer> entry : pushMap.entrySet()) {
                        if (TextUtils.equals(entry.getKey(), button.getAuthName())) {
                            button.setCount(entry.getValue());
                        }
                    }
                }
            }
        }
        // Saves the shared fields rather than listInfo; refreshButtons passes infoList, so both
        // are the same list on that path.
        view.saveHomePageData(buttonResources, infoList);
    }
}

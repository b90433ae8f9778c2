/*
 * Loads the home page's resources from the server for the current role, or with default parameters
 * when there is none, and spreads them over advertisements, button boards and the main content
 * list. A successful reply first clears the local caches. Each typed group then goes to its
 * handler, and the whole parsed list is stored under HOME_PAGE_RES. A failed request falls back to
 * that stored list, and the view gets the error only when nothing is stored. Button boards are
 * saved on a pool thread by SaveResourceTask, which prunes cached buttons no longer offered,
 * registers push keys and merges smartGuard and smartLive groups into the default info beans.
 */
package com.garnevik.mobilephone.presenter.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.sip.BaseJson;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.manage.PushManager;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageCustomContent;
import com.garnevik.mobilephone.model.HomePageInfoBean;
import com.garnevik.mobilephone.model.HomePageResourType;
import com.garnevik.mobilephone.mvp.contract.HomeButtonContract;
import com.garnevik.mobilephone.callback2.HomePageCallback;
import com.garnevik.mobilephone.utils.HomePageManager;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.utils.ThreadPoolManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 主页按钮资源Presenter实现类
 */
public class HomeResourcePresenterImpl implements HomePageCallback {

    private HomeButtonContract.Presenter view;

    /**
     * Top carousel advertisement resources; updateAdvertisements replaces this with the matching
     * node's own list.
     */
    private List<HomePageBtnResource> resourceButtons;
    /**
     * Main list content, built up by updateMainList and cleared before each reload.
     */
    private List<HomePageInfoBean> infoList;

    public HomeResourcePresenterImpl(HomeButtonContract.Presenter view) {
        this.view = view;
    }

    @Override
    public void reloadButtons() {
        List<HomePageBtnResource> mainButtons = HomePageManager.getInstance().getMainButtons(org.util.ContextHolder.getContext());
        view.saveButtons(mainButtons);
    }

    /**
     * 切换角色
     *
     * @param activity     {@link Activity}
     * @param oldRole      旧角色对象
     * @param currentRole  当前角色对象
     */
    @Override
    public void switchRole(Activity activity, JHRole oldRole, JHRole currentRole) {
        // The view gets the stored main buttons before the new role's resources are requested,
        // since that request completes later in a callback.
        List<HomePageBtnResource> mainButtons = HomePageManager.getInstance().getMainButtons(org.util.ContextHolder.getContext());
        view.saveButtons(mainButtons);
        //获取当前角色的按钮
        openRole(activity, currentRole);
    }

    @Override
    public void openRole(Activity activity, JHRole role) {
        // A null role sends the request to the default resource URL instead.
        if (role != null) {
            fetchResourcesByRole(activity, role);
        } else {
            fetchDefaultResources(activity);
        }
    }

    @Override
    public void openButton(Activity activity, HomePageBtnResource button, JHRole role) {
        HomePageManager.getInstance().handleResourceClick(activity, button, role);
    }

    @Override
    @SuppressLint("NewApi")
    public void showButtons(List<HomePageBtnResource> infoButtons, String authName, int newCount) {
        for (HomePageBtnResource button : infoButtons) {
            // Buttons are matched on title against authName; a button with no title is skipped.
            if (button.getTitle() == null || !TextUtils.equals(authName, button.getTitle())) {
                continue;
            }
            // Only a changed count triggers a refresh. A count of 3 with newCount 3 leaves the
            // page alone, and the loop goes on so every button with that title is checked.
            if (button.getCount() != newCount) {
                button.setCount(newCount);
                view.refreshHomePage();
            }
        }
    }

    /**
     * Requests adaptive business resource requests based on role
     *
     * @param activity {@link Activity}
     * @param role    {@link JHRole} instance
     */
    private void fetchResourcesByRole(final Activity activity, final JHRole role) {
        HttpParams params = new HttpParams();
        // Managers ask for propertyContent and every other user type asks for appContent;
        // getUserType must not be null here, since equals is called on it.
        if (role.getUserType().equals("ROLE_MANAGER_TYPE")) {
            params.put("typeCode", "propertyContent");
        } else {
            params.put("typeCode", "appContent");
        }
        // commCode is sent only when the role has a non-empty one.
        if (role != null && !StringUtils.isEmpty(role.getCommCode())) {
            params.put("commCode", role.getCommCode());
        }
        OkHttpUtils.post(ApiUrls.getInstance().queryResourcesUrl(), params, new HttpCallback() {
            @Override
            public void onFailure(int errorNo, String strError) {
                super.onFailure(errorNo, strError);
                // A network failure takes the same fallback path as a reply that cannot be used.
                onResourceError(errorNo, strError);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                parseResources(activity, result);
            }
        });
    }

    /**
     * Fetching resource requests using default parameters
     *
     * @param activity {@link Activity}
     */
    private void fetchDefaultResources(final Activity activity) {
        HttpParams params = new HttpParams();
        params.put("typeCode", "appContent");
        OkHttpUtils.post(ApiUrls.getInstance().queryDefaultResourcesUrl(), params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                parseResources(activity, result);
            }

            @Override
            public void onFailure(int errorNo, String strError) {
                super.onFailure(errorNo, strError);
                onResourceError(errorNo, strError);
            }
        });
    }

    /**
     * 解析资源
     *
     * @param jsonResult 资源Json字符串
     */
    private void parseResources(Activity activity, String jsonResult) {
        try {
            // The old cache and both field lists are emptied before parsing, so the handlers below
            // start from empty lists.
            clearCachedResources(activity);//先清除过期的本地缓存
            BaseJson jsonObj = new BaseJson(jsonResult);
            // A ret_code of zero or less is not saved and is passed to onResourceError, which
            // reports it to the view.
            if (jsonObj.getRet_code() > 0) {
                // data holds an array of typed groups, each with a type string and a node list.
                List<HomePageResourType> typeList = JSON.parseArray(jsonObj.getData().toString(),
                        HomePageResourType.class);
                handleResourceTypes(typeList);
                // Saved only after handling succeeds, and read back by onResourceError when a
                // later request fails.
                AppApplication.getInstance().saveObject((Serializable) typeList, "HOME_PAGE_RES");
            } else {
                onResourceError(jsonObj.getRet_code(), jsonResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during parsing or handling is reported with error number 0, which
            // onResourceError logs as a JSON exception.
            onResourceError(0, e.toString());
        }
    }

    /**
     * 清除所有缓存
     *
     * @param context App context
     */
    private void clearCachedResources(Activity context) {
        AppApplication.getInstance().deleteObjectFile("HOME_PAGE_RES");
        if (resourceButtons != null) resourceButtons.clear();
        if (infoList != null) infoList.clear();
        HomePageManager.getInstance().clearAllInfoBeans(context);
    }

    private void onResourceError(int errorNo, String strError) {
        // Unchecked cast of the object last saved by parseResources.
        List<HomePageResourType> localResType = (List<HomePageResourType>) AppApplication.getInstance()
                .loadObject("HOME_PAGE_RES");
        // With a stored copy the page is rebuilt from it and the error is only logged; the view
        // hears of the error only when nothing is stored.
        if (localResType != null && localResType.size() > 0) {
            if (resourceButtons != null) resourceButtons.clear();
            if (infoList != null) infoList.clear();
            handleResourceTypes(localResType);
            if (errorNo == 0) {
                LogUtils.error("TAG", "getCommResourse  onSuccess JSON Exception " + strError);
            } else {
                LogUtils.error("TAG", "getCommResourse  onFailures ERROR :" + errorNo + strError);
            }
        } else {
            view.onButtonResult(errorNo, strError);
        }
    }

    public void handleResourceTypes(List<HomePageResourType> typeList) {
        // An empty type list still gives the view the current lists.
        if (typeList == null || typeList.size() < 1) {
            view.saveHomePageData(resourceButtons, infoList);
        } else {
            for (HomePageResourType resourType : typeList) {
                // Groups without a type are skipped, and types not named below are ignored.
                if (resourType.getType() == null) continue;
                List<HomePageInfoBean> node = resourType.getNode();
                if (resourType.getType().equals("advertisement")
                        || resourType.getType().equals("propertyAdvertisement")) {
                    updateAdvertisements(node);
                } else if (resourType.getType().equals("buttonsBoard")
                        || resourType.getType().equals("propertyButtonsBoard")) {
                    // Button boards are saved off the calling thread, so the view may receive the
                    // lists below before that save ends.
                    saveResourcesAsync(node, AppApplication.getAppContext());
                } else if (resourType.getType().equals("mainListContent")
                        || resourType.getType().equals("propertyMainListContent")) {
                    updateMainList(node);
                }
            }
        }
        view.saveHomePageData(resourceButtons, infoList);
    }

    @Override
    @SuppressLint("NewApi")
    public void showButtonOrder(List<HomePageBtnResource> buttons, HashMap<String, Integer> data) {
        // data maps authName keys to counts. Buttons found by authName take their own count, and
        // the counts of keys with no matching button are summed.
        if (data != null && data.size() > 0) {
            int commonCount = 0;
            for (Map.Entry<String, Integer> entry : data.entrySet()) {
                int index = HomePageManager.getInstance().indexOfAuthName(buttons, entry.getKey());
                if (index == -1) {
                    commonCount = commonCount + entry.getValue();
                } else {
                    buttons.get(index).setCount(entry.getValue());
                }
            }
            // The summed count goes onto the last button. For example, with data {A:2, X:1, Y:4}
            // and only A present, A gets 2 and the last button gets 5.
            if (commonCount > 0) {
                buttons.get(buttons.size() - 1).setCount(commonCount);
            }
        } else {
            // Null or empty data clears every badge in the list.
            for (HomePageBtnResource button : buttons) {
                button.setCount(0);
            }
        }
        view.refreshHomePage();
    }

    /**
     * 更新广告图
     */
    private void updateAdvertisements(List<HomePageInfoBean> list) {
        int size = list == null ? 0 : list.size();
        // An empty or missing advertisement group clears the current list.
        if (list == null || size <= 0) {
            if (resourceButtons != null) resourceButtons.clear();
            return;
        }
        // If several nodes have a carousel type, the last one ends up in resourceButtons, and each
        // one is also cached under TYPE_ADVERTISEMENT_CACHE.
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(list.get(i).getType(), "appCarouselAdvertising")
                    || TextUtils.equals(list.get(i).getType(), "propertyAppCarouselAdvertising")) {
                //顶部广告资源
                resourceButtons = list.get(i).getResource();
                //缓存顶部广告资源
                AppApplication.getInstance().saveObject((Serializable) resourceButtons,
                        "TYPE_ADVERTISEMENT_CACHE");
            }
        }
    }

    /**
     * 更新首页内容列表
     *
     * @param node {@link HomePageInfoBean}List
     */
    private void updateMainList(List<HomePageInfoBean> node) {
        if (node == null || node.size() <= 0) {
            if (infoList != null) infoList.clear();
            return;
        }
        if (infoList == null) infoList = new ArrayList<>();
        // Nodes are appended, so several mainListContent groups in one reply add up;
        // parseResources clears the list before each reply.
        infoList.addAll(node);
    }

    //===========================================================================================
    //
    //  保存解析后的资源
    //
    //===========================================================================================

    /**
     * 保存资源
     *
     * @param listInfo {@link HomePageInfoBean} list
     * @param context  {@link Context} instance
     */
    public void saveResourcesAsync(List<HomePageInfoBean> listInfo, Context context) {
        // Queues SaveResourceTask on the shared pool, and the caller returns at once.
        ThreadPoolManager.getInstance().getExecutor().execute(new SaveResourceTask(listInfo,context));
    }

    /**
     * 清除无效的资源按钮信息
     *
     * @param infoList {@link HomePageInfoBean} list
     * @param context  App context
     */
    private void removeUnavailableButtons(List<HomePageInfoBean> infoList, Context context) {
        List<HomePageBtnResource> cacheMainButtons = HomePageManager.getInstance().getCachedButtons(context);
        // Original size, compared at the end to tell whether any button was removed.
        int buttonSize = cacheMainButtons.size();

        List<HomePageBtnResource> assignMainButtons = new ArrayList<>();
        for (int i = 0; i < cacheMainButtons.size(); i++) {
            HomePageBtnResource button = cacheMainButtons.get(i);
            // Only cached buttons of type 0 are checked against the new resources; other types are
            // kept as they are.
            if (button.getType() == 0) {
                assignMainButtons.add(button);
            }
        }

        List<HomePageBtnResource> newMainButtons = new ArrayList<>();

        for (HomePageInfoBean infoBean : infoList != null ? infoList : new ArrayList<HomePageInfoBean>()) {
            List<HomePageBtnResource> resources = infoBean.getResource();
            // Flattens the buttons of all groups into one list, used both for push keys and for
            // title matching.
            newMainButtons.addAll(resources);
        }

        //注册推送key
        registerPushTags(newMainButtons);

        if (assignMainButtons.size() > 0) {
            int newMainSize = newMainButtons.size();
            int end = newMainSize - 1;
            //查询本地已有的按钮信息是否发生改变
            for (int i = 0; i < assignMainButtons.size(); i++) {
                HomePageBtnResource homePageBtnResource = assignMainButtons.get(i);
                // A cached button is removed once the scan reaches the last new button without a
                // title match, and a match breaks out early. For example, cached [A, B] against
                // new [A, C] removes B and keeps A.
                for (int j = 0; j < newMainSize; j++) {
                    String mainTitle = homePageBtnResource.getTitle();
                    HomePageBtnResource newMainPageResource = newMainButtons.get(j);
                    if (mainTitle.equals(newMainPageResource.getTitle())) {
                        break;
                    }
                    if (j == end) {
                        //已有的按钮不再有效,移除本地缓存
                        LogUtils.debug("REMOVE ---->", "Remove HomePageFragment MainButton :" + mainTitle);
                        cacheMainButtons.remove(homePageBtnResource);
                    }
                }
            }
            //如果资源发生改变， 重新存入本地
            if (buttonSize != cacheMainButtons.size()) {
                // Saving and the view reload that follows happen only when at least one button was
                // removed, and they run on the pool thread that runs SaveResourceTask.
                HomePageManager.getInstance().saveButtons(cacheMainButtons, context);
                //刷新主页资源
                if (view != null) view.loadButtons();
            }
        }
    }

    /**
     * 根据按钮自定义内容注册推送key
     *
     * @param mainButtons {@link HomePageBtnResource} list
     */
    private void registerPushTags(List<HomePageBtnResource> mainButtons) {
        // Stays null until a key is found; refreshKeys gets null when no button asks for push.
        List<String> pushKeys = null;
        for (HomePageBtnResource button : mainButtons) {
            List<HomePageCustomContent> mainCustomConMap = button.getCustomContent();
            if (mainCustomConMap != null && mainCustomConMap.size() > 0) {
                int size = mainCustomConMap.size();
                String propertyPush = null;
                String mainPushKey = null;
                for (int j = 0; j < size; j++) {
                    HomePageCustomContent customContent = mainCustomConMap.get(j);
                    // If a custom key appears more than once, its last value wins.
                    if (TextUtils.equals("propertyPush", customContent.getCustomKey())) {
                        propertyPush = customContent.getCustomValue();
                    } else if (TextUtils.equals("name", customContent.getCustomKey())) {
                        mainPushKey = customContent.getCustomValue();
                    }
                }
                // A button registers its name value only when propertyPush is exactly "1" and the
                // name is not empty.
                if (TextUtils.equals("1", propertyPush)
                        && !StringUtils.isEmpty(mainPushKey)) {
                    if (pushKeys == null) pushKeys = new LinkedList<>();
                    pushKeys.add(mainPushKey);
                }
            }
        }
        if (pushKeys != null && pushKeys.size() > 0) {
            PushManager.getInstance().refreshKeys(pushKeys);
        } else {
            PushManager.getInstance().refreshKeys(null);
        }
    }

    /**
     * Runs on the pool thread. It calls the outer presenter's helpers and can reach its view, but
     * it does not touch the outer field lists.
     */
    class SaveResourceTask implements Runnable {
        private Context appContext;
        private List<HomePageInfoBean> beans;

        SaveResourceTask(List<HomePageInfoBean> beans, Context context) {
            this.beans = beans;
            this.appContext = context;
        }

        @Override
        @SuppressLint("NewApi")
        public void run() {
            // Pruning runs even for an empty list of beans, before the info bean cache is cleared.
            removeUnavailableButtons(beans, appContext);
            if (beans == null || beans.size() < 1) {
                HomePageManager.getInstance().clearAllInfoBeans(appContext);
                return;
            }
            // Starts from the default info beans. smartGuard merges into the first of them and
            // smartLive into the second, and all other types are appended whole.
            List<HomePageInfoBean> cachedInfoBean = HomePageManager.getInstance().getDefaultInfoBeans(appContext);
            for (HomePageInfoBean infoBean : beans) {
                if (infoBean.getType() == null) {
                    continue;
                }
                if (infoBean.getType().equals("smartGuard")) {
                    mergeSmartResource(infoBean, cachedInfoBean, 0);
                } else if (infoBean.getType().equals("smartLive")) {
                    mergeSmartResource(infoBean, cachedInfoBean, 1);
                } else {
                    cachedInfoBean.add(infoBean);
                }
            }
            // The merged list replaces the saved info beans.
            HomePageManager.getInstance().saveAllInfoBeans(cachedInfoBean, appContext);
        }
    }

    /**
     * index picks the default bean that receives the merge. Cached buttons sharing a title with a
     * new one are removed, then all new ones are appended; for example, cached [A, B] with new [B,
     * C] gives [A, B, C], where B is the new object.
     */
    private void mergeSmartResource(HomePageInfoBean infoBean, List<HomePageInfoBean> cachedObject, int index) {
        List<HomePageBtnResource> guardResources = infoBean.getResource();
        if (guardResources.size() > 0) {
            for (HomePageBtnResource resource : guardResources) {
                //先将之前的同名资源移除
                List<HomePageBtnResource> subMenus = cachedObject.get(index).getResource();
                Iterator<HomePageBtnResource> iterator = subMenus.iterator();
                while (iterator.hasNext()) {
                    HomePageBtnResource availableResource = iterator.next();
                    if (resource.getTitle().equals(availableResource.getTitle())) {
                        iterator.remove();
                    }
                }
            }
            cachedObject.get(index).getResource().addAll(guardResources);
        }
    }
}

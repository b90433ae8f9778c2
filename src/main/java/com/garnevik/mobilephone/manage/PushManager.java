/*
 * Posts a list of module keys to the updated-data endpoint and parses the reply on a pool thread.
 * Repair records are inserted or updated in the local repair table, and notices for the current
 * role's room are inserted once each. Positive "<key>_size" values become badge counts. The keys
 * stored by refreshKeys are the shared state that decides which size fields are read; fetchKeys
 * posts without changing them. Counts are saved, keys not found among the home page buttons are
 * folded into "MORE", and the result goes to the one registered listener.
 */
package com.garnevik.mobilephone.manage;

import android.content.ContentValues;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.activity.NoticeActivity;
import com.garnevik.mobilephone.activity.RepairListActivity;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.db.dao.NoticeDao;
import com.garnevik.mobilephone.db.dao.RepairDao;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.NoticeInfo;
import com.garnevik.mobilephone.model.RepairDef;
import com.garnevik.mobilephone.notification.NotificationHelper;
import com.garnevik.mobilephone.utils.HomePageManager;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.utils.ThreadPoolManager;
import com.garnevik.mobilephone.utils.json.BadgeStatistics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    /**
     * Only one listener is held; setCountListener replaces it. It is called from the pool thread
     * that parses the reply, not the main thread.
     */
    private CountListener listener = null;

    private PushManager() {
    }

    /**
     * The holder class is loaded on first call, so the instance is created lazily and once,
     * guarded by class initialisation.
     */
    public static PushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private static class SingletonHolder {
        private static final PushManager INSTANCE = new PushManager();
    }


    /**
     * Null until refreshKeys is called, and while null no counts are reported. PushParseTask reads
     * it when it runs, not when the request was sent.
     */
    private List<String> keys;

    /**
     * Sends the request without waiting. On success, parsing moves to the shared thread pool so
     * database writes stay off the callback thread. A failure is only logged; nothing retries.
     */
    private void postJson(final String json) {
        HttpParams params = new HttpParams();
        params.putJsonParams(json);
        Log.e("TAG", "getDate: -------------------- json :" + json);
        OkHttpUtils.jsonPost(ApiUrls.getInstance().getUpdatedDataUrl(), params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("TAG", "onSuccess: ---------------------- T :" + t);
                ThreadPoolManager.getInstance().getExecutor().execute(new PushParseTask(t));
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                LogUtils.log("TAG", "Notification onFailure :" + errorNo + strMsg);
            }
        });
    }

    public void refreshKeys(List<String> keys) {
        // Stored before posting so the reply's size fields are matched against this list.
        this.keys = keys;
        final String json = RoleUtils.buildModulesJson(keys);
        postJson(json);
    }

    public void fetchKeys(String... keys) {
        // Nothing is sent when no JSON could be built. Sizes in this reply are still matched only
        // against the keys stored by refreshKeys.
        final String json = RoleUtils.buildModulesJsonFor(keys);
        if (!StringUtils.isEmpty(json)) {
            postJson(json);
        }
    }

    public List<String> getKeys() {
        return keys;
    }

    private class PushParseTask implements Runnable {
        private String json;

        public PushParseTask(String json) {
            this.json = json;
        }

        @Override
        public void run() {
            try {
                BaseJson baseJson = new BaseJson(json);
                // A ret_code of zero or below drops the whole reply, so nothing is saved and no
                // counts are sent.
                if (baseJson.getRet_code() > 0) {
                    final JSONObject dataJson = new JSONObject(baseJson.getData().toString());
                    if (dataJson.has("repair")) {
                        List<RepairDef> repairDefs = JSON.parseArray(dataJson.getJSONArray("repair").toString(), RepairDef.class);
                        saveRepairs(repairDefs);
                    }
                    if (dataJson.has("notice")) {
                        // Read once per reply; saveNotices skips every notice if there is no role
                        // or room.
                        JHRole selectrole = DALDEZOCore.getUserService().getCurrentRole();
                        List<NoticeInfo> infos = JSON.parseArray(dataJson.getJSONArray("notice").toString(), NoticeInfo.class);
                        saveNotices(infos, selectrole);
                    }
                    // Created lazily and left null when no key has a positive size, so
                    // notifyCounts is skipped. Example: keys [a, b] with data
                    // {"a_size":3,"b_size":0} gives {a=3}.
                    HashMap<String, Integer> count = null;
                    if (keys != null && keys.size() > 0) {
                        for (int index = 0; index < keys.size(); index++) {
                            String key = keys.get(index);
                            if (dataJson.has(key + "_size")) {
                                int size = dataJson.getInt(key + "_size");
                                if (size > 0) {
                                    if (count == null) {
                                        count = new HashMap<>();
                                    }
                                    count.put(key, size);
                                }
                            }
                        }
                    }
                    if (count != null && count.size() > 0) {
                        notifyCounts(count);
                    }
                }
            } catch (JSONException e) {
                // A malformed reply or a non-numeric size ends parsing here. Anything already
                // saved above stays saved.
                e.printStackTrace();
            }
        }
    }

    /**
     * Upserts by id. Existing rows only get their status fields (state, result, repair person and
     * phone) refreshed, so the submitted content, address, time and images are kept as first
     * stored. Null or empty lists do nothing.
     */
    public void saveRepairs(List<RepairDef> repairs) {
        if (repairs != null) {
            if (repairs.size() > 0) {
                for (RepairDef def : repairs) {
                    if (RepairDao.getInstance().isExist(AppApplication.getAppContext(), def.getId())) {
                        ContentValues mValue = new ContentValues();
                        mValue.clear();
                        mValue.put("state", def.getState());
                        mValue.put("treatment_result", def.getTreatment_result());
                        mValue.put("repair_per", def.getRepair_per());
                        mValue.put("repair_per_phone", def.getRepair_per_phone());
                        // The where clause is built by joining the raw id into the string.
                        RepairDao.getInstance().updeate(AppApplication.getAppContext(), mValue, "_id = " + def.getId());
                    } else {
                        ContentValues mValue = new ContentValues();
                        mValue.clear();
                        mValue.put("_id", def.getId());
                        // The image URL list is stored as one JSON text column.
                        mValue.put("images_urls", JSON.toJSONString(def.getImage_urls()));
                        mValue.put("detailed_addr", def.getDetailed_addr());
                        mValue.put("content", def.getContent());
                        mValue.put("commit_time", def.getCommit_time());
                        mValue.put("state", def.getState());
                        mValue.put("treatment_result", def.getTreatment_result());
                        mValue.put("repair_per", def.getRepair_per());
                        mValue.put("repair_per_phone", def.getRepair_per_phone());
                        RepairDao.getInstance().instertRepair(AppApplication.getAppContext(), mValue);
                    }
                }
                // One notification per non-empty batch, showing the last repair's content. It uses
                // the same id, 1002, as the notice notification.
                NotificationHelper.getInstance().showNotification(AppApplication.getAppContext().getResources().getString(R.string.repair),
                        "您的报修有进度更新", repairs.get(repairs.size() - 1).getContent(), RepairListActivity.class, 1002);
            }
        }
    }

    /**
     * Changes the caller's map in place. Keys found in the home page button list stay as they are;
     * every other key is removed and its value added to "MORE". Example: {a=3, x=2} with only a in
     * the list becomes {a=3, MORE=2}.
     */
    public void notifyCounts(HashMap<String, Integer> counts) {
        if (null == counts || counts.size() < 1)
            return;
        Integer moreCount = 0;
        String key = HomePageManager.getInstance().buildPushKey(AppApplication.getAppContext(), "button_push_info_key");
        // Saved before folding, so the stored badge counts keep every original key.
        BadgeStatistics.getInstance().saveCounts(key, counts);
        List<HomePageBtnResource> moreBtns = HomePageManager.getInstance().getMoreButtons(AppApplication.getAppContext());
        // counts of buttons not found in the list are summed up under "MORE"
        Iterator<Map.Entry<String, Integer>> iterator = counts.entrySet().iterator();
        // Removing through the iterator allows deleting during the loop without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            if (HomePageManager.getInstance().indexOfAuthName(moreBtns, entry.getKey()) == -1) {
                iterator.remove();
                moreCount += entry.getValue();
            }
        }
        // "MORE" is added only when something was folded into it.
        if (moreCount > 0)
            counts.put("MORE", moreCount);
        // Without a listener the counts are still saved, only not delivered.
        if (listener != null)
            listener.onCountsChanged(counts);
    }

    public void setCountListener(CountListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the folded map, on the thread that ran notifyCounts.
     */
    public interface CountListener {
        public void onCountsChanged(HashMap<String, Integer> counts);
    }

    /**
     * The list must not be null, because size() is called first. Each notice is inserted only when
     * its notice code is new, marked with readState 2 and tagged with the role's binding room.
     */
    public void saveNotices(List<NoticeInfo> infos, JHRole selectrole) {
        if (infos.size() < 1)
            return;
        for (NoticeInfo info : infos) {
            // With no role or binding room, every notice is skipped, but the notification below is
            // still shown.
            if ( null == selectrole || null == selectrole.getBindingRoom())
                continue;
            if (!NoticeDao.instance().isExist(AppApplication.getAppContext(), info.getNoticeCode())) {
                ContentValues mValue = new ContentValues();
                mValue.clear();
                mValue.put("readState", 2);
                mValue.put("titile", info.getTitile());
                mValue.put("context", info.getContext());
                mValue.put("uuid", info.getNoticeCode());
                mValue.put("time", info.getCreateTime());
                mValue.put("bindingRoom", selectrole.getBindingRoom());
                NoticeDao.instance().insertByNotice(AppApplication.getAppContext(), mValue);
                // The preference keyed by the room name holds the newest creation time seen for
                // that room.
                String lastUpdated = SharedPreUtils.getStringValue(AppApplication.getAppContext(), selectrole.getBindingRoom(), "");
                // Times are compared as strings, so this finds the latest time only when all times
                // share one fixed-width format. An empty stored value is always replaced.
                if (null != info.getCreateTime() && (StringUtils.isEmpty(lastUpdated) || info.getCreateTime().compareTo(lastUpdated) > 0)) {
                    SharedPreUtils.put(AppApplication.getAppContext(), selectrole.getBindingRoom(), info.getCreateTime());
                }
            }
        }
        // Shows the last notice's title and content for any non-empty list, however many were
        // actually inserted.
        if (infos.size() > 0) {
            NotificationHelper.getInstance().showNotification(AppApplication.getAppContext().getResources().getString(R.string.community_notice),
                    infos.get(infos.size() - 1).getTitile(), infos.get(infos.size() - 1).getContext(), NoticeActivity.class, 1002);
        }
    }


}

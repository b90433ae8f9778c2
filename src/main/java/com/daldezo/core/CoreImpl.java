/*
 * Serves as the single object behind the SDK's call, message, setting, user and relay service
 * interfaces. The constructor sets up settings, the SQLite helper, a PjSipControl wired to the
 * ServiceHandler, the media engine and an ApiCoreImpl that is handed this object. Each SIP
 * operation runs on its own SipThread, which registers itself with the SIP control before running
 * its task. Events posted to the handler, by the SIP control, by SipThread and by this class, are
 * routed by ServiceHandler to the registered listeners by interface type. Account, device and
 * building queries are passed straight through to apiCore.
 */
package com.daldezo.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.daldezo.api.ApiCoreImpl;
import com.daldezo.api.IApiCore;
import com.daldezo.api.ICurrentRoleChangeCallback;
import com.daldezo.api.db.JHSQLiteHelper;
import com.daldezo.api.db.dao.BuildingInfoDao;
import com.daldezo.api.db.dao.DeviceDao;
import com.daldezo.api.db.dao.RoleDao;
import com.daldezo.bean.JHSettingInfo;
import com.daldezo.bean.api.JHBuildingInfo;
import com.daldezo.bean.api.JHCommInfo;
import com.daldezo.bean.api.JHDevice;
import com.daldezo.bean.api.JHOwnerInfo;
import com.daldezo.bean.api.JHPhotoInfo;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.api.JHUnitsInfo;
import com.daldezo.bean.api.JHUserSettingInfo;
import com.daldezo.bean.api.db.Device;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHCallInfo;
import com.daldezo.bean.sip.JHMessage;
import com.daldezo.bean.sip.JHMessageState;
import com.daldezo.bean.sip.JHVideoSize;
import com.daldezo.constant.JHConstant;
import com.daldezo.core.callback.JHCallback;
import com.daldezo.core.callback.DALDEZOListener;
import com.daldezo.core.i.ICallService;
import com.daldezo.core.i.ICore;
import com.daldezo.core.i.IJHYL;
import com.daldezo.core.i.IMessageService;
import com.daldezo.core.i.ISettingService;
import com.daldezo.core.i.IThreadExecutive;
import com.daldezo.core.i.IUserService;
import com.daldezo.media.JHMediaEngine;
import com.daldezo.sip.PjSipControl;
import com.daldezo.utils.JHReturnCode;
import com.daldezo.utils.JHStringUtils;
import com.daldezo.utils.SharedPreUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that implements every service interface handed out by DALDEZOCore; SIP work runs on
 * SipThread workers, while callbacks go to listeners on the thread that owns the handler.
 */
class CoreImpl implements ICurrentRoleChangeCallback, ICallService, ICore, IJHYL, IMessageService, ISettingService, IUserService
{

    /**
     * Set once by initJHManager. Later init calls keep the first instance, so a different context
     * or clientId passed to them is ignored.
     */
    private static CoreImpl                  instance;

    private PjSipControl sipControl;
    private Context                          context;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs CoreImpl, and every listener callback runs on that thread.
     */
    private Handler                  handler;
    /**
     * Holds mixed listener objects. getListener picks out those implementing one sub-interface, so
     * a single object can receive several kinds of events.
     */
    private List<DALDEZOListener>                 listeners;

    private IApiCore                            apiCore;
    /**
     * Set by login and cleared by the first 200 registration result, so account info is synced
     * once per login rather than on every re-registration.
     */
    private boolean                  isRegister = false;
    /**
     * Kept across getSettingInfo calls. When a later fetch fails, the last fetched value is
     * returned again, with only the local Wi-Fi flag refreshed.
     */
    private JHUserSettingInfo userSettingInfo;


    /**
     * 初始化服务
     * @param context
     */
    private CoreImpl(Context context,String clientId)
    {
        handler = new ServiceHandler(this);
        listeners = new ArrayList<DALDEZOListener>();
        // An empty clientId aborts construction before any subsystem is set up. instance then
        // stays null, so instance() keeps throwing and a later init may retry.
        if (JHStringUtils.isEmpty(clientId))
        {
            throw  new RuntimeException("clientId can not be empty!");
        }
        JHSettingInfo.instance().initSetting(context,clientId);
        JHSQLiteHelper.instance().initSQLiteHelper(context);
        // Built before the media engine, which receives it, and before any SipThread uses it. It
        // is given handler so SIP events come back through ServiceHandler.
        sipControl = new PjSipControl(context, handler);

        //媒体引擎初始化
        JHMediaEngine.instance().initMediaEngine(context, sipControl);
        //内部模式初始化
        apiCore = new ApiCoreImpl(this);

        //上下文保存(Toast)
        this.context = context;
    }

    /**
     * Throws instead of returning null, so every DALDEZOCore accessor fails fast when init has not
     * run or failed.
     */
    public static CoreImpl instance()
    {
        if (instance == null)
        {
            throw new RuntimeException("DALDEZO  has not been uninitialized");
        }
        return instance;
    }


    public static void initJHManager(Context context,String clientId)
    {
        if (instance == null)
        {
            // If the constructor throws, nothing is stored, so the next call tries again.
            instance = new CoreImpl(context,clientId);
        }
    }


    public void currentRoleChangeCallback(JHRole oldRole, JHRole newRole)
    {
        // Old and new roles travel as a two-element array so that CurrentRoleListeners are called
        // on the handler's thread rather than the caller's.
        handler.obtainMessage(JHConstant.KEY_CURRENT_ROLE_CHANGE,new JHRole[]{oldRole, newRole}).sendToTarget();
    }

    //----------------------------增加事件回调---------------------------------//
    public void addListener(DALDEZOListener listener)
    {
        // Duplicates are detected with equals, so each listener is notified at most once per
        // event.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    // ---------------------------删除事件回调---------------------------------//
    public void removeListener(DALDEZOListener listener)
    {
        listeners.remove(listener);
    }

    // ---------------------------返回事件回调---------------------------------//
    private <T> List<T> getListener(Class<T> tClass)
    {
        // Matches are copied into a new list, so callers iterate over this copy and never over
        // listeners itself.
        List<T> list = new ArrayList<T>();
        for (DALDEZOListener listener : listeners)
        {
            if (tClass.isInstance(listener))
            {
                list.add(tClass.cast(listener));
            }
        }
        return list;
    }

    public void login(final String account, final String password)
    {
        // Marks a pending login before registration starts, so the next 200 result triggers
        // syncAccountInfo.
        isRegister = true;

        // The credentials are stored so that setDonotDisturb can log in again with them.
        JHSettingInfo.instance().setAccount(account);
        JHSettingInfo.instance().setPassword(password);
        new SipThread("register", new IThreadExecutive()
        {
            public void threadExecutive()
            {
                sipControl.register(account, password);
            }
        }).start();
    }

    public void unRegister()
    {
        // The SIP unregister and the clearing of the role, device and building tables run in that
        // order on one worker thread.
        new SipThread("unRegister", new IThreadExecutive()
        {
            public void threadExecutive()
            {
                sipControl.unRegister();
                RoleDao.instance().delete(null);
                DeviceDao.instance().delete(null);
                BuildingInfoDao.instance().delete(null);
            }
        }).start();

    }

    /**
     * Calls the community's management unit, whose account is the role's community code followed
     * by "00000001". For example, code "1001" gives "100100000001". onSuccess fires as soon as
     * makeCall has been issued, not when the call connects.
     */
    public void callManager(final JHCallback jhCallback)
    {
        new SipThread("makeCall", new IThreadExecutive()
        {
            public void threadExecutive()
            {
                JHRole role = getCurrentRole();
                if(role!=null)
                {
                    sipControl.makeCall(role.getCommCode()+"00000001", role.getBindingRoom(), role.getCallInfo(), role.getCommName() + "- 管理机");
                    if(jhCallback!=null)
                    {
                        jhCallback.onSuccess("onuSccess");
                    }
                }
                else
                {
                    if(jhCallback!=null)
                    {
                        // The failure code is -1 when no role is current.
                        jhCallback.onFailure(-1,"未绑定小区！");
                    }
                }
            }
        }).start();
    }

    /**
     * When targetInfo is given and differs from account, its first '-' becomes '_' before it is
     * passed as the target text. For example, "3-101" becomes "3_101". In all other cases an empty
     * string is passed. With no current role, a Toast is posted instead.
     */
    public void makeCall(final String account,final String targetInfo)
    {
        new SipThread("makeCall", new IThreadExecutive()
        {
            public void threadExecutive()
            {
                JHRole role = getCurrentRole();
                if(role!=null)
                {
                    if(targetInfo!=null&&!account.equals(targetInfo))
                    {
                        sipControl.makeCall(account, role.getBindingRoom(), role.getCallInfo(), targetInfo.replaceFirst("-","_"));
                    }
                    else
                    {
                        sipControl.makeCall(account, role.getBindingRoom(), role.getCallInfo(), "");
                    }
                }
                else
                {
                    handler.obtainMessage(JHConstant.KEY_ERROR, "未登录账号！").sendToTarget();
                }
            }
        }).start();
    }

    public void makeCall(String account)
    {
        // Passing account as targetInfo makes the two equal, so the empty-target branch is taken.
        makeCall(account,account);
    }

    public void acceptCall()
    {
        new SipThread("acceptCall", new IThreadExecutive()
        {
            public void threadExecutive()
            {
                sipControl.acceptCall();
            }
        }).start();
    }

    public void hangup()
    {
        new SipThread("hangup", new IThreadExecutive()
        {
            public void threadExecutive()
            {
                sipControl.hangup();
            }
        }).start();
    }

    public JHCallInfo getCallInfo()
    {
        // Null only when no SIP control exists.
        return (sipControl != null) ? sipControl.getJhCallInfo() : null;
    }

    public boolean isActive()
    {
        boolean active=false;
        if(sipControl!=null)
        {
            active = sipControl.isActive();
        }
        return active;
    }

    public void sendMessage(final String account, final String msg)
    {
        // Nothing is returned here. Message state events reach MessageStateListeners through
        // KEY_MESSAGE_STATE.
        new SipThread("sendMessage", new IThreadExecutive()
        {
            public void threadExecutive()
            {
                sipControl.sendMessage(account,msg);
            }
        }).start();
    }

    public void unlock(final String account)
    {
        // Runs on the caller thread and needs a current role; with none bound, a notice is
        // shown and nothing is sent.
        JHRole role = getCurrentRole();
        if (role == null)
        {
            handler.obtainMessage(JHConstant.KEY_ERROR, "未登录账号！").sendToTarget();
            return;
        }
        // The map is serialised to a JSON string and wrapped in a BaseJson tagged "unlock", which
        // is serialised again, so the payload is JSON nested as a string inside JSON.
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomInfoNum",role.getBindingRoom());
        // Falls back to an empty string when no account is stored under KEY_USER_ACCOUNT.
        map.put("username", SharedPreUtils.getStringValue(context, "KEY_USER_ACCOUNT", ""));
        map.put("ownerCode", role.getOwnerCode());
        sendMessage(account, JSON.toJSONString(new BaseJson(JSON.toJSONString(map), 0, "unlock")));
    }

    public void sendCallSync(String data, String room)
    {
        // data is the SIP account to notify. When it is empty, nothing is sent.
        if (JHStringUtils.isEmpty(data))
        {
            return;
        }
        BaseJson baseJson;
        // A room is used as given only if it is exactly 12 characters long. A null room, or one of
        // any other length, falls back to the current role's bound room.
        if (room == null || room.length() != 12)
        {
            baseJson = new BaseJson(getCurrentRole().getBindingRoom(), 0, "call_sync");
        } else
        {
            baseJson = new BaseJson(room, 0, "call_sync");
        }
        sendMessage(data, JSON.toJSONString(baseJson));
    }

    public boolean sendCallSync(String message)
    {
        // Accepts either a wrapper whose "content" field holds the inner JSON as a string, or the
        // inner JSON itself. For example, {"type":"call","data":"acc","room":"r"} leads to
        // sendCallSync("acc", "r") and returns true. A parse error or a missing type, data or room
        // key is caught and yields false.
        try
        {
            JSONObject jsonObject = new JSONObject(message);

            String content;
            if (jsonObject.has("content"))
            {
                content = jsonObject.getString("content");
            } else
            {
                content = message;
            }
            JSONObject contentObject = new JSONObject(content);

            String type = contentObject.getString("type");
            String data = contentObject.getString("data");
            if ("call".equals(type) && !JHStringUtils.isEmpty(data))
            {
                sendCallSync(data, contentObject.getString("room"));
                return true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public int registerStateCode()
    {
        // Returns 0 when no SIP control exists, otherwise the code reported by sipControl.
        return (sipControl != null) ? sipControl.getCode() : 0;
    }

    public void sendDtmf(final String msg)
    {
        new SipThread("sendDtmf", new IThreadExecutive()
        {
            public void threadExecutive()
            {
                sipControl.sendDtmf(msg);
            }
        }).start();
    }

    public void setDebugLevel(final int level)
    {
        new SipThread("setDebugLevel", new IThreadExecutive()
        {
            public void threadExecutive()
            {
                // The level is saved in settings as well as applied to SIP, both on the worker
                // thread.
                JHSettingInfo.instance().setLogLevel(level);
                sipControl.setDebugLevel(level);
            }
        }).start();
    }

    public void onDestroy()
    {
        new SipThread("onDestroy", new IThreadExecutive()
        {
            @Override
            public void threadExecutive()
            {
                // Only the SIP control is torn down. The singleton and its listeners stay in
                // place, so instance() still returns this object.
                sipControl.onDestroy();
            }
        }).start();

    }

    public void getCommByCity(String city, JHCallback<List<JHCommInfo>> jhCallback)
    {
        // From here through getAllUnlock, each method forwards to apiCore unchanged.
        apiCore.getCommByCity(city, jhCallback);
    }

    public void registeredAccount(String account, String password, JHCallback<String> jhCallback)
    {
        apiCore.registeredAccount(account, password, jhCallback);
    }

    public void syncAccountInfo(JHCallback<String> jhCallback)
    {
        apiCore.syncAccountInfo(jhCallback);
    }

    public List<JHRole> getAllRole()
    {
        return apiCore.getAllRole();
    }

    public JHRole getCurrentRole()
    {
        // The call and unlock paths treat a null result as having no bound community.
        return apiCore.getCurrentRole();
    }

    public int setCurrentRole(JHRole role)
    {
        return apiCore.setCurrentRole(role);
    }

    public List<JHDevice> getDevices()
    {
        return apiCore.getDevices();
    }

    public List<JHDevice> getAllDevices()
    {
        return apiCore.getAllDevices();
    }

    public List<JHBuildingInfo> getBuildingInfo()
    {
        return apiCore.getBuildingInfo();
    }

    public void registeredOwner(JHOwnerInfo ownerInfo, JHCallback<String> jhCallback)
    {
        apiCore.registeredOwner(ownerInfo, jhCallback);
    }

    public void authorizeOwner(String name, String phone, JHCallback<String> jhCallback)
    {
        apiCore.authorizeOwner(name, phone, jhCallback);
    }

    public void modifyPassword(String username, String oldPassword, String newPassword, JHCallback<String> jhCallback)
    {
        apiCore.modifyPassword(username, oldPassword, newPassword, jhCallback);
    }

    public void retrievePassword(String username, String commCode, JHCallback<String> jhCallback)
    {
        apiCore.retrievePassword(username, commCode, jhCallback);
    }

    public void getCallPhotoList(int type, JHCallback<List<JHPhotoInfo>> jhCallback)
    {
        apiCore.getCallPhotoList(type, jhCallback);
    }

    public void getUnitsInfo(String roomCode, JHCallback<List<JHUnitsInfo>> jhCallback)
    {
        apiCore.getUnitsInfo(roomCode, jhCallback);
    }

    public List<JHDevice> getManagerDevices()
    {
        return apiCore.getManagerDevices();
    }

    public String getVisistorPassword(long startTime, long endTime, JHCallback<String> jhCallback)
    {
        return apiCore.getVisistorPassword(startTime, endTime, jhCallback);
    }

    public void setQuickUnlock(Device device, int unlockType)
    {
        apiCore.setQuickUnlock(device,unlockType);
    }

    public List<Device> getQuickUnlock()
    {
        return apiCore.getQuickUnlock();
    }

    public List<Device> getAllUnlock()
    {
        return apiCore.getAllUnlock();
    }

    public void setDonotDisturb(boolean donotDisturb)
    {
        // The flag takes effect by logging in again with the stored credentials. That login also
        // sets isRegister, and the resulting 200 is reported to listeners as 250 while the flag is
        // on.
        JHSettingInfo.instance().setDonotDisturb(donotDisturb);
        login(JHSettingInfo.instance().getAccount(), JHSettingInfo.instance().getPassword());
    }

    public void setOnlyWifiVideo(boolean onlyWifiVideo)
    {
        // Stored locally only, with no re-registration. getSettingInfo overlays this flag on the
        // fetched settings.
        JHSettingInfo.instance().setOnlyWifiVideo(onlyWifiVideo);
    }

    public void getSettingInfo(final JHCallback<JHUserSettingInfo> jhCallback)
    {
        // The caller's callback is reached only from onFinish. It sees onSuccess with either the
        // fetched settings or the previous or default ones, and never onFailure.
        apiCore.getSettingInfo(new JHCallback<JHUserSettingInfo>()
        {
            @Override
            public void onSuccess(JHUserSettingInfo jhUserSettingInfo)
            {
                userSettingInfo = jhUserSettingInfo;
            }

            @Override
            public void onFailure(int i, String s)
            {
                //网络失败依然可以设置本地参数
            }

            @Override
            public void onFinish()
            {
                if(userSettingInfo==null)
                {
                    userSettingInfo = new JHUserSettingInfo();
                }
                userSettingInfo.setOnlyWifiVideo(JHSettingInfo.instance().getOnlyWifiVideo());
                jhCallback.onSuccess(userSettingInfo);
            }
        });
    }

    /**
     * Each SIP task gets its own short-lived thread, so tasks started one after another are not
     * guaranteed to run in that order.
     */
    private class SipThread extends Thread
    {

        private String             threadName;
        private IThreadExecutive threadExecutive;

        SipThread(String threadName, IThreadExecutive threadExecutive)
        {
            this.threadName = threadName;
            this.threadExecutive = threadExecutive;
        }

        public void run()
        {
            //sip初始化&& 线程注册
            if (sipControl != null)
            {
                // Registering the thread by name must come before the task, because the SIP stack
                // must know each thread that calls into it.
                sipControl.threadRegistered(threadName);
                if (threadExecutive != null)
                {
                    threadExecutive.threadExecutive();
                }
            } else
            {
                // arg1 -1 is the code passed to DALDEZOException listeners for a missing SIP
                // control.
                handler.obtainMessage(JHConstant.KEY_UNINITIALIZED, -1, 0, "未初始化或初始化失败！").sendToTarget();
            }
        }
    }


    //sip回调处理
    @SuppressLint("HandlerLeak")
    private class ServiceHandler extends Handler
    {

        /**
         * handleMessage ignores messages once this reference has been cleared.
         */
        WeakReference<CoreImpl> coreRef;

        public ServiceHandler(CoreImpl coreService)
        {
            this.coreRef = new WeakReference<>(coreService);
        }

        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            if(coreRef.get() == null)
            {
                return;
            }
            switch (message.what)
            {
                // 网络注册状态监听通知回调
                case JHConstant.KEY_REG_STATE:
                    int code = message.arg1;
                    String note;
                    // Code 420 carries its own text in obj. Every other code is turned into text
                    // by JHReturnCode using the context.
                    if (code == 420)
                    {
                        note = (String) message.obj;
                    } else
                    {
                        note = JHReturnCode.showReqStatus(code, context);
                    }

                    if (code == 200)
                    {
                        // Only the first success after a login syncs account info. The null
                        // argument means no callback is given for the result.
                        if (isRegister)
                        {
                            isRegister = false;
                            syncAccountInfo(null);
                        }
                        // When do-not-disturb is on, a successful registration is reported as the
                        // pseudo code 250 instead of 200.
                        if (JHSettingInfo.instance().isDonotDisturb())
                        {
                            List<DALDEZOListener.RegistrStateChangedListener> registrStateChangedListeners = getListener(DALDEZOListener.RegistrStateChangedListener.class);
                            for (DALDEZOListener.RegistrStateChangedListener listener : registrStateChangedListeners)
                            {
                                listener.onRegistrStateChanged(250, "呼叫免打扰");
                            }
                        } else
                        {
                            List<DALDEZOListener.RegistrStateChangedListener> registrStateChangedListeners = getListener(DALDEZOListener.RegistrStateChangedListener.class);
                            for (DALDEZOListener.RegistrStateChangedListener listener : registrStateChangedListeners)
                            {
                                listener.onRegistrStateChanged(code, note);
                            }
                        }

                    } else
                    {
                        List<DALDEZOListener.RegistrStateChangedListener> registrStateChangedListeners = getListener(DALDEZOListener.RegistrStateChangedListener.class);
                        for (DALDEZOListener.RegistrStateChangedListener listener : registrStateChangedListeners)
                        {
                            listener.onRegistrStateChanged(code, note);
                        }
                    }
                    break;
                // 通话状态监听通知回调
                case JHConstant.KEY_CALL_STATE:
                    List<DALDEZOListener.CallStateChangedListener> callStateChangedListeners = getListener(DALDEZOListener.CallStateChangedListener.class);
                    for (DALDEZOListener.CallStateChangedListener listener : callStateChangedListeners)
                    {
                        listener.onCallStateChanged((JHCallInfo) message.obj);
                    }
                    break;
                // 消息接收通知回调(接收信息，呼叫响应)
                case JHConstant.KEY_INSTANT_MESSAGE:
                    List<DALDEZOListener.MessageReceivedListener> messageReceivedListeners = getListener(DALDEZOListener.MessageReceivedListener.class);
                    for (DALDEZOListener.MessageReceivedListener listener : messageReceivedListeners)
                    {
                        listener.onMessageReceived((JHMessage) message.obj);
                    }
                    break;
                // 消息发送状态回调
                case JHConstant.KEY_MESSAGE_STATE:
                    List<DALDEZOListener.MessageStateListener> messageStateListeners = getListener(DALDEZOListener.MessageStateListener.class);
                    for (DALDEZOListener.MessageStateListener listener : messageStateListeners)
                    {
                        listener.onMessageState((JHMessageState) message.obj);
                    }
                    break;
                // 视频状态回调
                case JHConstant.KEY_VIDEO_SIZE_CHANGED:
                    List<DALDEZOListener.VideoChangedListener> videoChangedListeners = getListener(DALDEZOListener.VideoChangedListener.class);
                    for (DALDEZOListener.VideoChangedListener listener : videoChangedListeners)
                    {
                        listener.onVideoStateChanged((JHVideoSize) message.obj);
                    }
                    break;
                // SDK异常回调
                case JHConstant.KEY_UNINITIALIZED:
                    List<DALDEZOListener.DALDEZOException> daldezoExceptions = getListener(DALDEZOListener.DALDEZOException.class);
                    for (DALDEZOListener.DALDEZOException listener : daldezoExceptions)
                    {
                        // arg1 is the error code, which is -1 when SipThread finds no SIP control.
                        // obj must not be null, because toString is called on it.
                        listener.exception(message.arg1, message.obj.toString());
                    }
                    break;
                // 提示信息
                case JHConstant.KEY_ERROR:
                    // KEY_ERROR text is shown only as a short Toast and is not passed to
                    // listeners.
                    Toast.makeText(context, message.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                // 当前角色变更回调
                case JHConstant.KEY_CURRENT_ROLE_CHANGE:
                    List<DALDEZOListener.CurrentRoleListener> currentRoleListeners = getListener(DALDEZOListener.CurrentRoleListener.class);
                    for (DALDEZOListener.CurrentRoleListener listener : currentRoleListeners)
                    {
                        // Index 0 holds the old role and index 1 the new one, as packed by
                        // currentRoleChangeCallback.
                        JHRole[] roles = (JHRole[]) message.obj;
                        listener.currentRoleChange(roles[0], roles[1]);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

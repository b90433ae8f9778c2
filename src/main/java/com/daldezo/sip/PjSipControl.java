/*
 * Wraps a pjsua2 SIP endpoint for one Android client and turns its callbacks into Handler
 * messages. The constructor loads the native library, opens UDP, TCP and TLS transports on one
 * random port, and creates a placeholder account that register() later points at a real server.
 * Outgoing calls come from makeCall(), while incoming calls and all call, media, registration and
 * message events arrive through the callback methods. currentCall and jhCallInfo are shared by
 * those paths, and at most one call exists at a time. Every result reaches the app as a Handler
 * message, never as a return value.
 */
package com.daldezo.sip;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cloudrtc.mediaengine.Engine;
import com.cloudrtc.mediaengine.VideoStreamObserver;
import com.daldezo.bean.JHSettingInfo;
import com.daldezo.bean.sip.JHCallInfo;
import com.daldezo.bean.sip.JHMessage;
import com.daldezo.bean.sip.JHMessageState;
import com.daldezo.bean.sip.JHVideoSize;
import com.daldezo.constant.JHConstant;
import com.daldezo.core.callback.IAccountCallback;
import com.daldezo.core.callback.IOnCallState;
import com.daldezo.media.JHMediaEngine;
import com.daldezo.utils.AccountUtils;
import com.daldezo.utils.JHStringUtils;
import com.daldezo.utils.JHUtils;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AccountRegConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnInstantMessageStatusParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.SendInstantMessageParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;
import org.pjsip.pjsua2.SipTxOption;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsip_transport_type_e;
import org.pjsip.pjsua2.pjsua_call_media_status;

public class PjSipControl implements IAccountCallback.OnInstantMessage, IAccountCallback.OnInstantMessageStatus,
        IAccountCallback.OnRegState, IOnCallState {
    private final String TAG = "PjSipControl";
    /**
     * Math.random() is in [0,1), so the cast gives 50000 to 60000 inclusive; for example 0.25
     * gives 2500.25 + 50000, which truncates to 52500. TLS then binds to 52501, so that port must
     * also be free.
     */
    private final int SIP_PORT = (int)(Math.random()*10001+50000);//随机端口，TLS使用SIP_PORT+1
    private int LOG_LEVEL = 0;//日志输出等级设置
    private VLogWriter logWriter;//Android native的log输出模块
    private Endpoint ep = null;//定义对象的主要语句Endpoint
    private EpConfig epConfig = null;//定义传输参数语句
    private TransportConfig sipTpConfig = null;//设置通讯参数语句
    /**
     * Created once in the constructor and reused. It stays null if account creation fails, and
     * register() checks for that.
     */
    private AccountControl currentAccount = null;//当前的用户信息Account
    /**
     * A single config object mutated by register() and by the 302 redirect in onRegState, then
     * pushed to currentAccount through modify().
     */
    private AccountConfig accCfg = null;//用户信息
    private CallControl currentCall = null;//当前呼叫

    private Handler handler;
    private String domain = "voip.example";

    private String account;
    private String password;
    private String sipServer;
    private String transportType = "udp";
    private int registerStateCode;
    /**
     * The URI suffix chosen in register(). It is appended to the identity, registrar, proxy and
     * call URIs, so every call after registration uses the same transport.
     */
    private String transport_data = null;
    /**
     * One call record shared by the callbacks. Each state change posts a new JHCallInfo built from
     * it, and destroyCall() clears it.
     */
    private JHCallInfo jhCallInfo;
    private TelephonyManager tm;
    private Engine mEngine;
    /**
     * Holds the display name for the next outgoing call. It stays null when the caller passes an
     * empty value, and onCallState then looks the name up instead.
     */
    private String targetInfo;


    //初始化 sip
    public PjSipControl(Context context, Handler handler) {
        this.handler = handler;

        //媒体引擎初始化
        mEngine = new Engine();
        // The media engine is registered before the SIP library loads. Setup then follows pjsua2's
        // required order: libCreate, libInit, transportCreate, libStart.
        mEngine.register(context);

        //加载pjsip库
        System.loadLibrary("pjsua2");

        // Create endpoint
        ep = new Endpoint();
        epConfig = new EpConfig();
        //设置用户信息配置：这里是User Agent
        UaConfig ua_cfg = epConfig.getUaConfig();
        ua_cfg.setUserAgent("JHCloud-android-m-SV:1.0-V:" + JHUtils.getAppVersionName(context) +
                "-CID:" + JHSettingInfo.instance().getClientId());
        // Limits the endpoint to one call, which matches the single currentCall field.
        ua_cfg.setMaxCalls(1);
        //设置传输参数，这里做的是端口设置
        sipTpConfig = new TransportConfig();
        sipTpConfig.setPort(SIP_PORT);
        //设置日志等级，Android native的log输出
        LogConfig log_cfg = epConfig.getLogConfig();
        logWriter = new VLogWriter();
        log_cfg.setWriter(logWriter);
        // Clears the CR and newline decoration bits so pjsip lines reach the Android log writer
        // without trailing line breaks.
        log_cfg.setDecor(log_cfg.getDecor() &
                ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() |
                        pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));
        // Libary init
        try {
            ep.libCreate();
        } catch (Exception e) {
            // If libCreate or libInit fails, the constructor returns early and leaves
            // currentAccount null. Every later register() call then reports 401.
            return;
        }
        try {
            ep.libInit(epConfig);
        } catch (Exception e) {
            return;
        }
        //UDP创建
        sipTpConfig.setPort(SIP_PORT);
        try {
            // Each transport is created in its own try block, so a failed bind on one protocol
            // does not stop the others or libStart.
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, sipTpConfig);
        } catch (Exception e) {
            System.out.println("==============PJSIP_TRANSPORT_UDP============");
        }
        //TCP创建
        sipTpConfig.setPort(SIP_PORT);
        try {
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP, sipTpConfig);
        } catch (Exception e) {
            System.out.println("==============PJSIP_TRANSPORT_TCP============");
        }
        //TLS创建
        sipTpConfig.setPort(SIP_PORT + 1);
        try {
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS, sipTpConfig);
        } catch (Exception e) {
            System.out.println("==============PJSIP_TRANSPORT_TCP============");
        }
        //libary启动
        try {
            ep.libStart();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        setDebugLevel(JHSettingInfo.instance().getLogLevel());

        //配置静默登录账号
        accCfg = new AccountConfig();
        // A local identity lets the account exist before any credentials are known. ICE is turned
        // off for it and for every configuration later derived from it.
        accCfg.setIdUri("sip:localhost");
        accCfg.getNatConfig().setIceEnabled(false);// 设置ICE为关闭状态
        currentAccount = createAccount(accCfg);
        jhCallInfo = new JHCallInfo();
    }

    //用户注册
    public void register(String account, String password) {
        // Rejects the call when setup failed or credentials are empty, posting 401 through the
        // handler instead of throwing.
        if (ep == null || JHStringUtils.isEmpty(account)
                || JHStringUtils.isEmpty(password)
                || currentAccount == null || (currentAccount.getId() == -1)) {// 判断初始化状态
            registerStateCode = 401;
            handler.obtainMessage(JHConstant.KEY_REG_STATE, registerStateCode, 0).sendToTarget();
            return;
        }

        String sipServer = JHSettingInfo.instance().getSipServer();
        String transportType = JHSettingInfo.instance().getTransmisssionMode();

        // On the first call the stored fields are null, so equals() is false and the full
        // configuration branch runs. Later calls with unchanged settings only turn registration
        // back on, for example after unRegister().
        if (account.equals(this.account)
                && password.equals(this.password)
                && sipServer.equals(this.sipServer)
                && transportType.equals(this.transportType)){//配置未变时，重新开启注册功能
            try {
                currentAccount.setRegistration(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            //UDP：默认不设置，默认为UDP模式
            if(transportType.equalsIgnoreCase("UDP")){
                transport_data = "";
            }else if(transportType.equalsIgnoreCase("TCP")){//TCP
                transport_data = ";transport=tcp";
            }else if(transportType.equalsIgnoreCase("TLS")){//TLS
                transport_data = ";transport=tls";
            }

            // 配置sip账号信息
            accCfg.setIdUri("sip:"+account+"@"+domain+transport_data);//设置注册sip账号
            // 配置注册服务
            accCfg.getRegConfig().setRegistrarUri("sip:"+sipServer+transport_data);
            //设置sip账号注册时被添加的参数
            AccountRegConfig accountRegConfig = accCfg.getRegConfig();
            // 设置当前sdk的唯一ID
            SipHeaderVector headers = new SipHeaderVector();
            SipHeader siphead = new SipHeader();

            SipHeader cidHead = new SipHeader();
            siphead.setHName("SID");
            siphead.setHValue(JHSettingInfo.instance().getOnlyID());

            cidHead.setHName("CID");
            cidHead.setHValue(JHSettingInfo.instance().getClientId() + "-" + JHSettingInfo.instance().getAppPackageName());

            headers.add(siphead);
            headers.add(cidHead);

            // Every REGISTER carries the SID and CID headers taken from the settings singleton.
            accountRegConfig.setHeaders(headers);
            accCfg.setRegConfig(accountRegConfig);
            //设置sip账号的认证信息
            AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
            creds.clear();
            if (account.length() != 0) {
                // Realm "*" lets the credential answer a digest challenge from any realm. Data
                // type 0 marks the password as plain text.
                creds.add(new AuthCredInfo("Digest", "*", account, 0, password));
            }
            //设置注册服务
            StringVector strVector = accCfg.getSipConfig().getProxies();
            strVector.clear();
            strVector.add("sip:"+sipServer+transport_data);
            try {
                // modify() applies the new identity, registrar, proxy and credentials to the
                // existing account; no new account is created.
                currentAccount.modify(accCfg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stored even if modify() threw, so the next call with the same values takes the re-enable
        // branch.
        this.account = account;
        this.password = password;
        this.sipServer = sipServer;
        this.transportType = transportType;
    }

    private AccountControl createAccount(AccountConfig accCfg) {
        AccountControl acc = new AccountControl(accCfg, this, this);
        try {
            // The account is native-backed and gets created from the same config. On failure the
            // method returns null rather than a half-built account.
            acc.create(accCfg);
        } catch (Exception e) {
            e.printStackTrace();
            acc = null;
        }
        return acc;
    }

    public void unRegister() {
        try {
            // Keeps the account but stops registering. register() with the same settings turns it
            // back on.
            currentAccount.setRegistration(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        // Runs before libDestroy so that Java wrappers are collected while the library still
        // exists.
        Runtime.getRuntime().gc();
        // Force delete Endpoint here,
        // to avoid deletion from Java GC

        try {
            ep.libDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ep.delete();
        ep = null;
    }

    private CallOpParam getPrm() {
        CallOpParam prm = new CallOpParam(true);
        // When the wifi-only video setting is on, calls are offered and answered with one audio
        // stream and no video. Otherwise the library's default media counts apply.
        if (JHSettingInfo.instance().isOnlyWifiVideo()) {
            CallSetting opt = new CallSetting();
            opt.setAudioCount(1);
            opt.setVideoCount(0);
            prm.setOpt(opt);
        }
        return prm;
    }

    //拨打电话
    public boolean makeCall(String account, String bindingRoom, String bindingInfo, String targetInfo) {
        this.targetInfo = JHStringUtils.isEmpty(targetInfo) ? null : targetInfo;
        if (currentAccount == null) {
            // Only reached when the constructor could not create the account.
            throw new RuntimeException("current_account is already initialized");
        }
        if (currentCall != null){
            // A leftover call is torn down first, because the endpoint allows one call and
            // currentCall can hold only one.
            forcedHangup();
        }
        /* Create call and make call */
        currentCall = new CallControl(currentAccount, -1, this);
        CallOpParam prm = getPrm();
        // The X-bindingRoom header is added only when bindingRoom is not empty. X-bindingInfo is
        // added only alongside it.
        if (bindingRoom != null && bindingRoom.length() > 0) {
            // 设置呼叫时被添加的参数
            SipTxOption sipTxOption = prm.getTxOption();
            SipHeaderVector headers = new SipHeaderVector();
            SipHeader siphead1 = new SipHeader();
            siphead1.setHName("X-bindingRoom");
            siphead1.setHValue(bindingRoom);
            headers.add(siphead1);
            if (bindingInfo != null && bindingInfo.length() > 0) {
                SipHeader siphead2 = new SipHeader();
                siphead2.setHName("X-bindingInfo");
                siphead2.setHValue(bindingInfo);
                headers.add(siphead2);
            }
            sipTxOption.setHeaders(headers);
            prm.setTxOption(sipTxOption);
        }
        try {
            // The target account is addressed in the SIP domain with the transport suffix that
            // register() last chose.
            String uri = "sip:"+account+"@"+domain + transport_data;
            currentCall.makeCall(uri, prm);
        } catch (Exception e) {
            // forcedHangup() sets currentCall to null, so a failed dial makes this method return
            // false.
            forcedHangup();
            e.printStackTrace();
        }
        return currentCall != null;
    }

    //接听呼叫
    public boolean acceptCall() {
        if (currentCall != null) {
            try {
                // Answers with 200 and the same media limits used for outgoing calls. It returns
                // true even if answer() threw.
                CallOpParam opaccept = getPrm();
                opaccept.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
                currentCall.answer(opaccept);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    //挂断呼叫
    public boolean hangup() {
        final CallControl call = currentCall;
        // Works as a safety net. If the call is still the same object, or is already gone, after
        // one second, all calls are hung up and the wrapper is deleted. A newer call started
        // within that second is left alone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentCall == null || currentCall == call) {
                    forcedHangup();
                }
            }
        }, 1000);
        if (currentCall != null) {
            try {
                CallOpParam prm = new CallOpParam();
                // Sends a normal hangup now. Final cleanup normally comes from the DISCONNECTED
                // branch of onCallState.
                currentCall.hangup(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    private boolean forcedHangup(){
        // Ends every native call, not just currentCall, and then frees the Java wrapper.
        ep.hangupAllCalls();
        destroyCall();
        return true;
    }

    private void destroyCall() {
        if (currentCall != null) {
            try {
                currentCall.delete();
                // currentCall is set to null and the record is cleared only when delete()
                // succeeds.
                currentCall = null;
                jhCallInfo.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendMessage(String account, String content) {
        SendInstantMessageParam prm = new SendInstantMessageParam();
        prm.setContent(content);
        String uri = "sip:" + account + "@" + domain;
        try {
            // The message goes to the buddy for sip:account@domain. Unlike call URIs, this one
            // carries no transport suffix.
            currentAccount.getBuddy(uri).sendInstantMessage(prm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发送DTMF拨号
    public boolean sendDtmf(String tones) {
        // Tones are sent only while a call exists and is active. Otherwise nothing is sent and the
        // method returns false.
        if (currentCall != null && currentCall.isActive()) {
            try {
                currentCall.dialDtmf(tones);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    public void threadRegistered(String thread_name) {
        // pjsua2 requires any thread it did not create to be registered before it calls into the
        // library. This registers the calling thread once under the given name.
        boolean registered = ep.libIsThreadRegistered();

        if (!registered) {
            try {
                ep.libRegisterThread(thread_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public JHCallInfo getJhCallInfo() {
        return jhCallInfo;
    }

    /**
     * 获取当前注册状态码
     */
    public int getCode() {
        // Do-not-disturb does not change the stored code. It only changes what callers see,
        // turning a 200 into 250 here.
        if (registerStateCode == 200) {
            if (JHSettingInfo.instance().isDonotDisturb()) {
                return 250;
            }
        }
        return registerStateCode;
    }

    //设置日志输出等级
    public void setDebugLevel(int level) {
        // Writes a library log entry at the given level. The constructor calls it with the
        // configured level after libStart.
        ep.utilLogWrite(level, "logging_level_set", "");

    }

    public boolean isActive() {
        return currentCall != null && currentCall.isActive();
    }

    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        // The sender's account is taken from the From URI, and the body is posted unchanged to the
        // handler.
        String account = AccountUtils.getUriObtainAccount(prm.getFromUri());
        JHMessage jhMessage = new JHMessage();
        jhMessage.setContent(prm.getMsgBody());
        jhMessage.setAccount(account);
        handler.obtainMessage(JHConstant.KEY_INSTANT_MESSAGE, jhMessage).sendToTarget();
    }

    @Override
    public void onInstantMessageStatus(OnInstantMessageStatusParam prm) {
        String account = AccountUtils.getUriObtainAccount(prm.getToUri());
        JHMessageState jhMessageState = new JHMessageState();
        jhMessageState.setAccount(account);
        jhMessageState.setContent(prm.getMsgBody());
        jhMessageState.setSipCode(prm.getCode());
        // Only a status other than 200 sets code -1. For 200 the code keeps the value
        // JHMessageState already holds.
        if (prm.getCode() != pjsip_status_code.PJSIP_SC_OK) {
            jhMessageState.setCode(-1);
        }
        jhMessageState.setReason(prm.getReason());
        handler.obtainMessage(JHConstant.KEY_MESSAGE_STATE, jhMessageState).sendToTarget();
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        int code = prm.getCode().swigValue();
        String reason = prm.getReason();
        // Redirects post no state. A 301 is ignored. A 302 takes the Contact host from the raw
        // message and makes it the registrar and proxy, keeping the transport suffix, then applies
        // the change with modify().
        if (code == 301 || code == 302) {
            if (code == 302) {
                String wholeMsg = prm.getRdata().getWholeMsg();
                String contact = JHUtils.getContextFromSipMsg(wholeMsg, "Contact: <sip:(.*?)>");
                accCfg.getRegConfig().setRegistrarUri("sip:"+contact+transport_data);
                //设置注册服务
                StringVector strVector = accCfg.getSipConfig().getProxies();
                strVector.clear();
                strVector.add("sip:"+contact+transport_data);
                try {
                    currentAccount.modify(accCfg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("onRegState", "Redirect to " + contact);
            }
            return;
        } else if (code == 200 && prm.getExpiration() == 0) {
            registerStateCode = 701;
        } else {
            registerStateCode = code;
        }
        // The code rides in arg1 and the server's reason text in obj.
        handler.obtainMessage(JHConstant.KEY_REG_STATE, registerStateCode, 0, reason).sendToTarget();
    }

    @Override
    public void onCallState(Object obj) {
        try {
            // The callback parameter type picks the branch: call state, media state, or incoming
            // call. Every exception is caught at the end, so none reaches the caller of the
            // callback.
            if (obj instanceof OnCallStateParam) {
                if (currentCall != null) {
                    CallInfo ci = currentCall.getInfo();
                    pjsip_inv_state isState = ci.getState();
                    if (isState == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
                        String account = AccountUtils.getUriObtainAccount(ci.getRemoteUri());
                        jhCallInfo.setAccount(account);
                        // With targetInfo set to Alice and a remote account other than Alice, the
                        // display name is Alice. When the account matches or no target was given,
                        // the name is looked up from the account.
                        if (account.equals(targetInfo) || targetInfo == null){
                            String displayname = AccountUtils.getDisplayName(account, null);
                            jhCallInfo.setDisplayName(displayname);
                        }else{
                            jhCallInfo.setDisplayName(targetInfo);
                        }
                        jhCallInfo.setCallState(36);
                        // The handler gets a new record built from the shared one, because
                        // destroyCall() clears the shared record later.
                        handler.obtainMessage(JHConstant.KEY_CALL_STATE, new JHCallInfo(jhCallInfo)).sendToTarget();
                    } else if (isState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                        //被动和主动接通
                        jhCallInfo.setCallState(37);
                        handler.obtainMessage(JHConstant.KEY_CALL_STATE, new JHCallInfo(jhCallInfo)).sendToTarget();
                    } else if (isState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                        //被动和主动断开
                        jhCallInfo.setCallState(30);
                        // The last SIP status, for example 486 or 200, becomes the call result
                        // before cleanup.
                        int statusCode = ci.getLastStatusCode().swigValue();
                        jhCallInfo.setCallResult(statusCode);
                        handler.obtainMessage(JHConstant.KEY_CALL_STATE, new JHCallInfo(jhCallInfo)).sendToTarget();
                        // Runs after the message is posted, so the record is cleared only after
                        // the final state has been handed off.
                        destroyCall();
                    }
                }
            } else if (obj instanceof OnCallMediaStateParam) {
                CallInfo callInfo = currentCall.getInfo();
                CallMediaInfoVector mediaVector = callInfo.getMedia();
                for (int i = 0; i < mediaVector.size(); i++) {
                    CallMediaInfo mediaInfo = mediaVector.get(i);
                    // An observer is registered for each active video stream. It forwards every
                    // frame size change to the handler as a JHVideoSize, while rate callbacks are
                    // ignored.
                    if (mediaInfo.getType() == pjmedia_type.PJMEDIA_TYPE_VIDEO && mediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                        JHMediaEngine.instance().registerVideoStreamObserver(new VideoStreamObserver() {
                            @Override
                            public void OnVideoFrameSizeChanged(int packetSsrc, int width, int height) {
                                JHVideoSize jhVideoSize = new JHVideoSize(width, height);
                                handler.obtainMessage(JHConstant.KEY_VIDEO_SIZE_CHANGED, jhVideoSize).sendToTarget();
                            }

                            @Override
                            public void OnOutgoingRate(int i, int i1, int i2) {

                            }

                            @Override
                            public void OnIncomingRate(int i, int i1, int i2) {

                            }
                        });
                    }
                }
            } else if (obj instanceof OnIncomingCallParam) {
                OnIncomingCallParam param = (OnIncomingCallParam) obj;
                // currentCall is replaced by the incoming call's id with no check for an existing
                // call.
                currentCall = new CallControl(currentAccount, param.getCallId(), this);
                if (JHSettingInfo.instance().isDonotDisturb()) {
                    // In do-not-disturb mode the call is hung up at once, with hangup()'s delayed
                    // cleanup, and no incoming state is posted.
                    hangup();
                    return;
                }
                CallInfo ci = currentCall.getInfo();
                String wholeMsg = param.getRdata().getWholeMsg();
                String account = AccountUtils.getUriObtainAccount(ci.getRemoteUri());
                jhCallInfo.setAccount(account);
                // Unlike outgoing calls, the display name here can also use the raw INVITE text.
                String displayname = AccountUtils.getDisplayName(account, wholeMsg);
                jhCallInfo.setDisplayName(displayname);
                jhCallInfo.setCallState(35);
                handler.obtainMessage(JHConstant.KEY_CALL_STATE, new JHCallInfo(jhCallInfo)).sendToTarget();
                if (currentCall != null) {
                    CallOpParam prm = getPrm();
                    // Sends a provisional progress response. The call then waits for acceptCall()
                    // to send 200.
                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_PROGRESS);
                    try {
                        currentCall.answer(prm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

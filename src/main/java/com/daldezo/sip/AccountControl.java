/*
 * Wraps a pjsua2 account so that its native events reach the app. Incoming calls go to the
 * IOnCallState handler. Registration and instant-message events go to the IAccountCallback object,
 * which is cast to the matching sub-interface. The constructor adjusts the given AccountConfig for
 * TURN and video but does not create the account itself. Buddies are kept in a map keyed by URI:
 * getBuddy creates and subscribes one on its first request, and each delBuddy overload takes a
 * buddy out of the map and then releases its native object.
 */
package com.daldezo.sip;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.daldezo.core.callback.IAccountCallback;
import com.daldezo.core.callback.IOnCallState;

import java.util.HashMap;
import java.util.Objects;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AccountInfo;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnInstantMessageStatusParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.pj_turn_tp_type;
import org.pjsip.pjsua2.pjsip_cred_data_type;

public class AccountControl extends Account {
    public Long id;
    private IOnCallState onCallState;
    private IAccountCallback iSipAccountCallback;
    public AccountInfo info;
    private HashMap<String, BuddyControl> buddyList = new HashMap<>();
    public AccountControl(AccountConfig config,IAccountCallback iSipAccountCallback,IOnCallState onCallState){
        super();
        this.iSipAccountCallback = iSipAccountCallback;
        this.onCallState = onCallState;
        // The TURN password is marked as plain-text data, passed to the setter as the enum's
        // numeric swig value.
        config.getNatConfig().setTurnPasswordType(pjsip_cred_data_type.PJSIP_CRED_DATA_PLAIN_PASSWD.swigValue());
        config.getNatConfig().setTurnConnType(pj_turn_tp_type.PJ_TURN_TP_UDP);//默认使用UDP
        config.getVideoConfig().setAutoTransmitOutgoing(true);
        config.getVideoConfig().setAutoShowIncoming(true);
    }
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean equals(Object obj) {
        // Two AccountControl objects are equal when their id fields match, and two null ids count
        // as a match; any other object falls back to Account's own equality.
        if (obj != null && obj.getClass() == AccountControl.class) {
            AccountControl account = (AccountControl)obj;
            return Objects.equals(account.id, this.id);
        }
        return super.equals(obj);
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm)
    {
        this.onCallState.onCallState(prm);
    }
    /**
     * The callback object must implement IAccountCallback.OnRegState, or this cast throws
     * ClassCastException; the same holds for the message callbacks below.
     */
    @Override
    public void onRegState(OnRegStateParam prm) {
        ((IAccountCallback.OnRegState) iSipAccountCallback).onRegState(prm);
    }



    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        super.onInstantMessage(prm);
        ((IAccountCallback.OnInstantMessage) iSipAccountCallback).onInstantMessage(prm);
    }

    @Override
    public void onInstantMessageStatus(OnInstantMessageStatusParam prm) {
        super.onInstantMessageStatus(prm);
        ((IAccountCallback.OnInstantMessageStatus) iSipAccountCallback).onInstantMessageStatus(prm);
    }

    public BuddyControl addBuddy(String uri, BuddyConfig cfg) {
        BuddyControl bud = new BuddyControl(cfg);

        // If native creation fails, the half-built buddy is deleted and null is returned, so
        // callers must check the result.
        try {
            bud.create(this, cfg);
        } catch (Exception e) {
            bud.delete();
            bud = null;
        }

        // Only the first buddy for a URI is stored; a failed presence subscription is only logged,
        // and the buddy stays in the map.
        if (bud != null && !this.buddyList.containsKey(uri)) {
            buddyList.put(uri,bud);
            // Subscribe presence
            if (cfg.getSubscribe()) {
                try {
                    bud.subscribePresence(true);
                } catch (Exception e) {
                    Log.e("MyBuddy", e.toString());
                }
            }
        }

        return bud;
    }

    public void delBuddy(BuddyControl buddy) {
        // Removing through values() drops one entry whose value equals this buddy, whatever its
        // key.
        buddyList.values().remove(buddy);
        buddy.delete();
    }


    /**
     * For an unknown URI this creates a buddy that subscribes to presence. If creation fails it
     * returns null and caches nothing, so the next call tries again.
     */
    public BuddyControl getBuddy(String uri){
        BuddyControl budCfg;
        if(!buddyList.containsKey(uri)){
            BuddyConfig bCfg = new BuddyConfig();
            bCfg.setUri(uri);
            bCfg.setSubscribe(true);
            budCfg = addBuddy(uri,bCfg);
        }else {
            budCfg = buddyList.get(uri);
        }
        return budCfg;
    }
    public void delBuddy(String uri){
        BuddyControl buddy = buddyList.get(uri);
        buddyList.remove(uri);
        buddy.delete();
    }

}

/*
 * Forwards a call's state and media-state events to a single IOnCallState handler, and ignores
 * DTMF and transfer-status events.
 */
package com.daldezo.sip;

import com.daldezo.core.callback.IOnCallState;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnCallTransferStatusParam;

public class CallControl extends Call {
    private IOnCallState onCallState;
    public CallControl(Account acc, int call_id,IOnCallState onCallState)
    {
        super(acc, call_id);
        this.onCallState = onCallState;
    }

    @Override
    public void onCallState(OnCallStateParam prm)
    {
        onCallState.onCallState(prm);
    }

    @Override
    public void onCallDtmf() { }
    @Override
    public void onCallMediaState(OnCallMediaStateParam prm)
    {
        this.onCallState.onCallState(prm);
    }

    @Override
    public void onCallTransferStatus(OnCallTransferStatusParam prm) { }

    /**
     * Frees the native call first and then clears the handler reference.
     */
    @Override
    public synchronized void delete() {
        super.delete();
        this.onCallState = null;
    }

    @Override
    public boolean isActive() {
        // When this wrapper no longer owns its native memory, it reports the call as inactive
        // without calling into the native side.
        return !swigCMemOwn?false: super.isActive();
    }
}

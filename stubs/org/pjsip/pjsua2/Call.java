// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

public class Call {
    protected transient boolean swigCMemOwn = true;

    private final int id;
    private final boolean outgoing;
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private String remoteUri = "";
    private pjsip_status_code lastStatusCode;
    private boolean video = true;

    /** call_id -1 makes a new outgoing call; otherwise the incoming call of that id. */
    public Call(Account acc, int call_id) {
        Endpoint ep = Endpoint.instance();
        if (call_id == -1 || ep == null) {
            id = ep == null ? -1 : ep.newCallId();
            outgoing = true;
        } else {
            id = call_id;
            outgoing = false;
            String from = ep.incoming.remove(call_id);
            if (from != null) {
                remoteUri = from;
                state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
                ep.calls.put(id, this);
            }
        }
    }

    public void makeCall(String dst_uri, CallOpParam prm) {
        Endpoint ep = Endpoint.instance();
        if (ep == null) {
            throw new IllegalStateException("pjsua is not created");
        }
        remoteUri = dst_uri;
        video = prm.getOpt().getVideoCount() > 0;
        ep.calls.put(id, this);
        // No INVITE goes out; the call stays CALLING until Endpoint.remoteAnswer or a hang-up.
        changeState(pjsip_inv_state.PJSIP_INV_STATE_CALLING, null);
    }

    /** A provisional code (1xx) rings; 200 connects the incoming call. */
    public void answer(CallOpParam prm) {
        int code = prm.getStatusCode() == null ? 200 : prm.getStatusCode().swigValue();
        if (outgoing || !isActive()) {
            return;
        }
        if (code < 200) {
            changeState(pjsip_inv_state.PJSIP_INV_STATE_EARLY, prm.getStatusCode());
        } else if (code == 200) {
            video = prm.getOpt().getVideoCount() > 0;
            connect();
        } else {
            disconnect(prm.getStatusCode());
        }
    }

    public void hangup(CallOpParam prm) {
        if (!isActive()) {
            return;
        }
        pjsip_status_code code = prm.getStatusCode();
        if (code == null) {
            if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                code = pjsip_status_code.PJSIP_SC_OK;
            } else {
                code = outgoing ? pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED : pjsip_status_code.PJSIP_SC_DECLINE;
            }
        }
        disconnect(code);
    }

    public void dialDtmf(String digits) {
        // Checks the state only; no DTMF is sent, unlike pjsua2.
        if (state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            throw new IllegalStateException("call is not confirmed");
        }
    }

    public synchronized boolean isActive() {
        return state != pjsip_inv_state.PJSIP_INV_STATE_NULL && state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public synchronized CallInfo getInfo() {
        CallMediaInfoVector media = new CallMediaInfoVector();
        // Media is reported active only once confirmed, with video when makeCall or answer asked
        // for it; no media is negotiated.
        if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE));
            if (video) {
                media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_VIDEO, pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE));
            }
        }
        return new CallInfo(state, remoteUri, lastStatusCode, media);
    }

    public synchronized void delete() {
        swigCMemOwn = false;
        Endpoint ep = Endpoint.instance();
        if (ep != null) {
            ep.calls.remove(id);
        }
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallDtmf() {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    public void onCallTransferStatus(OnCallTransferStatusParam prm) {
    }

    void remoteAnswer() {
        if (outgoing && state == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
            connect();
        }
    }

    void remoteHangup() {
        if (isActive()) {
            disconnect(pjsip_status_code.PJSIP_SC_OK);
        }
    }

    private void connect() {
        changeState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, pjsip_status_code.PJSIP_SC_OK);
        post(() -> onCallMediaState(new OnCallMediaStateParam()));
    }

    private void disconnect(pjsip_status_code code) {
        changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code);
        Endpoint ep = Endpoint.instance();
        if (ep != null) {
            ep.calls.remove(id);
        }
    }

    private synchronized void changeState(pjsip_inv_state newState, pjsip_status_code code) {
        state = newState;
        if (code != null) {
            lastStatusCode = code;
        }
        post(() -> onCallState(new OnCallStateParam()));
    }

    /** Callbacks stop once the call is deleted, as with the native object. */
    private void post(final Runnable callback) {
        Endpoint ep = Endpoint.instance();
        if (ep != null) {
            ep.post(() -> {
                if (swigCMemOwn) {
                    callback.run();
                }
            });
        }
    }
}

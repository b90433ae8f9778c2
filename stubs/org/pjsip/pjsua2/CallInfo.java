// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

public class CallInfo {
    private final pjsip_inv_state state;
    private final String remoteUri;
    private final pjsip_status_code lastStatusCode;
    private final CallMediaInfoVector media;

    /**
     * Package-private here; pjsua2's CallInfo has a public no-argument constructor instead.
     */
    CallInfo(pjsip_inv_state state, String remoteUri, pjsip_status_code lastStatusCode, CallMediaInfoVector media) {
        this.state = state;
        this.remoteUri = remoteUri;
        this.lastStatusCode = lastStatusCode;
        this.media = media;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public pjsip_status_code getLastStatusCode() {
        return lastStatusCode;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}

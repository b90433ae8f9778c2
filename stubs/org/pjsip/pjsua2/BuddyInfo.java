// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

public class BuddyInfo {
    private final pjsip_evsub_state subState;
    private final PresenceStatus presStatus;

    BuddyInfo(pjsip_evsub_state subState, PresenceStatus presStatus) {
        this.subState = subState;
        this.presStatus = presStatus;
    }

    public pjsip_evsub_state getSubState() {
        return subState;
    }

    public PresenceStatus getPresStatus() {
        return presStatus;
    }
}

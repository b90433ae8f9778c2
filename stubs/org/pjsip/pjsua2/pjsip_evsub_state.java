// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

/**
 * pjsua2 also has the SENT, ACCEPTED, PENDING, TERMINATED and UNKNOWN states, which are missing
 * here.
 */
public enum pjsip_evsub_state {
    PJSIP_EVSUB_STATE_NULL(0),
    PJSIP_EVSUB_STATE_ACTIVE(4);

    private final int swigValue;

    pjsip_evsub_state(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }
}

// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

/**
 * pjsua2 also has PJ_TURN_TP_TLS, which is missing here.
 */
public enum pj_turn_tp_type {
    PJ_TURN_TP_UDP(17),
    PJ_TURN_TP_TCP(6);

    private final int swigValue;

    pj_turn_tp_type(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }
}

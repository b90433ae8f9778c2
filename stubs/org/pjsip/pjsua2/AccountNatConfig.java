// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

public class AccountNatConfig {
    private boolean iceEnabled;
    private int turnPasswordType;
    private pj_turn_tp_type turnConnType = pj_turn_tp_type.PJ_TURN_TP_UDP;

    public void setIceEnabled(boolean iceEnabled) {
        this.iceEnabled = iceEnabled;
    }

    public void setTurnPasswordType(int turnPasswordType) {
        this.turnPasswordType = turnPasswordType;
    }

    public void setTurnConnType(pj_turn_tp_type turnConnType) {
        this.turnConnType = turnConnType;
    }
}

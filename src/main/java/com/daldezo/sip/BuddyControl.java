/*
 * Extends the pjsua2 Buddy by keeping the config it was built from and by turning its presence
 * state into readable text.
 */
package com.daldezo.sip;

import org.pjsip.pjsua2.Buddy;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.BuddyInfo;
import org.pjsip.pjsua2.pjsip_evsub_state;
import org.pjsip.pjsua2.pjsua_buddy_status;

public class BuddyControl extends Buddy {
    public BuddyConfig cfg;
    BuddyControl(BuddyConfig cfg){
        super();
        this.cfg = cfg;
    }

    /**
     * Returns "?" when the info can't be read and an empty string unless the subscription is
     * active. Otherwise it returns the presence text, or "Online" if that text is empty, then
     * "Offline", or "Unknown" for any other status.
     */
    public String getStatusText() {
        String status_text;
        BuddyInfo bi;
        try {
            bi = getInfo();
        } catch (Exception e) {
            return "?";
        }

        status_text = "";

        if (bi.getSubState() == pjsip_evsub_state.PJSIP_EVSUB_STATE_ACTIVE) {
            if (bi.getPresStatus().getStatus() == pjsua_buddy_status.PJSUA_BUDDY_STATUS_ONLINE) {
                status_text = bi.getPresStatus().getStatusText();
                if (status_text == null || status_text.length() == 0)
                    status_text = "Online";
            } else if (bi.getPresStatus().getStatus() == pjsua_buddy_status.PJSUA_BUDDY_STATUS_OFFLINE) {
                status_text = "Offline";
            } else {
                status_text = "Unknown";
            }
        }
        return status_text;
    }
}

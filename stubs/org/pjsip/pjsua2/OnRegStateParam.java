// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

/**
 * Lacks the status field, a pj_status_t, that pjsua2's param has beside code and reason.
 */
public class OnRegStateParam {
    private final pjsip_status_code code;
    private final String reason;
    private final long expiration;
    private final SipRxData rdata;

    OnRegStateParam(pjsip_status_code code, String reason, long expiration, SipRxData rdata) {
        this.code = code;
        this.reason = reason;
        this.expiration = expiration;
        this.rdata = rdata;
    }

    public pjsip_status_code getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public long getExpiration() {
        return expiration;
    }

    public SipRxData getRdata() {
        return rdata;
    }
}

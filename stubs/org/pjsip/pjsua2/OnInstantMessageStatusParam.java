// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

/**
 * Lacks userData and rdata, which pjsua2's param also carries.
 */
public class OnInstantMessageStatusParam {
    private final String toUri;
    private final String msgBody;
    private final pjsip_status_code code;
    private final String reason;

    OnInstantMessageStatusParam(String toUri, String msgBody, pjsip_status_code code, String reason) {
        this.toUri = toUri;
        this.msgBody = msgBody;
        this.code = code;
        this.reason = reason;
    }

    public String getToUri() {
        return toUri;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public pjsip_status_code getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}

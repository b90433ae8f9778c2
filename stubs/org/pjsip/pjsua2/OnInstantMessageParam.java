// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

/**
 * No contactUri, contentType or rdata here, all of which pjsua2's param has.
 */
public class OnInstantMessageParam {
    private final String fromUri;
    private final String toUri;
    private final String msgBody;

    OnInstantMessageParam(String fromUri, String toUri, String msgBody) {
        this.fromUri = fromUri;
        this.toUri = toUri;
        this.msgBody = msgBody;
    }

    public String getFromUri() {
        return fromUri;
    }

    public String getToUri() {
        return toUri;
    }

    public String getMsgBody() {
        return msgBody;
    }
}

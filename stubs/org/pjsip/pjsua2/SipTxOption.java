// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

/**
 * Only headers; pjsua2's SipTxOption also has targetUri, contentType, msgBody and the multipart
 * fields.
 */
public class SipTxOption {
    private SipHeaderVector headers = new SipHeaderVector();

    public void setHeaders(SipHeaderVector headers) {
        this.headers = headers;
    }

    public SipHeaderVector getHeaders() {
        return headers;
    }
}

// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri = "";
    private SipHeaderVector headers = new SipHeaderVector();
    private long timeoutSec = 300;

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }

    public String getRegistrarUri() {
        return registrarUri;
    }

    public void setHeaders(SipHeaderVector headers) {
        this.headers = headers;
    }

    public SipHeaderVector getHeaders() {
        return headers;
    }

    /**
     * There is no setter here, unlike pjsua2, so the timeout stays at 300 seconds.
     */
    public long getTimeoutSec() {
        return timeoutSec;
    }
}

// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

/**
 * Only userAgent and maxCalls; pjsua2's UaConfig also has threadCnt, nameserver, stunServer and
 * more.
 */
public class UaConfig {
    private String userAgent = "";
    private long maxCalls = 4;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setMaxCalls(long maxCalls) {
        this.maxCalls = maxCalls;
    }

    public long getMaxCalls() {
        return maxCalls;
    }
}

// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

public class AccountInfo {
    private final int id;
    private final String uri;
    private final boolean regIsActive;

    AccountInfo(int id, String uri, boolean regIsActive) {
        this.id = id;
        this.uri = uri;
        this.regIsActive = regIsActive;
    }

    public int getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public boolean getRegIsActive() {
        return regIsActive;
    }
}

// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

/**
 * Only content is kept; pjsua2's param also has contentType (text/plain by default), txOption and
 * userData.
 */
public class SendInstantMessageParam {
    private String content = "";

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

import java.util.Collections;

public class Buddy {
    private Account account;
    private BuddyConfig config;
    private boolean subscribed;

    public Buddy() {
    }

    public void create(Account acc, BuddyConfig cfg) {
        if (acc.getId() == -1) {
            throw new IllegalStateException("account is not created");
        }
        this.account = acc;
        this.config = cfg;
    }

    public void delete() {
        account = null;
    }

    public void subscribePresence(boolean subscribe) {
        // Only the flag is stored; no SUBSCRIBE is sent, unlike pjsua2.
        subscribed = subscribe;
    }

    /** No presence server answers here, so the subscription never becomes active. */
    public BuddyInfo getInfo() {
        return new BuddyInfo(pjsip_evsub_state.PJSIP_EVSUB_STATE_NULL,
                new PresenceStatus(pjsua_buddy_status.PJSUA_BUDDY_STATUS_UNKNOWN, ""));
    }

    /** A MESSAGE to the buddy, from the worker thread; the server's answer comes through the account. */
    public void sendInstantMessage(SendInstantMessageParam prm) {
        final Account acc = account;
        Endpoint ep = Endpoint.instance();
        if (acc == null || ep == null) {
            throw new IllegalStateException("buddy is not created");
        }
        final String uri = config.getUri();
        ep.post(() -> {
            SipTransport.Response answer = SipTransport.request("MESSAGE", uri, acc.getIdUri(), uri, acc.getConfig(),
                    Collections.singletonList("Content-Type: text/plain"), prm.getContent());
            acc.onInstantMessageStatus(new OnInstantMessageStatusParam(uri, prm.getContent(),
                    pjsip_status_code.swigToEnum(answer.code), answer.reason));
        });
    }
}

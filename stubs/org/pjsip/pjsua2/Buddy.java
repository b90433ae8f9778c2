// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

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
        subscribed = subscribe;
    }

    /** No presence server answers here, so the subscription never becomes active. */
    public BuddyInfo getInfo() {
        return new BuddyInfo(pjsip_evsub_state.PJSIP_EVSUB_STATE_NULL,
                new PresenceStatus(pjsua_buddy_status.PJSUA_BUDDY_STATUS_UNKNOWN, ""));
    }

    /** The MESSAGE is accepted (200) and reported back through the account. */
    public void sendInstantMessage(SendInstantMessageParam prm) {
        final Account acc = account;
        Endpoint ep = Endpoint.instance();
        if (acc == null || ep == null) {
            throw new IllegalStateException("buddy is not created");
        }
        final OnInstantMessageStatusParam status = new OnInstantMessageStatusParam(config.getUri(),
                prm.getContent(), pjsip_status_code.PJSIP_SC_OK, "OK");
        ep.post(() -> acc.onInstantMessageStatus(status));
    }
}

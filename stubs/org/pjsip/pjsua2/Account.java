// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

public class Account {
    private static int nextId;

    private int id = -1;
    private AccountConfig config;
    private volatile boolean registered;

    public Account() {
    }

    public void create(AccountConfig cfg) {
        Endpoint ep = Endpoint.instance();
        if (ep == null) {
            throw new IllegalStateException("pjsua is not created");
        }
        synchronized (Account.class) {
            id = nextId++;
        }
        ep.accounts.add(this);
        modify(cfg);
    }

    /** A configuration with a registrar starts a registration, as pjsua does. */
    public void modify(AccountConfig cfg) {
        this.config = cfg;
        if (!cfg.getRegConfig().getRegistrarUri().isEmpty()) {
            setRegistration(true);
        }
    }

    public void setRegistration(boolean renew) {
        Endpoint ep = Endpoint.instance();
        if (ep == null || config == null || config.getRegConfig().getRegistrarUri().isEmpty()) {
            return;
        }
        final OnRegStateParam prm;
        if (!renew) {
            registered = false;
            prm = new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK", 0, new SipRxData(""));
        } else if (config.getSipConfig().getAuthCreds().isEmpty()) {
            registered = false;
            prm = new OnRegStateParam(pjsip_status_code.PJSIP_SC_UNAUTHORIZED, "Unauthorized", 0, new SipRxData(""));
        } else {
            registered = true;
            long expires = config.getRegConfig().getTimeoutSec();
            prm = new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK", expires, new SipRxData(""));
        }
        ep.post(() -> onRegState(prm));
    }

    public int getId() {
        return id;
    }

    public AccountInfo getInfo() {
        return new AccountInfo(id, getIdUri(), registered);
    }

    boolean isRegistered() {
        return registered;
    }

    String getIdUri() {
        return config == null ? "" : config.getIdUri();
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }

    public void onInstantMessageStatus(OnInstantMessageStatusParam prm) {
    }
}

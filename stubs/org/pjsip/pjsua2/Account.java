// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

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

    /** A REGISTER to the registrar, from the worker thread; its answer comes through onRegState. */
    public void setRegistration(boolean renew) {
        Endpoint ep = Endpoint.instance();
        final AccountConfig cfg = config;
        if (ep == null || cfg == null || cfg.getRegConfig().getRegistrarUri().isEmpty()) {
            return;
        }
        ep.post(() -> {
            List<String> headers = new ArrayList<>();
            headers.add("Contact: <" + cfg.getIdUri() + ">");
            headers.add("Expires: " + (renew ? cfg.getRegConfig().getTimeoutSec() : 0));
            for (SipHeader header : cfg.getRegConfig().getHeaders()) {
                headers.add(header.getHName() + ": " + header.getHValue());
            }
            SipTransport.Response answer = SipTransport.request("REGISTER", cfg.getRegConfig().getRegistrarUri(),
                    cfg.getIdUri(), cfg.getIdUri(), cfg, headers, "");
            String expires = answer.header("Expires");
            long expiration = answer.code == 200 && expires != null ? Long.parseLong(expires) : 0;
            registered = answer.code == 200 && expiration > 0;
            onRegState(new OnRegStateParam(pjsip_status_code.swigToEnum(answer.code), answer.reason, expiration,
                    new SipRxData(answer.text)));
        });
    }

    public int getId() {
        return id;
    }

    public AccountInfo getInfo() {
        // Carries only id, URI and the registration flag; the pjsua2 AccountInfo also reports
        // registration status and expiry.
        return new AccountInfo(id, getIdUri(), registered);
    }

    boolean isRegistered() {
        return registered;
    }

    AccountConfig getConfig() {
        return config;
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

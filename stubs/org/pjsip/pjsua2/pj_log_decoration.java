// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

/**
 * Only two of pjlib's decoration flags; the library also has flags for the time, the sender, the
 * thread and others.
 */
public enum pj_log_decoration {
    PJ_LOG_HAS_NEWLINE(256),
    PJ_LOG_HAS_CR(512);

    private final int swigValue;

    pj_log_decoration(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }
}

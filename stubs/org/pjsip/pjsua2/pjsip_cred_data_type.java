// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

/**
 * pjsua2 also has PJSIP_CRED_DATA_DIGEST and PJSIP_CRED_DATA_EXT_AKA; only plain passwords exist
 * here.
 */
public enum pjsip_cred_data_type {
    PJSIP_CRED_DATA_PLAIN_PASSWD(0);

    private final int swigValue;

    pjsip_cred_data_type(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }
}

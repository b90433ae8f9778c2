// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

public class CallOpParam {
    private CallSetting opt = new CallSetting();
    private SipTxOption txOption = new SipTxOption();
    private pjsip_status_code statusCode;

    public CallOpParam() {
    }

    /**
     * The flag is ignored here.
     */
    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public void setOpt(CallSetting opt) {
        this.opt = opt;
    }

    public CallSetting getOpt() {
        return opt;
    }

    public SipTxOption getTxOption() {
        return txOption;
    }

    public void setTxOption(SipTxOption txOption) {
        this.txOption = txOption;
    }

    public void setStatusCode(pjsip_status_code statusCode) {
        this.statusCode = statusCode;
    }

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }
}

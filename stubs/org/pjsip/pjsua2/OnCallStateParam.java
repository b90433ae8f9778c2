// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

/**
 * Empty here, while pjsua2's param carries the SipEvent e that caused the state change.
 */
public class OnCallStateParam {
}

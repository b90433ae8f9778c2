// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

/**
 * Only port; pjsua2's TransportConfig also has portRange, publicAddress, boundAddress, and TLS and
 * QoS settings.
 */
public class TransportConfig {
    private long port;

    public void setPort(long port) {
        this.port = port;
    }

    public long getPort() {
        return port;
    }
}

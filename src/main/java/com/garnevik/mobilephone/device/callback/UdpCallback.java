/*
 * Receives each datagram text that UdpClient's receive thread reads.
 */
package com.garnevik.mobilephone.device.callback;

public interface UdpCallback {
    void udpCallback(String message);
}

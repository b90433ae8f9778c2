/*
 * Exchanges JSON text with devices on the local network over one UDP socket bound to port 37575,
 * with a SIP message fallback. The lazily built singleton opens the socket in its constructor and
 * starts a receive thread that decodes each datagram and hands it to every registered UdpCallback.
 * Each send runs on its own new thread, using the same socket and port for broadcast and unicast.
 * close() stops the loop, closes the socket and clears the singleton, so the next getInstance()
 * builds a fresh client.
 */
package com.garnevik.mobilephone.device.manager;

import com.alibaba.fastjson.JSON;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.device.callback.UdpCallback;
import com.garnevik.mobilephone.model.Devices;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.utils.StringUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UdpClient {

    public static UdpClient instance;
    private InetAddress broadcastAddress;
    private final int port = 37575;
    private DatagramSocket socket;
    private DatagramPacket receivePacket;
    private Boolean running = true;

    /**
     * Guarded by its own lock in add, remove and the receive loop, so listeners cannot be added or
     * removed while a message is being dispatched.
     */
    private final List<UdpCallback> callbacks = Collections.synchronizedList(new ArrayList<UdpCallback>());

    private UdpClient() {
        try {
            socket = new DatagramSocket(port);
            socket.setBroadcast(true);
            broadcastAddress = InetAddress.getByName("255.255.255.255");
        } catch (SocketException | UnknownHostException e1) {
            e1.printStackTrace();
        }

        // If binding or the address lookup failed, socket stays null, no receive thread runs and
        // every send thread returns early.
        if (socket != null) {
            new UdpReceiveThread().start();
        }
    }

    public static UdpClient getInstance() {
        if (instance == null) {
            instance = new UdpClient();
        }
        return instance;
    }

    public void sendBroadcast(String data) {
        BaseJson json = new BaseJson(data, 0, "GET_INFO_TYPE");
        String message = JSON.toJSONString(json);
        LogUtils.d("sendAll", "sendAll: " + message);
        // A null target makes the send thread use the broadcast address.
        new UdpSendThread(null, message).start();
    }

    public void sendToDevice(Devices devices, String message) {
        // Devices without a stored IP are reached through the SDK's SIP messaging with the same
        // message text.
        if (!StringUtils.isEmpty(devices.getIp())) {
            new UdpSendThread(devices.getIp(), message).start();
        } else {
            DALDEZOCore.getMessageService().sendMessage(devices.getSipNum(), message);
        }
    }

    private class UdpSendThread extends Thread {

        private String targetIp;
        private String payload;
        private InetAddress targetAddress;

        UdpSendThread(String targetIp, String payload) {
            this.targetIp = targetIp;
            this.payload = payload;
        }

        @Override
        public void run() {
            super.run();
            try {
                if (StringUtils.isEmpty(payload) || socket == null) {
                    return;
                }
                // 当 targetIp 为空时，广播发送
                if (StringUtils.isEmpty(targetIp)) {
                    targetAddress = broadcastAddress;
                } else {
                    targetAddress = InetAddress.getByName(targetIp);
                }

                // Encoded with the platform default charset; the packet goes to the same port this
                // client listens on.
                byte[] bytes = payload.getBytes();
                int length = bytes.length;
                LogUtils.d("send", "send: " + payload);
                DatagramPacket packet = new DatagramPacket(bytes, length, targetAddress, port);
                socket.send(packet);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class UdpReceiveThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                while (running) {
                    // A fresh 5 KB buffer per datagram; longer datagrams are truncated to 5120
                    // bytes.
                    byte[] buffer = new byte[1024 * 5];
                    receivePacket = new DatagramPacket(buffer, buffer.length);
                    socket.receive(receivePacket);
                    // The whole buffer is decoded, not just getLength() bytes, and trim() strips
                    // the unused zero bytes: a 12-byte datagram decodes to 5120 chars, and the
                    // trailing 5108 NULs are removed. Leading and trailing whitespace of the
                    // message is lost as well.
                    String response = new String(receivePacket.getData()).trim();

                    LogUtils.d("response", "response: " + response);

                    // Callbacks run on the receive thread, so a slow handler delays the next
                    // receive.
                    synchronized (callbacks) {
                        for (UdpCallback callback : callbacks) {
                            callback.udpCallback(response);
                        }
                    }

                    receivePacket = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        // Closing the socket makes the pending receive() throw, which ends the loop.
        running = false;
        if (socket != null) {
            socket.close();
        }
        socket = null;
        broadcastAddress = null;
        receivePacket = null;
        instance = null;
    }

    public void removeCallback(UdpCallback callback) {
        synchronized (callbacks) {
            if (callbacks.contains(callback)) {
                callbacks.remove(callback);
            }
        }
    }

    public void addCallback(UdpCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }
}

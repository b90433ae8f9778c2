/*
 * Answers each UDP datagram on one thread with a single reply built from the request's own
 * headers, keeping issued nonces and registration expiries in memory.
 */
package server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the community's SIP server (UDP port 5060), which cannot be had here; it answers
 * from the platform's state (see {@link CommunityApi}). REGISTER: a digest check against the
 * account's stored password, MD5(account:portal.example:password), the HA1 of this realm; 200 with
 * the expiry, 403 for a wrong password, 404 for an unknown account; expiry 0 unregisters. MESSAGE:
 * 200 to a device of its communities or a registered user, else 404. It relays nothing.
 */
class SipServer implements Runnable {
    private static final String REALM = "portal.example";

    private final DatagramSocket socket;
    private final CommunityApi api;
    private final Set<String> nonces = new HashSet<>();
    /** account -> when its registration ends (ms). */
    private final Map<String, Long> registrations = new HashMap<>();

    SipServer(DatagramSocket socket, CommunityApi api) {
        this.socket = socket;
        this.api = api;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[8192];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                String reply = answer(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                if (reply != null) {
                    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                }
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    /** The response to a request; null for what is not a request. */
    synchronized String answer(String request) {
        Matcher line = Pattern.compile("^(\\w+) (\\S+) SIP/2\\.0").matcher(request);
        if (!line.find()) return null;
        String method = line.group(1);
        if (method.equals("REGISTER")) {
            String account = user(header(request, "To"));
            String password = api.sipPassword(account);
            if (password == null) return response(request, 404, "Not Found", "");
            String authorization = header(request, "Authorization");
            if (authorization == null || !nonces.remove(param(authorization, "nonce"))) {
                String nonce = UUID.randomUUID().toString();
                nonces.add(nonce);
                return response(request, 401, "Unauthorized",
                        "WWW-Authenticate: Digest realm=\"" + REALM + "\", nonce=\"" + nonce + "\", algorithm=MD5\r\n");
            }
            String expected = md5(password + ":" + param(authorization, "nonce") + ":" + md5(method + ":" + param(authorization, "uri")));
            if (!account.equals(param(authorization, "username")) || !expected.equals(param(authorization, "response"))) {
                return response(request, 403, "Forbidden", "");
            }
            // Only the Expires header is read, so an expires parameter on the Contact header,
            // which SIP also allows, is ignored and 3600 is used instead.
            String expires = header(request, "Expires");
            long seconds = expires == null ? 3600 : Long.parseLong(expires);
            if (seconds == 0) {
                registrations.remove(account);
            } else {
                registrations.put(account, System.currentTimeMillis() + seconds * 1000);
            }
            return response(request, 200, "OK", "Expires: " + seconds + "\r\n");
        }
        if (method.equals("MESSAGE")) {
            String target = user(line.group(2));
            Long until = registrations.get(target);
            boolean known = api.isDevice(target) || until != null && until > System.currentTimeMillis();
            return known ? response(request, 200, "OK", "") : response(request, 404, "Not Found", "");
        }
        // ACK lands here too and gets a 405, though SIP never answers an ACK, and no Allow header
        // is sent, which a SIP 405 must carry.
        return response(request, 405, "Method Not Allowed", "");
    }

    private static String response(String request, int code, String reason, String headers) {
        StringBuilder out = new StringBuilder("SIP/2.0 " + code + " " + reason + "\r\n");
        for (String name : new String[]{"Via", "From", "To", "Call-ID", "CSeq"}) {
            String value = header(request, name);
            out.append(name).append(": ").append(value == null ? "" : value)
                    .append(name.equals("To") ? ";tag=" + Integer.toHexString(request.hashCode()) : "").append("\r\n");
        }
        return out.append(headers).append("Content-Length: 0\r\n\r\n").toString();
    }

    /**
     * Only full header names match, not SIP's compact forms such as v or t, and a response copies
     * only the first Via where SIP copies them all.
     */
    private static String header(String message, String name) {
        Matcher m = Pattern.compile("(?im)^" + name + ":\\s*(.*?)\\s*$").matcher(message.split("\r?\n\r?\n", 2)[0]);
        return m.find() ? m.group(1) : null;
    }

    private static String user(String uri) {
        Matcher m = Pattern.compile("sips?:([^@;>]+)@").matcher(uri == null ? "" : uri);
        return m.find() ? m.group(1) : "";
    }

    private static String param(String header, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"?([^\",]*)").matcher(header);
        return m.find() ? m.group(1) : "";
    }

    private static String md5(String text) {
        return ObjectStorage.hex(ObjectStorage.digest("MD5", text.getBytes(StandardCharsets.UTF_8)));
    }
}

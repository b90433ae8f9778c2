// Stand-in for the pjsua2 SIP stack (native, not served): the part that speaks SIP to the server, over
// UDP, one transaction at a time on the stack's worker thread (see Endpoint). A request goes to the
// account's proxy, else to the host of its request URI; a 401 or 407 challenge is answered once
// with the account's digest credentials. No answer gives 408, a host that can't be reached 503.
package org.pjsip.pjsua2;

import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SipTransport {
    /**
     * Three sends, waiting 500, 1000 and 2000 ms after each, so a request gives up after about 3.5
     * s; pjsip keeps retransmitting over UDP until its 32-second transaction timeout (64 times
     * T1).
     */
    private static final int[] RETRANSMIT_MS = {500, 1000, 2000};

    private SipTransport() {
    }

    /** A final response: its code, reason and whole text. */
    static final class Response {
        final int code;
        final String reason;
        final String text;

        Response(int code, String reason, String text) {
            this.code = code;
            this.reason = reason;
            this.text = text;
        }

        String header(String name) {
            Matcher m = Pattern.compile("(?im)^" + name + ":\\s*(.*?)\\s*$").matcher(text);
            return m.find() ? m.group(1) : null;
        }
    }

    /**
     * Sends the request and returns its final response. fromUri is the account's id, toUri the
     * target's; extraHeaders are whole header lines; the account's proxy and credentials are used.
     */
    static Response request(String method, String requestUri, String fromUri, String toUri, AccountConfig account,
                            List<String> extraHeaders, String body) {
        StringVector proxies = account.getSipConfig().getProxies();
        String hop = proxies.isEmpty() ? requestUri : proxies.get(0);
        Matcher m = Pattern.compile("sips?:(?:[^@;>]*@)?([^:;>]+)(?::(\\d+))?").matcher(hop);
        try (DatagramSocket socket = new DatagramSocket()) {
            if (!m.find()) {
                throw new IOException("no host in " + hop);
            }
            socket.connect(new InetSocketAddress(m.group(1), m.group(2) == null ? 5060 : Integer.parseInt(m.group(2))));
            String local = socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
            String callId = UUID.randomUUID().toString();
            String tag = Long.toHexString(System.nanoTime());
            String authorization = null;
            for (int cseq = 1; ; cseq++) {
                StringBuilder msg = new StringBuilder();
                msg.append(method).append(' ').append(requestUri).append(" SIP/2.0\r\n")
                        .append("Via: SIP/2.0/UDP ").append(local).append(";branch=z9hG4bK").append(UUID.randomUUID()).append("\r\n")
                        .append("Max-Forwards: 70\r\n")
                        .append("From: <").append(fromUri).append(">;tag=").append(tag).append("\r\n")
                        .append("To: <").append(toUri).append(">\r\n")
                        .append("Call-ID: ").append(callId).append("\r\n")
                        .append("CSeq: ").append(cseq).append(' ').append(method).append("\r\n");
                for (String header : extraHeaders) {
                    msg.append(header).append("\r\n");
                }
                if (authorization != null) {
                    msg.append(authorization).append("\r\n");
                }
                byte[] content = body.getBytes(StandardCharsets.UTF_8);
                msg.append("Content-Length: ").append(content.length).append("\r\n\r\n").append(body);
                Response response = transact(socket, msg.toString(), callId, cseq + " " + method);
                String challenge = response.code == 401 ? response.header("WWW-Authenticate")
                        : response.code == 407 ? response.header("Proxy-Authenticate") : null;
                // Only the first credential is tried, and only once; pjsip picks the credential
                // whose realm matches the challenge, or one with realm "*".
                if (challenge == null || authorization != null || account.getSipConfig().getAuthCreds().isEmpty()) {
                    return response;
                }
                AuthCredInfo cred = account.getSipConfig().getAuthCreds().get(0);
                String realm = param(challenge, "realm");
                String nonce = param(challenge, "nonce");
                // The plain digest form MD5(MD5(user:realm:password):nonce:MD5(method:uri)) is
                // used, with no qop, nc or cnonce even when the challenge offers qop=auth; pjsip
                // answers such a challenge with them.
                String digest = md5(md5(cred.getUsername() + ":" + realm + ":" + cred.getData()) + ":" + nonce + ":"
                        + md5(method + ":" + requestUri));
                authorization = (response.code == 401 ? "Authorization" : "Proxy-Authorization") + ": Digest username=\""
                        + cred.getUsername() + "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + requestUri
                        + "\", response=\"" + digest + "\", algorithm=MD5";
            }
        } catch (IOException | RuntimeException e) {
            return new Response(503, "Service Unavailable", "");
        }
    }

    /** Sends, sending again while no final answer comes; 408 when none comes at all. */
    private static Response transact(DatagramSocket socket, String msg, String callId, String cseq) throws IOException {
        byte[] out = msg.getBytes(StandardCharsets.UTF_8);
        byte[] in = new byte[8192];
        for (int wait : RETRANSMIT_MS) {
            socket.send(new DatagramPacket(out, out.length));
            long end = System.currentTimeMillis() + wait;
            while (System.currentTimeMillis() < end) {
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket packet = new DatagramPacket(in, in.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                Matcher status = Pattern.compile("^SIP/2\\.0 (\\d{3}) (.*)").matcher(text);
                Response response = status.find() ? new Response(Integer.parseInt(status.group(1)), status.group(2).trim(), text) : null;
                // A reply is matched by its Call-ID and CSeq, not by the Via branch that pjsip
                // matches transactions on; provisional 1xx replies are read and dropped.
                if (response != null && response.code >= 200 && callId.equals(response.header("Call-ID"))
                        && cseq.equals(response.header("CSeq"))) {
                    return response;
                }
            }
        }
        return new Response(408, "Request Timeout", "");
    }

    private static String param(String header, String name) {
        Matcher m = Pattern.compile(name + "=\"?([^\",]*)").matcher(header);
        return m.find() ? m.group(1) : "";
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

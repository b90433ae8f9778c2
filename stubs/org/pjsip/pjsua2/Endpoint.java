// Stand-in for the pjsua2 SIP stack (a native library, not served). Plain: it lets the SDK's own
// code run. Registrations and messages go over the network to the SIP server (SipTransport): the
// server's answer comes through Account.onRegState and Account.onInstantMessageStatus. An outgoing
// call reports through Call.onCallState (calling, then disconnected on hang-up). Every callback comes
// from the stack's own worker thread, as pjsua's do. Tests play the other side of incoming messages
// and calls with deliverIncomingMessage, deliverIncomingCall, remoteAnswer and remoteHangup.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Endpoint {
    private static Endpoint current;

    private final EpConfig config = new EpConfig();
    private ExecutorService worker;
    private int transportCount;
    final List<Account> accounts = Collections.synchronizedList(new ArrayList<Account>());
    final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    final Map<Integer, String> incoming = new ConcurrentHashMap<>();
    private int nextCallId;
    private final ThreadLocal<Boolean> registeredThread = new ThreadLocal<>();

    public Endpoint() {
        current = this;
    }

    public static Endpoint instance() {
        return current;
    }

    public void libCreate() {
        worker = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "pjsua-worker");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void libInit(EpConfig epConfig) {
        // Only the user agent, max calls and the log decor and writer are copied; other settings
        // are dropped.
        config.getUaConfig().setUserAgent(epConfig.getUaConfig().getUserAgent());
        config.getUaConfig().setMaxCalls(epConfig.getUaConfig().getMaxCalls());
        config.getLogConfig().setDecor(epConfig.getLogConfig().getDecor());
        config.getLogConfig().setWriter(epConfig.getLogConfig().getWriter());
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) {
        // No socket is opened; the id is just the count of earlier transportCreate calls.
        return transportCount++;
    }

    public void libStart() {
    }

    public void libDestroy() {
        hangupAllCalls();
        accounts.clear();
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }

    public void delete() {
        if (current == this) {
            current = null;
        }
    }

    public boolean libIsThreadRegistered() {
        return Boolean.TRUE.equals(registeredThread.get());
    }

    public void libRegisterThread(String name) {
        // Only marks the calling thread for libIsThreadRegistered; nothing native is set up.
        registeredThread.set(Boolean.TRUE);
    }

    public void utilLogWrite(int level, String sender, String msg) {
        LogWriter writer = config.getLogConfig().getWriter();
        if (writer != null) {
            writer.write(new LogEntry(level, sender + ": " + msg));
        }
    }

    public void hangupAllCalls() {
        for (Call call : new ArrayList<>(calls.values())) {
            call.hangup(new CallOpParam());
        }
    }

    /** Runs a callback on the stack's worker thread. */
    void post(Runnable callback) {
        ExecutorService executor = worker;
        if (executor == null) {
            return;
        }
        executor.execute(() -> {
            try {
                callback.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    synchronized int newCallId() {
        return nextCallId++;
    }

    private Account registeredAccount() {
        synchronized (accounts) {
            for (Account account : accounts) {
                if (account.isRegistered()) {
                    return account;
                }
            }
        }
        return null;
    }

    /** Test side: a MESSAGE from fromUri reaches the registered account, as the stack delivers it. */
    public static boolean deliverIncomingMessage(String fromUri, String body) {
        Endpoint ep = current;
        final Account account = ep == null ? null : ep.registeredAccount();
        if (account == null) {
            return false;
        }
        final OnInstantMessageParam prm = new OnInstantMessageParam(fromUri, account.getIdUri(), body);
        ep.post(() -> account.onInstantMessage(prm));
        return true;
    }

    /** Test side: an INVITE from fromUri (wholeMsg is the SIP text with its headers) reaches the registered account. */
    public static int deliverIncomingCall(String fromUri, String wholeMsg) {
        Endpoint ep = current;
        final Account account = ep == null ? null : ep.registeredAccount();
        if (account == null) {
            return -1;
        }
        int callId = ep.newCallId();
        ep.incoming.put(callId, fromUri);
        final OnIncomingCallParam prm = new OnIncomingCallParam(callId, new SipRxData(wholeMsg));
        ep.post(() -> account.onIncomingCall(prm));
        return callId;
    }

    /** Test side: the far end answers the outgoing calls that are still ringing. */
    public static void remoteAnswer() {
        Endpoint ep = current;
        if (ep != null) {
            for (Call call : ep.calls.values()) {
                call.remoteAnswer();
            }
        }
    }

    /** Test side: the far end hangs up every call. */
    public static void remoteHangup() {
        Endpoint ep = current;
        if (ep != null) {
            for (Call call : new ArrayList<>(ep.calls.values())) {
                call.remoteHangup();
            }
        }
    }
}

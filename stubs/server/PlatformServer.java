/*
 * Builds the storage and API handlers from one parsed data file, then binds the two API ports, the
 * HTTPS storage port and the SIP socket on one address. When no address is given, it tries up to
 * 20 random loopback addresses and then 127.0.0.1. All of them run on one daemon thread pool until
 * stop closes them.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for the servers the app talks to, which cannot be had here: the community platform's
 * HTTP API (ports 8081 and 8082, see {@link CommunityApi}), the OSS object storage (HTTPS on 443,
 * see {@link ObjectStorage}) and the SIP server (UDP 5060, see {@link SipServer}). State is kept in memory, seeded from community.json.
 * The app's host names reach it through the JVM's hosts file (-Djdk.net.hosts.file): the build
 * writes target/hosts, and the line marked "# replacement server" names this server's hosts.
 * Alone: {@code java -cp <classes and fastjson> server.PlatformServer [data file] [tls dir] [address] [hosts file]}
 * (defaults: stubs/server/community.json, target/tls, 127.0.0.1, target/hosts); it runs until stopped.
 */
public class PlatformServer {
    static final String HOSTS_MARK = "# replacement server";
    private static final int[] API_PORTS = {8081, 8082};
    private static final int STORAGE_PORT = 443;
    private static final int SIP_PORT = 5060;

    private final List<HttpServer> servers = new ArrayList<>();
    private DatagramSocket sip;
    private ExecutorService executor;
    private String address;

    /**
     * Starts on the given loopback address, or on a free random one of 127.0.0.0/8 when null, so
     * that builds running at once on this machine each get their own server.
     */
    public void start(String address, Path dataFile, Path tlsDir) throws Exception {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        ObjectStorage storage = new ObjectStorage(data);
        CommunityApi api = new CommunityApi(data, storage);
        SSLContext ssl = sslContext(tlsDir);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "platform-server");
            thread.setDaemon(true);
            return thread;
        });
        for (int attempt = 0; ; attempt++) {
            this.address = address != null ? address : attempt < 20 ? randomLoopback() : "127.0.0.1";
            try {
                for (int port : API_PORTS) {
                    HttpServer http = HttpServer.create(new InetSocketAddress(this.address, port), 0);
                    http.createContext("/", api);
                    servers.add(http);
                }
                HttpsServer https = HttpsServer.create(new InetSocketAddress(this.address, STORAGE_PORT), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", storage);
                servers.add(https);
                sip = new DatagramSocket(new InetSocketAddress(this.address, SIP_PORT));
                break;
            } catch (BindException e) {
                for (HttpServer server : servers) server.stop(0);
                servers.clear();
                if (address != null || attempt >= 20) throw e;
            }
        }
        for (HttpServer server : servers) {
            server.setExecutor(executor);
            server.start();
        }
        executor.execute(new SipServer(sip, api));
    }

    public void stop() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
        if (sip != null) sip.close();
        if (executor != null) executor.shutdownNow();
    }

    public String getAddress() {
        return address;
    }

    /** Points the marked line of a hosts file at this server's address. */
    public void pointHosts(Path hostsFile) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(hostsFile, StandardCharsets.UTF_8)) {
            if (line.contains(HOSTS_MARK)) {
                line = address + line.substring(line.indexOf(' '));
            }
            lines.add(line);
        }
        Files.write(hostsFile, lines, StandardCharsets.UTF_8);
    }

    private static String randomLoopback() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        return "127." + random.nextInt(1, 255) + "." + random.nextInt(1, 255) + "." + random.nextInt(1, 255);
    }

    /** The storage's key and certificate, made by build/resources.sh (never committed). */
    private static SSLContext sslContext(Path tlsDir) throws Exception {
        char[] password = new String(Files.readAllBytes(tlsDir.resolve("password")), StandardCharsets.UTF_8).trim().toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(tlsDir.resolve("server.p12").toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/community.json");
        Path tls = Paths.get(args.length > 1 ? args[1] : "target/tls");
        Path hosts = Paths.get(args.length > 3 ? args[3] : "target/hosts");
        PlatformServer server = new PlatformServer();
        server.start(args.length > 2 ? args[2] : "127.0.0.1", data, tls);
        if (Files.exists(hosts)) {
            server.pointHosts(hosts);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("replacement server on " + server.getAddress() + ": API ports 8081, 8082; storage 443; SIP 5060");
        Thread.currentThread().join();
    }
}

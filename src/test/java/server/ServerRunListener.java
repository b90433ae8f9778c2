/*
 * Keeps one PlatformServer in a static field for the whole test JVM. It is created when the first
 * run starts and released when the run ends.
 */
package server;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.nio.file.Paths;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Starts the replacement server (stubs/server) once before the tests of a run and stops it after,
 * so every test can call the app's own URLs. Surefire registers it (pom.xml, "listener"); the server
 * takes a loopback address of its own and the run's hosts file is pointed at it. The JVM's default
 * host name verifier, which refuses every name, is set to the one Android has, which the OSS SDK calls.
 */
public class ServerRunListener extends RunListener {
    private static PlatformServer server;

    @Override
    public synchronized void testRunStarted(Description description) throws Exception {
        // Together with synchronized, this null check makes a second run start in the same JVM
        // reuse the running server.
        if (server == null) {
            server = new PlatformServer();
            // All three system properties must be set. Paths.get on a null one throws
            // NullPointerException, and the run fails before any test starts.
            server.start(null, Paths.get(System.getProperty("server.data")), Paths.get(System.getProperty("server.tls")));
            server.pointHosts(Paths.get(System.getProperty("jdk.net.hosts.file")));
            // Applies to every HttpsURLConnection created after this point in the JVM.
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        }
    }

    @Override
    public synchronized void testRunFinished(Result result) {
        if (server != null) {
            server.stop();
            // Cleared so that a later run in the same JVM starts a fresh server.
            server = null;
        }
    }
}

package com.jalvenia.work;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the server stand-in of stubs/ once for the test JVM (the app's host names
 * point at it through the hosts file and trust store that pom.xml gives the JVM), reads what it
 * has done, and waits for the app's network callbacks on the main looper as a phone would run them.
 */
public final class Stub {
    private Stub() {
    }

    public static void start() throws Exception {
        // Retrofit delivers callbacks on the main thread only where the VM says it is Android's.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, Stub.class.getClassLoader());
        System.setProperty("java.vm.name", vm);

        if (listening()) {
            return;
        }
        String java = System.getProperty("java.home") + "/bin/java";
        Process server = new ProcessBuilder(java, "-Djava.awt.headless=true", "stubs/StubServer.java", "target/stub")
                .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 600 && !listening(); i++) {
            if (!server.isAlive()) {
                throw new IllegalStateException("stub server stopped: see target/stub.log");
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return new File("target/stub/truststore.p12").exists();
        } catch (Exception e) {
            return false;
        }
    }

    /** What the stand-in has done, one line each. */
    public static List<String> events() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://s.app-service.example/stub/events").openConnection();
        try (InputStream in = connection.getInputStream()) {
            return Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Makes the stand-in answer the next call to the path with 503, as a server that is down. */
    public static void failNext(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://s.app-service.example/stub/fail?path=" + path).openConnection();
        connection.getInputStream().close();
    }

    /** The stand-in's last event that starts so, or null. */
    public static String lastEvent(String start) {
        try {
            return events().stream().filter(e -> e.startsWith(start)).reduce((a, b) -> b).orElse(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasEvent(String start) {
        return lastEvent(start) != null;
    }
}

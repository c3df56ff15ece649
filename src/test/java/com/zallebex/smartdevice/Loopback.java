package com.zallebex.smartdevice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.seltevex.lwlib.utils.PreferencesUtil;
import com.seltevex.smartdevice.llg.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

/**
 * The tests' own home server on loopback, pointed at by the "server" setting: it keeps each
 * action's last form fields and answers with the reply set for that action.
 */
public class Loopback {

    public final Map<String, Map<String, List<String>>> received = new ConcurrentHashMap<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final HttpServer server;

    public Loopback() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestURI().getPath().substring(1);
            Map<String, List<String>> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.computeIfAbsent(kv[0], k -> new ArrayList<>()).add(URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
            byte[] body = replies.getOrDefault(action, "{\"statusCode\":200}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(statuses.getOrDefault(action, 200), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            received.put(action, form);
        });
        server.start();
        PreferencesUtil.putString("server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void reply(String action, String body) {
        replies.put(action, body);
    }

    public void reply(String action, int status, String body) {
        statuses.put(action, status);
        replies.put(action, body);
    }

    /** Waits for the action to arrive and its reply to be handled; returns the fields it sent. */
    public Map<String, List<String>> await(String action) {
        idleUntil(() -> received.containsKey(action));
        idleUntil(() -> false, 300);
        return received.remove(action);
    }

    public void stop() {
        server.stop(0);
    }

    public static void idleUntil(BooleanSupplier done) {
        if (!idleUntil(done, 5000)) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the main looper until done or the time is up. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Text of the newest toast (CenterToast shows its text in its own view). */
    public static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}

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
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

/**
 * The tests' own home server on loopback, pointed at by the "server" setting: it keeps each
 * action's last form fields and answers with the reply set for that action.
 */
public class Loopback {

    public final Map<String, Map<String, List<String>>> received = new ConcurrentHashMap<>();
    private final Map<String, Deque<Object[]>> replies = new ConcurrentHashMap<>();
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
            Deque<Object[]> queue = replies.getOrDefault(action, new ArrayDeque<>());
            Object[] reply = queue.size() > 1 ? queue.poll() : queue.isEmpty() ? new Object[]{200, "{\"statusCode\":200}"} : queue.peek();
            byte[] body = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) reply[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            received.put(action, form);
        });
        server.start();
        PreferencesUtil.putString("server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void reply(String action, String body) {
        reply(action, 200, body);
    }

    /** Replies given for one action are used in turn, the last one from then on. */
    public void reply(String action, int status, String body) {
        replies.computeIfAbsent(action, k -> new ConcurrentLinkedDeque<>()).add(new Object[]{status, body});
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

package com.branovex.terminal.microclient;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** The game site as a test answers it, on 127.0.0.1:80, where stubs/hosts sends gamesite.example. */
public class FakeGameSite extends ExternalResource {
    /**
     * Full URIs including the query, in arrival order, for example the check path followed by
     * "?version=100".
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    volatile Headers lastHeaders;
    volatile String lastBody;
    /**
     * Keyed by path alone, each value holding an Integer status and a byte[] body. Answering the
     * same path again replaces the earlier answer.
     */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private HttpServer server;

    void answer(String path, int status, byte[] body) {
        answers.put(path, new Object[] {status, body});
    }

    void answer(String path, String json) {
        answer(path, 200, json.getBytes(UTF_8));
    }

    @Override
    protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            lastHeaders = exchange.getRequestHeaders();
            lastBody = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            // The lookup uses the path without its query, so one answer serves every query string.
            // A path with no answer gets a 404 with an empty body.
            Object[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(),
                    new Object[] {404, new byte[0]});
            byte[] body = (byte[]) answer[1];
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // For HttpServer a length of -1 means no body, while 0 would mean a chunked body.
            // Empty answers are therefore sent bodiless and the rest with their exact length. The
            // JSON content type is sent even for image answers.
            exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @Override
    protected void after() {
        // Stops without waiting, so the next test's rule can bind port 80 again.
        server.stop(0);
    }

    /** Runs the main looper until done holds; the app's background threads go on meanwhile. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // There are 300 rounds with 50 ms sleeps, giving roughly 15 seconds plus looper time
        // before the test fails.
        for (int i = 0; i < 300; i++) {
            // Idling first lets callbacks posted to the main thread run before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}

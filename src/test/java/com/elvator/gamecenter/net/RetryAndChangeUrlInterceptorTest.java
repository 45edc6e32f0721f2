/*
 * Checks RetryAndChangeUrlInterceptor against small JDK HttpServer instances on free ports: a 500
 * from the first base URL leads to the same path on the next base URL, a refused connection with a
 * single base URL reaches the caller as ConnectException, and a reply held past the read timeout
 * on one base URL does not stop the next one from answering. The server helper can hold a reply
 * with two latches, and base builds the URL prefix from the bound port.
 */
package com.elvator.gamecenter.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.net.interceptor.RetryAndChangeUrlInterceptor;
import com.sun.net.httpserver.HttpServer;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryAndChangeUrlInterceptorTest {

    @Before
    public void setUp() {
        // Sets the singleton's device id before any request goes through the interceptor.
        GameCenterSDK.getInstance().device_id = "test-device";
    }

    /** Answers every request with the status after waiting for the latch, if any. */
    private static HttpServer server(int status, CountDownLatch received, CountDownLatch release) throws Exception {
        // Port 0 lets the OS pick a free port, so several servers run side by side; base reads the
        // chosen port back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // received tells the test the request arrived; release then holds the reply for up to
            // 10 seconds so the client's read timeout can expire first.
            if (received != null) received.countDown();
            try {
                if (release != null) release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // The body names the status, so a test can tell which server answered.
            byte[] body = ("status " + status).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void retriesOnTheNextBaseUrlAfterANonSuccessStatus() throws Exception {
        HttpServer failing = server(500, null, null);
        HttpServer working = server(200, null, null);
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new RetryAndChangeUrlInterceptor(base(failing), new String[]{base(failing), base(working)}))
                    .build();
            try (Response response = client.newCall(new Request.Builder().url(base(failing) + "x").build()).execute()) {
                assertEquals(200, response.code());
                // The body shows the answer came from the working server.
                assertEquals("status 200", response.body().string());
            }
        } finally {
            failing.stop(0);
            working.stop(0);
        }
    }

    @Test
    public void aNetworkErrorOnTheOnlyBaseUrlReachesTheCaller() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port with nothing listening, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String base = "http://127.0.0.1:" + port + "/";
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RetryAndChangeUrlInterceptor(base, new String[]{base}))
                .build();
        try {
            client.newCall(new Request.Builder().url(base + "x").build()).execute().close();
            // Reached only if execute returns; the catch expects ConnectException itself, not a
            // wrapper.
            fail("expected the connection error");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void aSlowAttemptFailsOnlyItselfAndTheNextBaseUrlAnswers() throws Exception {
        CountDownLatch received = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        HttpServer slow = server(200, received, release);
        HttpServer working = server(200, null, null);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new RetryAndChangeUrlInterceptor(base(slow), new String[]{base(slow), base(working)}))
                    .readTimeout(1, TimeUnit.SECONDS)
                    .build();
            // The call runs on another thread so this thread can advance the main looper while the
            // call waits.
            Future<Integer> code = executor.submit(() -> {
                try (Response response = client.newCall(new Request.Builder().url(base(slow) + "x").build()).execute()) {
                    return response.code();
                }
            });
            // Waits until the slow server holds the request, so the looper advance below falls
            // inside the first attempt.
            received.await(10, TimeUnit.SECONDS);
            // The first attempt has now been waiting for its reply for 15 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            // The slow server answers only after release in finally, so this 200 must come from
            // the working server.
            assertEquals(200, (int) code.get(10, TimeUnit.SECONDS));
        } finally {
            // Frees the held handler thread before the servers stop.
            release.countDown();
            executor.shutdownNow();
            slow.stop(0);
            working.stop(0);
        }
    }
}

/*
 * Runs HttpRequest end to end against a local JDK HttpServer on an ephemeral port, through a
 * Volley queue with one network thread and direct delivery. The server answers with whatever
 * status and body the test last stored and records the Accept header it received. Listener
 * callbacks are handed to the test thread through a blocking queue, and the HttpResponse posted on
 * the default EventBus is caught the same way. Status and body cases are also checked by calling
 * parseNetworkResponse directly.
 */
package com.dorbefen.locationmanager.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.dorbefen.locationmanager.settings.Settings;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private RequestQueue queue;
    /**
     * Volatile because the server's handler thread reads or writes these while the test thread
     * sets or checks them.
     */
    private volatile String acceptHeader;
    private volatile int status;
    private volatile String body;
    /**
     * Gets either the parsed JSONObject or the VolleyError, whichever listener fires.
     */
    private final BlockingQueue<Object> delivered = new LinkedBlockingQueue<>();
    private final BlockingQueue<HttpResponse> posted = new LinkedBlockingQueue<>();

    @Subscribe
    public void onHttpResponse(HttpResponse response) {
        posted.add(response);
    }

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            acceptHeader = exchange.getRequestHeaders().getFirst("Accept");
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // ExecutorDelivery with Runnable::run runs callbacks at once on the delivering thread
        // instead of posting them to a main looper, so no looper idling is needed.
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1, new ExecutorDelivery(Runnable::run));
        queue.start();
        // Unregistered in stop, because the default EventBus outlives this test instance and would
        // otherwise keep posting to old subscribers.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        queue.stop();
        server.stop(0);
    }

    /**
     * Stores status and body before queueing, so the handler serves them for this request; returns
     * null if no listener fires within ten seconds.
     */
    private Object send(int status, String body) throws Exception {
        this.status = status;
        this.body = body;
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/locations";
        Request<?> request = new HttpRequest(Request.Method.GET, url, null,
                (Response.Listener<JSONObject>) delivered::add, delivered::add);
        // The request's retry policy must start with the timeout from Settings, 60000 ms by
        // default.
        assertEquals(Settings.getHttpTimeout(), request.getRetryPolicy().getCurrentTimeout());
        queue.add(request);
        return delivered.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void jsonBodyReachesListenerAndEventBus() throws Exception {
        JSONObject json = (JSONObject) send(200, "{\"id\":7}");
        assertEquals(7, json.getInt("id"));
        assertEquals(HttpService.getHeaders().get("Accept"), acceptHeader);

        HttpResponse response = posted.poll(10, TimeUnit.SECONDS);
        assertNotNull(response);
        assertEquals(200, response.status);
        assertEquals("{\"id\":7}", response.responseText);
    }

    @Test
    public void serverErrorReachesErrorListener() throws Exception {
        assertTrue(send(500, "failed") instanceof VolleyError);
    }

    @Test
    public void unauthorizedAndNonJsonBodiesParseToObjects() {
        // Listeners are null because parseNetworkResponse is called directly and nothing is
        // delivered.
        HttpRequest request = new HttpRequest(Request.Method.GET, "http://127.0.0.1/", null, null, null);

        Response<JSONObject> unauthorized = request.parseNetworkResponse(
                new NetworkResponse(401, "{\"error\":\"login\"}".getBytes(), Collections.emptyMap(), false));
        // A 401 response still parses as a success with its JSON body as the result, and a
        // non-JSON body becomes an empty object instead of an error.
        assertTrue(unauthorized.isSuccess());
        assertEquals("login", unauthorized.result.optString("error"));

        Response<JSONObject> notJson = request.parseNetworkResponse(
                new NetworkResponse(200, "OK".getBytes(), Collections.emptyMap(), false));
        assertTrue(notJson.isSuccess());
        assertEquals(0, notJson.result.length());
    }
}

/*
 * Runs StarDataSdk against the backend server: init must fetch the event config and store it in
 * SQLiteDB, and an event reported while the server is down must stay in the database until a later
 * report sends it first. SDK work runs on its pool, so drain() waits for that pool before each
 * check.
 */
package com.star.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.star.sdk.data.bean.EventConfigBean;
import com.star.sdk.data.sqlite.SQLiteDB;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StarDataSdkTest {
    private static final String TOKEN = "data-token";
    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // every test has a new application: drop the singletons that hold the previous one
        setStatic(SQLiteDB.class, "sqliteDB");
        setStatic(StarDataSdk.class, "api");
        app = RuntimeEnvironment.getApplication();
        // Stopped and started again so each test gets a fresh server and request record.
        BackendServer.stop();
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Test
    public void initFetchesAndStoresTheTouchConfig() throws Exception {
        initSdk();
        // The config request carries the token and a sign header.
        BackendServer.Request request = server.receivedOn(StarDataSdk.PATH_EVENT_CONFIG).get(0);
        assertEquals(TOKEN, request.str("token"));
        assertNotNull(request.headers.get("sign"));
        // touch-1 is stored with event screen_touch, a collection limit of 3 and an enabled
        // status.
        EventConfigBean config = db().queryEventConfig("touch-1");
        assertEquals("screen_touch", config.getEvent());
        assertEquals(3, config.getCollection_limit());
        assertTrue(config.getStatus());
    }

    @Test
    public void eventKeptWhileTheServerIsUnreachableIsSentLater() throws Exception {
        StarDataSdk sdk = initSdk();
        // With the server down, the event stays in the database as one row.
        BackendServer.stop();
        sdk.reportEventData("offline", "{}");
        drain();
        assertEquals(1, db().queryAllEventData(false).size());
        server = BackendServer.start();
        sdk.reportEventData("online", "{}");
        drain();
        // The first request after the restart carries the stored event before the new one, and
        // afterwards the table is empty.
        JsonArray sent = events(StarDataSdk.PATH_EVENT, 0);
        assertEquals("offline", sent.get(0).getAsJsonObject().get("event").getAsString());
        assertEquals("online", sent.get(1).getAsJsonObject().get("event").getAsString());
        assertTrue(db().queryAllEventData(false).isEmpty());
    }

    private StarDataSdk initSdk() throws Exception {
        StarDataSdk sdk = StarDataSdk.getSdkApi();
        sdk.init(app, TOKEN, null);
        drain();
        return sdk;
    }

    private SQLiteDB db() {
        return SQLiteDB.Companion.getInstance(app);
    }

    private JsonArray events(String path, int index) {
        // The events array from the body of the index-th request received on that path.
        return server.receivedOn(path).get(index).body.getAsJsonArray("events");
    }

    /** Waits (at most 10 s) until the SDK's background thread has run everything handed to it. */
    private static void drain() throws Exception {
        // Reads the private pool by reflection and waits for an empty task; get throws a
        // TimeoutException after 10 s, failing the test.
        Field pool = StarDataSdk.class.getDeclaredField("pool");
        pool.setAccessible(true);
        ((ExecutorService) pool.get(StarDataSdk.getSdkApi())).submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The first null is the receiver, ignored for a static field; the second clears the field.
        field.set(null, null);
    }
}

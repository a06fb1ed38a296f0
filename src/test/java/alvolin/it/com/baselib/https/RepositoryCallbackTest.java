/*
 * Runs each AppCompatRepository callback type against a local JDK HttpServer that wraps every
 * reply in a {code, message, data} envelope with code "0". Each callback writes its parsed entity
 * and its DataResponse into the shared result array. await idles the Robolectric main looper until
 * the response slot fills, so callbacks delivered on the main thread get to run. The tests clear
 * the response slot before each further request, and one test stops the server first to see how a
 * refused connection is reported.
 */
package alvolin.it.com.baselib.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import alvolin.it.com.baselib.https.callback.AppCompatDataCallback;
import alvolin.it.com.baselib.https.callback.AppCompatListCallBack;
import alvolin.it.com.baselib.https.callback.AppCompatMapCallBack;
import alvolin.it.com.baselib.https.callback.AppCompatStringCallBack;
import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The baselib callbacks, through AppCompatRepository, against a small {code, message, data} server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepositoryCallbackTest {

    /**
     * Bean the JSON data is parsed into. The item carries both name and count, but list entries
     * carry only name, so their count stays 0.
     */
    public static class Item {
        public String name;
        public int count;
    }

    private HttpServer server;
    private String base;
    /**
     * Slot 0 holds the parsed entity and slot 1 the DataResponse. await watches slot 1 alone,
     * because the entity is null on failure.
     */
    private final Object[] result = new Object[2];

    @Before
    public void startServer() throws Exception {
        AppCompatRepository.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, which is read back into base after start, so no
        // fixed port is needed.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            String data;
            if (path.equals("/item")) {
                // For /item, the name echoes the raw query of a GET, or the form body when there
                // is no query, so the tests see exactly how parameters were encoded on the wire.
                data = "{\"name\":\"" + (query != null ? query : form) + "\",\"count\":2}";
            } else if (path.equals("/list")) {
                data = "[{\"name\":\"a\"},{\"name\":\"b\"}]";
            } else if (path.equals("/map")) {
                data = "{\"x\":{\"name\":\"a\",\"count\":1}}";
            } else {
                data = "\"hello\"";
            }
            byte[] reply = ("{\"code\":\"0\",\"message\":\"ok\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until a read returns 0 or -1, collecting the whole request body.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Polls for up to ten seconds, idling the main looper every 5 ms. If slot 1 is still null, the
     * getClass call throws and the test fails; otherwise the response must be a DataResponse.
     */
    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(DataResponse.class, result[1].getClass());
    }

    @Test
    public void dataCallbackParsesBeanAndSendsGetQueryAndPostForm() throws Exception {
        AppCompatDataCallback<Item> callback = new AppCompatDataCallback<Item>() {
            @Override
            public void onComplete(Item entity, DataResponse response) {
                result[0] = entity;
                result[1] = response;
            }
        };
        // The GET parameter value holds a space, which reaches the server as k=v%20w in the query.
        // The server then echoes that text back as the item's name.
        AppCompatRepository.get().url(base + "/item").params(Collections.singletonMap("k", "v w")).build().execute(callback);
        await();
        assertEquals("k=v%20w", ((Item) result[0]).name);
        assertEquals(2, ((Item) result[0]).count);
        assertEquals("0", ((DataResponse) result[1]).code);

        // Slot 1 is cleared so await waits for this request's response instead of returning on the
        // previous one.
        result[1] = null;
        AppCompatRepository.post().url(base + "/item").params(Collections.singletonMap("k", "网")).build().execute(callback);
        await();
        // POST sends the parameter as a form body, with its non-ASCII character percent-encoded as
        // UTF-8.
        assertEquals("k=%E7%BD%91", ((Item) result[0]).name);
    }

    @Test
    public void listMapAndStringCallbacksParseTheirData() throws Exception {
        AppCompatRepository.get().url(base + "/list").params(Collections.<String, String>emptyMap()).build()
                .execute(new AppCompatListCallBack<Item>() {
                    @Override
                    public void onListComplete(List<Item> list, DataResponse response) {
                        result[0] = list;
                        result[1] = response;
                    }
                });
        await();
        // The list callback yields the entries in server order, so index 1 is "b".
        assertEquals("b", ((List<Item>) result[0]).get(1).name);

        result[1] = null;
        AppCompatRepository.get().url(base + "/map").params(Collections.<String, String>emptyMap()).build()
                .execute(new AppCompatMapCallBack<Item>() {
                    @Override
                    public void onMapComplete(Map<String, Item> map, DataResponse response) {
                        result[0] = map;
                        result[1] = response;
                    }
                });
        await();
        // The map callback keys entries by the JSON object's field names, here "x".
        assertEquals(1, ((Map<String, Item>) result[0]).get("x").count);

        result[1] = null;
        AppCompatRepository.post().url(base + "/text").params(Collections.<String, String>emptyMap()).build()
                .execute(new AppCompatStringCallBack() {
                    @Override
                    public void onComplete(String entity, DataResponse response) {
                        result[0] = entity;
                        result[1] = response;
                    }
                });
        await();
        // A JSON string given as data reaches the string callback without its quotes.
        assertEquals("hello", result[0]);
    }

    @Test
    public void failedConnectionReportsFailure() throws Exception {
        // The server is stopped before the request, so the connection fails, yet the callback
        // still fires, with a null entity.
        server.stop(0);
        AppCompatRepository.get().url(base + "/item").params(Collections.<String, String>emptyMap()).build()
                .execute(new AppCompatDataCallback<Item>() {
                    @Override
                    public void onComplete(Item entity, DataResponse response) {
                        result[0] = entity;
                        result[1] = response;
                    }
                });
        await();
        assertNull(result[0]);
        // A failure arrives as a DataResponse with code "failure" and a fixed connection-error
        // message, not as an exception.
        assertEquals("failure", ((DataResponse) result[1]).code);
        assertEquals("无法连接服务器,请稍后再试", ((DataResponse) result[1]).message);
    }
}

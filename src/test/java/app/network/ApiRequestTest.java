package app.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bellarel.app.AppBellarel;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model.Session;
import app.tasks.BackgroundTask;

/** ApiRequest posts JSON (with the session fields) to the base URL; a BackgroundTask hands the body to onPostExecute. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ApiRequestTest {
    private String body, path;
    private Object result;

    @Test
    public void postsThroughBackgroundTask() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            path = ex.getRequestURI().getPath();
            byte[] b = "{\"status\":0,\"data\":{}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            System.setProperty("bellarel.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            Session session = new Session();
            session.setSessionToken("tok");
            session.setUserId(7);
            AppBellarel.getInstance().setSession(session);
            new BackgroundTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        ApiRequest request = new ApiRequest("juegos");
                        request.putInt("juego_id", 3);
                        return request.execute();
                    } catch (Exception e) {
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Object o) {
                    result = o;
                }
            }.start(new String[0]);
            for (int i = 0; i < 200 && result == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("{\"status\":0,\"data\":{}}", result);
            assertEquals("/juegos", path);
            JSONObject sent = new JSONObject(body);
            assertEquals(3, sent.getInt("juego_id"));
            assertEquals("tok", sent.getString("session"));
            assertEquals(7, sent.getInt("auth_id"));
            assertEquals(2, sent.getInt("client_id"));
        } finally {
            server.stop(0);
            System.clearProperty("bellarel.api.url");
        }
    }
}

/*
 * Collects named values into one JSON body, then sends it with a blocking HTTP POST and returns
 * the response text. A path must be set, by constructor or setPath, before execute, since the URL
 * is the base plus the path and a null path would be appended as text. execute adds the current
 * session's fields and then calls the static post, which callers can also use directly with their
 * own body.
 */
package app.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.R;

import app.model.Session;

/**
 * One call to the API server: an HTTP POST of a JSON object to the base URL + path. The response
 * body is returned as a String. When a session exists, instance requests also carry the
 * session, auth_id and client_id fields.
 */
public class ApiRequest {

	private String path;
	private final JSONObject params = new JSONObject();

	public ApiRequest() {
	}

	public ApiRequest(String path) {
		this.path = path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void putInt(String name, int value) {
		put(name, value);
	}

	public void putString(String name, String value) {
		put(name, value);
	}

	public void putArray(String name, JSONArray value) {
		put(name, value);
	}

	/**
	 * Turns the checked JSONException into an unchecked one so the put methods need no throws
	 * clause; org.json throws it for a null name.
	 */
	private void put(String name, Object value) {
		try {
			params.put(name, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String execute() throws Exception {
		return execute(0);
	}

	/** @param version the API version some endpoints are called with; sent as a header. */
	public String execute(int version) throws Exception {
		Session session = AppBellarel.getInstance().getSession();
		if (session != null && session.getSessionToken() != null) {
			// Keys the caller already set win, so a request can carry a different session or user
			// than the current one.
			if (!params.has("session")) params.put("session", session.getSessionToken());
			if (!params.has("auth_id")) params.put("auth_id", session.getUserId());
			if (!params.has("client_id")) params.put("client_id", 2);
		}
		return post(path, version, params);
	}

	public static String post(String path, JSONObject body) throws Exception {
		return post(path, 0, body);
	}

	public static String post(String path, int version, JSONObject body) throws Exception {
		// A system property, when set, overrides the base URL from resources.
		String base = System.getProperty("bellarel.api.url");
		if (base == null) base = AppBellarel.getInstance().getString(R.string.api_base_url);
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// Version 0 means no version header, which is what execute() and the two-argument post
			// send.
			if (version != 0) conn.setRequestProperty("X-Api-Version", String.valueOf(version));
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// A status outside 200–299 throws before any body is read, so callers only ever get
			// successful bodies.
			if (code < 200 || code > 299) throw new java.io.IOException("HTTP " + code + " for " + path);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			// The loop ends when read returns -1 at end of stream; read returns 0 only for a
			// zero-length buffer, which this one never is.
			for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// Runs after both the return and every throw, so the connection is released either
			// way.
			conn.disconnect();
		}
	}
}

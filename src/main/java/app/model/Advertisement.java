/*
 * Builds an advertisement from a JSON object, copying id, tipo and titulo only when each key is
 * present; any missing key leaves its field at the Java default (0 or null).
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement extends ApiResult {

	private int id;
	private int type;
	private String titulo;

	public Advertisement(JSONObject jsonObject) throws JSONException {

		if(jsonObject.has("id")) id = jsonObject.getInt("id");
		if(jsonObject.has("tipo")) type = jsonObject.getInt("tipo");
		if(jsonObject.has("titulo")) titulo = jsonObject.getString("titulo");
	}

	public int getId() {
		return id;
	}

	public String getTitulo() {
		return titulo;
	}
}

/*
 * Builds a media file description from JSON, copying id, nombre, url, tamano, modelo_id and
 * modelo_tipo when each key is present. Only nombre, tamano and url have getters here.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaFile extends ApiResult {

	private int id;
	private String nombre;
	private String tamano;
	private String url;
	private int modeloId;
	private int modeloTipo;

	public MediaFile(JSONObject jsonObject) throws JSONException {

		if(jsonObject.has("id")) id = jsonObject.getInt("id");
		if(jsonObject.has("nombre")) nombre = jsonObject.getString("nombre");
		if(jsonObject.has("url")) url = jsonObject.getString("url");
		// tamano is kept as text exactly as received, not converted to a number.
		if(jsonObject.has("tamano")) tamano = jsonObject.getString("tamano");
		if(jsonObject.has("modelo_id")) modeloId = jsonObject.getInt("modelo_id");
		if(jsonObject.has("modelo_tipo")) modeloTipo = jsonObject.getInt("modelo_tipo");
	}

	public String getNombre() {
		return nombre;
	}

	public String getTamano() {
		return tamano;
	}

	public String getUrl() {
		return url;
	}
}

/*
 * Builds an event detail from JSON, including a nested list of advertisers. Each advertiser
 * element is passed to the Advertiser constructor, so parsing failures there propagate out of this
 * constructor.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetail extends ApiResult {

	private int id;
	private int tipoDetalle;
	private String titulo;
	private String anuncio;
	/**
	 * Raw list holding Advertiser objects; it stays null when anunciantes is absent or JSON null.
	 */
	private ArrayList anunciantes;

	public EventDetail(JSONObject jsonObject) throws JSONException {

		if(jsonObject.has("id")) id = jsonObject.getInt("id");
		if(jsonObject.has("tipo_detalle")) tipoDetalle = jsonObject.getInt("tipo_detalle");
		if(jsonObject.has("titulo")) titulo = jsonObject.getString("titulo");
		if(jsonObject.has("anuncio")) anuncio = jsonObject.getString("anuncio");
		// The list is built only when the key exists and is not JSON null, so callers of
		// getAnunciantes must handle null rather than expect an empty list.
		if(jsonObject.has("anunciantes")) if(!jsonObject.isNull("anunciantes")) {
			anunciantes = new ArrayList();
			// The value is fetched as text and parsed again as a JSON array; each element must be
			// an object, or getJSONObject throws.
			JSONArray array = new JSONArray(jsonObject.getString("anunciantes"));
			for(int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Advertiser adv = new Advertiser(object);
				anunciantes.add(adv);
			}
		}
	}

	public ArrayList getAnunciantes() {
		return anunciantes;
	}

	public String getAnuncio() {
		return anuncio;
	}

	public int getTipoDetalle() {
		return tipoDetalle;
	}

	public String getTitulo() {
		return titulo;
	}
}

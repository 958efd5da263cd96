/*
 * Holds a news item read from JSON: an id plus titulo and cuerpo text.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class News {

	private int id;
	private String titulo;
	private String cuerpo;

	public News(JSONObject object) throws JSONException {

		// The isNull check covers both a missing id and a JSON null id, and either leaves id at 0.
		if(!object.isNull("id")) id = object.getInt("id");
		if(object.has("titulo")) this.titulo = object.getString("titulo");
		if(object.has("cuerpo")) this.cuerpo = object.getString("cuerpo");
	}

	public String getCuerpo() {
		return cuerpo;
	}

	public int getId() {
		return id;
	}

	public String getTitulo() {
		return titulo;
	}
}

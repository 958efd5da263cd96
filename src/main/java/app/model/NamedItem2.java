/*
 * Holds an id and a name read from a JSON object; id stays 0 when the key is missing or JSON null.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedItem2 {

	private int id;
	private String nombre;

	public NamedItem2(JSONObject object) throws JSONException {

		// isNull is true for a missing key as well as for JSON null, so either case leaves id at
		// 0.
		if(!object.isNull("id")) this.id = object.getInt("id");
		if(object.has("nombre")) this.nombre = object.getString("nombre");
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}
}

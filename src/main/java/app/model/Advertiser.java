/*
 * Builds an advertiser record from a JSON object by copying each key that is present into a field,
 * so any missing key leaves its field at 0 or null. Only some of the parsed fields have getters
 * here.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertiser extends ApiResult {

	private int id;
	private String name;
	private String avatar;
	private String address;
	private String phone;
	private String url;
	private String latitude;
	private String longitude;

	public Advertiser(JSONObject jsonObject) throws JSONException {

		if(jsonObject.has("id")) id = jsonObject.getInt("id");
		if(jsonObject.has("nombre")) name = jsonObject.getString("nombre");
		if(jsonObject.has("avatar")) avatar = jsonObject.getString("avatar");
		if(jsonObject.has("direccion")) address = jsonObject.getString("direccion");
		// Only telefono and url are also skipped when their value is JSON null, which leaves them
		// null; the other string keys are read whenever the key exists.
		if(jsonObject.has("telefono")) if(!jsonObject.isNull("telefono")) phone = jsonObject.getString("telefono");
		if(jsonObject.has("url")) if(!jsonObject.isNull("url")) url = jsonObject.getString("url");
		if(jsonObject.has("latitud")) latitude = jsonObject.getString("latitud");
		if(jsonObject.has("longitud")) longitude = jsonObject.getString("longitud");
	}

	public String getAvatar() {
		return avatar;
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return name;
	}

	public String getTelefono() {
		return phone;
	}

	public String getUrl() {
		return url;
	}
}

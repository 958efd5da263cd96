/*
 * Holds a user's settings read from JSON: id, nombre, and the email and push values, which are
 * ints. Only email and push have setters, so those two can change after parsing.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSettings {

	private int id;
	private String nombre;
	/**
	 * email holds an int read with getInt, not an address string.
	 */
	private int email;
	private int push;

	public UserSettings(JSONObject jsonObject) throws JSONException {

		if(jsonObject.has("id")) id = jsonObject.getInt("id");
		if(jsonObject.has("nombre")) nombre = jsonObject.getString("nombre");
		if(jsonObject.has("email")) email = jsonObject.getInt("email");
		if(jsonObject.has("push")) push = jsonObject.getInt("push");
	}

	public int getEmail() {
		return email;
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public int getPush() {
		return push;
	}

	public void setEmail(int email) {
		this.email = email;
	}

	public void setPush(int push) {
		this.push = push;
	}
}

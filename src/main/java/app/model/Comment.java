/*
 * Maps a JSON object into a comment, converting the numeric fields from text. A missing key leaves
 * its field at 0 or null. The no-argument constructor and the setters let a comment be filled in
 * field by field instead.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment parsed from JSON where numeric fields arrive as strings.
 */
public class Comment {

	private String titulo;
	private String mensaje;
	private String creador;
	private String avatar;
	private long fecha;
	private int creadorId;
	private int estado;

	/**
	 * Starts with every field at its default (null strings, zero numbers) for callers that fill it
	 * through the setters.
	 */
	public Comment() {

	}

	public Comment(JSONObject jsonObject) throws JSONException {

		if(jsonObject.has("titulo")) titulo = jsonObject.getString("titulo");
		if(jsonObject.has("mensaje")) mensaje = jsonObject.getString("mensaje");
		if(jsonObject.has("creador")) creador = jsonObject.getString("creador");
		if(jsonObject.has("avatar")) avatar = jsonObject.getString("avatar");
		// fecha arrives as text and is converted with Long.parseLong, so "1700" becomes 1700L.
		// Text that is not a number throws NumberFormatException, which is unchecked and is not
		// covered by the declared JSONException; creador_id and estado below behave the same way
		// with Integer.parseInt.
		if(jsonObject.has("fecha")) fecha = Long.parseLong(jsonObject.getString("fecha"));
		if(jsonObject.has("creador_id"))
			creadorId = Integer.parseInt(jsonObject.getString("creador_id"));
		if(jsonObject.has("estado")) estado = Integer.parseInt(jsonObject.getString("estado"));
	}

	public String getCreador() {
		return creador;
	}

	public int getEstado() {
		return estado;
	}

	public long getFecha() {
		return fecha;
	}

	public int getCreadorId() {
		return creadorId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setCreador(String creador) {
		this.creador = creador;
	}

	public void setEstado(int estado) {
		this.estado = estado;
	}

	public void setFecha(long fecha) {
		this.fecha = fecha;
	}

	public void setCreadorId(int creadorId) {
		this.creadorId = creadorId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
}

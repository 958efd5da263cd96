/*
 * Describes a player parsed from JSON, together with selection and team-side flags that only the
 * setters change. Because the class is Serializable, a player can be passed as a whole object
 * wherever Java serialization is used.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Player implements Serializable {

	private int id;
	private int jugadorId;
	private String nombre;
	private String avatar;
	private String note;
	private int estado;
	private String dorsal;
	private String nivel;
	private boolean selected;
	private boolean active;
	/**
	 * pending and hidden start false and have no accessors in this class.
	 */
	private boolean pending = false;
	private boolean hidden = false;
	private boolean myTeam;
	private boolean rivalTeam;

	public Player(JSONObject jsonObject) throws JSONException {

		if(jsonObject.has("id")) id = jsonObject.getInt("id");
		// jugador_id arrives as text and goes through Integer.parseInt, so "7" gives 7. isNull is
		// also true for a missing key, so in that case the field stays 0.
		if(!jsonObject.isNull("jugador_id")) {
			jugadorId = Integer.parseInt(jsonObject.getString("jugador_id"));
		}
		if(jsonObject.has("nombre")) nombre = jsonObject.getString("nombre");
		if(jsonObject.has("avatar")) avatar = jsonObject.getString("avatar");
		if(jsonObject.has("nota")) note = jsonObject.getString("nota");
		if(jsonObject.has("estado")) estado = jsonObject.getInt("estado");
		// dorsal and nivel stay as strings and remain null when missing or JSON null.
		if(!jsonObject.isNull("dorsal")) dorsal = jsonObject.getString("dorsal");
		if(!jsonObject.isNull("nivel")) nivel = jsonObject.getString("nivel");
	}

	/**
	 * Leaves every field at 0, null or false for callers that build a player through the setters.
	 */
	public Player() {}

	public String getDorsal() {
		return dorsal;
	}

	public int getEstado() {
		return estado;
	}

	public int getId() {
		return id;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getJugadorId() {
		return jugadorId;
	}

	public String getNivel() {
		return nivel;
	}

	public String getNombre() {
		return nombre;
	}

	/**
	 * The JSON constructor never sets selected or active; they only change through their setters.
	 */
	public boolean isSelected() {
		return selected;
	}

	public boolean isActive() {
		return active;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setJugadorId(int jugadorId) {
		this.jugadorId = jugadorId;
	}

	/**
	 * Side chosen for the player in the player picker: the user's own team or the rival one.
	 */
	public boolean isMyTeam() {
		return myTeam;
	}

	/**
	 * This flag is separate from myTeam, and nothing here stops both from being true or both
	 * false.
	 */
	public boolean isRivalTeam() {
		return rivalTeam;
	}

	public void setMyTeam(boolean myTeam) {
		this.myTeam = myTeam;
	}

	public void setRivalTeam(boolean rivalTeam) {
		this.rivalTeam = rivalTeam;
	}

	/**
	 * Returns nombre, which is null when the JSON had no nombre key.
	 */
	@Override
	public String toString() {
		return nombre;
	}
}

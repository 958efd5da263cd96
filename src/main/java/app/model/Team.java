/*
 * Describes a team built from JSON, including its incidents, or through setters starting from the
 * no-argument constructor. Incidents are parsed into Incident objects and stored in a raw list
 * that a caller can replace with setIncidencias. Missing keys leave fields at 0 or null.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Team {

	private int id;
	private String nombre;
	/**
	 * number is never read from JSON; only setNumber changes it.
	 */
	private int number;
	private int capitan;
	private String avatar;
	private int deporteId;
	private String nivel;
	private String posicion;
	private ArrayList incidencias;
	private int grupoId;
	private String url;
	private String torneoNombre;

	public Team(JSONObject jsonObject) throws JSONException {

		if(jsonObject.has("id")) id = jsonObject.getInt("id");
		// isNull covers both a missing key and JSON null, so in either case capitan stays 0;
		// posicion below uses the same check.
		if(!jsonObject.isNull("capitan")) capitan = jsonObject.getInt("capitan");
		if(jsonObject.has("nombre")) nombre = jsonObject.getString("nombre");
		if(jsonObject.has("avatar")) avatar = jsonObject.getString("avatar");
		if(jsonObject.has("deporte_id")) deporteId = jsonObject.getInt("deporte_id");
		if(!jsonObject.isNull("posicion")) posicion = jsonObject.getString("posicion");
		// grupo_id arrives as text and goes through Integer.parseInt, so "9" gives 9; non-numeric
		// text throws NumberFormatException.
		if(jsonObject.has("grupo_id")) grupoId = Integer.parseInt(jsonObject.getString("grupo_id"));
		// nivel is read as a double, narrowed to float and turned into text. For example, 3.5
		// gives "3.5" and 4 gives "4.0", because Float.toString always writes a decimal part.
		if(jsonObject.has("nivel")) nivel = "" + (float) jsonObject.getDouble("nivel");
		if(jsonObject.has("url")) url = jsonObject.getString("url");
		if(jsonObject.has("torneo_nombre")) torneoNombre = jsonObject.getString("torneo_nombre");
		// Guarded by has() alone; the value is fetched as text, parsed again as an array, and each
		// element becomes an Incident. A failure in any element propagates out of this
		// constructor.
		if(jsonObject.has("incidencias")) {
			incidencias = new ArrayList();
			JSONArray array = new JSONArray(jsonObject.getString("incidencias"));
			for(int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Incident incident = new Incident(object);
				incidencias.add(incident);
			}
		}
	}

	public Team() {
	}

	public int getCapitan() {
		return capitan;
	}

	public int getId() {
		return id;
	}

	public int getDeporteId() {
		return deporteId;
	}

	public String getAvatar() {
		return avatar;
	}

	public ArrayList getIncidencias() {
		return incidencias;
	}

	public String getNivel() {
		return nivel;
	}

	public String getNombre() {
		return nombre;
	}

	public String getPosicion() {
		return posicion;
	}

	public int getNumber() {
		return number;
	}

	public String getTorneoNombre() {
		return torneoNombre;
	}

	public String getUrl() {
		return url;
	}

	public void setCapitan(int capitan) {
		this.capitan = capitan;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDeporteId(int deporteId) {
		this.deporteId = deporteId;
	}

	public void setGrupoId(int grupoId) {
		this.grupoId = grupoId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setIncidencias(ArrayList incidencias) {
		this.incidencias = incidencias;
	}

	public void setNivel(String nivel) {
		this.nivel = nivel;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setPosicion(String posicion) {
		this.posicion = posicion;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

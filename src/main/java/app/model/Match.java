/*
 * Builds a match from a JSON object, copying each present key into a field and turning the nested
 * anuncios array into Advertisement objects. Most fields are read-only after construction; only
 * megusta and cantidadMegusta have setters, so those two can change after parsing. Missing keys
 * leave fields at 0 or null, except fechaPartido, which falls back to an empty string.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match {

	private int id;
	private String fechaPartido;
	private String hora;
	private String latitud;
	private String longitud;
	private String distancia;
	private String lugar;
	private String direccion;
	private String torneoJornada;
	private String torneoNombre;
	private String informacion;
	private String cartel;
	private String url;
	private int torneoId;
	private int deporteId;
	/**
	 * Raw list of Advertisement objects; it is null when anuncios is absent or JSON null.
	 */
	private ArrayList anuncios;
	private int megusta;
	private int cantidadMegusta;

	public Match(JSONObject jsonObject) throws JSONException {

		if(jsonObject.has("id")) id = jsonObject.getInt("id");
		// Defaulting to an empty string means getFechaPartido returns "" rather than null when
		// fecha_partido is missing or JSON null.
		fechaPartido = "";
		if(jsonObject.has("fecha_partido")) if(!jsonObject.isNull("fecha_partido")) fechaPartido = jsonObject.getString("fecha_partido");
		if(jsonObject.has("hora")) hora = jsonObject.getString("hora");
		if(jsonObject.has("latitud")) latitud = jsonObject.getString("latitud");
		if(jsonObject.has("longitud")) longitud = jsonObject.getString("longitud");
		if(jsonObject.has("lugar")) lugar = jsonObject.getString("lugar");
		if(jsonObject.has("direccion")) direccion = jsonObject.getString("direccion");
		// torneo_id is read with getInt, which throws JSONException if the value cannot be read as
		// an int.
		if(jsonObject.has("torneo_id")) torneoId = jsonObject.getInt("torneo_id");
		if(jsonObject.has("torneo_nombre")) torneoNombre = jsonObject.getString("torneo_nombre");
		if(jsonObject.has("torneo_jornada")) torneoJornada = jsonObject.getString("torneo_jornada");
		// distancia, informacion, cartel and url may be JSON null, so each is also checked with
		// isNull and stays null in that case; the earlier string keys have no such check.
		if(jsonObject.has("distancia")) if(!jsonObject.isNull("distancia")) distancia = jsonObject.getString("distancia");
		if(jsonObject.has("informacion")) if(!jsonObject.isNull("informacion")) informacion = jsonObject.getString("informacion");
		if(jsonObject.has("cartel")) if(!jsonObject.isNull("cartel")) cartel = jsonObject.getString("cartel");
		if(jsonObject.has("url")) if(!jsonObject.isNull("url")) url = jsonObject.getString("url");
		if(jsonObject.has("deporte_id")) deporteId = jsonObject.getInt("deporte_id");
		// The list is built only when anuncios exists and is not JSON null.
		if(jsonObject.has("anuncios")) if(!jsonObject.isNull("anuncios")) {
				anuncios = new ArrayList();
				// The value is fetched as text and parsed again as an array, and each element goes
				// through the Advertisement constructor in order. A non-object element makes
				// getJSONObject throw.
				JSONArray array = new JSONArray(jsonObject.getString("anuncios"));
				for(int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					Advertisement adv = new Advertisement(object);
					anuncios.add(adv);
				}
			}
		// megusta and cantidad_megusta are read as ints and can later be replaced through their
		// setters.
		if(jsonObject.has("megusta")) megusta = jsonObject.getInt("megusta");
		if(jsonObject.has("cantidad_megusta")) cantidadMegusta = jsonObject.getInt("cantidad_megusta");
	}

	public ArrayList getAnuncios() {
		return anuncios;
	}

	public int getCantidadMegusta() {
		return cantidadMegusta;
	}

	public String getCartel() {
		return cartel;
	}

	public String getDistancia() {
		return distancia;
	}

	public String getFechaPartido() {
		return fechaPartido;
	}

	public String getHora() {
		return hora;
	}

	public int getId() {
		return id;
	}

	public int getDeporteId() {
		return deporteId;
	}

	public String getInformacion() {
		return informacion;
	}

	public String getLatitud() {
		return latitud;
	}

	public String getLongitud() {
		return longitud;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getLugar() {
		return lugar;
	}

	public int getMegusta() {
		return megusta;
	}

	public String getTorneoJornada() {
		return torneoJornada;
	}

	public String getTorneoNombre() {
		return torneoNombre;
	}

	public int getTorneoId() {
		return torneoId;
	}

	public String getUrl() {
		return url;
	}

	public void setCantidadMegusta(int cantidadMegusta) {
		this.cantidadMegusta = cantidadMegusta;
	}

	public void setMegusta(int megusta) {
		this.megusta = megusta;
	}
}

/*
 * Holds one tournament's data, filled either by the JSON constructor or through the setters for
 * id, nombre and favorito. The JSON constructor copies each key only when it is present and leaves
 * the rest at 0 or null. equals and hashCode use the same eight fields (id, deporteId, jugadorId,
 * nombre, equipoNombre, organizadorNombre, organizadorImagen and imagen), so url, organizadorId,
 * favorito and participa never affect equality. setFavorito leaves the hash unchanged, while setId
 * and setNombre change the hash of an instance already held in a HashSet or used as a HashMap key.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Tournament {

	private int id;
	private String nombre;
	private int deporteId;
	private String equipoNombre;
	private String organizadorNombre;
	private String organizadorImagen;
	private int jugadorId;
	private String imagen;
	private String url;
	private int organizadorId;
	private int favorito;
	private int participa;
	
	/**
	 * Getters & Setters.
	 */
	public int getDeporteId() {
		return deporteId;
	}
	public int getFavoritoValue(){
		return favorito;
	}
	public int getId() {
		return id;
	}
	public int getJugadorId() {
		return jugadorId;
	}
	public String getOrganizadorImagenValue() {
		return organizadorImagen;
	}
	public String getImagen() {
		return imagen;
	}
	public String getNombre() {
		return nombre;
	}
	public String getEquipoNombre() {
		return equipoNombre;
	}
	public String getOrganizadorNombre() {
		return organizadorNombre;
	}
	public int getOrganizadorIdValue() {
		return organizadorId;
	}
	public int getParticipa() {
		return participa;
	}
	public String getUrlValue(){
		return url;
	}
	
	public void setFavorito(int favorito) {
		this.favorito = favorito;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	/**
	 * Compares the three ints first and then the strings, where null equals only null. getClass()
	 * is used instead of instanceof, so an instance of a subclass never equals a plain Tournament.
	 */
	@Override
	public boolean equals(Object otherObject) {
		if (this == otherObject) return true;
		if (otherObject == null || getClass() != otherObject.getClass()) return false;

		Tournament that = (Tournament) otherObject;

		if (id != that.id) return false;
		if (deporteId != that.deporteId) return false;
		if (jugadorId != that.jugadorId) return false;
		if (nombre != null ? !nombre.equals(that.nombre) : that.nombre != null)
			return false;
		if (equipoNombre != null ? !equipoNombre.equals(that.equipoNombre) : that.equipoNombre != null)
			return false;
		if (organizadorNombre != null ? !organizadorNombre.equals(that.organizadorNombre) : that.organizadorNombre != null)
			return false;
		if (organizadorImagen != null ? !organizadorImagen.equals(that.organizadorImagen) : that.organizadorImagen != null)
			return false;
		return !(imagen != null ? !imagen.equals(that.imagen) : that.imagen != null);

	}
	/**
	 * Combines the same fields as equals with the multiply-by-31 step, counting null strings as 0;
	 * int overflow wraps silently. For example, id 0 with every other field 0 or null gives 0.
	 */
	@Override
	public int hashCode() {
		int result = id;
		result = 31 * result + (nombre != null ? nombre.hashCode() : 0);
		result = 31 * result + deporteId;
		result = 31 * result + (equipoNombre != null ? equipoNombre.hashCode() : 0);
		result = 31 * result + (organizadorNombre != null ? organizadorNombre.hashCode() : 0);
		result = 31 * result + (organizadorImagen != null ? organizadorImagen.hashCode() : 0);
		result = 31 * result + jugadorId;
		result = 31 * result + (imagen != null ? imagen.hashCode() : 0);
		return result;
	}
	
	/**
	 * Leaves every field at 0 or null for callers that fill it through the setters.
	 */
	public Tournament(){
		
	}

	/**
	 * Constructor de la clase. 
	 * @param torneo
	 * @throws JSONException
	 */
	public Tournament(JSONObject torneo) throws JSONException{
		// nombre is read first from "nombre", and then "torneo_nombre" overwrites it when present.
		if(torneo.has("id"))
			this.id = torneo.getInt("id");
		if(torneo.has("nombre"))
			this.nombre = torneo.getString("nombre");
		if(torneo.has("torneo_nombre"))
			this.nombre = torneo.getString("torneo_nombre");
		if(torneo.has("deporte_id"))
			this.deporteId = torneo.getInt("deporte_id");
		if(torneo.has("equipo_nombre"))
			this.equipoNombre = torneo.getString("equipo_nombre");
		if(torneo.has("organizador_nombre"))
			this.organizadorNombre = torneo.getString("organizador_nombre");
		if(torneo.has("organizador_imagen"))
			this.organizadorImagen = torneo.getString("organizador_imagen");
		// jugador_id is fetched as a string and parsed, so "12" gives 12, while non-numeric text
		// throws NumberFormatException rather than JSONException.
		if(torneo.has("jugador_id"))
			this.jugadorId = Integer.parseInt(torneo.getString("jugador_id"));
		if(torneo.has("imagen"))
			this.imagen = torneo.getString("imagen");
		if(torneo.has("url"))
			this.url = torneo.getString("url");
		if(torneo.has("organizador_id"))
			this.organizadorId = torneo.getInt("organizador_id");
		if(torneo.has("favorito"))
			this.favorito = torneo.getInt("favorito");
		if(torneo.has("participa"))
			this.participa = torneo.getInt("participa");
	}
}

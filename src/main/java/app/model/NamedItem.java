package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Modelo que aporta las propiedades de un elemento con nombre.
 */
public class NamedItem {

	private int id;
	private String nombre;
	
	public NamedItem() {
		
	}
	
	/**
	 * Getters & Setters.
	 */
	public int getId() {
		return id;
	}
	public String getNombre() {
		return nombre;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	/**
	 * Constructor de la clase. 
	 * @param objeto
	 * @throws JSONException
	 */
	public NamedItem(JSONObject objeto) throws JSONException{
		// Missing keys leave id at 0 and nombre at null. A present key holding a value of the
		// wrong type throws JSONException.
		if(objeto.has("id"))
			id = objeto.getInt("id");
		if(objeto.has("nombre"))
			nombre = objeto.getString("nombre");
	}
}

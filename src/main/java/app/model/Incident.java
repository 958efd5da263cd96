/*
 * Describes an incident either parsed from JSON or set field by field through the setters after
 * the no-argument constructor. The JSON constructor never sets id, so id is 0 unless setId is
 * called.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Incident {

	private int id;
	private String nombre;
	private int tipoIncidenciaId;
	private String valor;
	private String nombreCompleto;

	public Incident(JSONObject jsonObject) throws JSONException {

		if(jsonObject.has("nombre")) nombre = jsonObject.getString("nombre");
		if(jsonObject.has("tipo_incidencia_id")) tipoIncidenciaId = jsonObject.getInt(
				"tipo_incidencia_id");
		// isNull is also true when the key is missing, so valor stays null whether it is absent or
		// JSON null; this is the only field guarded that way here.
		if(!jsonObject.isNull("valor")) valor = jsonObject.getString("valor");
		if(jsonObject.has("nombre_completo")) nombreCompleto = jsonObject.getString(
				"nombre_completo");
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public String getNombreCompleto() {
		return nombreCompleto;
	}

	public int getTipoIncidenciaId() {
		return tipoIncidenciaId;
	}

	public String getValor() {
		return valor;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setNombreCompleto(String nombreCompleto) {
		this.nombreCompleto = nombreCompleto;
	}

	public void setTipoIncidenciaId(int tipoIncidenciaId) {
		this.tipoIncidenciaId = tipoIncidenciaId;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

    /**
     * Leaves every field at 0 or null for callers that fill the incident through the setters.
     */
    public Incident() {

    }
}

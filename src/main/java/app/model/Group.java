/*
 * Represents a competition group that can be built from JSON, where the numeric fields arrive as
 * text, or assembled through setters starting from the no-argument constructor. equals compares
 * every field, so two groups built from the same data match even when they are different objects.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public class Group {

	private int id;
	private String nombre;
	private int tipoCompeticion;
	private int torneoId;
	private int tipoGrupo;
	private int ascienden;
	private int descienden;

	/**
	 * Leaves every field at 0 or null, to be filled through the setters.
	 */
	public Group() {
	}

	public int getAscienden() {
		return ascienden;
	}

	public int getDescienden() {
		return descienden;
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public int getTipoCompeticion() {
		return tipoCompeticion;
	}

	public int getTipoGrupo() {
		return tipoGrupo;
	}

	public int getTorneoId() {
		return torneoId;
	}

	/**
	 * Equal only when every field matches, a null nombre matching only a null one; hashCode is not
	 * overridden here.
	 */
	@Override
	public boolean equals(Object object) {

		boolean iguales = false;
		if(object != null) {
			if(object instanceof Group) {
				if(this.id == ((Group) object).id && Objects.equals(this.nombre, ((Group) object).nombre) && this.torneoId == ((Group) object).torneoId && this.tipoGrupo == ((Group) object).tipoGrupo && this.tipoCompeticion == ((Group) object).tipoCompeticion && this.ascienden == ((Group) object).ascienden && this.descienden == ((Group) object).descienden) {
					iguales = true;
				}
			}
		}
		return iguales;
	}

	public void setAscienden(int ascienden) {
		this.ascienden = ascienden;
	}

	public void setDescienden(int descienden) {
		this.descienden = descienden;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setTipoCompeticion(int tipoCompeticion) {
		this.tipoCompeticion = tipoCompeticion;
	}

	public void setTipoGrupo(int tipoGrupo) {
		this.tipoGrupo = tipoGrupo;
	}

	public void setTorneoId(int torneoId) {
		this.torneoId = torneoId;
	}

	/**
	 * id, torneo_id and tipo_grupo must parse as integers or the constructor throws; tipoCompeticion is
	 * never read from JSON and stays 0.
	 */
	public Group(JSONObject jsonObject) throws JSONException {

		// These values are strings in the JSON and go through Integer.parseInt. For example, "12"
		// gives 12, but text that is not a number throws NumberFormatException, which is unchecked
		// and not declared.
		if(jsonObject.has("id")) id = Integer.parseInt(jsonObject.getString("id"));
		if(jsonObject.has("nombre")) nombre = jsonObject.getString("nombre");
		if(jsonObject.has("torneo_id")) torneoId = Integer.parseInt(jsonObject.getString("torneo_id"));
		if(jsonObject.has("tipo_grupo")) tipoGrupo = Integer.parseInt(jsonObject.getString("tipo_grupo"));
		// Unlike id, a bad ascienden value does not abort parsing: any exception from reading or
		// converting it sets 0. For example, "2" gives 2, while "x" gives 0.
		if(jsonObject.has("ascienden")) {
			try {
				ascienden = Integer.parseInt(jsonObject.getString("ascienden"));
			} catch(Exception e) {
				ascienden = 0;
			}
		}
		// Uses the same fallback as ascienden, so an unparsable descienden becomes 0 instead of
		// failing the whole group.
		if(jsonObject.has("descienden")) {
			try {
				descienden = Integer.parseInt(jsonObject.getString("descienden"));
			} catch(Exception e) {
				descienden = 0;
			}
		}
	}
}

/*
 * Describes a round (jornada) that can be built from JSON, where ids arrive as text, or through
 * setters starting from the no-argument constructor. toString returns the description, so the
 * object's text form is jornadasDesc.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Round {

	private int jornadaId;
	private int grupoId;
	private String jornadasDesc;
	private String desde;
	private String hasta;
	private String url;
	private String torneoNombre;
	private ArrayList matches;

	public Round(JSONObject jsonObject) throws JSONException {

		// jornada_id and grupo_id go through Integer.parseInt, so "3" gives 3. Non-numeric text
		// throws NumberFormatException, which is unchecked and not declared.
		if(jsonObject.has("jornada_id")) jornadaId = Integer.parseInt(jsonObject.getString("jornada_id"));
		if(jsonObject.has("jornadas_desc")) jornadasDesc = jsonObject.getString("jornadas_desc");
		if(jsonObject.has("desde")) desde = jsonObject.getString("desde");
		if(jsonObject.has("hasta")) hasta = jsonObject.getString("hasta");
		if(jsonObject.has("grupo_id")) grupoId = Integer.parseInt(jsonObject.getString("grupo_id"));
		if(jsonObject.has("url")) url = jsonObject.getString("url");
		if(jsonObject.has("torneo_nombre")) torneoNombre = jsonObject.getString("torneo_nombre");
	}

	public int getJornadaId() {
		return jornadaId;
	}

	public int getGrupoId() {
		return grupoId;
	}

	public ArrayList getMatches() {
		return matches;
	}

	public String getJornadasDesc() {
		return jornadasDesc;
	}

	public String getDesde() {
		return desde;
	}

	public String getHasta() {
		return hasta;
	}

	public String getTorneoNombre() {
		return torneoNombre;
	}

	public String getUrl() {
		return url;
	}

	public void setJornadaId(int jornadaId) {
		this.jornadaId = jornadaId;
	}

	public void setGrupoId(int grupoId) {
		this.grupoId = grupoId;
	}

	public void setJornadasDesc(String jornadasDesc) {
		this.jornadasDesc = jornadasDesc;
	}

	public void setDesde(String desde) {
		this.desde = desde;
	}

	public void setHasta(String hasta) {
		this.hasta = hasta;
	}

	public void setTorneoNombre(String torneoNombre) {
		this.torneoNombre = torneoNombre;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Returns null if jornadas_desc was absent from the JSON.
		return jornadasDesc;
	}

    /**
     * Leaves all fields at 0 or null for filling through the setters.
     */
    public Round() {

    }
}

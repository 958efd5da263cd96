/*
 * Describes one game in a round between two teams. The JSON constructor parses every numeric value
 * from text with Integer.parseInt; missing keys leave fields at 0 or null, except fechaPartido,
 * which defaults to an empty string. The no-argument constructor plus setters allow building a
 * game without JSON. Both sides are kept as parallel fields (id, captain name, image, result)
 * suffixed 1 and 2.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RoundGame {

	private int juegoId;
	private int equipo1Id;
	private String captain1Name;
	private String img1;
	private int equipo2Id;
	private String captain2Name;
	private String img2;
	private String lugar;
	private String torneoJornada;
	private String torneoNombre;
	private String resultado1;
	private String resultado2;
	private int estado;
	private String fechaPartido;
	private String hora;
	private int tipoCompeticion;

	public RoundGame(JSONObject jsonObject) throws JSONException {

		// juego_id, equipo1_id, equipo2_id and estado are strings in the JSON, so "15" gives 15.
		// Non-numeric text throws NumberFormatException, which is unchecked and escapes the
		// declared JSONException.
		if(jsonObject.has("juego_id")) juegoId = Integer.parseInt(jsonObject.getString("juego_id"));
		if(jsonObject.has("equipo1_id")) equipo1Id = Integer.parseInt(jsonObject.getString("equipo1_id"));
		if(jsonObject.has("capitan_nombre_1")) captain1Name = jsonObject.getString("capitan_nombre_1");
		if(jsonObject.has("img_1")) img1 = jsonObject.getString("img_1");
		if(jsonObject.has("equipo2_id")) equipo2Id = Integer.parseInt(jsonObject.getString("equipo2_id"));
		if(jsonObject.has("capitan_nombre_2")) captain2Name = jsonObject.getString("capitan_nombre_2");
		if(jsonObject.has("img_2")) img2 = jsonObject.getString("img_2");
		// The empty-string default means getFechaPartido yields "" rather than null when
		// fecha_partido is missing or JSON null.
		fechaPartido = "";
		if(jsonObject.has("fecha_partido")) if(!jsonObject.isNull("fecha_partido")) fechaPartido = jsonObject.getString("fecha_partido");
		if(jsonObject.has("lugar")) lugar = jsonObject.getString("lugar");
		if(jsonObject.has("hora")) hora = jsonObject.getString("hora");
		if(jsonObject.has("estado")) estado = Integer.parseInt(jsonObject.getString("estado"));
		// Results are kept as the text received, not converted to numbers.
		if(jsonObject.has("resultado_1")) resultado1 = jsonObject.getString("resultado_1");
		if(jsonObject.has("resultado_2")) resultado2 = jsonObject.getString("resultado_2");
		if(jsonObject.has("torneo_nombre")) torneoNombre = jsonObject.getString("torneo_nombre");
		if(jsonObject.has("torneo_jornada")) torneoJornada = jsonObject.getString("torneo_jornada");
		// tipo_competicion is the only numeric key also checked for JSON null, so a null value
		// leaves 0 instead of reaching parseInt.
		if(jsonObject.has("tipo_competicion")) if(!jsonObject.isNull("tipo_competicion")) tipoCompeticion = Integer.parseInt(jsonObject.getString("tipo_competicion"));
	}

	public String getCaptain1Name() {
		return captain1Name;
	}

	public String getImg1() {
		return img1;
	}

	public String getCaptain2Name() {
		return captain2Name;
	}

	public String getImg2() {
		return img2;
	}

	public int getEstado() {
		return estado;
	}

	public String getFechaPartido() {
		return fechaPartido;
	}

	public String getHora() {
		return hora;
	}

	public int getJuegoId() {
		return juegoId;
	}

	public String getLugar() {
		return lugar;
	}

	public String getResultado1() {
		return resultado1;
	}

	public String getResultado2() {
		return resultado2;
	}

	public int getTipoCompeticion() {
		return tipoCompeticion;
	}

	public String getTorneoJornada() {
		return torneoJornada;
	}

	public void setCaptain1Name(String captain1Name) {
		this.captain1Name = captain1Name;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public void setCaptain2Name(String captain2Name) {
		this.captain2Name = captain2Name;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public void setEstado(int estado) {
		this.estado = estado;
	}

	public void setFechaPartido(String fechaPartido) {
		this.fechaPartido = fechaPartido;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}

	public void setJuegoId(int juegoId) {
		this.juegoId = juegoId;
	}

	public void setLugar(String lugar) {
		this.lugar = lugar;
	}

	public void setResultado1(String resultado1) {
		this.resultado1 = resultado1;
	}

	public void setResultado2(String resultado2) {
		this.resultado2 = resultado2;
	}

	public void setTipoCompeticion(int tipoCompeticion) {
		this.tipoCompeticion = tipoCompeticion;
	}

    /**
     * Leaves every field at 0 or null except fechaPartido, which stays null here because only the
     * JSON constructor applies the empty-string default.
     */
    public RoundGame() {

    }
}

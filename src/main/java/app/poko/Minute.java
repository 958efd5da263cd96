package app.poko;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a game's minute-by-minute feed (juegos/minuto_minuto). Entries of the same result
 * section (resultado_id, named nombre_resultado) come together. A missing or null player name
 * stays null.
 */
public class Minute {

	private int resultId;
	private String nombreResultado;
	private int minutes;
	private int seconds;
	private String homePlayer;
	private String homeEvent;
	private String awayPlayer;
	private String awayEvent;

	public Minute(JSONObject object) throws JSONException {
		resultId = object.optInt("resultado_id");
		nombreResultado = object.optString("nombre_resultado");
		minutes = object.optInt("minuto");
		seconds = object.optInt("segundo");
		if(!object.isNull("jugador_local")) homePlayer = object.getString("jugador_local");
		homeEvent = object.optString("evento_local");
		if(!object.isNull("jugador_visitante")) awayPlayer = object.getString("jugador_visitante");
		awayEvent = object.optString("evento_visitante");
	}

	public int getResultId() {
		return resultId;
	}

	public String getNombreResultado() {
		return nombreResultado;
	}

	public int getMinutes() {
		return minutes;
	}

	public int getSeconds() {
		return seconds;
	}

	public String getHomePlayer() {
		return homePlayer;
	}

	public String getHomeEvent() {
		return homeEvent;
	}

	public String getAwayPlayer() {
		return awayPlayer;
	}

	public String getAwayEvent() {
		return awayEvent;
	}
}

package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Modelo que aporta las propiedades del resultado de un partido.
 */
public class MatchResult {
	
	private int resultado1Id;
	private int resultado2Id;
	private String puntuacion1;
	private String puntuacion2;
	
	/**
	 * Constructor de la clase. 
	 * @param resultados
	 * @throws JSONException
	 */
	public MatchResult(JSONObject resultados) throws JSONException{
		// Each key is optional. A missing key leaves its id at 0 or its score at null. A present
		// key with the wrong type throws JSONException.
		if(resultados.has("resultado1_id"))
			resultado1Id = resultados.getInt("resultado1_id");
		if(resultados.has("resultado2_id"))
			resultado2Id = resultados.getInt("resultado2_id");
		if(resultados.has("puntuacion_1"))
			puntuacion1 = resultados.getString("puntuacion_1");
		if(resultados.has("puntuacion_2"))
			puntuacion2 = resultados.getString("puntuacion_2");
	}
	
	/**
	 * Getters.
	 */
	public String getPuntuacion1() {
		return puntuacion1;
	}
	public String getPuntuacion2() {
		return puntuacion2;
	}
	
}

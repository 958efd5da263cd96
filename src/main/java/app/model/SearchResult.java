/*
 * Holds one search hit read from JSON: title and subtitle texts, an image, the kind and id of the
 * found item, a sport id and two int markers. Only favorito can change after parsing, through its
 * setter.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult {

	private String buscableTitulo;
	private String subtitulo;
	private String subtitulo2;
	private String imagen;
	private int buscableTipo;
	private int buscableId;
	private int deporteId;
	private int participa;
	private int favorito;

	public SearchResult(JSONObject jsonObject) throws JSONException {

		// buscable_titulo is checked with has(), while the keys below use isNull, which also skips
		// JSON null values and leaves those fields at 0 or null.
		if(jsonObject.has("buscable_titulo")) buscableTitulo = jsonObject.getString("buscable_titulo");
		if(!jsonObject.isNull("subtitulo")) subtitulo = jsonObject.getString("subtitulo");
		if(!jsonObject.isNull("subtitulo_2")) subtitulo2 = jsonObject.getString("subtitulo_2");
		if(!jsonObject.isNull("imagen")) imagen = jsonObject.getString("imagen");
		// buscable_tipo and buscable_id arrive as text and use Integer.parseInt; for example, "4"
		// gives 4, and non-numeric text throws NumberFormatException.
		if(!jsonObject.isNull("buscable_tipo")) buscableTipo = Integer.parseInt(jsonObject.getString("buscable_tipo"));
		if(!jsonObject.isNull("buscable_id")) buscableId = Integer.parseInt(jsonObject.getString("buscable_id"));
		// deporte_id falls back to 0 on any exception, so bad text does not abort the whole
		// result.
		if(!jsonObject.isNull("deporte_id")) {
			try {
				deporteId = Integer.parseInt(jsonObject.getString("deporte_id"));
			} catch(Exception e) {
				deporteId = 0;
			}
		}
		// participa and favorito are read with getInt rather than parsed from text.
		if(!jsonObject.isNull("participa")) participa = jsonObject.getInt("participa");
		if(!jsonObject.isNull("favorito")) favorito = jsonObject.getInt("favorito");
	}

	public int getFavorito() {
		return favorito;
	}

	public int getDeporteId() {
		return deporteId;
	}

	public int getBuscableId() {
		return buscableId;
	}

	public String getImagen() {
		return imagen;
	}

	public int getParticipa() {
		return participa;
	}

	public String getSubtitulo() {
		return subtitulo;
	}

	public String getSubtitulo2() {
		return subtitulo2;
	}

	public int getBuscableTipo() {
		return buscableTipo;
	}

	public String getBuscableTitulo() {
		return buscableTitulo;
	}

	public void setFavorito(int favorito) {
		this.favorito = favorito;
	}
}

/*
 * Holds one ranking row parsed from JSON: name, avatar, ids, and position, score and time kept as
 * text.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingEntry 
{
	 private String avatar;
	 private int jugadorId;
	 private String nombre;
	 private String posicion;
	 private String puntuacion;
	 private String tiempo;
	 private int userId;
	 
	 public RankingEntry(JSONObject obj) throws JSONException
	 {
		 // Both ids are read as text and parsed with Integer.parseInt; non-numeric text throws
		 // NumberFormatException.
		 if(obj.has("user_id")){this.userId = Integer.parseInt(obj.getString("user_id"));}
		 if(obj.has("jugador_id")){this.jugadorId = Integer.parseInt(obj.getString("jugador_id"));}
		 if(obj.has("nombre")){this.nombre = obj.getString("nombre");}
		 if(obj.has("avatar")){this.avatar = obj.getString("avatar");}
		 // isNull also covers absent keys, so these three stay null unless a non-null value is
		 // sent.
		 if(!obj.isNull("posicion")){this.posicion = obj.getString("posicion");}
		 if(!obj.isNull("puntuacion")){this.puntuacion = obj.getString("puntuacion");}
		 if(!obj.isNull("tiempo")){this.tiempo = obj.getString("tiempo");}
	 }
	 
	 public String getAvatar() {
			return this.avatar;
	 }

	 public int getPlayerId() {
			return this.jugadorId;
	 }
	 
	 public String getName() {
			return this.nombre;
	 }

	 public String getPosition() {
			return this.posicion;
	 }

	 /**
	  * Returned as the text sent, with no numeric conversion.
	  */
	 public String getScore() {
			return this.puntuacion;
	 }

	 public String getTime() {
			return this.tiempo;
	 }
}

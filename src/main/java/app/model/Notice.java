/*
 * Parses one notification from JSON into an object carrying its id, action, type, timestamp,
 * sport, tournament, text, image and read data. All fields are filled once in the constructor;
 * only the click date can be changed later, through setClickDate.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class inherits the ApiResult status fields, so a parsed notification still reports status 1
 * and is not a success.
 */
public class Notice extends ApiResult
{
	private int id;
	private int actionId;
	private int type;
	/**
	 * Read with getLong, so a timestamp past the int range still fits.
	 */
	private long date;
	private int sportId;
	private String clickDate;
	private String readDate;
	private String imageUrl;
	private String text;
	private boolean read;
	private int readStatus;
	private int competitionType;
	private int tournamentId;
	private String url;
	
	public Notice(JSONObject obj) throws JSONException
	{
		if(obj.has("id")){this.id = obj.getInt("id");}
		if(obj.has("id_accion")){this.actionId = obj.getInt("id_accion");}
		if(obj.has("tipo")){this.type = obj.getInt("tipo");}
		if(obj.has("fecha")){this.date = obj.getLong("fecha");}
		if(obj.has("id_deporte")){this.sportId = obj.getInt("id_deporte");}
		// Both dates use isNull, so they stay null when absent or sent as JSON null, and are kept
		// as raw text.
		if(!obj.isNull("fecha_clic")){this.clickDate = obj.getString("fecha_clic");}
		if(!obj.isNull("fecha_lectura")){this.readDate = obj.getString("fecha_lectura");}
		if(obj.has("img")){this.imageUrl = obj.getString("img");}
		if(obj.has("texto")){this.text = obj.getString("texto");}
		if(obj.has("lectura")){this.readStatus = obj.getInt("lectura");}
		// Competition type and tournament id come as text and pass through Integer.parseInt, so
		// "7" becomes 7 and non-numeric text throws NumberFormatException; an absent or null key
		// keeps 0.
		if(!obj.isNull("tipo_competicion")){this.competitionType = Integer.parseInt(obj.getString("tipo_competicion"));}
		if(!obj.isNull("torneo_id")){this.tournamentId = Integer.parseInt(obj.getString("torneo_id"));}
		if(obj.has("url")){this.url = obj.getString("url");}
	}

	public int getActionId() 
	{
		return actionId;
	}
	
	public long getDate()
	{
		return date;
	}
	
	public String getClickDate()
	{
		return clickDate;
	}
	
	public String getReadDate()
	{
		return readDate;
	}

	public int getId() 
	{
		return id;
	}
	
	public int getSportId() {
		return sportId;
	}

	public int getTournamentId() {
		return tournamentId;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	/**
	 * Value of lectura, 0 when the key was absent.
	 */
	public int getReadStatus()
	{
		return readStatus;
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return type;
	}
	
	public int getCompetitionType() {
		return competitionType;
	}

	public String getUrl() 
	{
		return url;
	}

	public boolean isRead()
	{
		return read;
	}
	
	public void setClickDate(String clickDate)
	{
		this.clickDate = clickDate;
	}
}

/*
 * Builds a club, which can itself list further clubs, from one JSON object; everything is parsed
 * in the constructor and only read back through getters. Nested lists become Tournament, MediaFile
 * and Club objects, and nested clubs go through this same constructor, so nesting can go to any
 * depth.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Club 
{
	private String avatar;
	private String descripcion;
	private ArrayList ficheros;
	private int id;
	private String imagenCabecera;
	private String nombre;
	private String lugar;
	private String longitud;
	private String latitud;
	private ArrayList competiciones;
	private String web;
	private ArrayList clubes = new ArrayList();
	
	/**
	 * Guards differ by key: isNull skips a key that is absent or JSON null, while has skips only
	 * an absent key; a skipped field keeps its default of null or 0.
	 */
	public Club(JSONObject obj) throws JSONException
	{
        if(!obj.isNull("id")){this.id = obj.getInt("id");}
        if(obj.has("nombre")){this.nombre = obj.getString("nombre");}
        if(obj.has("avatar")){this.avatar = obj.getString("avatar");}
        if(obj.has("imagen_cabecera")){this.imagenCabecera = obj.getString("imagen_cabecera");}
        // Competitions arrive as array text, read with getString and re-parsed; each element must
        // be an object, and any bad element aborts the whole constructor with a JSONException.
        if(obj.has("competiciones"))
        {
     	   this.competiciones = new ArrayList();
           String strCompeticiones = obj.getString("competiciones");
           JSONArray jsonArrayCompeticiones = new JSONArray(strCompeticiones);
           
           for(int indCompeticiones=0; indCompeticiones<jsonArrayCompeticiones.length(); indCompeticiones++)
           {
               JSONObject objCompeticion = jsonArrayCompeticiones.getJSONObject(indCompeticiones);
               Tournament competicion = new Tournament(objCompeticion); 
               this.competiciones.add(competicion);
           }
        }
        if(!obj.isNull("descripcion")){this.descripcion = obj.getString("descripcion");}
        // Same two-step parse for attachments, each turned into a MediaFile; unlike clubes, this
        // list and competiciones stay null when their key is absent.
        if(obj.has("ficheros"))
        {
           this.ficheros = new ArrayList();
           String strFicheros = obj.getString("ficheros");
           JSONArray jsonArrayFicheros = new JSONArray(strFicheros);
           
           for(int indFicheros=0; indFicheros<jsonArrayFicheros.length(); indFicheros++)
           {
               JSONObject objFicheros = jsonArrayFicheros.getJSONObject(indFicheros);
               MediaFile fichero = new MediaFile(objFicheros); 
               this.ficheros.add(fichero);
           }
        }
        if(!obj.isNull("lugar")){this.lugar = obj.getString("lugar");}
        if(obj.has("latitud")){this.latitud = obj.getString("latitud");}
        if(obj.has("longitud")){this.longitud = obj.getString("longitud");}
        if(!obj.isNull("web")){this.web = obj.getString("web");}
        // The organizer's clubs; the list stays empty when the key is absent.
        JSONArray jsonArrayClubes = obj.optJSONArray("clubes");
        for(int indClubes=0; jsonArrayClubes != null && indClubes<jsonArrayClubes.length(); indClubes++)
        {
            this.clubes.add(new Club(jsonArrayClubes.getJSONObject(indClubes)));
        }
    }
	
	public String getAvatar() {
		return this.avatar;
	}

	public String getDescription() {
		return this.descripcion;
	}

	/**
	 * Returns null, not an empty list, when the JSON had no ficheros key.
	 */
	public ArrayList getAttachments() {
		return this.ficheros;
	}

	public String getLatitude() {
		return this.latitud;
	}

	public String getLongitude() {
		return this.longitud;
	}

	public String getName() {
		return this.nombre;
	}

	public String getPlace() {
		return this.lugar;
	}

	public String getWebsite() {
		return this.web;
	}

	public ArrayList getClubs() {
		return this.clubes;
	}
}

/*
 * Turns one news item from JSON into a post with title, date, text, media and like counts. The
 * constructor fills every field once, and afterwards only the comment count and the two like
 * values can be changed, through setters.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPost
{
	private int id;
	private String titulo;
	private String fecha;
	private String mensaje;
	private String cantidadComentarios;
	private String url;
	private String videoId;
	private ArrayList imagenes;
	private int megusta;
	private int cantidadMegusta;
	
	public NewsPost(JSONObject obj) throws JSONException
	 {
		 // The id is read as text and parsed, so "42" becomes 42 while non-numeric text throws
		 // NumberFormatException.
		 if(obj.has("id")){this.id = Integer.parseInt(obj.getString("id"));}
		 if(obj.has("titulo")){this.titulo = obj.getString("titulo");}
		 if(obj.has("fecha")){this.fecha = obj.getString("fecha");}
		 if(obj.has("mensaje")){this.mensaje = obj.getString("mensaje");}
		 if(obj.has("cantidad_comentarios")){this.cantidadComentarios = obj.getString("cantidad_comentarios");}
		 if(obj.has("url")){this.url = obj.getString("url");}
		 if(obj.has("video_id")){this.videoId = obj.getString("video_id");}
		 // Images arrive as array text that is re-parsed; each element is taken as a string, so
		 // the list holds plain strings, and it stays null when the key is absent or JSON null.
		 if(obj.has("imagenes") && !obj.isNull("imagenes"))
		 {
			 this.imagenes = new ArrayList();
	           String strImagenes = obj.getString("imagenes");
	           JSONArray jsonArrayImagenes = new JSONArray(strImagenes);

	           for(int ind=0; ind<jsonArrayImagenes.length(); ind++)
	           {
	               String objImagen = jsonArrayImagenes.getString(ind);
	               this.imagenes.add(objImagen);
	           }
	     }
		 // megusta and cantidad_megusta are separate values; both stay 0 when absent.
		 if(obj.has("megusta")){this.megusta = obj.getInt("megusta");}
		 if(obj.has("cantidad_megusta")){this.cantidadMegusta = obj.getInt("cantidad_megusta");}
	 }

	public String getCantidadComentarios() {
		return this.cantidadComentarios;
	}

	public int getCantidadMegusta() {
		return this.cantidadMegusta;
	}

	public String getFecha() {
		return this.fecha;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Null rather than empty when no imagenes were sent.
	 */
	public ArrayList getImagenes() {
		return this.imagenes;
	}

	public int getMegusta() {
		return this.megusta;
	}

	public String getMensaje() {
		return this.mensaje;
	}

	public String getTitulo() {
		return this.titulo;
	}

	public String getUrl() {
		return this.url;
	}

	public String getVideoId() {
		return this.videoId;
	}

	public void setCantidadComentarios(String cantidadComentarios) {
		this.cantidadComentarios = cantidadComentarios;
		
	}

	public void setCantidadMegusta(int cantidadMegusta) {
		this.cantidadMegusta = cantidadMegusta;
		
	}

	public void setMegusta(int megusta) {
		this.megusta = megusta;
		
	}
}

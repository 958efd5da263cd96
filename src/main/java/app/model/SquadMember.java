/*
 * Describes one member of a tournament squad, parsed from JSON with player and user details, team,
 * shirt number, level and a list of Incident objects. The JSON constructor fills the fields, while
 * the no-argument constructor plus setters let callers assemble or change a member by hand.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquadMember 
{
	private String avatar;
	private int convocatoriaEstado;
	private String dorsal;
	private String equipoNombre;
	private int estado;
	private int id;
	private int jugadorId;
	private int torneoId;
	private int deporteId;
	/**
	 * Raw list that the JSON constructor fills with Incident objects; null when incidencias was
	 * absent.
	 */
	private ArrayList incidencias;
	private String nivel;
	private String nombre;
	private String torneoNombre;
	private String url;
	private String urlVinculacion;
	private String usuarioAvatar;
	private String usuarioNombre;

	//Constructor por defecto
	public SquadMember() {
		
	}
	
	/**
	 * Most ids and estado are read as text and parsed with Integer.parseInt, so "15" becomes 15
	 * while non-numeric text throws NumberFormatException; convocatoria_estado uses getInt
	 * instead. Keys guarded by has are skipped only when absent, those guarded by isNull also when
	 * JSON null, and skipped fields keep 0 or null.
	 */
	public SquadMember(JSONObject obj) throws JSONException
	{
        if(obj.has("id")){
     	   this.id = Integer.parseInt(obj.getString("id"));
        }
        if(obj.has("jugador_id")){
     	   this.jugadorId = Integer.parseInt(obj.getString("jugador_id"));
        }
        if(obj.has("nombre")){
     	   this.nombre = obj.getString("nombre");
        }
        if(obj.has("avatar")){
            this.avatar = obj.getString("avatar");
         }
        if(obj.has("estado")){
      	   this.estado = Integer.parseInt(obj.getString("estado"));
        }
        // Incidents arrive as array text that is re-parsed; each element must be an object and
        // becomes an Incident, and any bad element aborts the constructor with JSONException.
        if(obj.has("incidencias")){
     	   this.incidencias = new ArrayList();
     	   String strIncidencias = obj.getString("incidencias");
     	   JSONArray jsonArrayIncidencias = new JSONArray(strIncidencias);
     	   for(int indIncidencias=0; indIncidencias<jsonArrayIncidencias.length(); indIncidencias++)
            {
                JSONObject objIncidencia = jsonArrayIncidencias.getJSONObject(indIncidencias);
                Incident incidencia = new Incident(objIncidencia); 
                this.incidencias.add(incidencia);
            }
        }
        if(!obj.isNull("dorsal")){
     	   this.dorsal = obj.getString("dorsal");
        }
        
        if(obj.has("torneo_nombre")){
    	   this.torneoNombre = obj.getString("torneo_nombre");
        }
        
        if(!obj.isNull("equipo_nombre")){
    	   this.equipoNombre = obj.getString("equipo_nombre");
        }
        // The level is read as a double, narrowed to float and turned into text, so 3 becomes
        // "3.0" and 2.5 becomes "2.5".
        if(obj.has("nivel")){
     	   this.nivel = ((float)obj.getDouble("nivel"))+"";
        }
        if(!obj.isNull("usuario_nombre")){
     	   this.usuarioNombre = obj.getString("usuario_nombre");
        }
        if(obj.has("usuario_avatar")){
    	   this.usuarioAvatar = obj.getString("usuario_avatar");
        }
        // deporte_id uses isNull while torneo_id below uses has, so only deporte_id skips an
        // explicit JSON null.
        if(!obj.isNull("deporte_id")){
     	   this.deporteId = Integer.parseInt(obj.getString("deporte_id"));
        }
        if(obj.has("torneo_id")){
    	   this.torneoId = Integer.parseInt(obj.getString("torneo_id"));
        }
        if(obj.has("url")){
     	   this.url = obj.getString("url");
        }
        if(obj.has("convocatoria_estado"))
        {
        	this.convocatoriaEstado = obj.getInt("convocatoria_estado");
        }
        if(obj.has("url_vinculacion"))
        {
        	this.urlVinculacion = obj.getString("url_vinculacion");
        }
    }
	
	public String getAvatar() {
		return this.avatar;
	}
	
	public int getConvocatoriaEstado() {
		return this.convocatoriaEstado;
	}

	public String getDorsal() {
		return this.dorsal;
	}

	public String getEquipoNombre() {
		return this.equipoNombre;
	}

	public int getEstado() {
		return this.estado;
	}

	public int getId() {
		return this.id;
	}

	public int getJugadorId() {
		return this.jugadorId;
	}

	public int getTorneoId() {
		return this.torneoId;
	}

	/**
	 * Returns the raw list under an Incident type without copying; it is null when the JSON had no
	 * incidencias.
	 */
	public ArrayList<Incident> getIncidencias() {
		return this.incidencias;
	}

	/**
	 * Text built from a float, such as "3.0", or null when nivel was absent.
	 */
	public String getNivel() {
		return this.nivel;
	}

	public String getNombre() {
		return this.nombre;
	}

	public String getTorneoNombre() {
		return this.torneoNombre;
	}

	public String getUrl() {
		return this.url;
	}

	public String getUrlVinculacion() {
		return this.urlVinculacion;
	}

	public String getUsuarioAvatar() {
		return this.usuarioAvatar;
	}

	public String getUsuarioNombre() {
		return this.usuarioNombre;
	}

	public void setDorsal(String dorsal) {
		this.dorsal=dorsal;
		
	}

	public void setEquipoNombre(String nombre) {
		this.equipoNombre = nombre;
		
	}

	public void setEstado(int estado) {
		this.estado = estado;
		
	}

	public void setId(int id) {
		this.id = id;
		
	}

	public void setJugadorId(int jugadorId) {
		this.jugadorId = jugadorId;
		
	}

	public void setTorneoId(int torneoId) {
		this.torneoId = torneoId;
		
	}

	/**
	 * Replaces the list reference outright; the caller's list is stored, not copied.
	 */
	public void setIncidencias(ArrayList incidencias) {
		this.incidencias = incidencias;
		
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
		
	}

}

/*
 * Carries the data of one event as plain fields, filled either one at a time through setters or
 * all at once from a JSONObject by the second constructor. The JSON constructor reads each key
 * only when it is present, so a key the object lacks leaves its field at the Java default (0 or
 * null) or at the field's initializer. Several fields come from keys whose names differ from the
 * field's own name. getSubtitulo1 and getSubtitulo2 rewrite their field on read so that they never
 * return null. Because the class extends ApiResult, an Event can be passed wherever an ApiResult
 * is expected.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Modelo que aporta las propiedades de un evento.
 */
public class Event extends ApiResult{
 
	private int id;
	private int tipo;
	/**
	 * Stays 0 when "capitan_1_id" is missing or holds JSON null, because the constructor guards it
	 * with isNull rather than has; capitan2Id follows the same rule.
	 */
	private int capitan1Id;
	/**
	 * Filled from "usuario_nombre_1", but "capitan_nombre_1" is read afterwards and overwrites it
	 * when both keys exist; usuarioNombre2 follows the same rule with the _2 keys.
	 */
	private String usuarioNombre1;
	private int capitan2Id;
	private String usuarioNombre2;
	/**
	 * Read with getLong from "fecha"; the text forms come separately, with "fecha_modelo" going to
	 * fechaMovil and "hora_modelo" going to horaModelo.
	 */
	private long fecha;
	private String fechaMovil;
	private String horaModelo;
	private String lugarModelo;
	/**
	 * Starts as the empty string rather than null and is replaced only by a non-null
	 * "subtitulo_1"; subtitulo2 works the same way with "subtitulo_2".
	 */
	private String subtitulo1 = "";
	private String subtitulo2 = "";
	private String titulo;
	private int deporteId;
	private int juegoId;
	/**
	 * Comes from the "img_1" key, and imagen2 comes from "img_2".
	 */
	private String imagen1;
	private String imagen2;
	/**
	 * Comes from "string_muro", but "torneo_nombre" is read later and overwrites it when both keys
	 * are present.
	 */
	private String stringMuro;
	/**
	 * The JSON constructor sets this to "" when "mensaje" is absent, instead of leaving it null.
	 */
	private String mensaje;
	/**
	 * Kept as text, from "resultado_1" (puntuacion2 from "resultado_2"), so scores are not parsed
	 * into numbers here.
	 */
	private String puntuacion1;
	private String puntuacion2;
	/**
	 * Comes from the "torneo_jornada" key.
	 */
	private String jornada;
	private int medallaId;
	private String amigoNombre;
	private String amigoCantidad;
	private String amigoAvatar;
	/**
	 * Held as a String read with getString, unlike cantidadImagenes and cantidadMegusta, which are
	 * read with getInt.
	 */
	private String cantidadComentarios;
	private int cantidadImagenes;
	private int cantidadMegusta;
	private int megusta;
	private String url;
	/**
	 * Arrives in the JSON as text and is converted with Integer.parseInt, so non-numeric text
	 * throws NumberFormatException rather than JSONException.
	 */
	private int tipoCompeticion;
	private int cantidadPartidosPendientes;
	private int convocatoriaEstado;
	/**
	 * The three attendance counts are read only when their key is present and not JSON null;
	 * otherwise they stay 0.
	 */
	private int cantidadConvocatoriaAsiste;
	private int cantidadConvocatoriaQuizaAsiste;
	private int cantidadConvocatoriaNoAsiste;
	
	/**
	 * Getters & Setters.
	 */
	public int getCapitan1Id() {
		return capitan1Id;
	}
	public void setSubtitulo1(String subtitulo1) {
		this.subtitulo1 = subtitulo1;
	}
	public int getCapitan2Id() {
		return capitan2Id;
	}
	public void setSubtitulo2(String subtitulo2) {
		this.subtitulo2 = subtitulo2;
	}
	public int getJuegoId() {
		return juegoId;
	}
	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
	public String getImagen1() {
		return imagen1;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public String getImagen2() {
		return imagen2;
	}
	public void setTipoCompeticion(int tipoCompeticion) {
		this.tipoCompeticion = tipoCompeticion;
	}
	public String getJornada() {
		return jornada;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getLugarModelo() {
		return lugarModelo;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getMedallaId() {
		return medallaId;
	}
	public int getMegusta() {
		return megusta;
	}
	public String getAmigoNombre() {
		return amigoNombre;
	}
	public String getStringMuro() {
		return stringMuro;
	}
	public String getUsuarioNombre1() {
		return usuarioNombre1;
	}
	public String getUsuarioNombre2() {
		return usuarioNombre2;
	}
	public String getPuntuacion1() {
		return puntuacion1;
	}
	public String getPuntuacion2() {
		return puntuacion2;
	}
	/**
	 * Normalizes on read: a null field or the literal text "null" becomes "" and is written back,
	 * so later calls find it already empty. For example, after setSubtitulo1("null") this returns
	 * "" and the field then holds "".
	 */
	public String getSubtitulo1() {
		if(subtitulo1 != null){
			if(subtitulo1.equals("null")){
				subtitulo1 = "";
			}
		}else{
			subtitulo1 = "";
		}
		return subtitulo1;
	}
	/**
	 * Applies the same normalization as getSubtitulo1 to subtitulo2.
	 */
	public String getSubtitulo2() {
		if(subtitulo2 != null){
			if(subtitulo2.equals("null")){
				subtitulo2 = "";
			}
		}else{
			subtitulo2 = "";
		}
		return subtitulo2;
	}
	public String getMensaje() {
		return mensaje;
	}
	public int getTipo() {
		return tipo;
	}
	public int getTipoCompeticion() {
		return tipoCompeticion;
	}
	public String getTitulo() {
		return titulo;
	}
	public String getUrl() {
		return url;
	}
	
	public void setAmigoAvatar(String amigoAvatar) {
		this.amigoAvatar = amigoAvatar;
	}
	public void setAmigoCantidad(String amigoCantidad) {
		this.amigoCantidad = amigoCantidad;
	}
	public String getAmigoAvatar() {
		return amigoAvatar;
	}
	public void setCantidadComentarios(String cantidadComentarios) {
		this.cantidadComentarios = cantidadComentarios;
	}
	public void setCantidadConvocatoriaAsiste(int cantidadConvocatoriaAsiste) {
		this.cantidadConvocatoriaAsiste = cantidadConvocatoriaAsiste;
	}
	public void setCantidadConvocatoriaNoAsiste(int cantidadConvocatoriaNoAsiste) {
		this.cantidadConvocatoriaNoAsiste = cantidadConvocatoriaNoAsiste;
	}
	public void setCantidadConvocatoriaQuizaAsiste(int cantidadConvocatoriaQuizaAsiste) {
		this.cantidadConvocatoriaQuizaAsiste = cantidadConvocatoriaQuizaAsiste;
	}
	public void setCantidadImagenes(int cantidadImagenes) {
		this.cantidadImagenes = cantidadImagenes;
	}
	public void setCantidadMegusta(int cantidadMegusta) {
		this.cantidadMegusta = cantidadMegusta;
	}
	public void setCantidadPartidosPendientes(int cantidadPartidosPendientes) {
		this.cantidadPartidosPendientes = cantidadPartidosPendientes;
	}
	public void setConvocatoriaEstado(int convocatoriaEstado) {
		this.convocatoriaEstado = convocatoriaEstado;
	}
	public void setFecha(long fecha) {
		this.fecha = fecha;
	}
	public void setFechaMovil(String fechaMovil) {
		this.fechaMovil = fechaMovil;
	}
	public void setHoraModelo(String horaModelo) {
		this.horaModelo = horaModelo;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setDeporteId(int deporteId) {
		this.deporteId = deporteId;
	}
	public String getAmigoCantidad() {
		return amigoCantidad;
	}
	public void setCapitan1Id(int capitan1Id) {
		this.capitan1Id = capitan1Id;
	}
	public String getCantidadComentarios() {
		return cantidadComentarios;
	}
	public void setCapitan2Id(int capitan2Id) {
		this.capitan2Id = capitan2Id;
	}
	public int getCantidadConvocatoriaAsiste() {
		return cantidadConvocatoriaAsiste;
	}
	public void setJuegoId(int juegoId) {
		this.juegoId = juegoId;
	}
	public void setImagen1(String imagen1) {
		this.imagen1 = imagen1;
	}
	public void setImagen2(String imagen2) {
		this.imagen2 = imagen2;
	}
	public int getCantidadConvocatoriaNoAsiste() {
		return cantidadConvocatoriaNoAsiste;
	}
	public void setJornada(String jornada) {
		this.jornada = jornada;
	}
	public int getCantidadConvocatoriaQuizaAsiste() {
		return cantidadConvocatoriaQuizaAsiste;
	}
	public void setLugarModelo(String lugarModelo) {
		this.lugarModelo = lugarModelo;
	}
	public int getCantidadImagenes() {
		return cantidadImagenes;
	}
	public void setMedallaId(int medallaId) {
		this.medallaId = medallaId;
	}
	public int getCantidadMegusta() {
		return cantidadMegusta;
	}
	public void setMegusta(int megusta) {
		this.megusta = megusta;
	}
	public int getCantidadPartidosPendientes() {
		return cantidadPartidosPendientes;
	}
	public void setAmigoNombre(String amigoNombre) {
		this.amigoNombre = amigoNombre;
	}
	public int getConvocatoriaEstado() {
		return convocatoriaEstado;
	}
	public void setStringMuro(String stringMuro) {
		this.stringMuro = stringMuro;
	}

	public void setUsuarioNombre1(String usuarioNombre1) {
		this.usuarioNombre1 = usuarioNombre1;
	}
	public void setUsuarioNombre2(String usuarioNombre2) {
		this.usuarioNombre2 = usuarioNombre2;
	}

	public long getFecha() {
		return fecha;
	}

	public String getFechaMovil() {
		return fechaMovil;
	}

	public String getHoraModelo() {
		return horaModelo;
	}

	public int getId() {
		return id;
	}

	public int getDeporteId() {
		return deporteId;
	}
	
	public void setPuntuacion1(String puntuacion1) {
		this.puntuacion1 = puntuacion1;
	}
	public void setPuntuacion2(String puntuacion2) {
		this.puntuacion2 = puntuacion2;
	}
	/**
	 * Leaves every field at its default so that callers can fill it through the setters;
	 * subtitulo1 and subtitulo2 start as "".
	 */
	public Event(){
		
	}
	/**
	 * Constructor de la clase. 
	 * @param evento
	 * @throws JSONException
	 */
	public Event(JSONObject evento) throws JSONException{
		// The ApiResult part is set up by the implicit no-argument super constructor. After that,
		// only keys present in evento are read, and a present key whose value cannot be converted
		// makes getInt, getLong or getString throw JSONException, so the object is not built.
		if(evento.has("id"))
			this.id = evento.getInt("id");
		if(evento.has("tipo"))
			this.tipo = evento.getInt("tipo");
		// Set to 0 before the check so that a missing or null "capitan_1_id" leaves a definite 0;
		// isNull is true both for an absent key and for a JSON null.
		this.capitan1Id = 0;
		if(!evento.isNull("capitan_1_id"))
			this.capitan1Id = evento.getInt("capitan_1_id");
		// The two name keys are checked in turn, so "capitan_nombre_1" wins over
		// "usuario_nombre_1" when both exist.
		if(evento.has("usuario_nombre_1"))
			this.usuarioNombre1 = evento.getString("usuario_nombre_1");
		if(evento.has("capitan_nombre_1"))
			this.usuarioNombre1 = evento.getString("capitan_nombre_1");
		this.capitan2Id = 0;
		if(!evento.isNull("capitan_2_id"))
			this.capitan2Id = evento.getInt("capitan_2_id");
		if(evento.has("usuario_nombre_2"))
			this.usuarioNombre2 = evento.getString("usuario_nombre_2");
		if(evento.has("capitan_nombre_2"))
			this.usuarioNombre2 = evento.getString("capitan_nombre_2");
		if(evento.has("fecha"))
			this.fecha = evento.getLong("fecha");
		// Keys guarded with isNull also skip explicit JSON nulls, while a JSON null under a key
		// guarded only with has still reaches the getter.
		if(!evento.isNull("fecha_modelo"))
			this.fechaMovil = evento.getString("fecha_modelo");
		if(!evento.isNull("hora_modelo"))
			this.horaModelo = evento.getString("hora_modelo");
		if(!evento.isNull("lugar_modelo"))
			this.lugarModelo = evento.getString("lugar_modelo");
		if(!evento.isNull("titulo"))
			this.titulo = evento.getString("titulo");
		if(!evento.isNull("medalla_id"))
			this.medallaId = evento.getInt("medalla_id");
		// A null or missing "subtitulo_1" keeps the "" from the field initializer.
		if(!evento.isNull("subtitulo_1"))
			this.subtitulo1 = evento.getString("subtitulo_1");
		if(!evento.isNull("subtitulo_2"))
			this.subtitulo2 = evento.getString("subtitulo_2");
		if(!evento.isNull("deporte_id"))
			this.deporteId = evento.getInt("deporte_id");
		if(!evento.isNull("juego_id"))
			this.juegoId = evento.getInt("juego_id");
		if(evento.has("img_1"))
			this.imagen1 = evento.getString("img_1");
		if(evento.has("img_2"))
			this.imagen2 = evento.getString("img_2");
		if(evento.has("string_muro"))
			this.stringMuro = evento.getString("string_muro");
		if(evento.has("torneo_nombre"))
			this.stringMuro = evento.getString("torneo_nombre");
		// An absent "mensaje" gives "" rather than null, so this field is set on every JSON-built
		// event.
		if(evento.has("mensaje"))
			this.mensaje = evento.getString("mensaje");
		else
			this.mensaje = "";
		if(evento.has("resultado_1"))
			this.puntuacion1 = evento.getString("resultado_1");
		if(evento.has("resultado_2"))
			this.puntuacion2 = evento.getString("resultado_2");
		if(evento.has("torneo_jornada"))
			this.jornada = evento.getString("torneo_jornada");
		if(evento.has("amigo_nombre"))
			this.amigoNombre = evento.getString("amigo_nombre");
		if(evento.has("amigo_cantidad"))
			this.amigoCantidad = evento.getString("amigo_cantidad");
		if(evento.has("amigo_avatar"))
			this.amigoAvatar = evento.getString("amigo_avatar");
		if(evento.has("cantidad_comentarios"))
			this.cantidadComentarios = evento.getString("cantidad_comentarios");
		if(evento.has("cantidad_imagenes"))
			this.cantidadImagenes = evento.getInt("cantidad_imagenes");
		if(evento.has("cantidad_megusta"))
			this.cantidadMegusta = evento.getInt("cantidad_megusta");
		if(evento.has("megusta"))
			this.megusta = evento.getInt("megusta");
		if(evento.has("url"))
			this.url = evento.getString("url");
		// The value is read as a string and then parsed; for example, "2" gives 2, while "x"
		// throws NumberFormatException out of the constructor.
		if(evento.has("tipo_competicion") && !evento.isNull("tipo_competicion"))
			this.tipoCompeticion = Integer.parseInt(evento.getString("tipo_competicion"));
		if(evento.has("cantidad_partidos_pendientes") && !evento.isNull("cantidad_partidos_pendientes"))
			this.cantidadPartidosPendientes = evento.getInt("cantidad_partidos_pendientes");
		if(evento.has("convocatoria_estado"))
			this.convocatoriaEstado = evento.getInt("convocatoria_estado");
		// isNull alone covers both a missing key and a JSON null, so these counts stay 0 in either
		// case.
		if(!evento.isNull("cantidad_convocatoria_asiste"))
			this.cantidadConvocatoriaAsiste = evento.getInt("cantidad_convocatoria_asiste");
		if(!evento.isNull("cantidad_convocatoria_quiza_asiste"))
			this.cantidadConvocatoriaQuizaAsiste = evento.getInt("cantidad_convocatoria_quiza_asiste");
		if(!evento.isNull("cantidad_convocatoria_no_asiste"))
			this.cantidadConvocatoriaNoAsiste = evento.getInt("cantidad_convocatoria_no_asiste");
	}
}

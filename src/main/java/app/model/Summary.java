/*
 * Holds a title, a quantity, a subtitle and a description that are set and read only through
 * getters and setters; it parses nothing, and every field starts as null or 0.
 */
package app.model;

public class Summary {
	
	private String titulo;
	private int cantidad;
	private String subtitulo;
	private String descripcion;
	
	
	/**
	 * 		Getters & Setters
	 */
	public String getDescripcion() {
		return descripcion;
	}
	public int getCantidad() {
		return cantidad;
	}
	public String getTitulo() {
		return titulo;
	}
	public String getSubtitulo() {
		return subtitulo;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public void setSubtitulo(String subtitulo) {
		this.subtitulo = subtitulo;
	}

}

/*
 * One event's four strings, fixed at construction and read by EventoAdapter: icono as the Picasso
 * image path, the rest as row text; nulls are not checked.
 */
package com.example.upbgandia.rv_evento;

public class EventoModel {
    private final String icono, titulo, cuerpo, fecha;

    public EventoModel(String icono, String titulo, String cuerpo, String fecha) {
        this.icono = icono;
        this.titulo = titulo;
        this.cuerpo = cuerpo;
        this.fecha = fecha;
    }

    public String getIcono() {
        return icono;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getCuerpo() {
        return cuerpo;
    }

    public String getFecha() {
        return fecha;
    }
}

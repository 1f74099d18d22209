/*
 * Shows EventoModel items as RecyclerView rows: each holder inflates item_evento and looks up its
 * four views once, and each bind copies one model's title, body and date into them and starts a
 * Picasso load of its icon. The list is kept by reference, so the caller's later edits change what
 * the adapter reports, but rows redraw only after the adapter is notified.
 */
package com.example.upbgandia.rv_evento;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.upbgandia.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EventoAdapter extends RecyclerView.Adapter<EventoAdapter.ViewHolder> {
    private final Context context;
    private final List<EventoModel> modelList;

    public EventoAdapter(Context context, List<EventoModel> modelList) {
        this.context = context;
        this.modelList = modelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_evento, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EventoModel model = modelList.get(position);
        holder.titulo.setText(model.getTitulo());
        holder.cuerpo.setText(model.getCuerpo());
        holder.fecha.setText(model.getFecha());
        // Picasso.get() needs its provider to have started; while loading, and for a null icono,
        // the ImageView shows ic_evento.
        Picasso.get().load(model.getIcono()).placeholder(R.drawable.ic_evento).into(holder.icono);
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icono;
        final TextView titulo, cuerpo, fecha;

        ViewHolder(View itemView) {
            super(itemView);
            icono = itemView.findViewById(R.id.iv_icono);
            titulo = itemView.findViewById(R.id.tv_titulo);
            cuerpo = itemView.findViewById(R.id.tv_cuerpo);
            fecha = itemView.findViewById(R.id.tv_fecha);
        }
    }
}

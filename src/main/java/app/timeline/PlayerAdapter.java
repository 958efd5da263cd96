/*
 * Feeds a RecyclerView with rows built from Tournament entries, each showing the tournament name,
 * an optional team name, the organizer name and a picture. onCreateViewHolder inflates a row and
 * wraps it in a PlayerHolder that caches its child views; onBindViewHolder then hands that holder
 * to bindItem, which fills the views and attaches a click that opens PerfilJugador for the entry's
 * player id.
 */
package app.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.model.Tournament;
import app.sports.util.SportsHelper;

import com.bellarel.app.PerfilJugador;
import com.bellarel.app.R;

import java.util.ArrayList;

public class PlayerAdapter extends RecyclerView.Adapter {
	
	private final Activity activity;
	private final ArrayList items;

	public PlayerAdapter(Activity activity,ArrayList items){
		this.activity = activity;
		this.items = items;
	}

	/**
	 * Looks up the row's four child views once, when the holder is created, so binding only sets
	 * their contents.
	 */
	public class PlayerHolder extends RecyclerView.ViewHolder {

		TextView nameView, subtitleView, infoView;
		ImageView photoView;

		public PlayerHolder(View itemView){
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.txtPostAuthorName);
			subtitleView = (TextView) itemView.findViewById(R.id.txtPostSubtitle);
			infoView = (TextView) itemView.findViewById(R.id.txtPostResume);
			photoView = (ImageView) itemView.findViewById(R.id.imgPostAuthor);
		}
	}

	/**
	 * Fills a holder from the item at position; the cast means the list must hold Tournament
	 * objects.
	 */
	public void bindItem(PlayerHolder h,int position){
		final Tournament tournament = (Tournament) items.get(position);
		if (tournament != null){
			h.nameView.setText(tournament.getNombre());		
			// The subtitle is shown only when there is a team name, and hidden otherwise so a
			// reused holder does not keep an old one.
			if (SportsHelper.isNotEmpty(tournament.getEquipoNombre())){
				h.subtitleView.setVisibility(View.VISIBLE);		
				h.subtitleView.setText(tournament.getEquipoNombre());		
			}else{
				h.subtitleView.setVisibility(View.GONE);
			}

			h.infoView.setText(tournament.getOrganizadorNombre());		
			// With no organizer image the picture falls back to a sport icon chosen from the
			// tournament's deporte id.
			if (SportsHelper.isNotEmpty(tournament.getOrganizadorImagenValue())){
				Glide.with(h.photoView).load(tournament.getOrganizadorImagenValue()).into(h.photoView);
			}else{
				h.photoView.setImageResource(SportsHelper.getSportImageRes(tournament.getDeporteId()));
			}

		}
		// The listener is attached even for a null item; the check inside then makes the tap do
		// nothing, as it does for a player id of 0.
		h.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (tournament != null && tournament.getJugadorId() != 0){
					Bundle extras = new Bundle();
					extras.putInt("id", tournament.getJugadorId());
					Intent intent = new Intent(activity, PerfilJugador.class);
					intent.putExtras(extras);
					activity.startActivity(intent);
				}
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching, because RecyclerView attaches the view
		// itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_post_table_cell, parent, false);
		return new PlayerHolder(v);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
		bindItem((PlayerHolder) h, position);
	}
	
}

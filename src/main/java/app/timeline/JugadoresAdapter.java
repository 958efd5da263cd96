/*
 * Lists Advertisement entries as rows with a title, recycling rows through a holder kept in each
 * row's tag. Tapping a row logs an analytics event and opens Anuncios with the ad's id and title
 * plus the tournament id given to the constructor, so every row sends that same tournament id.
 */
package app.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.Analytics;
import app.model.Advertisement;
import app.sports.util.SportsHelper;

import com.bellarel.app.Anuncios;
import com.bellarel.app.R;

import java.util.ArrayList;

public class JugadoresAdapter extends ArrayAdapter {

	// View lookup cache
	private static class AdHolder {
		LinearLayout container;
		TextView titleView;
	}

	private final Activity activity;
	private ArrayList items;
	/**
	 * Fixed for the adapter's lifetime and copied into every launch intent as torneo_id.
	 */
	private int tournamentId;
	
	/**
	 * Set on every getView call to the holder of the row being bound.
	 */
	private AdHolder holder;

	public JugadoresAdapter(Activity context, ArrayList items, int tournamentId) {
		super(context, R.layout.ads_container_table, items);
		this.activity = context;
		this.items = items;
		this.tournamentId = tournamentId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its views looked up only when nothing can be recycled; later
		// calls get the holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.ads_container_table, parent, false);

			holder = new AdHolder();
			holder.container = (LinearLayout) convertView.findViewById(R.id.adContainer);
			holder.titleView = (TextView) convertView.findViewById(R.id.txtAdTitle);

			convertView.setTag(holder);
		}

		else {

			holder = (AdHolder) convertView.getTag();

		}

		final Advertisement advertisement = (Advertisement) items.get(position);

		if (advertisement != null){
		
			// The title is written only when it is non-empty.
			if(SportsHelper.isNotEmpty(advertisement.getTitulo()))
				holder.titleView.setText(advertisement.getTitulo());
		
			holder.container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This event is logged on every tap, with no Prefs check, labelled title-id,
					// for example "Final-7" for title Final and id 7.
					Analytics.trackEvent("ad-match", "detail", advertisement.getTitulo()+"-"+advertisement.getId());
					Intent intent = new Intent(activity, Anuncios.class);
					Bundle extras = new Bundle();
					extras.putInt("anuncio_id", advertisement.getId());
					extras.putString("titulo", advertisement.getTitulo());
					extras.putInt("torneo_id", tournamentId);
					intent.putExtras(extras);
					activity.startActivity(intent);
				}
			});

		}

		return convertView;
	}

}

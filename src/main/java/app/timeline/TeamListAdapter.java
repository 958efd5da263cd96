/*
 * Fills team rows from a list of Incident objects, putting the name in one text view and the full
 * name in the other. A new row is inflated for each getView call.
 */
package app.timeline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.Incident;

import com.bellarel.app.R;

import java.util.ArrayList;

public class TeamListAdapter extends ArrayAdapter {
	private final Activity activity;
	private final ArrayList teams;
	/**
	 * rowView, titleView and subtitleView are overwritten on every getView call, so between calls
	 * they refer only to the views of the most recently built row.
	 */
	private View rowView;
	private TextView titleView;
	private TextView subtitleView;

	public TeamListAdapter(Activity activity, ArrayList teams) {
		super(activity, R.layout.team_listing, teams);
		this.activity = activity;
		this.teams = teams;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		rowView = inflater.inflate(R.layout.team_listing, null, true);

		Incident incident = (Incident) teams.get(position);

		if (incident != null) {
			titleView = (TextView) rowView.findViewById(R.id.detalle_partido_fila_evento_minuto);
			subtitleView = (TextView) rowView.findViewById(R.id.detalle_partido_fila_evento_descripcion);
			titleView.setText(incident.getNombre());
			subtitleView.setText(incident.getNombreCompleto());
		}
		return rowView;
	}
}

/*
 * Shows Incident entries as two-line rows on the team_listing layout. The first text view gets
 * initials derived from the name by SportsHelper.getInitials, and the second gets the name itself.
 */
package app.timeline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.Incident;
import app.sports.util.SportsHelper;

import com.bellarel.app.R;

import java.util.ArrayList;

public class PlayerDialogAdapter extends ArrayAdapter {
	private final Activity activity;
	private final ArrayList incidents;
	/**
	 * These view fields are replaced on every getView call, so they only ever point at the last
	 * row built.
	 */
	private View rowView;
	private TextView titleView;
	private TextView subtitleView;

	public PlayerDialogAdapter(Activity activity, ArrayList incidents) {
		super(activity, R.layout.team_listing, incidents);
		this.activity = activity;
		this.incidents = incidents;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		rowView = inflater.inflate(R.layout.team_listing, null, true);

		// A null entry leaves the freshly inflated row empty, and a non-Incident entry throws
		// ClassCastException.
		Incident incident = (Incident) incidents.get(position);

		if (incident != null) {
			titleView = (TextView) rowView.findViewById(R.id.detalle_partido_fila_evento_minuto);
			subtitleView = (TextView) rowView.findViewById(R.id.detalle_partido_fila_evento_descripcion);
			titleView.setText(SportsHelper.getInitials(incident.getNombre()));
			subtitleView.setText(incident.getNombre());
		}
		return rowView;
	}
}

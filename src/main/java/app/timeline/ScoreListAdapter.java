/*
 * Binds a list of Incident objects to score rows, writing each incident's name as the title and
 * its value as the description. getView inflates a new row on every call.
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

public class ScoreListAdapter extends ArrayAdapter {
	private final Activity activity;
	private ArrayList scores;

	public ScoreListAdapter(Activity activity, ArrayList scores) {
		super(activity, R.layout.scores_fila, scores);
		this.activity = activity;
		this.scores = scores;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.scores_fila, null, true);

		Incident incident = (Incident) scores.get(position);

		if(incident!=null){
			TextView title = (TextView) rowView.findViewById(R.id.detalle_partido_titulo_score);
			title.setText(incident.getNombre());
			TextView description = (TextView) rowView.findViewById(R.id.detalle_partido_descripcion_score);
			// Appending "" hands setText a String, so a numeric value such as 3 appears as the
			// text "3" and is not looked up as a resource id.
			description.setText(incident.getValor()+"");

		}
		return rowView;
	}
}

/*
 * Binds a list of Incident objects into RecyclerView rows that show a title, a subtitle and a
 * numeric value, with each row's views looked up once in InfoHolder.
 */
package app.timeline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellarel.app.R;

import app.model.Incident;

import java.util.ArrayList;

public class InfoRecyclerAdapter extends RecyclerView.Adapter {
	private ArrayList items;

	public InfoRecyclerAdapter(ArrayList items){
		this.items = items;
	}

	@Override
	public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with the parent for layout parameters but not attached, because RecyclerView
		// adds the view itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_incident, parent, false);
		return new InfoHolder(v);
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
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((InfoHolder) holder, position);
	}

	/**
	 * Public so callers can bind a holder directly; a null entry leaves the holder's previous
	 * texts in place.
	 */
	public void bindHolder(final InfoHolder holder, int position) {
		Incident data = (Incident) items.get(position);
		if (data != null) {
			holder.titleText.setText(data.getNombre());
			holder.subtitleText.setText(data.getNombreCompleto());
			// Concatenating with an empty string passes text, so the value is shown as characters
			// rather than being taken by another setText overload.
			holder.countText.setText(data.getValor()+"");
		}
	}

	public class InfoHolder extends RecyclerView.ViewHolder {
		TextView titleText;
		TextView subtitleText;
		TextView countText;

		public InfoHolder(View v){
			super(v);
			subtitleText = (TextView) v.findViewById(R.id.incident_total);
			titleText = (TextView) v.findViewById(R.id.incident_title);
			countText = (TextView) v.findViewById(R.id.incident_ammount);
		}
	}

}

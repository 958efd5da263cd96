/*
 * Renders each NamedItem as a row showing its name, and opens CategoriaActivity with the item's id
 * when the row is tapped. The caller's list is kept, and getItem, getCount and getView read
 * straight from it.
 */
package app.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.NamedItem;

import com.bellarel.app.CategoriaActivity;
import com.bellarel.app.R;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<NamedItem> {

	private Activity activity;
	private List<NamedItem> categories;

	public CategoryAdapter(Activity activity, List<NamedItem> categories) {
		super(activity, R.layout.category_table_cell, categories);
		this.activity = activity;
		this.categories = categories;
	}

	public NamedItem getItem(int i) {
		return categories.get(i);
	}

	public int getCount() {
		return categories.size();
	}

	/**
	 * Inflates a new row for each call without reusing the given view, and returns null when the
	 * item at the position is null.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = null;
		LayoutInflater inflater = activity.getLayoutInflater();
		final NamedItem category = categories.get(position);
		if (category != null) {
			rowView = inflater.inflate(R.layout.category_table_cell, null, true);
			TextView txtView = (TextView) rowView.findViewById(R.id.txtNombre);
			txtView.setText(category.getNombre());
			LinearLayout container = (LinearLayout) rowView.findViewById(R.id.celda_container_alfabetico);
			ImageView imageView = (ImageView) rowView.findViewById(R.id.roundImage1);
			
			// Hides roundImage1 only on the final row, for example position 2 of a three-item
			// list.
			if (position == categories.size()-1){
				imageView.setVisibility(View.GONE);
			}
			
			container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// Only the id is sent, under the key categoria_id; the captured final category
					// ties each listener to its own row.
					Intent intent = new Intent(activity, CategoriaActivity.class);
					Bundle extras = new Bundle();
					extras.putInt("categoria_id", category.getId());
					intent.putExtras(extras);
					activity.startActivity(intent);	
				}
			});
		}
		return rowView;
	}
}

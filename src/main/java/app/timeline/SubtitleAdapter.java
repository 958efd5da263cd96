/*
 * Shows each Round as a two-line cell: the jornadas description and a date range built from its
 * desde and hasta values.
 */
package app.timeline;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.Round;
import app.sports.util.SportsHelper;

import com.bellarel.app.R;

import java.util.ArrayList;

public class SubtitleAdapter extends ArrayAdapter {
 
    private final Activity activity;
    private final ArrayList items;
    
    public SubtitleAdapter(Activity context, ArrayList items) {
        super(context, R.layout.subtitle_table_cell, items);
        this.activity = context;
        this.items = items;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	// A new cell is inflated for every call; a null item leaves the layout's texts as they
    	// are.
    	View rowView = activity.getLayoutInflater().inflate(R.layout.subtitle_table_cell, null, true);
    	
    	Round item = (Round) items.get(position);
    	if (item != null){
			TextView subJornadas = (TextView)rowView.findViewById(R.id.txtPlayerName);
			subJornadas.setText(item.getJornadasDesc());
			TextView subDates = (TextView)rowView.findViewById(R.id.txtResultDate);
			// The range starts empty; with only desde A it reads "A", and with a different hasta B
			// it reads "A to B", where the word comes from label_to. If desde is empty the text
			// stays empty even when hasta is set, and equal values show once.
			String dateTitle = "";
			if (SportsHelper.isNotEmpty(item.getDesde())){
				dateTitle = item.getDesde();
				if (SportsHelper.isNotEmpty(item.getHasta()) && !item.getDesde().equals(item.getHasta())){
					dateTitle += " " +activity.getString(R.string.label_to)+" "+ item.getHasta();
				}
			}
			subDates.setText(dateTitle);
		}
		return rowView;
    }
}

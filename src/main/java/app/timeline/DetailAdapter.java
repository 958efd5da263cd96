/*
 * Shows one row per SquadMember, with its 1-based rank, its name, its team and the value of the
 * incident whose type matches categoryId. These rows are the item rows of PlaceholderRowAdapter.
 */
package app.timeline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.Incident;
import app.model.SquadMember;
import app.sports.util.SportsHelper;
import com.bellarel.app.R;

import java.util.ArrayList;

public class DetailAdapter extends PlaceholderRowAdapter {
	
	private final Activity activity;
	private ArrayList items;
	private ViewHolder holder;
	int categoryId;
	
	public DetailAdapter(Activity activity, ArrayList items, int id){
		
		super(activity, items);
		this.activity = activity;
		// This is the same list object as the base class's items, so when addItems grows it, the
		// base getCount changes as well.
		this.items = items;
		this.categoryId = id;
	}
	
	@Override
	public View getItemView(int position,  View convertView, ViewGroup parent) {
		
		holder = new ViewHolder();

        // The tag check inflates a new row for any recycled view that does not carry this
        // adapter's ViewHolder.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            convertView = inflater.inflate(R.layout.view_match_detail_list_item, null);

            holder.number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_team);
            holder.value = (TextView) convertView.findViewById(R.id.tv_value);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        SquadMember item = (SquadMember) this.items.get(position);

        // Position 0 shows 1, and position 4 shows 5.
        holder.number.setText(""+(position + 1));

        if(SportsHelper.isNotEmpty(item.getNombre()))
        	holder.title.setText(item.getNombre());
        
        // The team line is hidden, not left blank, when the member has no team name.
        if(SportsHelper.isNotEmpty(item.getEquipoNombre())){
        	holder.subtitle.setVisibility(View.VISIBLE);
        	holder.subtitle.setText(item.getEquipoNombre());
        } else
        	holder.subtitle.setVisibility(View.GONE);
        
        holder.value.setText("");
        if (item.getIncidencias() != null) { 
        	for (Incident incident : (ArrayList<Incident>) item.getIncidencias()) {
        		// If several incidents match the category, the value of the last one is shown.
        		if(incident.getTipoIncidenciaId() == this.categoryId)        				
        			holder.value.setText(incident.getValor() + "");
        	}        	
        }
        		
		return convertView;
	}
	
	public void addItems(ArrayList items){
		// notifyDataSetChanged makes the list query getCount again, and that count includes the
		// trailing placeholder row.
		this.items.addAll(items);
    	this.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView number;
        TextView title;
        TextView subtitle;
        TextView value;
    }
}

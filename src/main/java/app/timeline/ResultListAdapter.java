/*
 * Lists Player entries in a caller-chosen layout and supports searching them by name through a
 * Filter. items is what the list shows and allItems is the full set the search runs against;
 * performFiltering builds a matching subset off the main thread, and publishResults swaps it into
 * items before notifying the list. The compact flag trims each row to the name, and an entry with
 * id 0 is drawn as a bare placeholder.
 */
package app.timeline;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.model.Player;
import app.sports.util.SportsHelper;

import com.bellarel.app.R;

import java.util.ArrayList;

public class ResultListAdapter extends BaseAdapter implements Filterable {   
   
    private final Activity activity;
    /**
     * Both start as the same list from the constructor; only items is replaced by filtering, so
     * allItems keeps the full set.
     */
    private ArrayList items,allItems;
    private final int itemType;
    private final int layoutId;
    private final boolean compact;
	/**
	 * Guards reads of allItems and the swap of items between the filter's worker thread and the
	 * main thread.
	 */
	private final Object lock = new Object();
    
    public ResultListAdapter(Activity activity, ArrayList items, int itemType, int layoutId,boolean compact) {
    	this.activity = activity;   	
    	this.items = items;
    	this.allItems = items;
    	this.itemType = itemType;
    	this.layoutId = layoutId;
    	this.compact = compact;
  
    }
    
       
    public int getCount() {
        return items.size();
    }
   
    public Filter getFilter(){
   	 Filter filter = new Filter() {
   		 
   		@SuppressWarnings("unchecked")
   		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) {
   			synchronized (lock) {
   				// items gets a new empty list first, so a search with no matches leaves the list
   				// empty and the adapter reports its data as invalidated rather than changed.
   				items = new ArrayList();
				if (results.count > 0) {
					items = (ArrayList) results.values;
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}	
		}	
   		@SuppressWarnings("unchecked")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterresults = new Filter.FilterResults();
			ArrayList filtered = new ArrayList();
			// Keep the full list so that every search runs against all items
			if (allItems == null){ 
				allItems = new ArrayList(items);
			}
			// Matching trims both the name and the query, runs both through
			// SportsHelper.removeAccents and lowercases them, then tests whether the name contains
			// the query: "an" matches both "Juan" and "ANA".
			if ((constraint != null) && (constraint.length() != 0)) {
				synchronized (lock) {	
					for (int i = 0; i < allItems.size(); i++){
						if (SportsHelper.removeAccents(((Player)allItems.get(i)).getNombre().trim()).toLowerCase().contains((SportsHelper.removeAccents(constraint.toString().trim())).toLowerCase()))
								filtered.add(allItems.get(i));
					}
					filterresults.count = filtered.size();
					filterresults.values = filtered;
				}
			} else {
				synchronized (lock) {
					filterresults.count = allItems.size();
					filterresults.values = allItems;
				}
			}
			return filterresults;
		}  		
   	 };
   	 return filter;
    }
   
    public Object getItem(int position) {
        return items.get(position);
    }
   
    /**
     * Ids are just positions, so they change whenever filtering drops or reorders items.
     */
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	// Each call inflates a new row from the layout id given to the constructor.
    	View rowView = activity.getLayoutInflater().inflate(layoutId, null, true);
    	

    	Player item = (Player) items.get(position);
    	if (item != null){
	    	RelativeLayout rl = (RelativeLayout)rowView.findViewById(R.id.rlNivel);
    		TextView txtNivel = (TextView)rowView.findViewById(R.id.txtNivel);
			TextView txtDorsal = (TextView)rowView.findViewById(R.id.txtDorsal);
			TextView txtPlayerName = (TextView)rowView.findViewById(R.id.txtPlayerName);
			txtPlayerName.setText(item.getNombre());
			
			ImageView playerImage = (ImageView)rowView.findViewById(R.id.imgPlayer);
			
			// A null avatar leaves the layout's image as is; an empty one sets the default player
			// picture.
			if (item.getAvatar() != null){
				if (item.getAvatar().equals("")){
					playerImage.setImageResource(R.drawable.default_player);
				} else {
					Glide.with(playerImage).load(item.getAvatar()).into(playerImage);
				}
			}
			
			TextView txtPlayerStatus = (TextView)rowView.findViewById(R.id.txtPlayerStatus);
			
			if (item.getNivel() != null){
				rl.setVisibility(View.VISIBLE);
				txtNivel.setText(item.getNivel());
			}else{
				rl.setVisibility(View.GONE);
			}
			
			// A shirt number shows with a trailing dot, so "7" becomes "7."; an empty value or "0"
			// hides it.
			if (SportsHelper.isNotEmpty(item.getDorsal()) && !"0".equals(item.getDorsal())){
				txtDorsal.setVisibility(View.VISIBLE);
				txtDorsal.setText(item.getDorsal()+".");
			}
			else{
				txtDorsal.setVisibility(View.GONE);
			}
			
			// Status visibility and single-line mode are reset on every row before compact mode
			// changes them; compact hides the status and lets the name wrap to two lines,
			// otherwise the status reads inactive for estado 0 and active for any other value.
			txtPlayerStatus.setVisibility(View.VISIBLE);
			txtPlayerName.setSingleLine(true);
			if (this.compact){
				txtPlayerStatus.setVisibility(View.GONE);
				txtPlayerName.setSingleLine(false);
				txtPlayerName.setMaxLines(2);
			}else{
				if (item.getEstado() == 0){
					txtPlayerStatus.setText(activity.getString(R.string.label_player_inactive));
				}else{
					txtPlayerStatus.setText(activity.getString(R.string.label_player_active));
				}
			}
			
			// An id of 0 overrides everything above, leaving only the name and the default
			// picture.
			if (item.getId() == 0){
				playerImage.setImageResource(R.drawable.default_player);
				rl.setVisibility(View.GONE);
				txtDorsal.setVisibility(View.GONE);
				txtPlayerStatus.setVisibility(View.GONE);
			}
    	}
		return rowView;
    }
    
}

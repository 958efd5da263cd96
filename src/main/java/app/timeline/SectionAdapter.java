/*
 * Renders EventDetail sections, of which only those with tipoDetalle 1 are visible; each visible
 * one shows a title, an optional announcement line and a nested list of advertisers. The nested
 * list gets a new ContactAdapter on every bind and is then resized through
 * SportsHelper.fitListViewToContentWidth. Rows are recycled through a holder stored in the row's
 * tag.
 */
package app.timeline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.model.EventDetail;
import app.sports.util.SportsHelper;

import com.bellarel.app.R;

import java.util.ArrayList;

public class SectionAdapter extends ArrayAdapter implements View.OnClickListener {

	// View lookup cache
	private static class SectionHolder {
		LinearLayout container;
		TextView titleView,subtitleView;
		ListView list;
	}

	private final Activity activity;
	private ArrayList sections;
	private int layoutMode;
	
	/**
	 * Reassigned in getView to the holder of the row being bound.
	 */
	private SectionHolder holder;

	public SectionAdapter(Activity context, ArrayList sections, int layoutMode) {
		super(context, R.layout.section_container_table, sections);
		this.activity = context;
		this.sections = sections;
		this.layoutMode = layoutMode;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Without a row to reuse, one is inflated and its views cached in a new holder set as its
		// tag; otherwise the cached holder is read back.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.section_container_table, parent, false);

			holder = new SectionHolder();
			holder.container = (LinearLayout) convertView.findViewById(R.id.sectionContainer);
			holder.titleView = (TextView) convertView.findViewById(R.id.txtSectionTitle);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.txtSectionSubtitle);
			holder.list = (ListView) convertView.findViewById(R.id.listContainer);

			convertView.setTag(holder);
		}

		else {

			holder = (SectionHolder) convertView.getTag();

		}

		final EventDetail eventDetail = (EventDetail) sections.get(position);

		if (eventDetail != null){
			
			// Any other tipoDetalle hides the whole container, so that section takes no visible
			// space.
			if (eventDetail.getTipoDetalle()==1){
				
				holder.container.setVisibility(View.VISIBLE);
				
				if(SportsHelper.isNotEmpty(eventDetail.getTitulo())){
					holder.titleView.setText(eventDetail.getTitulo());
				}else{
					// Cleared explicitly so a recycled row does not keep the title of an earlier
					// section.
					holder.titleView.setText("");
				}
				
				// A null or empty advertiser list hides the nested ListView; otherwise the list
				// gets a fresh ContactAdapter that uses this adapter's layoutMode.
				if(eventDetail.getAnunciantes() != null && eventDetail.getAnunciantes().size()>0){
					holder.list.setVisibility(View.VISIBLE);
					ContactAdapter contactAdapter = new ContactAdapter(activity, eventDetail.getAnunciantes(), layoutMode);
					holder.list.setAdapter(contactAdapter);
					SportsHelper.fitListViewToContentWidth(holder.list);
				}else{
					holder.list.setVisibility(View.GONE);
				}
						
				if(SportsHelper.isNotEmpty(eventDetail.getAnuncio())){
					holder.subtitleView.setVisibility(View.VISIBLE);
					holder.subtitleView.setText(eventDetail.getAnuncio());
				}else{
					holder.subtitleView.setVisibility(View.GONE);
				}
			}else{

				holder.container.setVisibility(View.GONE);
				
			}
		}

		return convertView;
	}

	public void onClick(View v) {
		 
	}

}

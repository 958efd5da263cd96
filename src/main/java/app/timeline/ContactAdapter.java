/*
 * Lists Advertiser entries as contact cards with a name and logo, plus phone and link rows that
 * appear only when the advertiser has those values. Views are recycled through a holder stored as
 * the row's tag, so findViewById runs only when a row is first inflated. Tapping the phone row
 * opens the dialer and tapping the link row opens the URL, each first logging an analytics event
 * when Prefs.enabled is false.
 */
package app.timeline;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.Analytics;
import com.bumptech.glide.Glide;
import app.model.Advertiser;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;

import com.bellarel.app.R;

import java.util.ArrayList;

public class ContactAdapter extends ArrayAdapter {

	// View lookup cache
	private static class ContactHolder {
		TextView title;
		ImageView image;
		RelativeLayout phoneRow, linkRow;
	}

	private final Activity activity;
	private ArrayList items;
	private int layoutMode;
	
	/**
	 * Points at the holder of the row most recently bound; getView reassigns it on every call
	 * before use.
	 */
	private ContactHolder holder;

	public ContactAdapter(Activity context, ArrayList items, int layoutMode) {
		super(context, R.layout.contact_container_table, items);
		this.activity = context;
		this.items = items;
		this.layoutMode = layoutMode;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no row can be recycled, so a new one is inflated against the
		// parent without attaching and its holder is saved as the tag; otherwise the holder comes
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.contact_container_table, parent, false);

			holder = new ContactHolder();
			holder.title = (TextView) convertView.findViewById(R.id.txtContactTitle);
			holder.image = (ImageView) convertView.findViewById(R.id.imgAdLogo);
			holder.phoneRow = (RelativeLayout)convertView.findViewById(R.id.rlcontact_phone);
			holder.linkRow = (RelativeLayout)convertView.findViewById(R.id.rlcontact_link);

			convertView.setTag(holder);
		}

		else {

			holder = (ContactHolder) convertView.getTag();

		}

		final Advertiser advertiser = (Advertiser) items.get(position);
		
		if (advertiser != null){
			
			if(SportsHelper.isNotEmpty(advertiser.getNombre())){
				holder.title.setText(advertiser.getNombre());
			}
			
			if (SportsHelper.isNotEmpty(advertiser.getAvatar())){
				Glide.with(holder.image).load(advertiser.getAvatar()).into(holder.image);
			}
				
			// Visibility is set in both branches so a recycled row never keeps the phone or link
			// row of the advertiser it showed before.
			if (SportsHelper.isNotEmpty(advertiser.getTelefono())){
				holder.phoneRow.setVisibility(View.VISIBLE);
			}else{
				holder.phoneRow.setVisibility(View.GONE);
			}
			
			if (SportsHelper.isNotEmpty(advertiser.getUrl())){
				holder.linkRow.setVisibility(View.VISIBLE);
			}else{
				holder.linkRow.setVisibility(View.GONE);
			}
			
			// A new listener is set on every bind, replacing the one from the row's earlier
			// advertiser.
			holder.phoneRow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try{
						// The phone is checked again at tap time; any exception from building or
						// starting the intent is caught and dropped, so with no app to handle it
						// the tap does nothing.
						if (SportsHelper.isNotEmpty(advertiser.getTelefono())){
							if (!Prefs.enabled){
								// The label joins name and id, so name Bar and id 12 give
								// "Bar-12"; the fourth argument is 2000 here and 1000 for link
								// taps.
								Analytics.trackEvent("ad-match-detail", "phone",advertiser.getNombre()+"-"+advertiser.getId(), 2000l);
							}
							Uri phoneUri = Uri.parse("tel:" + advertiser.getTelefono());
							Intent callIntent = new Intent(Intent.ACTION_DIAL, phoneUri);
							activity.startActivity(callIntent);
						}
					}catch(Exception e){
					}
				}
			});
			
			holder.linkRow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try{
						if (SportsHelper.isNotEmpty(advertiser.getUrl())){
							if (!Prefs.enabled){
								Analytics.trackEvent("ad-match-detail", "link",advertiser.getNombre()+"-"+advertiser.getId(), 1000l);
							}
							// ACTION_VIEW lets the system choose an app for the URL; if none can
							// handle it, startActivity throws and the catch below swallows it.
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(advertiser.getUrl()));
							activity.startActivity(i);
						}
					}catch(Exception e){
					}
				}
			});
			
		}

		return convertView;
	}	

}

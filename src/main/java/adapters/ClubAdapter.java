/*
 * Fills a list with one row per Club, reusing a recycled row when the list hands one in. Each row
 * gets the club's name and place, hides the secondary title and loads the avatar with Glide only
 * when the avatar text is not empty.
 */
package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarel.app.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.model.Club;
import app.sports.util.SportsHelper;

/**
 * An organizer's clubs: avatar, name and place of each Club.
 */
public class ClubAdapter extends ArrayAdapter {

	private final Activity activity;

	public ClubAdapter(Activity activity, ArrayList clubs) {
		super(activity, R.layout.item_organizador, clubs);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds this layout, so inflation only happens for new rows; attach
		// is false because the list adds the returned row itself.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.item_organizador, parent, false);
		Club club = (Club) getItem(position);
		((TextView) row.findViewById(R.id.txt_titulo_principal)).setText(club.getName());
		row.findViewById(R.id.txt_titulo_secundario).setVisibility(View.GONE);
		((TextView) row.findViewById(R.id.txt_lugar)).setText(club.getPlace());
		ImageView icon = (ImageView) row.findViewById(R.id.img_icon);
		if (SportsHelper.isNotEmpty(club.getAvatar()))
			Glide.with(icon).load(club.getAvatar()).into(icon);
		return row;
	}
}

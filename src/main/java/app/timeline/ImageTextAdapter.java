/*
 * Shows a list of Team objects as rows with an avatar image and the team name.
 */
package app.timeline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarel.app.R;

import com.bumptech.glide.Glide;
import app.model.Team;

import java.util.ArrayList;

public class ImageTextAdapter extends ArrayAdapter {
	private final Activity activity;
	private final ArrayList items;

	public ImageTextAdapter(Activity activity, ArrayList items) {
		super(activity, R.layout.item_image_text, items);
		this.activity = activity;
		this.items = items;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();

		// A fresh row is inflated on every call; the view passed in is not reused, so no holder is
		// needed.
		View rowView = inflater.inflate(R.layout.item_image_text, null, true);

		Team item = (Team) items.get(position);
		if (item != null) {
			ImageView image = (ImageView) rowView.findViewById(R.id.imageImageText);
			// A null avatar leaves the layout's own image; an empty string shows a fixed account
			// icon, and any other value is loaded by Glide as an image source.
			if (item.getAvatar() != null) {
				if (item.getAvatar().equals("")) {
					image.setImageResource(R.drawable.ic_account_box_black_48dp);
				} else {
					Glide.with(image).load(item.getAvatar()).into(image);
				}
			}
			TextView name = (TextView) rowView.findViewById(R.id.textImageText);
			name.setText(item.getNombre());
		}

		return rowView;
	}
}

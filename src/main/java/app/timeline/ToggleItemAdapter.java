/*
 * Shows a list of UserSettings as named switches, each reading and writing either the push or the
 * email flag depending on stateMode. Flipping a switch writes 1 or 0 into the same object in
 * items, and getItems hands that list back so callers can read the edits.
 */
package app.timeline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bellarel.app.R;

import app.model.UserSettings;

import java.util.ArrayList;

public class ToggleItemAdapter extends ArrayAdapter {
	private final Activity activity;
	private ArrayList items;
	private boolean stateMode; // True push, false email

	public ToggleItemAdapter(Activity activity, ArrayList items, boolean stateMode) {
		super(activity, R.layout.item_toggle, items);
		this.activity = activity;
		this.items = items;
		this.stateMode = stateMode;
	}

	/**
	 * Only the model values change here; the switches on screen show them once the rows are
	 * rebuilt.
	 */
	public void setAllChecked(boolean state){
		for (int i = 0; i < items.size(); i++ ){
			if ( stateMode ){
				if ( state ) {
					((UserSettings) items.get(i)).setPush(1);
				} else{
					((UserSettings) items.get(i)).setPush(0);
				}
			} else {
				if ( state ) {
					((UserSettings) items.get(i)).setEmail(1);
				} else{
					((UserSettings) items.get(i)).setEmail(0);
				}
			}
		}
	}

	public ArrayList getItems(){
		return items;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// A fresh row is inflated on every call, so each switch gets a new listener bound to this
		// position.
		View rowView = inflater.inflate(R.layout.item_toggle, null, true);
		final UserSettings setting = (UserSettings) items.get(position);
		TextView settingName = rowView.findViewById(R.id.name);
		SwitchCompat toggle = rowView.findViewById(R.id.toggle);
		// Attached before setChecked below, so the initial setChecked can also fire it, which
		// writes the same value back.
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if ( stateMode ){
					if ( b ) {
						((UserSettings) items.get(position)).setPush(1);
					} else{
						((UserSettings) items.get(position)).setPush(0);
					}
				} else {
					if ( b ) {
						((UserSettings) items.get(position)).setEmail(1);
					} else{
						((UserSettings) items.get(position)).setEmail(0);
					}
				}
			}
		});
		settingName.setText(setting.getNombre());
		// Values other than 0 or 1 leave the switch in its layout default.
		if ( stateMode ){
			if ( setting.getPush() == 0 )
				toggle.setChecked(false);
			else if ( setting.getPush() == 1 )
				toggle.setChecked(true);
		} else {
			if ( setting.getEmail() == 0 )
				toggle.setChecked(false);
			else if ( setting.getEmail() == 1 )
				toggle.setChecked(true);
		}

		return rowView;
	}
}

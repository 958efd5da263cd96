/*
 * Turns a list of Group objects into list rows, each showing the group's name and an icon chosen
 * from its group type. getView inflates a new row every time the list asks for a position.
 */
package app.timeline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Group;

import com.bellarel.app.R;

import java.util.ArrayList;

public class GroupListAdapter extends ArrayAdapter {
	private final Activity activity;
	private final ArrayList groups;
	public GroupListAdapter(Activity activity, ArrayList groups) {
		super(activity, R.layout.invite_new_fila, groups);
		this.activity = activity;
		this.groups = groups;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.invite_new_fila, null, true);

		// The raw list is cast element by element, so an element that is not a Group throws
		// ClassCastException. A null element returns the inflated row with nothing filled in.
		Group group = (Group) groups.get(position);

		if(group!=null){
			TextView title = (TextView) rowView.findViewById(R.id.usu_invita_nombre);
			title.setText(group.getNombre());
			ImageView type = (ImageView) rowView.findViewById(R.id.usu_invita_icono);
			// Type 2 shows ic_5 and type 1 shows ic_3; any other value, for example 0 or 3, falls
			// back to ic_6.
			if(group.getTipoGrupo()==2){
				type.setImageResource(R.drawable.ic_5);
			}else if(group.getTipoGrupo()==1){
				type.setImageResource(R.drawable.ic_3);
			}else {
				type.setImageResource(R.drawable.ic_6);
			}
		}
		return rowView;
	}
}

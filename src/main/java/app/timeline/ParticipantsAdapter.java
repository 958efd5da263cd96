/*
 * Builds participant rows for PlaceholderRowAdapter, choosing per entry between a result row
 * (position, score, time) and a plain description row with the avatar. It also keeps the
 * activity's participant_detail_row in step with that choice. It holds its own references to the
 * activity and list, and addItems appends to that list before asking for a redraw.
 */
package app.timeline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.model.RankingEntry;
import app.sports.util.SportsHelper;

import com.bellarel.app.R;

import java.util.ArrayList;

public class ParticipantsAdapter extends PlaceholderRowAdapter{

	private final Activity activity;
	private ArrayList items;

	public ParticipantsAdapter(Activity activity, ArrayList items) {
		super(activity, items);
		this.activity = activity;
		this.items = items;
	}


	@Override
	public View getItemView(int i, View view, ViewGroup viewGroup) {
		// The row inflated here is returned only for a null entry, because both branches below
		// inflate their own layout.
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.participant_description, null ,
				true);

		RankingEntry entry = (RankingEntry) items.get(i);

		if(entry!=null) {
			// Any one non-empty field among position, score and time selects the result layout. An
			// entry with only a time still uses it, with position and score set to whatever those
			// fields hold.
			if(SportsHelper.isNotEmpty(entry.getPosition()) ||
					SportsHelper.isNotEmpty(entry.getScore()) ||
					SportsHelper.isNotEmpty(entry.getTime())){
				rowView = inflater.inflate(R.layout.row_participant, null, true);
				TextView title = (TextView) rowView
						.findViewById(R.id.participant_title);
				title.setText(entry.getName());

				// The header row belongs to the activity, not to the list row, and is toggled on
				// every bind, so its final visibility follows the last row built.
				activity.findViewById(R.id.participant_detail_row).setVisibility(View.VISIBLE);

				TextView positionTextView = (TextView) rowView
						.findViewById(R.id.participant_position);
				positionTextView.setText(entry.getPosition());
				TextView scoreTextView = (TextView) rowView
						.findViewById(R.id.participant_score);
				scoreTextView.setText(entry.getScore());
				TextView timeTextView = (TextView) rowView
						.findViewById(R.id.participant_time);

				// A time is shown only after SportsHelper.formatDuration; an empty time hides the
				// view entirely.
				if(SportsHelper.isNotEmpty(entry.getTime()))
					timeTextView.setText(SportsHelper.formatDuration(entry.getTime()));
				else
					timeTextView.setVisibility(View.GONE);

			}else {
				rowView = inflater.inflate(R.layout.participant_description, null, true);
				TextView title = (TextView) rowView
						.findViewById(R.id.participant_title);
				title.setText(entry.getName());

				activity.findViewById(R.id.participant_detail_row).setVisibility(View.GONE);

				ImageView userImage = (ImageView) rowView.findViewById(R.id.participant_image);
				if(!SportsHelper.isNotEmpty(entry.getAvatar()))
					userImage.setImageResource(R.drawable.dummy_user_icon);
				else
					Glide.with(userImage).load(entry.getAvatar()).into(userImage);
			}
		}

		return rowView;
	}


	/**
	 * Appending to items and calling notifyDataSetChanged makes the list request views again,
	 * including for the new positions.
	 */
	public void addItems(ArrayList items){
		this.items.addAll(items);
		notifyDataSetChanged();
	}

}

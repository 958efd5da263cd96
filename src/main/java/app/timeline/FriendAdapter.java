/*
 * Shows each User as a picture cell with a name, and opens PerfilAmigo for that user when the
 * picture frame is tapped. The adapter is itself the click listener: getView stores the User as
 * the frame's tag and onClick reads it back, so one listener serves every row.
 */
package app.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.User;
import app.sports.util.SportsHelper;
import com.bumptech.glide.Glide;

import com.bellarel.app.PerfilAmigo;
import com.bellarel.app.R;

import java.util.ArrayList;

public class FriendAdapter extends ArrayAdapter implements View.OnClickListener {
 
    private final Activity activity;
    private final ArrayList items;
    
    public FriendAdapter(Activity context, ArrayList items) {
        super(context, R.layout.friend_image_cell, items);
        this.activity = context;
        this.items = items;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	// A new cell is inflated on each call; the avatar is loaded only when non-empty, otherwise
    	// the layout's own image stays.
    	View rowView = activity.getLayoutInflater().inflate(R.layout.friend_image_cell, null, true);
    	
    	User item = (User) items.get(position);
    	if (item != null){
			TextView txtFriendName = (TextView)rowView.findViewById(R.id.txtPlayerName);
			txtFriendName.setText(item.getName());
			LinearLayout image_frame = (LinearLayout)rowView.findViewById(R.id.frameImgPlayer);
			// The tag carries the row's User to onClick, which reads it back with a cast.
			image_frame.setTag(item);
			image_frame.setOnClickListener(this);
			ImageView imageView = (ImageView)rowView.findViewById(R.id.imgPlayer);
			if (SportsHelper.isNotEmpty(item.getAvatar())){
				Glide.with(imageView).load(item.getAvatar()).into(imageView);
			}
		}
		return rowView;
    }

    @Override
    public void onClick(View view){
    	if (view != null){
			// Only ImageView or LinearLayout taps are handled, and their tag must hold a User.
			if((view instanceof ImageView) || (view instanceof LinearLayout)){
				final User user = (User)view.getTag();
	    		// A user id of 0 opens nothing; any other id is passed under the key "id".
	    		if (user.getUserId() != 0){
		    		Bundle extras = new Bundle();
		    		extras.putInt("id", user.getUserId());
		    		Intent intent = new Intent(activity, PerfilAmigo.class);
		    		intent.putExtras(extras);
		    		activity.startActivity(intent);
	    		}
			}
		}
    }

}

/*
 * Drives a RecyclerView of sport levels. onCreateViewHolder inflates item_level into a
 * LevelViewHolder, which looks up its views once. onBindViewHolder then hands each position to
 * bindLevel, which fills in the name, image, progress bar and level label from the SportLevel at
 * that index. Holders are recycled, so each bind writes over what the previous item set.
 */
package app.timeline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.model.SportLevel;
import app.sports.util.SportsHelper;

import com.bellarel.app.R;
import com.bellarel.app.componentes.CircleImageView;

import java.util.ArrayList;

public class LevelsAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final ArrayList levels;

    public LevelsAdapter(Activity activity, ArrayList levels){
        this.activity = activity;
        this.levels = levels;
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Passing the parent with attachToRoot false lets the item's layout params resolve against
        // the RecyclerView, while leaving the actual attaching to the RecyclerView.
        View view = inflater.inflate(R.layout.item_level, viewGroup, false);
        return new LevelViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLevel((LevelViewHolder) holder, position);
    }

    public void bindLevel(LevelViewHolder holder, int position){
        SportLevel level = (SportLevel)levels.get(position);
        if(level!=null) {

            holder.titleText.setText(level.getSportName());
            // The image is loaded only when the level has a non-empty image address; otherwise the
            // avatar view is left untouched.
            if (SportsHelper.isNotEmpty(level.getSportImage()))
                Glide.with(holder.avatarImage).load(level.getSportImage()).into(holder.avatarImage);

            holder.progressBar.setProgress(level.getPercentage());
            // Level and percentage are joined with a dot, so level 3 at 45 percent reads "3.45"
            // while the bar is set to 45.
            holder.subtitleText.setText(level.getLevel()+"."+ level.getPercentage());

        }
    }

    public class LevelViewHolder extends RecyclerView.ViewHolder{
        TextView titleText, subtitleText;
        ProgressBar progressBar;
        CircleImageView avatarImage;

        public LevelViewHolder(View view) {
            super(view);
            titleText = (TextView)view.findViewById(R.id.participant_title);
            progressBar = (ProgressBar)view.findViewById(R.id.lvl_progress);
            subtitleText = (TextView)view.findViewById(R.id.lvl_progress_val);
            avatarImage = (CircleImageView) view.findViewById(R.id.participant_image);

        }
    }
}

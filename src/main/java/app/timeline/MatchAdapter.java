/*
 * Binds a list of Match2 objects to RecyclerView rows. Each row shows two captain names and logos,
 * followed by either a score or the hour, date and place, depending on match status.
 * onCreateViewHolder inflates one row layout, and MatchViewHolder looks up its views once.
 * onBindViewHolder hands each position to bindMatch, which fills every field and sets a click
 * listener that opens the match detail screen with the match identifiers as extras. The activity
 * supplies the strings and starts the detail screen.
 */
package app.timeline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.model.Match2;
import app.sports.util.SportsHelper;
import com.bellarel.app.JugarPartidoTorneoDetalle;
import com.bellarel.app.R;

import java.util.ArrayList;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MatchViewHolder> {

    /**
     * Caches the row's child views so binding does not search the layout each time. The field
     * names describe each view's role in bindMatch rather than its view id.
     */
    public class MatchViewHolder extends RecyclerView.ViewHolder {

        TextView primaryText;
        TextView secondaryText;
        TextView leftText;
        TextView centerText;
        TextView rightText;
        TextView scheduleText;

        ImageView primaryImage;
        ImageView secondaryImage;

        LinearLayout detailsLayout;
        LinearLayout resultLayout;

        public MatchViewHolder(View itemView) {
            super(itemView);

            primaryText = (TextView) itemView.findViewById(R.id.captain1_name);
            secondaryText = (TextView) itemView.findViewById(R.id.captain2_name);
            leftText = (TextView) itemView.findViewById(R.id.hour);
            centerText = (TextView) itemView.findViewById(R.id.match_date);
            rightText = (TextView) itemView.findViewById(R.id.place);
            scheduleText = (TextView) itemView.findViewById(R.id.schedule);

            detailsLayout = (LinearLayout) itemView.findViewById(R.id.tab_details);
            resultLayout = (LinearLayout) itemView.findViewById(R.id.tab_schedule);

            primaryImage = (ImageView) itemView.findViewById(R.id.details_1L);
            secondaryImage = (ImageView) itemView.findViewById(R.id.details_2L);

        }
    }

    /**
     * A raw list whose elements are cast to Match2 when bound. The reference is kept as given, so
     * changes the caller makes to it appear on the next bind.
     */
    private final ArrayList matches;
    private final Activity activity;

    public MatchAdapter(Activity activity, ArrayList matches) {
        this.activity = activity;
        this.matches = matches;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {
        bindMatch(holder, position);
    }

    public void bindMatch(MatchViewHolder holder, int position) {

        // A null element skips all binding, and the row is left as it was.
        final Match2 match = (Match2) matches.get(position);

        if (match != null) {
            // The name (or its placeholder) is made visible again because the status-5 branch below
            // may have hidden this view on an earlier bind of the recycled row.
            if (SportsHelper.isNotEmpty(match.getCaptain1Name())) {
                holder.primaryText.setVisibility(View.VISIBLE);
                holder.primaryText.setTextColor(Color.parseColor("#202020"));
                holder.primaryText.setText(match.getCaptain1Name());
            } else {
                holder.primaryText.setVisibility(View.VISIBLE);
                holder.primaryText.setText(activity.getString(R.string.jugar_nombre_por_definir));
            }

            if (SportsHelper.isNotEmpty(match.getCaptain2Name())) {
                holder.secondaryText.setVisibility(View.VISIBLE);
                holder.secondaryText.setTextColor(Color.parseColor("#202020"));
                holder.secondaryText.setText(match.getCaptain2Name());
            } else {
                holder.secondaryText.setVisibility(View.VISIBLE);
                holder.secondaryText.setText(activity.getString(R.string.jugar_nombre_por_definir));
            }

            // Applies the same emptiness test inline: a null or empty URL falls back to the
            // bundled default logo. Either way the logo is made visible again, as the name is.
            if (match.getImage1() != null && !match.getImage1().equals("")) {
                holder.primaryImage.setVisibility(View.VISIBLE);
                Glide.with(holder.primaryImage).load(match.getImage1()).into(holder.primaryImage);
            } else {
                holder.primaryImage.setVisibility(View.VISIBLE);
                holder.primaryImage.setImageResource(R.drawable.logo_equipo_sofma);
            }

            if (match.getImage2() != null && !match.getImage2().equals("")) {
                holder.secondaryImage.setVisibility(View.VISIBLE);
                Glide.with(holder.secondaryImage).load(match.getImage2()).into(holder.secondaryImage);
            } else {
                holder.secondaryImage.setVisibility(View.VISIBLE);
                holder.secondaryImage.setImageResource(R.drawable.logo_equipo_sofma);
            }

            // These are cleared first so a recycled row does not keep the hour, date or place of
            // another match. Only the final else branch fills all three.
            holder.leftText.setText("");
            holder.rightText.setText("");
            holder.centerText.setText("");

            // Status 2 shows the score panel; for example, results 3 and 1 give "3 - 1". Status 5
            // shows a fixed label, and every other status shows the schedule.
            if (match.getStatus() == 2) {
                holder.detailsLayout.setVisibility(View.GONE);
                holder.resultLayout.setVisibility(View.VISIBLE);
                holder.scheduleText.setText(match.getResult1() + " - " + match.getResult2());
            } else if (match.getStatus() == 5) {
                holder.detailsLayout.setVisibility(View.VISIBLE);
                holder.resultLayout.setVisibility(View.GONE);

                // Competition type 1 selects one label, and any other type selects the other.
                if (match.getCompetitionType() == 1) {
                    holder.centerText.setText(activity.getString(R.string.jugar_partido_local));
                } else {
                    holder.centerText.setText(activity.getString(R.string.jugar_partido_aplazado));
                }

                // Under status 5, a missing captain hides both that side's name and logo,
                // overriding the placeholder set above.
                if (!SportsHelper.isNotEmpty(match.getCaptain1Name())) {
                    holder.primaryText.setVisibility(View.GONE);
                    holder.primaryImage.setVisibility(View.GONE);
                }

                if (!SportsHelper.isNotEmpty(match.getCaptain2Name())) {
                    holder.secondaryText.setVisibility(View.GONE);
                    holder.secondaryImage.setVisibility(View.GONE);
                }
            } else {
                holder.resultLayout.setVisibility(View.GONE);
                holder.detailsLayout.setVisibility(View.VISIBLE);

                if (SportsHelper.isNotEmpty(match.getHour())) {
                    holder.leftText.setText(match.getHour());
                } else {
                    holder.leftText.setText("");
                }

                if (SportsHelper.isNotEmpty(match.getMatchDate())) {
                    holder.centerText.setText(match.getMatchDate());
                } else {
                    holder.centerText.setText("");
                }

                if (SportsHelper.isNotEmpty(match.getPlace())) {
                    holder.rightText.setText(match.getPlace());
                } else {
                    holder.rightText.setText("");
                }
            }

            // A new listener is set on every bind so that a click always refers to the match
            // currently shown in this row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {

                    // A matchId of 0 makes the click do nothing.
                    if (match.getMatchId() != 0) {
                        Intent intent = new Intent(activity, JugarPartidoTorneoDetalle.class);
                        Bundle bundle = new Bundle();
                        // These keys must match the ones the detail screen reads from its extras.
                        bundle.putBoolean("nuevo", false);
                        bundle.putInt("partido_id", match.getMatchId());
                        bundle.putInt("deporte_id", match.getSportId());
                        bundle.putInt("tipo_competicion", match.getCompetitionType());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }

                }
            });
        }
    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated with the parent but not attached, so the RecyclerView adds it
        // itself and the layout params come from the parent.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fila_partidos_torneo_detalle, parent, false);
        return new MatchViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }
}

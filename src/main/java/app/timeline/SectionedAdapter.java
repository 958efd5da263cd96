/*
 * Builds one list view from tournament rows, header rows, separator rows and a clickable search
 * row, which the add methods append in order. Each add method records the new item's index in a
 * matching position set. getItemViewType looks up the index in those sets to pick one of four
 * layouts. getView creates or reuses a ViewHolder for that type and binds the item. Headers cannot
 * be selected, and the search row opens BuscadorActivity for a result.
 */
package app.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellarel.app.BuscadorActivity;
import com.bellarel.app.R;
import com.bellarel.app.componentes.CircleImageView;

import com.bumptech.glide.Glide;
import app.model.Tournament;
import app.sports.util.SportsHelper;

import java.util.ArrayList;
import java.util.TreeSet;

public class SectionedAdapter extends BaseAdapter {

    /**
     * Holds only the views each row type uses, and unused fields stay null; for example, a header
     * holder has only titleText.
     */
    public static class ViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        public TextView detailText;
        public CircleImageView avatarImage;
        public View container;
    }


    /**
     * Items in display order. Plain items must be Tournament and all others String, because
     * getView casts them that way.
     */
    private ArrayList items = new ArrayList();

    /**
     * Each set holds indices into items. The add methods only append, so a recorded index stays
     * valid.
     */
    private TreeSet headerPositions = new TreeSet();
    private TreeSet separatorPositions = new TreeSet();
    private TreeSet specialPositions = new TreeSet();

    private Activity activity;
    private LayoutInflater inflater;

    public SectionedAdapter(Activity act) {
        activity = act;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Started with request code 1, so the hosting activity receives the search result under that
     * code. The view's context must be an Activity, or the cast fails.
     */
    private static void openSearch(View view) {
        Activity c = (Activity) view.getContext();
        Intent intent = new Intent(c, BuscadorActivity.class);
        c.startActivityForResult(intent, 1);
    }

    public void addItem(final Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addHeader(final Object item) {
        items.add(item);
        // The new item's index is the size minus one; for example, the third item added is
        // recorded as 2.
        headerPositions.add(items.size() - 1);
        notifyDataSetChanged();
    }

    public void addSeparator(final Object item) {
        items.add(item);
        separatorPositions.add(items.size() - 1);
        notifyDataSetChanged();
    }

    public void addSpecial(final Object item) {
        items.add(item);
        specialPositions.add(items.size() - 1);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at four types: 0 tournament, 1 header, 2 separator, 3 search.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The sets are checked in this order, so an index in more than one set takes the first
        // match. An index in no set is a tournament row.
        if (headerPositions.contains(position)) {
            return 1;
        } else if (separatorPositions.contains(position)) {
            return 2;
        } else if (specialPositions.contains(position)) {
            return 3;
        } else {
            return 0;
        }

    }

    @Override
    public boolean isEnabled(int position) {
        // Only headers are disabled; separators and the search row can still be selected.
        if (getItemViewType(position) == 1) {
            return false;
        }

        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolder holder;
        // A recycled convertView always has the same view type as this position, so its holder
        // already has the fields this type needs.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (type) {

                case 0:

                    convertView = inflater.inflate(R.layout.fila_board, null);

                    holder.titleText = (TextView) convertView
                            .findViewById(R.id.name);
                    holder.subtitleText = (TextView) convertView
                            .findViewById(R.id.organizer);
                    holder.detailText = (TextView) convertView
                            .findViewById(R.id.tv_tournament_name);
                    holder.avatarImage = (CircleImageView) convertView
                            .findViewById(R.id.team_logo);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.fila_board_1, null);
                    holder.titleText = (TextView) convertView
                            .findViewById(R.id.board_title);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.fila_board_2, null);
                    holder.titleText = (TextView) convertView
                            .findViewById(R.id.board_title);
                    break;

                case 3:
                    // Reuses the tournament layout but keeps only the subtitle, avatar and
                    // container views.
                    convertView = inflater.inflate(R.layout.fila_board, null);
                    holder.subtitleText = (TextView) convertView
                            .findViewById(R.id.organizer);
                    holder.avatarImage = (CircleImageView) convertView
                            .findViewById(R.id.team_logo);
                    holder.container = convertView
                            .findViewById(R.id.container);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        switch (type) {
            case 0:
                final Tournament tournament = (Tournament) items.get(position);
                holder.titleText.setText(tournament.getNombre());
                holder.detailText.setText(tournament.getOrganizadorNombre());
                holder.subtitleText.setText(SportsHelper.getLocalizedSportName(activity, tournament.getDeporteId()));

                // Without an image URL, the avatar falls back to a drawable chosen by sport.
                if (SportsHelper.isNotEmpty(tournament.getImagen())) {
                    Glide.with(holder.avatarImage).load(tournament.getImagen()).into(holder.avatarImage);
                } else {
                    holder.avatarImage.setImageResource(SportsHelper.getSportImageRes(tournament.getDeporteId()));
                }

                break;
            case 1:
                final String header = (String) items.get(position);
                holder.titleText.setText(header.toString());
                break;
            case 2:
                final String separator = (String) items.get(position);
                holder.titleText.setText(separator.toString());
                break;
            case 3:
                final String search = (String) items.get(position);
                holder.subtitleText.setText(search.toString());
                holder.avatarImage.setImageResource(R.drawable.search_green);
                holder.avatarImage.setBorderColorResource(R.color.searchbutton_color);
                holder.container.setVisibility(View.VISIBLE);
                // The listener is set on each bind and starts the search screen from the clicked
                // view's context.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openSearch(v);
                    }
                });
                break;
        }

        return convertView;
    }


}

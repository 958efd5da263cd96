/*
 * Loads one match's per-player statistics for two teams and shows them as a table that two buttons
 * switch between. onCreate reads the match id from the arguments, and onCreateView binds the views
 * and starts StatsLoadTask. The task shows the loading layout, requests the stats for that id,
 * then stores both team names and both player lists and fills the table with the home team. After
 * that, the buttons redraw the table from the stored lists. Tapping the header row opens a dialog,
 * and tapping a player row opens that player's profile.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.Incident;
import app.model.SquadMember;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;
import app.timeline.TeamListAdapter;

import com.bellarel.app.PerfilJugador;
import com.bellarel.app.R;

import java.util.ArrayList;

/**
 * Registered as the click listener of both team buttons, so onClick tells them apart by identity.
 */
public class MatchStatsFragment extends Fragment implements View.OnClickListener {

    /**
     * Read from the "id_partido" argument and sent as "juego_id"; it stays 0 when the key is
     * absent.
     */
    private int        matchId;
    /**
     * The home and away lists start empty in onCreateView, so a button tap before loading finishes
     * shows the empty layout. showStats later replaces them with the parsed lists.
     */
    private ArrayList  homeStats;
    private Button     homeButton;
    private ArrayList  awayStats;
    private Button     awayButton;
    private String     homeTeamName;
    private String     awayTeamName;
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private ScrollView   tableScroll;
    private ListView   playerList;
    private View       rootView;
    private Activity   activity;

    /**
     * Shows a dialog whose list is built from the first member's incidents. It is reached only
     * from the header row, which fillTable creates only for a non-empty list, so index 0 exists.
     */
    private void showPlayerDialog(ArrayList<SquadMember> list) {

        ArrayList<String> onclickList = new ArrayList<>();

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_listable, null);
        dialog.setView(view);
        dialog.setCancelable(true);

        playerList = (ListView) view.findViewById(R.id.listData);
        playerAdapter = new TeamListAdapter(activity, list.get(0).getIncidencias());
        playerList.setAdapter(playerAdapter);

        // Tapping the top bar hides the soft keyboard and closes the dialog; setCancelable also
        // lets the back key close it.
        FrameLayout barraTop = (FrameLayout)view.findViewById(R.id.barraTop);
        barraTop.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                );
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private TeamListAdapter playerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without "id_partido", matchId keeps its default of 0.
        Bundle bundle = getArguments();
        if (bundle.containsKey("id_partido")) {
            matchId = bundle.getInt("id_partido");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_match_stats, container, false);

        activity = getActivity();

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingLayout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);
        tableScroll = (ScrollView) rootView.findViewById(R.id.tableScroll);
        homeButton = (Button) rootView.findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);
        awayButton = (Button) rootView.findViewById(R.id.awayButton);
        awayButton.setOnClickListener(this);
        homeStats = new ArrayList<>();
        awayStats = new ArrayList<>();

        // An empty String array is passed because doInBackground casts its parameters to String[].
        new StatsLoadTask().start(new String[0]);

        // Home is marked selected up front to match showStats, which fills the table with the home
        // list first.
        homeButton.setSelected(true);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each button selects itself, deselects the other and redraws the table from its own
        // stored list.
        if (v == homeButton) {
            homeButton.setSelected(true);
            awayButton.setSelected(false);
            fillTable(homeStats);
        }
        if (v == awayButton) {
            homeButton.setSelected(false);
            awayButton.setSelected(true);
            fillTable(awayStats);
        }
    }

    /**
     * Rebuilds the whole table on every call: one header row, then one row per member. The header
     * columns come from the first member's incidents, and each member row adds one cell per its
     * own incidents. Columns therefore line up only when every member lists the same incidents in
     * the same order.
     */
    public void fillTable(final ArrayList<SquadMember> list) {

        TableLayout table = (TableLayout) rootView.findViewById(R.id.table_players);
        table.removeAllViews();

        // Converts dp to pixels; at density 2.0 the row padding is (int)(10 * 2.0) = 20 px and the
        // cell margin is 10 px.
        float scale = activity.getResources().getDisplayMetrics().density;

        // A null or empty list hides the table and shows the empty layout instead.
        if (list != null && list.size() != 0) {

            tableScroll.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            TableRow row = new TableRow(activity);
            row.setBackgroundResource(R.drawable.list_selector);
            int paddingInPx = (int) (10 * scale);
            int cellMarginPx = (int) (5 * scale);
            row.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlayerDialog(list);
                }
            });

            TextView tv = new TextView(activity);
            tv.setText(activity.getString(R.string.datosBasicos));
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextColor(activity.getResources().getColor((R.color.BLANCO)));
            tv.setGravity(Gravity.LEFT);
            tv.setSingleLine(true);
            tv.setPadding(cellMarginPx, 0, cellMarginPx, 0);
            row.addView(tv);

            // Column titles are the incident names of the first member only.
            for (Incident k: list.get(0).getIncidencias()) {
                tv = new TextView(activity);
                tv.setText(k.getNombre());
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextColor(activity.getResources().getColor((R.color.BLANCO)));
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setPadding(cellMarginPx, 0, cellMarginPx, 0);
                row.addView(tv);
            }
            table.addView(row);

            for (int i = 0; i < list.size(); i++) {

                // Final so the row's click listener can read this member after the loop moves on.
                final SquadMember member = list.get(i);

                row = new TableRow(activity);
                row.setBackgroundResource(R.drawable.list_selector);
                row.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, cellMarginPx, 0, 0);
                row.setLayoutParams(params);

                tv = new TextView(activity);
                // A non-empty dorsal is prefixed, so dorsal "10" with name "Ruiz" shows "10.
                // Ruiz".
                if (SportsHelper.isNotEmpty(member.getDorsal())) {
                    tv.setText(member.getDorsal() + ". " + member.getNombre());
                } else {
                    tv.setText(member.getNombre());
                }

                // Members with estado 1 get the darker grey text; any other value gets the light
                // grey.
                if (member.getEstado() == 1) {
                    tv.setTextColor(Color.parseColor("#535353"));
                } else {
                    tv.setTextColor(Color.parseColor("#d2d2d2"));
                }

                // At most 8 ems with an end ellipsis keeps long names from widening the first
                // column.
                tv.setMaxEms(8);
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setHorizontallyScrolling(true);

                tv.setGravity(Gravity.LEFT);
                row.addView(tv);

                for (Incident i_data : member.getIncidencias()) {
                    tv = new TextView(activity);
                    tv.setText(i_data.getValor());
                    // Only a value of exactly "0" is dimmed. The isNotEmpty check runs first, so
                    // equals is not called when that check fails, and such values keep the dark
                    // color.
                    if (SportsHelper.isNotEmpty(i_data.getValor()) && i_data.getValor().equals("0")) {
                        tv.setTextColor(Color.parseColor("#d2d2d2"));
                    } else {
                        tv.setTextColor(Color.parseColor("#535353"));
                    }
                    tv.setGravity(Gravity.CENTER);
                    tv.setSingleLine(true);
                    tv.setPadding(cellMarginPx, 0, cellMarginPx, 0);
                    row.addView(tv);
                }
                table.addView(row);

                // Opens PerfilJugador with the member's id under the "id" key.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", member.getId());
                        Intent intent = new Intent(getActivity(), PerfilJugador.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            }

        } else {

            tableScroll.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Runs the stats request through BackgroundTask's hooks: onPreExecute shows loading,
     * doInBackground calls loadStats and onPostExecute passes its result to showStats.
     */
    private class StatsLoadTask extends BackgroundTask {

        /**
         * One request object per task instance, for the match statistics endpoint.
         */
        private final ApiRequest request = new ApiRequest("torneo/estadisticas/partido");

        /**
         * Any exception is printed and turned into null, which showStats treats as no data.
         */
        protected ArrayList loadStats(String... args) {
            try {
                request.putInt("juego_id", matchId);
                return ServiceParser.parseGameStats(request.execute());
            } catch (Exception error) {
                error.printStackTrace();
            }
            return null;
        }

        /**
         * Expects the parsed list in this order: index 0 is the home name, 1 the away name, 2 the
         * home members and 3 the away members.
         */
        protected void showStats(ArrayList statsList) {
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            if (statsList != null) {
                homeTeamName = (String) statsList.get(0);
                homeButton.setText(homeTeamName);
                awayTeamName = (String) statsList.get(1);
                awayButton.setText(awayTeamName);
                homeStats = (ArrayList<SquadMember>)statsList.get(2);
                awayStats = (ArrayList<SquadMember>)statsList.get(3);
                fillTable(homeStats);
            } else {
                // On null, the names and lists keep their earlier values, so the buttons keep
                // showing the empty state.
                emptyLayout.setVisibility(View.VISIBLE);
                tableScroll.setVisibility(View.GONE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The parameters are cast to String[], so start must be given a String array, as
            // onCreateView does with an empty one.
            return loadStats((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showStats((ArrayList) result);
        }

        /**
         * Shows the loading layout and hides the content until showStats swaps them back.
         */
        @Override
        protected void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

    }

}

/*
 * Shows the rosters of one match in two side-by-side lists. onCreate reads the match id from the
 * arguments, and onCreateView binds the views, makes list rows open a player profile and starts
 * MatchLoadTask. The task fetches and parses the match off the main thread, then on the main
 * thread stores it in match, calls populateLists and sets the two header texts from the captain
 * names. populateLists drops each side's captain, pads the shorter list with placeholder rows so
 * both lists end up the same length, and shows the empty layout when both are empty. match stays
 * null until a load succeeds, so populateLists may only run after that.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.PerfilJugador;
import com.bellarel.app.R;

import java.util.ArrayList;

import app.timeline.ResultListAdapter;
import app.tasks.BackgroundTask;
import app.model.Match2;
import app.model.Player;
import app.parser.ServiceParser;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;
import app.network.ApiRequest;

public class MatchPlayersFragment extends Fragment implements View.OnClickListener {
    /**
     * Read from the "id_partido" argument and sent to the server as "juego_id"; Bundle.getInt
     * gives 0 when the key is absent.
     */
    private int matchId;
    private Activity activity;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private View rootView;
    /**
     * Null until MatchLoadTask delivers a non-null result; populateLists reads it without a null
     * check.
     */
    private Match2 match;
    private TextView homeTeamName;
    private TextView awayTeamName;
    private ListView homeTeamList;
    private ListView awayTeamList;
    private LinearLayout emptyLayout;
    private ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments bundle.
        this.matchId = extras.getInt("id_partido");
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_match_players, container, false);
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        contentLayout = rootView.findViewById(R.id.con_juego);
        homeTeamName = rootView.findViewById(R.id.home_team);
        awayTeamName = rootView.findViewById(R.id.away_team);
        // Shown by equalizeLists only when both rosters are empty, together with hiding
        // contentLayout.
        emptyLayout = rootView.findViewById(2131297176);

        scrollView = rootView.findViewById(R.id.scrollView);
        homeTeamList = rootView.findViewById(R.id.listaJugadores1);
        homeTeamList.setFocusable(false);
        homeTeamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from the adapter, so after padding a row can be the placeholder built
                // in equalizeLists.
                Player player = (Player) homeTeamList.getAdapter().getItem(position);
                // Placeholder rows carry player id 0, so tapping them opens nothing; every real
                // player id is expected to be non-zero.
                if (player.getJugadorId() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", player.getJugadorId());
                    Intent intent = new Intent(activity, PerfilJugador.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        awayTeamList = rootView.findViewById(R.id.listaJugadores2);
        awayTeamList.setFocusable(false);
        awayTeamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Player player = (Player) awayTeamList.getAdapter().getItem(position);
                if (player.getJugadorId() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", player.getJugadorId());
                    Intent intent = new Intent(activity, PerfilJugador.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // The lists get their data later, when the task's onPostExecute calls populateLists.
        new MatchLoadTask().start(new String[0]);
        return rootView;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Pads l1 in place, never shrinks it, and returns the same list. Example: l1 has 3 and l2 has
     * 5 entries, so the loop adds the placeholder twice and l1 ends at 5; with l1 at 5 and l2 at 3
     * the loop does not run.
     */
    public ArrayList equalizeLists(ArrayList l1, ArrayList l2) {
        Prefs.logMethodCall("igualarlistado", "l1 " + l1.size() + " l2 " + l2.size());
        int lenght_l1 = l1.size();
        int lenght_l2 = l2.size();
        // One instance is added for every padded slot, so a change to it would show in all
        // placeholder rows.
        Player placeholder = new Player();
        placeholder.setNombre(activity.getString(R.string.marco_fichar));
        placeholder.setJugadorId(0);
        for (int i = lenght_l1; i < lenght_l2; i++) {
            l1.add(placeholder);
        }
        // Sizes are taken before padding; when both lists are empty, nothing is added and the
        // empty layout replaces the content.
        if (lenght_l1 == 0 && lenght_l2 == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        return l1;
    }

    /**
     * The home players come from getHomePlayers() and the away players from getAwayPlayers().
     */
    public void populateLists() {
        //l1 home
        //l2 away
        ArrayList l1 = match.getHomePlayers();
        ArrayList l2 = match.getAwayPlayers();
        ArrayList nl1 = new ArrayList();
        ArrayList nl2 = new ArrayList();
        // Looks the lists up again by the same ids as onCreateView, so the adapters go to the same
        // views.
        homeTeamList = rootView.findViewById(R.id.listaJugadores1);
        awayTeamList = rootView.findViewById(R.id.listaJugadores2);
        boolean status = true;

        //Quitar capitan equipo 1
        boolean captain = false;
        // Skips only the first player whose getId() equals the home captain id; later matches
        // stay. Example: ids 7, 3, 7 with captain 7 give 3, 7.
        for (int i = 0; i < l1.size(); i++) {
            if (captain == false
                    && match.getCaptain1Id() == ((Player) l1.get(i)).getId()) {
                captain = true;

            } else {
                nl1.add((Player) l1.get(i));
            }
        }

        // status is true only when the match has partials, and it is passed to every adapter built
        // below.
        if (nl1.size() > 0) {
            if (match.getPartials() != null) {
                status = true;
            } else {
                status = false;
            }
            homeTeamList.setVisibility(View.VISIBLE);
            // This adapter is replaced after padding below; it gets the list shown before the
            // second pass.
            ResultListAdapter adapter = new ResultListAdapter(activity, nl1, match.getStatus(), R.layout.fragment_match_players_row_place_home,
                    status);
            homeTeamList.setAdapter(adapter);
            SportsHelper.fitListViewToContentWidth(homeTeamList);

        } else {
            Prefs.logMessage("VACIO");
        }

        captain = false;
        for (int i = 0; i < l2.size(); i++) {
            if (captain == false
                    && match.getCaptain2Id() == ((Player) l2.get(i)).getId()) {
                captain = true;
            } else {
                nl2.add((Player) l2.get(i));

            }
        }
        // Recomputed with the same rule, so status is also set when the home list was empty.
        if (match.getPartials() != null) {

            status = true;
        } else {

            status = false;
        }
        //Listado 2
        if (nl2.size() > 0) {
            ResultListAdapter adapter = new ResultListAdapter(activity, nl2, match.getStatus(), R.layout.fragment_match_players_row_place_away,
                    status);
            awayTeamList.setAdapter(adapter);
            SportsHelper.fitListViewToContentWidth(awayTeamList);
            awayTeamList.setVisibility(View.VISIBLE);
        } else {
            // An empty away list still gets an adapter, built with the home row layout.
            Prefs.logMessage("VACIO 2");
            ResultListAdapter adapter = new ResultListAdapter(activity, nl2, match.getStatus(), R.layout.fragment_match_players_row_place_home,
                    status);
            awayTeamList.setAdapter(adapter);
            SportsHelper.fitListViewToContentWidth(awayTeamList);
        }
        //Listado 1 igualar tamaño final
        nl1 = equalizeLists(nl1, nl2);

        ResultListAdapter adapter = new ResultListAdapter(activity, nl1, match.getStatus(), R.layout.fragment_match_players_row_place_home,
                status);
        homeTeamList.setAdapter(adapter);
        SportsHelper.fitListViewToContentWidth(homeTeamList);

        //Listado 2 igualar tamaño final
        nl2 = equalizeLists(nl2, nl1);
        adapter = new ResultListAdapter(activity, nl2, match.getStatus(), R.layout.fragment_match_players_row_place_away,
                status);
        awayTeamList.setAdapter(adapter);
        SportsHelper.fitListViewToContentWidth(awayTeamList);
    }



    /**
     * One-shot load of the match; any exception in the request or parse yields null, and
     * onPostExecute then only restores visibility.
     */
    private class MatchLoadTask extends BackgroundTask<String, Void, Match2> {

        private final ApiRequest request;

        MatchLoadTask() {
            request = new ApiRequest("juegos");
        }

        @Override
        protected Match2 doInBackground(String... params) {
            String response = null;
            try {
                request.putInt("juego_id", matchId);
                response = request.execute();

                return ServiceParser.parseGameWithTeams(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // loadingLayout is used under the same check, so both are expected to be bound
            // together in onCreateView.
            if (contentLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(Match2 result) {
            if (contentLayout != null) {
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            // On failure the lists and team names are left as they were.
            if (result != null) {
                Prefs.logMethodCall("JugadoresPartidoTorneoFragment", "carga jugadores");
                match = result;
                populateLists();
                homeTeamName.setText(result.getCaptain1Name());
                awayTeamName.setText(result.getCaptain2Name());
            }
        }
    }
}

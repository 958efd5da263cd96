/*
 * Menu screen for one tournament with four tappable sections. The information and files sections
 * open detail screens with the tournament id. The poster and venue sections each run a background
 * request first, then open an image viewer or a location screen with the result, or show a toast
 * when nothing is available. Without an "id_torneo" argument the view sends the user to Splash and
 * finishes the host activity. setUserVisibleHint reports a screen view to analytics when the page
 * becomes visible, unless Prefs.enabled is set.
 */
package app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bellarel.app.BuscarLocalizacion;
import com.bellarel.app.FicherosDetalle;
import com.bellarel.app.ImagenDetalle;
import com.bellarel.app.InformacionDetalle;
import com.bellarel.app.R;
import com.bellarel.app.Splash;

import java.util.ArrayList;

import app.tasks.BackgroundTask;
import app.parser.ServiceParser;
import app.sports.util.DialogUtils;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;
import app.analytics.Analytics;
import app.network.ApiRequest;

public final class TournamentInfoFragment extends Fragment implements View.OnClickListener {
    /** This instance's tournament, from its "id_torneo" argument; null without one. */
    private String tournamentId;
    /**
     * Cached in onCreate; setUserVisibleHint checks it for null because the hint can arrive before
     * onCreate has run.
     */
    private Activity activity;
    private LinearLayout filesLayout;
    private View view;
    private LinearLayout information;
    private LinearLayout posterLayout;
    private LinearLayout venueLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle extras = getArguments();
        // getArguments() must not be null; the id is read as a string, not an int.
        if (extras.containsKey("id_torneo")) tournamentId = extras.getString("id_torneo");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tournament_info, container, false);
        information =  view.findViewById(R.id.layout_torneo_informacion);
        information.setOnClickListener(this);
        posterLayout =  view.findViewById(R.id.layout_torneo_cartel);
        posterLayout.setOnClickListener(this);
        venueLayout =  view.findViewById(R.id.layout_torneo_sede);
        venueLayout.setOnClickListener(this);
        filesLayout =  view.findViewById(R.id.seccion_ficheros);
        filesLayout.setOnClickListener(this);
        // The view is still returned after finishing the activity, so the listeners above are
        // already set.
        if ( tournamentId == null) {
            Intent i = new Intent(activity, Splash.class);
            startActivity(i);
            activity.finish();
        }

        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any exception from the analytics calls is swallowed so that a visibility change cannot
        // crash the page.
        try {
            if (isVisibleToUser) {
                // Analytics runs only while Prefs.enabled is false.
                if (!Prefs.enabled) {
                    if (activity != null) {
                        Analytics.startSession();
                        Analytics.trackScreen("Tournament Info");
                    }
                }

            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        // Each section is a distinct view, so at most one of these branches matches a click.
        if (v == information) {

            Bundle bundle = new Bundle();
            bundle.putString("id_torneo",  tournamentId);

            Intent intent = new Intent(activity, InformacionDetalle.class);
            intent.putExtras(bundle);
            startActivity(intent);

        }
        if (v == posterLayout) {
            // Each tap starts a new request and dialog; repeated taps run several in parallel.
            new PosterLoadTask().start();
        }
        if (v == venueLayout) {
            new VenueLoadTask().start();
        }
        if (v == filesLayout) {
            Bundle bundle = new Bundle();
            bundle.putString("id_torneo",  tournamentId);

            Intent intent = new Intent(activity, FicherosDetalle.class);
            intent.putExtras(bundle);
            startActivity(intent);

        }


    }

    private class PosterLoadTask extends BackgroundTask<String, Void, String> {
        Dialog dialog;
        private final ApiRequest request;

        @Override
        protected void onPreExecute() {
            // onPostExecute cancels this dialog, so onPreExecute must run before it for the cancel
            // to find one.
            dialog = DialogUtils.createProgressDialog(activity);
        }

        PosterLoadTask() {
            request = new ApiRequest("torneo/cartel");
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                request.putString("torneo_id", tournamentId);
                response = request.execute();

                // A failed request or parse returns null, which onPostExecute turns into a toast.
                return ServiceParser.parsePosterUrl(response);
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is cancelled before the isAdded check so that it also closes when the
            // user has left.
            dialog.cancel();
            // The user may have left the screen meanwhile; then there is nothing to show.
            if (!isAdded()) return;
            if (result != null) {
                Intent i = new Intent(activity, ImagenDetalle.class);

                Bundle bundle = new Bundle();
                bundle.putString("url_imagen", result);
                i.putExtras(bundle);
                startActivity(i);
            } else
                Toast.makeText(activity, getString(R.string.imagen_no_disponible),
                        Toast.LENGTH_LONG).show();

        }

    }

    private class VenueLoadTask extends BackgroundTask<String, Void, ArrayList<String>> {
        Dialog dialog;
        private final ApiRequest request;

        @Override
        protected void onPreExecute() {
            dialog = DialogUtils.createProgressDialog(activity);
        }

        VenueLoadTask() {
            request = new ApiRequest("torneo/sede");
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            String response = null;
            try {
                request.putString("torneo_id", tournamentId);
                response = request.execute();

                // The parsed list is read as latitude, longitude and address at indexes 0, 1 and
                // 2.
                return ServiceParser.parseVenue(response);
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            dialog.cancel();
            // The user may have left the screen meanwhile; then there is nothing to show.
            if (!isAdded()) return;
            if (result != null) {

                // Indexes 0 to 2 are read without a size check, so a non-null result must have at
                // least three entries.
                String latitude = result.get(0);
                String longitud = result.get(1);
                String address = result.get(2);
                // Both coordinates are required; an empty address still opens the location screen.
                if (SportsHelper.isNotEmpty(latitude)
                        && SportsHelper.isNotEmpty(longitud)) {


                    Intent i = new Intent(activity, BuscarLocalizacion.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("latitud", latitude);
                    bundle.putString("longitud", longitud);
                    // Opens the location screen for viewing only, with the address passed
                    // alongside the coordinates.
                    bundle.putBoolean("editable", false);
                    bundle.putString("direccion", address);

                    i.putExtras(bundle);

                    startActivity(i);
                } else
                    Toast.makeText(activity, getString(R.string.sede_no_disponible),
                            Toast.LENGTH_LONG).show();


            } else Toast.makeText(activity, getString(R.string.sede_no_disponible), Toast.LENGTH_LONG).show();



        }

    }


}

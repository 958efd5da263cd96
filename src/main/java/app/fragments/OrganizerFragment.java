/*
 * Shows an organizer's profile: description, website, its clubs, and a button that opens a map at
 * its coordinates. onCreate reads the organizer id, and onCreateView binds the views, sets the map
 * handler and starts OrganizerLoadTask. The task calls "torneos/organizador" on a background
 * thread and parses the reply into a Club. On the main thread each section is shown only when it
 * has content, and the empty layout appears when none has any or the load fails. The organizer
 * field carries the loaded result to the map button.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellarel.app.R;

import adapters.ClubAdapter;
import app.tasks.BackgroundTask;
import app.model.Club;
import app.parser.ServiceParser;
import app.sports.util.SportsHelper;
import app.network.ApiRequest;

public class OrganizerFragment extends Fragment {
    /**
     * Stays 0 when the "organizador_id" argument is missing, and that 0 is still sent to the
     * server.
     */
    private int organizerId;
    private Activity activity;
    private Club organizer;
    private View rootView;
    private LinearLayout listLayout;
    private LinearLayout descriptionLayout;
    private LinearLayout loadingLayout;
    private LinearLayout webLayout;
    private TextView descriptionText;
    private TextView webText;
    private ListView listView;
    private LinearLayout emptyLayout;
    private RelativeLayout mapLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle extras = getArguments();
        // getArguments() must not be null; a missing key is tolerated, a missing bundle is not.
        if (extras.containsKey("organizador_id")) this.organizerId = extras.getInt("organizador_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_organizer, container, false);
        listView = rootView.findViewById(R.id.listaClubes);
        descriptionLayout =  rootView.findViewById(R.id.layout_empresa);
        descriptionText = rootView.findViewById(R.id.texto_empresa);
        listLayout = rootView.findViewById(R.id.layout_lista);
        webLayout = rootView.findViewById(R.id.layout_web);
        webText = rootView.findViewById(R.id.texto_web);
        emptyLayout = rootView.findViewById(R.id.vacio);
        loadingLayout = rootView.findViewById(R.id.loadingLayout);

        // The view bound here serves as the map button.
        mapLayout = rootView.findViewById(R.id.botonCrear);
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // organizer is set only after a successful load, so tapping before then, or after
                // a failed load, does nothing.
                if (organizer == null) return;
                // Builds a geo URI with the coordinates as both location and query. Example:
                // latitude 40.1 and longitude -3.5 give "geo:40.1,-3.5?q=40.1,-3.5", which
                // ACTION_VIEW hands to an app that handles geo URIs.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("geo:" + organizer.getLatitude() + ","
                                + organizer.getLongitude() + "?q="
                                + organizer.getLatitude() + "," + organizer.getLongitude()));
                startActivity(intent);

            }
        });
        new OrganizerLoadTask().start(new String[0]);
        return rootView;
    }

    private class OrganizerLoadTask extends BackgroundTask<String, Void, Club> {

        private final ApiRequest request;

        OrganizerLoadTask() {
            request = new ApiRequest("torneos/organizador");
        }

        @Override
        protected Club doInBackground(String... params) {
            String response = null;
            try {
                request.putInt("organizador_id", organizerId);
                // Uses response mode 5 here, unlike the plain execute() used by the other
                // requests.
                response = request.execute(5);

                return ServiceParser.parseOrganizer(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Hides every content section while loading; emptyLayout is not touched here.
            descriptionLayout.setVisibility(View.GONE);
            webLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Club result) {
            if (result != null) {
                organizer = result;

                if (SportsHelper.isNotEmpty(result.getDescription())) {
                    descriptionLayout.setVisibility(View.VISIBLE);
                    descriptionText.setText(result.getDescription().toString());
                } else {
                    descriptionLayout.setVisibility(View.GONE);
                }
                if (SportsHelper.isNotEmpty(result.getWebsite())) {
                    webLayout.setVisibility(View.VISIBLE);
                    webText.setText(result.getWebsite());
                } else {
                    webLayout.setVisibility(View.GONE);
                }
                // getClubs() must not be null; an empty list hides the section.
                if (result.getClubs().size() != 0) {
                    ClubAdapter adapter = new ClubAdapter(
                            activity, result.getClubs());
                    listView.setAdapter(adapter);
                    // Resizes the list to its content inside the scrolling layout.
                    SportsHelper.fitListViewToContentWidth(listView);
                    listLayout.setVisibility(View.VISIBLE);
                } else {
                    listLayout.setVisibility(View.GONE);
                }
                // The empty layout appears only when all three sections are absent; the map button
                // is not considered.
                if (!SportsHelper.isNotEmpty(result.getDescription())
                        && !SportsHelper.isNotEmpty(result.getWebsite())
                        && result.getClubs().size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                loadingLayout.setVisibility(View.GONE);
            } else {
                descriptionLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }

        }

    }


}

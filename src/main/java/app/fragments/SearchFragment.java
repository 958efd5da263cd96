/*
 * Runs a user search as soon as the view is built and lists the results in a ListView. The query
 * comes from the hosting BuscadorActivity, and an empty one is sent as "%". SearchLoadTask posts
 * the term to "usuarios/buscador". A non-empty result replaces the categories layout with the
 * list, and an empty result shows the categories again. A rate banner appears only when the
 * show_ads resource and the app's rate flag are both true. Its close control hides the banner and
 * clears the flag, and tapping the banner opens a store page.
 */
package app.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.BuscadorActivity;
import com.bellarel.app.R;

import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;
import app.timeline.SearchResultAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

public class SearchFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private Activity activity;
    /**
     * Read from the host activity in onCreateView, so it is set fresh each time the view is
     * created.
     */
    private String query;
    private LinearLayout loadingLayout;
    private LinearLayout rateButton;
    private RelativeLayout closeButton;
    private LinearLayout categoriesLayout;
    private ListView resultsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        resultsList = (ListView) rootView.findViewById(R.id.list);
        categoriesLayout = (LinearLayout) rootView.findViewById(R.id.categorias_layout);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);

        rateButton = (LinearLayout) rootView.findViewById(R.id.rate_layout);
        rateButton.setOnClickListener(this);
        closeButton = (RelativeLayout) rootView.findViewById(R.id.close_layout);
        closeButton.setOnClickListener(this);

        // Both checks must pass. Otherwise the banner keeps whatever visibility the layout gives
        // it.
        if (getResources().getBoolean(R.bool.show_ads)) {
            if (AppBellarel.getInstance().isRateEnabled())
                rateButton.setVisibility(View.VISIBLE);
        }

        // The cast requires the fragment to be hosted by BuscadorActivity; any other host throws
        // ClassCastException here.
        query = ((BuscadorActivity) activity).getQuery();
        // When SportsHelper.isNotEmpty rejects the query, the search still runs, with "%" as the
        // term.
        if (SportsHelper.isNotEmpty(query))
            new SearchLoadTask().start(new String[]{query});
        else
            new SearchLoadTask().start(new String[]{"%"});

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // A view can match only one of the two checks, so a click triggers at most one action.
        if (view == closeButton) {
            rateButton.setVisibility(View.GONE);
            // Clears the flag that onCreateView reads, so views created later skip the banner.
            AppBellarel.getInstance().setRateEnabled(false);
        }
        if (view == rateButton) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.example.manager"));
            // Without a store app to take the market: URI, the tap does nothing.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    private class SearchLoadTask extends BackgroundTask {
        /**
         * Each SearchLoadTask builds its own request, and every search creates a new task, so
         * parameters from one search never carry into the next.
         */
        private final ApiRequest endpoint = new ApiRequest("usuarios/buscador");

        @Override
        protected void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
            resultsList.setVisibility(View.GONE);
        }

        protected ArrayList loadInBackground(String... params) {
            try {
                // params[0] is either the activity's query or "%", as chosen in onCreateView.
                endpoint.putString("busqueda", params[0]);

                // "buscables" is sent as an array holding the single value 1.
                JSONArray sports = new JSONArray();
                sports.put(1);
                endpoint.putArray("buscables", sports);

                return ServiceParser.parseSearchResults(endpoint.execute(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showResults(ArrayList results) {
            loadingLayout.setVisibility(View.GONE);
            // A null result from a failed request only hides the loading layout. The list stays
            // hidden from onPreExecute, and the categories layout keeps its state.
            if (results != null) {
                if (results.size() > 0) {
                    categoriesLayout.setVisibility(View.GONE);
                    resultsList.setVisibility(View.VISIBLE);

                    // A new adapter is built for each result set instead of updating the previous
                    // one.
                    SearchResultAdapter adapter = new SearchResultAdapter(activity, results);
                    resultsList.setAdapter(adapter);
                } else {
                    resultsList.setVisibility(View.GONE);
                    categoriesLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResults((ArrayList) result);
        }
    }
}

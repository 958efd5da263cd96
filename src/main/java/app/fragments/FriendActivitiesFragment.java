/*
 * Shows a list of activities in a RecyclerView, in one of two modes chosen by the
 * "cargar_guardadas" argument. In saved mode, activities read from BellarelDatabase appear first,
 * and then ActivitiesLoadTask fetches "actividades" and replaces them. Otherwise,
 * FriendActivitiesLoadTask posts the session token, the "id_amigo" value, the current user's id
 * and a client id to the same endpoint. onCreateView finds the loading, empty and list views
 * before it starts the task, because each task's onPreExecute and result handler switch their
 * visibility.
 */
package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.R;

import app.database.BellarelDatabase;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.FriendActivityAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class FriendActivitiesFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private Activity activity;
    private RecyclerView recyclerView;
    /**
     * Set from "cargar_guardadas" in onCreate; it stays false when the key is absent, so friend
     * mode is the default.
     */
    private boolean loadSaved;
    /**
     * Set from "id_amigo". It stays 0 when the key is absent, and only the friend mode reads it,
     * for the request and the adapter.
     */
    private int friendId;
    private BellarelDatabase database;
    private FriendActivityAdapter adapter;
    private LinearLayout emptyLayout;
    private LinearLayout loadingLayout;
    /**
     * Filled in onCreate only in saved mode and null otherwise, so onCreateView's null check also
     * rules out friend mode.
     */
    private ArrayList savedActivities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        Bundle args = getArguments();
        if (args.containsKey("cargar_guardadas"))
            loadSaved = args.getBoolean("cargar_guardadas");
        if (args.containsKey("id_amigo"))
            friendId = args.getInt("id_amigo");

        if (loadSaved) {
            database = BellarelDatabase.getInstance(activity);
            // Read in onCreate, before the view exists, so onCreateView can show the stored list
            // before the network result arrives.
            savedActivities = database.getUserActivities();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_activities, container, false);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_activities_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.actividadRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // Only a non-empty stored list gets an adapter. When the list is null or empty, the
        // RecyclerView has none, and showActivities checks exactly that when a load fails.
        if (savedActivities != null && savedActivities.size() != 0) {
            if (loadSaved) {
                FriendActivityAdapter savedAdapter = new FriendActivityAdapter(activity, savedActivities);
                recyclerView.setAdapter(savedAdapter);
            }
        }
        // Exactly one task runs per created view. Its constructor and onPreExecute rely on the
        // layout fields set just above.
        if (loadSaved)
            new ActivitiesLoadTask().start(new String[0]);
        else
            new FriendActivitiesLoadTask().start(new String[0]);

        return rootView;
    }

    @Override
    public void onClick(View v) {
    }

    private class ActivitiesLoadTask extends BackgroundTask {
        private final ApiRequest endpoint = new ApiRequest("actividades");

        @Override
        protected void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        protected ArrayList loadInBackground(String... params) {
            try {
                // Any exception from the request or the parser is printed and turned into a null
                // result, which showActivities treats as a failed load.
                return ServiceParser.parseActivities(endpoint.execute(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showActivities(ArrayList activities) {
            loadingLayout.setVisibility(View.GONE);
            if (activities != null && activities.size() > 0) {
                // When activity is null no adapter is built, and the loading layout is still
                // hidden.
                if (activity != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    adapter = new FriendActivityAdapter(activity, activities);
                    recyclerView.setAdapter(adapter);
                }
            } else if (activities != null || recyclerView.getAdapter() == null) {
                // A failed load (null) leaves the stored activities shown, if any.
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showActivities((ArrayList) result);
        }
    }

    private class FriendActivitiesLoadTask extends BackgroundTask {
        private final String sessionKey, idKey;
        private final String session, userId;
        private final String endpoint = "actividades";

        private FriendActivitiesLoadTask() {
            sessionKey = "session";
            idKey = "id";
            // Token and id are captured when the task is built in onCreateView. For example,
            // friendId 42 becomes the string "42" sent as "id".
            session = AppBellarel.getInstance().getSession().getSessionToken();
            userId = friendId + "";

        }

        @Override
        protected void onPreExecute() {
            recyclerView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        protected ArrayList loadInBackground(String... params) {
            try {
                JSONObject post_data = new JSONObject();
                post_data.put("session", session);
                post_data.put("id", userId);
                // Unlike the session, the current user's id is read when the request is built, not
                // when the task is constructed.
                post_data.put("auth_id", AppBellarel.getInstance().getCurrentUser().getUserId());
                post_data.put("client_id", 2);

                return ServiceParser.parseActivities(ApiRequest.post(endpoint, 5, post_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showFriendActivities(ArrayList activities) {
            loadingLayout.setVisibility(View.GONE);
            if (activities != null && activities.size() > 0) {
                // This adapter also receives loadSaved and friendId, unlike the saved-mode
                // adapter, which gets only the list.
                adapter = new FriendActivityAdapter(activity, loadSaved, activities, friendId);
                recyclerView.setAdapter(adapter);

                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showFriendActivities((ArrayList) result);
        }
    }
}

/*
 * Lists a tournament's participants in pages. onCreate copies the tournament id from the arguments
 * into a static field. onCreateView builds the list and starts the first ParticipantsLoadTask.
 * Each task asks for the window [desde, desde + 50). onPostExecute appends the rows, adds a scroll
 * listener after a full first page, and ends paging after a short or empty page. Without any id,
 * the app restarts at Splash.
 */
package fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bellarel.app.PerfilJugador;
import com.bellarel.app.R;
import com.bellarel.app.Splash;

import java.util.ArrayList;

import app.model.RankingEntry;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.tasks.ScrollListener;
import app.timeline.ParticipantsAdapter;

/**
 * Participantes tab of Torneos: the tournament's participants (torneo/participantes), 50 a page
 * on scroll; a row opens the participant's PerfilJugador.
 */
public final class TournamentPlayersFragment extends Fragment {

	/** Static like the other tournament tabs' id; null sends the user back to Splash. */
	private static String tournamentId;
	/**
	 * The host activity is captured in onCreate and later used for intents, the adapter and
	 * finish().
	 */
	private Activity activity;
	private View rootView;
	private ListView listView;
	private ParticipantsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// The arguments must be non-null. Without "id_torneo", the static id left by an earlier
		// instance stays in use.
		Bundle args = getArguments();
		if (args.containsKey("id_torneo"))
			tournamentId = args.getString("id_torneo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_participants_list, container, false);
		rootView.findViewById(R.id.search_bar).setVisibility(View.GONE);
		listView = (ListView) rootView.findViewById(R.id.list);
		// No id from these arguments or any earlier instance means the app restarts at Splash, the
		// host finishes, and the list gets no adapter.
		if (tournamentId == null) {
			startActivity(new Intent(activity, Splash.class));
			activity.finish();
			return rootView;
		}
		adapter = new ParticipantsAdapter(activity, new ArrayList());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RankingEntry entry = (RankingEntry) listView.getAdapter().getItem(position);
				// A null row or a player id of 0 opens nothing.
				if (entry != null && entry.getPlayerId() != 0) {
					Intent intent = new Intent(activity, PerfilJugador.class);
					intent.putExtra("id", entry.getPlayerId());
					// The profile expects an int, so the id must be numeric text.
					intent.putExtra("id_torneo", Integer.parseInt(tournamentId));
					startActivity(intent);
				}
			}
		});
		new ParticipantsLoadTask(0).start(new String[0]);
		return rootView;
	}

	/** One page of 50 participants from offset "desde". */
	private class ParticipantsLoadTask extends BackgroundTask<String, Void, ArrayList> {
		private final ApiRequest request = new ApiRequest("torneo/participantes");
		private final int desde;

		ParticipantsLoadTask(int desde) {
			this.desde = desde;
		}

		@Override
		protected ArrayList doInBackground(String... params) {
			try {
				request.putString("torneo_id", tournamentId);
				request.putInt("desde", desde);
				// The first request asks for rows 0 to 50, the next for a window starting at the
				// new offset.
				request.putInt("hasta", desde + 50);
				return ServiceParser.parseParticipants(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList list) {
			// Hidden after every page, whether it loaded rows or not.
			rootView.findViewById(R.id.load).setVisibility(View.GONE);
			if (list != null && list.size() > 0) {
				adapter.addItems(list);
				// Exactly 50 rows means more may exist. The scroll listener is added only on the
				// first page and stays in place for later pages.
				if (list.size() == 50) {
					if (desde == 0)
						listView.setOnScrollListener(new ScrollListener() {
							@Override
							public void onLoadMore(int page, int totalItemsCount) {
								// The offset comes from the adapter when the scroll fires, so it
								// follows every page appended so far.
								new ParticipantsLoadTask(adapter.getCount() - 1).start(new String[0]);
							}
						});
					// Returning here skips the end-of-paging steps below.
					return;
				}
			} else if (desde == 0) {
				rootView.findViewById(R.id.list_container).setVisibility(View.GONE);
				rootView.findViewById(R.id.no_results_view).setVisibility(View.VISIBLE);
			}
			// Reached after a short, empty or failed page. It stops loading and hides the
			// placeholder; for example, pages of 50, 50 and 12 stop after the third.
			listView.setOnScrollListener(null);
			adapter.setHidePlaceholder(true);
			adapter.notifyDataSetChanged();
		}
	}
}

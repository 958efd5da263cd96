/*
 * Shows one team's players, fetched by team id from the "torneo/jugadores/equipo" service, as a
 * table. onCreate reads the team id, and onCreateView binds the loading, content and empty layouts
 * and then starts PlayersLoadTask. That task's onPreExecute shows the loading layout, and its
 * onPostExecute passes the parsed list through showPlayers to populateTable. The table gets a
 * header row that opens a dialog of incidents, then one row per player that opens that player's
 * profile.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellarel.app.PerfilJugador;
import com.bellarel.app.R;

import app.model.SquadMember;
import app.parser.ServiceParser;
import app.sports.util.SportsHelper;
import app.timeline.PlayerDialogAdapter;
import app.tasks.BackgroundTask;
import com.bumptech.glide.Glide;
import app.network.ApiRequest;

import java.util.ArrayList;

public class TeamPlayersFragment extends Fragment implements View.OnClickListener {
	private  ListView listView;
	private View rootView;
	private LinearLayout loadingLayout;
	private LinearLayout contentLayout;
	private LinearLayout emptyLayout;
	private Activity activity;
	private int teamId;
	private PlayerDialogAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// Any exception while reading the arguments, such as there being none, is
				// swallowed, so teamId stays 0 and the request is sent with equipo_id 0.
				try {
					Bundle args = getArguments();
					if (args.containsKey("id_equipo"))
						teamId = args.getInt("id_equipo");
				} catch (Exception e) {}
			}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.jornada_estadisticas, container, false);
		activity = getActivity();
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.main_loading); 
		contentLayout = (LinearLayout) rootView.findViewById(R.id.main_contenido);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.lyNoStats);
		
		// The view fields above must be assigned before the task starts, since its onPreExecute
		// and onPostExecute toggle them.
		new PlayersLoadTask().start(new String[0]);
		
		return rootView;
	}
	
	/**
	 * Rebuilds the table from scratch: earlier rows are removed, and a null or empty list only
	 * shows the empty layout. Each element is cast to SquadMember, so the list must hold only that
	 * type.
	 */
	public void populateTable(final ArrayList players)
	{
		TableLayout table = (TableLayout) rootView.findViewById(R.id.jornadas_table);
		table.removeAllViews();
		table.setColumnStretchable(0, true);
		table.setShrinkAllColumns(true);
		table.setStretchAllColumns(true);
	
		// Density converts dp to pixels below: at s = 2.0 the 10 dp padding is 20 px, the avatar
		// is 40 px square and the row top margin is 10 px.
		final float s = activity.getResources().getDisplayMetrics().density;
		
		
		if (players == null || players.size() == 0)
		{
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			
			TableRow row  = new TableRow(activity);
			row.setBackgroundResource(R.drawable.jornada_borde_fecha);
		    int px = (int) (10 * s);
		    row.setPadding(px, px, px, px);
		    // The header row opens the dialog with the whole list, and showPlayersDialog builds
		    // its adapter from the first player's incidents.
		    row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPlayersDialog(players);
					
				}
			});
			
		    TextView m = new TextView(activity);
		    	m.setText(activity.getString(R.string.calendario_tituloJugadores));
		    	m.setTypeface(null, Typeface.BOLD);
		    	m.setTextColor(activity.getResources().getColor(R.color.black));
		    	m.setGravity(Gravity.LEFT);
		     row.addView(m);
	     
			table.addView(row);
			
			for (int i = 0; i < players.size(); i++) {
				final SquadMember player = (SquadMember) players.get(i);
				TableRow row1  = new TableRow(activity);
	
				row1.setBackgroundResource(R.drawable.jornada_borde_fecha);
				row1.setPadding(px, px, px, px);
				row1.setGravity(Gravity.CENTER_VERTICAL);
				
				TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, (int) (5 * s), 0, 0);
			   
				row1.setLayoutParams(params);
			     
			     LinearLayout layout = new LinearLayout(activity);
			     ImageView image = new ImageView(activity);
			     // The image is added before its layout params are read because the LinearLayout
			     // supplies default params on addView; a fresh view's params would be null.
			     layout.addView(image);
			     ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
				    layoutParams.height = (int) (20 * s);
				    layoutParams.width = (int) (20 * s);
				    image.setLayoutParams(layoutParams);
				// Glide loads the avatar only when it is non-empty; otherwise the 20 dp slot stays
				// blank.
				if (SportsHelper.isNotEmpty(player.getAvatar()))
					Glide.with(image).load(player.getAvatar()).into(image);
				
				
				TextView p = new TextView(activity);
				// With dorsal "7" the text reads "7. Name"; without a dorsal only the name shows.
				if (SportsHelper.isNotEmpty(player.getDorsal()))
					p.setText(player.getDorsal() + ". " + player.getNombre());
				else
					p.setText(player.getNombre());
				p.setSingleLine(true);
				p.setEllipsize(TextUtils.TruncateAt.END);
				p.setHorizontallyScrolling(false);
				p.setGravity(Gravity.LEFT);
				layout.addView(p);
				
				// The cast holds because the LinearLayout gave the text view
				// LinearLayout.LayoutParams, a MarginLayoutParams subclass; the left margin of px
				// separates the name from the avatar.
				ViewGroup.MarginLayoutParams marH = (ViewGroup.MarginLayoutParams) p.getLayoutParams();
				marH.setMargins(px, 0, 0, 0);	
				p.setLayoutParams(marH);
				row1.addView(layout);
		    	 table.addView(row1);
				
				// The listener captures this row's player, so each row opens the profile activity
				// with that player's id under "id".
				row1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
		     	     	bundle.putInt("id", player.getJugadorId());        	     	
		     	     	Intent intent = new Intent(getActivity(), PerfilJugador.class);
		     		    intent.putExtras(bundle);
		     		    startActivity(intent);
						
					}
				});
			}
		}
	}
	
	/**
	 * Runs the players request; onPreExecute swaps to the loading layout and onPostExecute passes
	 * the result to showPlayers.
	 */
	private class PlayersLoadTask extends BackgroundTask<String, Void, ArrayList> {
		private final ApiRequest request;

		private PlayersLoadTask() {
			super();
			request = new ApiRequest("torneo/jugadores/equipo");
		}

		protected ArrayList loadPlayers(String... params) {
			try {
				// A request failure or parse error prints the stack trace and yields null.
				request.putInt("equipo_id", teamId);
				return ServiceParser.parseTournamentPlayers(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void showPlayers(final ArrayList players) {

				loadingLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				
				// Null from a failed load shows the empty layout directly; an empty list reaches
				// populateTable, which shows it as well.
				if (players != null) {
					populateTable(players);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}

		@Override
		protected ArrayList doInBackground(String... params) {
			return loadPlayers(params);
		}

		@Override
		protected void onPostExecute(final ArrayList result) {
			showPlayers(result);
		}

		@Override
		protected void onPreExecute() {
			loadingLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}
	}
	
	

    /**
     * Opens a cancelable dialog listing the first player's incidents through PlayerDialogAdapter.
     * The list must be non-empty, which holds because the header row that calls this is built only
     * for a non-empty list.
     */
    private void showPlayersDialog(final ArrayList players) {
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
        
        View child = activity.getLayoutInflater().inflate(R.layout.jornada_lista_jugadores, null);
        dialog.setView(child);
        dialog.setCancelable(true);
        
        listView = (ListView) child.findViewById(R.id.main_players_lista);
		adapter = new PlayerDialogAdapter(activity, ((SquadMember)players.get(0)).getIncidencias());
		listView.setAdapter(adapter);
       
        FrameLayout frmBack = (FrameLayout) child.findViewById(R.id.num_frm_back);
		frmBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The back frame hides the soft keyboard for the activity window, then
					// dismisses the dialog.
					activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					dialog.dismiss();
				}
			});
        
        dialog.show();
    }



	@Override
	public void onClick(View v) {
	}

	
	
}

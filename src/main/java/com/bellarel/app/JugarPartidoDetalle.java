/*
 * Shows one match and lets the user act on it: for an existing match it fetches the match from the
 * server with MatchLoader, and for a new one (extra "nuevo") it builds a local Match2 from the
 * current user. MatchLoader fills the captain headers, the two player columns, the like and
 * comment counters and status-specific controls, then starts OddsLoader. OddsLoader relies on
 * userInHomeTeam, which populatePlayerLists sets, so the player lists must be built before odds
 * are shown. Edits to place, date and time are kept in fields and flagged through locationChanged.
 * MatchEditor posts them when the screen pauses. Other actions include accept, reject, like,
 * sharing a screenshot and opening the result, map, profile and comment screens, and each result
 * comes back through onActivityResult.
 */
package com.bellarel.app;

import app.analytics.Analytics;
import app.network.ApiRequest;
import com.bumptech.glide.Glide;
import app.model.ApiResult;
import app.model.Match2;
import app.model.Player;
import app.model.Score;
import app.model.User;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.ResultListAdapter;
import app.timeline.ShareAdapter;
import app.sports.util.DialogUtils;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * One click listener serves every tappable view. onClick picks a branch by comparing the clicked
 * view with these fields, so a view reacts only if it is both stored here and registered with
 * setOnClickListener(this).
 */
@SuppressLint("ValidFragment")
public class JugarPartidoDetalle extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Last Score returned by OddsLoader. It stays null until an odds request succeeds, and the
	 * tournament share text reads its count.
	 */
	private Score odds;
	private ScrollView content;
	private LinearLayout loadingLayout;
	private LinearLayout playersLayout;
	private LinearLayout sectionLayout;
	private LinearLayout shareLayout;
	private LinearLayout commentsLayout;
	private LinearLayout homeTeamLayout;
	private LinearLayout placeLayout;
	private ListView homeList;
	private ListView awayList;
	private Button actionButton;
	private LinearLayout joinLayout;
	private Button rejectButton;
	private Button acceptButton;
	private LinearLayout likesLayout;
	private ImageView likeIcon;
	private LinearLayout likeDetailLayout;
	private TextView likes;
	private TextView oddsPercent;
	private TextView oddsLabel;
	private TextView oddsDetailText;
	private ImageView oddsIcon;
	private LinearLayout oddsLayout;
	private LinearLayout resultSection;
	private RelativeLayout statsLayout;
	private LinearLayout probabilityLayout;
	private TextView drawOddsText;
	/**
	 * Made visible or hidden together with matchTitle and the odds views, depending on whether the
	 * match has a second captain.
	 */
	private TextView dateText;
	private TextView matchTitle;
	private LinearLayout dateLayout;
	private LinearLayout timeLayout;
	private LinearLayout commentCountLayout;
	private TextView commentCount;
	/**
	 * Holds the formatted match date. MatchLoader and the date picker write it, and
	 * the share text reads it back.
	 */
	private TextView matchDateText;
	private TextView timeText;
	/**
	 * Holds the place name, "lat@lon" or "lat @ lon" coordinates, or the layout's add-location
	 * hint. MatchEditor compares it with the hint string to decide whether to send a place.
	 */
	private TextView placeText;
	// Never bound to a view, so its click branch is never taken
	private LinearLayout confirmLayout;
	private TextView homeNameText;
	private TextView awayNameText;
	private ImageView awayAvatar;
	private ImageView homeAvatar;
	private RelativeLayout homeLevelRow;
	private RelativeLayout awayLevelRow;
	private TextView homeLevelText;
	private TextView awayLevelText;
	/**
	 * Both activity and mContext are set to this in onCreate. They are used interchangeably
	 * wherever a Context or Activity is needed.
	 */
	private Activity activity;
	/**
	 * Built in the share branch of onClick and read later inside the share dialog's item listener.
	 */
	private String shareText;
	/**
	 * Rebuilt from scratch in onActivityResult on result code 200. Reset to empty lists in
	 * onCreate.
	 */
	private ArrayList awayPlayers;
	private ArrayList homePlayers;
	
	private ImageView sportIcon;

	/**
	 * Empty hook, called at the end of the status-0 setup in MatchLoader.
	 */
	public void onPendingMatchLoaded() {
	}

	
	private Context mContext;
    private Bitmap shareBitmap;
	/**
	 * Taken from the "nuevo" extra. When true, onCreate builds the match locally instead of
	 * loading it, and the team split in onActivityResult always treats the user as home.
	 */
	private boolean isNewMatch = false;
	private int sportId;
	/**
	 * Set when the player total after team selection differs from playerCountBefore. It is
	 * reported back in the "creado" result extra.
	 */
	private boolean playersChanged = false;
	/**
	 * Written by the date picker as year, then formatMonth of the picker month, then the day of
	 * month without padding, joined by dashes. Day 7 ends in "-7".
	 */
	private String matchDate;
    /**
     * Written by the time picker with a leading space and a ":00" seconds suffix. MatchEditor
     * sends it as the "hora" value.
     */
    private String matchTime;
    /**
     * Empty (the coordinates null) until a location result arrives through onActivityResult.
     * MatchEditor sends whatever value these three hold at that time, and leaves out null
     * coordinates so the stored ones stay.
     */
    private String latitude = null;
	private String longitude = null;
	private String address = "";
	/**
	 * Set in MatchLoader to the match's player count plus one, then compared with the home plus
	 * away total after team selection.
	 */
	private int playerCountBefore = 0;
	/**
	 * Set by any edit to place, date or time, not only by a location change. onPause posts
	 * MatchEditor whenever it is true.
	 */
	private boolean locationChanged = false;
	/**
	 * Both flags are set only by populatePlayerLists and only ever to true in this class. A later
	 * reload cannot clear them.
	 */
	private boolean userInAwayTeam = false;
	private boolean userInHomeTeam = false;

	/**
	 * Comes from the "partido_id" extra and stays 0 if the extras are absent. MatchLoader, the
	 * other tasks and the comments screen all use it.
	 */
	private int matchId = 0;
	/**
	 * Null until MatchLoader succeeds or onCreate builds a new match. Most click handlers
	 * dereference it, so they depend on one of these having happened.
	 */
	private Match2 match = null;

	/**
	 * Filled from the captains' player entries just before the result screen is launched, and
	 * passed there as extras.
	 */
	private String homeAvatarUrl = "";
	private String awayAvatarUrl = "";
	private boolean isEditable = false;
	private boolean isReadOnly = false;
	
	/**
	 * Loads the match by id, then applies it to every view in onPostExecute. Any exception in the
	 * request or the parsing yields null, and a null result finishes the activity.
	 */
	private class MatchLoader extends BackgroundTask<String, Void, Match2> {
        /**
         * A new MatchLoader is created for every load, so this request only ever receives one
         * juego_id parameter.
         */
        private final ApiRequest request = new ApiRequest("juegos");

        @Override
        protected Match2 doInBackground(String... params) {
            try
            {
                request.putInt("juego_id", matchId);
                return ServiceParser.parseGameWithTeams(request.execute());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(Match2 loadedMatch) {

            // Runs before the null check, so the spinner is removed even when the activity is
            // about to finish.
            loadingLayout.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);

            if (loadedMatch != null) {
                match = loadedMatch;
                // With a reported count of 5, playerCountBefore becomes 6. onActivityResult then
                // treats a selection of exactly 6 players as unchanged.
                playerCountBefore = match.getPlayerCount()+1;
                // Publishes the loaded match through the app singleton so other screens can read
                // it.
                AppBellarel.getInstance().setCurrentMatch(match);
                sportId = loadedMatch.getSportId();
                if (SportsHelper.isNotEmpty(loadedMatch.getMatchDate())) {
                    matchDateText.setText(SportsHelper.formatDate(activity, loadedMatch.getMatchDate()));
                }
                if (SportsHelper.isNotEmpty(loadedMatch.getHour())) {
                    timeText.setText(loadedMatch.getHour());
                }
                if (SportsHelper.isNotEmpty(loadedMatch.getLatitude()) && SportsHelper.isNotEmpty(loadedMatch.getLongitude())) {
                    placeText.setText(loadedMatch.getLatitude()+"@"+loadedMatch.getLongitude());
                }
                if (SportsHelper.isNotEmpty(loadedMatch.getPlace())) {
                    placeText.setText(loadedMatch.getPlace());
                }
                // A likes value of 1 means the current user has liked the match. LikeTask toggles
                // the same value and icon.
                if(loadedMatch.getLikes() == 1){
                    likeIcon.setImageResource(R.drawable.like_filled);
                }
                else{
                    likeIcon.setImageResource(R.drawable.like_icon);
                }
                if (loadedMatch.getLikeCount() > 0){
                    likeDetailLayout.setVisibility(View.VISIBLE);
                    likes.setText(loadedMatch.getLikeCount()+"");
                } else {
                    likeDetailLayout.setVisibility(View.GONE);
                }
                // Must run before the status branches and before OddsLoader starts, because it
                // sets userInHomeTeam and userInHomeTeam decides which odds figure is shown.
                populatePlayerLists();

                if (loadedMatch.getStatus() == 0) {
                    DateFormat formatter = null;
                    // The parser is strict, so only text like a date, a comma, a space and "HH:mm"
                    // parses. Any other form throws, is logged, and leaves startMillis at 0.
                    formatter = new SimpleDateFormat("yyyy-MM-dd, HH:mm");
                    formatter.setLenient(false);

                    long startMillis = 0;

                    Calendar caler = Calendar.getInstance();
                    String date = loadedMatch.getMatchDate();
                    String hour = match.getHour();

                    if (!date.equals("")) {
                        // A match with a date but no hour is parsed as midnight of that day.
                        if (hour.equals("")) {
                            hour = "00:00";
                        }

                        try {
                            java.util.Date start = formatter.parse(date + ", "+hour);
                            startMillis = start.getTime();
                        } catch (Exception e) {
                            Prefs.logMessage("Err:"+e.toString());
                        }
                    }

                    caler.set(Calendar.DAY_OF_MONTH, 0);
                    caler.set(Calendar.MONTH, 0);
                    caler.set(Calendar.YEAR, 0);

                    caler.getTime().getTime();
                    // Creator branch. enableEditing hides the action button, but the next captain2
                    // check ends with the button visible either way. updateActionVisibility,
                    // called later for status below 2, has the final say on its visibility.
                    if (loadedMatch.getCreatorId() == AppBellarel.getInstance().getSession().getUserId()) {

                        enableEditing();
                        if (loadedMatch.getCapResult() == AppBellarel.getInstance().getSession().getUserId()) {
                            actionButton.setVisibility(View.GONE);
                        }
                        // With no second captain, the "desactivado" tag makes onClick show a toast
                        // instead of opening the result screen.
                        if (loadedMatch.getCaptain2Id() == 0) {
                            actionButton.setBackgroundResource(R.drawable.boton_desactivado);
                            actionButton.setTag("desactivado");
                            actionButton.setVisibility(View.VISIBLE);
                        } else {
                            actionButton.setVisibility(View.VISIBLE);
                        }
                        // Applies only when the date parsed. If the match start lies in the
                        // future, the button is tagged "desactivado" the same way.
                        if (startMillis > 0) {
                            if (startMillis > System.currentTimeMillis()) {
                                actionButton.setBackgroundResource(R.drawable.boton_desactivado);
                                actionButton.setTag("desactivado");
                                actionButton.setVisibility(View.VISIBLE);

                            }
                        }
                    } else if (loadedMatch.getCaptain2Id() == AppBellarel.getInstance().getCurrentUser().getUserId()) {
                        setReadOnlyState();
                    }
                    onPendingMatchLoaded();
                }
                else if(loadedMatch.getStatus() == 1){
                    if (loadedMatch.getCapResult() == AppBellarel.getInstance().getSession().getUserId()) {
                        actionButton.setVisibility(View.GONE);
                    }
                    if (loadedMatch.getCaptain2Id() == AppBellarel.getInstance().getCurrentUser().getUserId()) {
                        if(loadedMatch.getCapResult() != AppBellarel.getInstance().getSession().getUserId() ){
                            actionButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else if(loadedMatch.getStatus() == 2){

                    resultSection.setVisibility(View.VISIBLE);
                    statsLayout.setVisibility(View.VISIBLE);
                    drawOddsText.setVisibility(View.VISIBLE);
                    oddsLayout.setVisibility(View.VISIBLE);
                    probabilityLayout.setVisibility(View.VISIBLE);

                    actionButton.setVisibility(View.GONE);

                    // These four views are looked up here, not in onCreate, because only this
                    // branch uses them.
                    TextView resultScoreTitle1 = (TextView) findViewById(R.id.result_score_title_1);
                    TextView resultScoreName1 = (TextView) findViewById(R.id.result_score_name_1);
                    TextView resultScoreTitle2 = (TextView) findViewById(R.id.result_score_title_2);
                    TextView resultScoreName2 = (TextView) findViewById(R.id.result_score_name_2);

                    resultScoreTitle1.setText(SportsHelper.getSportSubtitle(activity, loadedMatch.getSportId()));
                    resultScoreTitle2.setText(SportsHelper.getSportSubtitle(activity, loadedMatch.getSportId()));

                    resultScoreName1.setText(match.getResult1()+"");
                    resultScoreName2.setText(match.getResult2()+"");
                }
                // For statuses 0 and 1 this recomputes the join bar and the action button from the
                // player lists, which can override the visibility set above.
                if(loadedMatch.getStatus() < 2) {
                    updateActionVisibility();
                }


                // Updates the header again because onCreate drew it with the sportId from the
                // intent extras, which may be 0 if the extra was missing.
                sportId = loadedMatch.getSportId();
                updateSportHeader();

                // A locked match loses the team, date and time edit listeners and hides the join
                // bar. The place listeners stay, because onCreate always registers them.
                if (loadedMatch.getLocked() == 1) {
                    homeTeamLayout.setOnClickListener(null);
                    dateLayout.setOnClickListener(null);
                    timeLayout.setOnClickListener(null);
                    joinLayout.setVisibility(View.GONE);
                }

                // The comment count arrives as a string. Empty or "0" hides the counter, and "3"
                // shows it with that text.
                if (SportsHelper.isNotEmpty(match.getCommentCount())) {
                    if (Integer.parseInt(match.getCommentCount()) > 0) {
                        commentCountLayout.setVisibility(View.VISIBLE);
                        commentCount.setText(match.getCommentCount());
                    } else {
                        commentCountLayout.setVisibility(View.GONE);
                    }
                } else {
                    commentCountLayout.setVisibility(View.GONE);
                }

                // Finished matches hide the odds header and player sections and skip the odds
                // request. All other statuses load odds.
                if (match.getStatus() == 2) {
                    matchTitle.setVisibility(View.GONE);
                    dateText.setVisibility(View.GONE);
                    oddsLabel.setVisibility(View.GONE);
                    oddsPercent.setVisibility(View.GONE);
                    oddsIcon.setVisibility(View.GONE);
                    playersLayout.setVisibility(View.GONE);
                    sectionLayout.setVisibility(View.GONE);
                } else {
                    new OddsLoader().start();
                }
            } else {
                Prefs.logMessage("No hay Partido");
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
    }

	/**
	 * Posts the accept request for the current user on this match. The parsed result is ignored,
	 * and the match is reloaded afterwards whether or not the call succeeded.
	 */
	private class AcceptUserTask extends BackgroundTask<String, Void, ApiResult>
    {
        Dialog progress;

        private final String endpoint = "juegos/acceptuser";
        private final String sessionToken = AppBellarel.getInstance().getSession().getSessionToken();
        private final String sessionKey = "session";
        private final String idKey = "id";
        private final String userIdKey = "user_id";

        @Override
        protected ApiResult doInBackground(String... params)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(sessionKey, sessionToken);
                jsonObject.put(idKey, matchId);
                jsonObject.put(userIdKey, AppBellarel.getInstance().getSession().getUserId());
                jsonObject.put("auth_id", AppBellarel.getInstance().getSession().getUserId());
                jsonObject.put("client_id", 2);

                return ServiceParser.parseResponse(ApiRequest.post(endpoint, jsonObject));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResult result)
        {
            // The dialog was created in onPreExecute, so it exists by the time this runs.
            progress.cancel();
            new MatchLoader().start();
        }

        @Override
        protected void onPreExecute()
        {
            progress = DialogUtils.createProgressDialog(activity);
        }
    }

	/**
	 * Posts the reject request with the same fields as AcceptUserTask. Whatever the outcome, it
	 * removes the match's calendar event, reports "creado" true with result code 100, and closes
	 * the screen.
	 */
	private class RejectUserTask extends BackgroundTask<String, Void, ApiResult>
    {
        Dialog progress;

        private final String endpoint = "juegos/rejectuser";
        private final String sessionToken = AppBellarel.getInstance().getSession().getSessionToken();
        private final String sessionKey = "session";
        private final String idKey = "id";
        private final String userIdKey = "user_id";

        @Override
        protected ApiResult doInBackground(String... params)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(sessionKey, sessionToken);
                jsonObject.put(idKey, matchId);
                jsonObject.put(userIdKey, AppBellarel.getInstance().getSession().getUserId());
                jsonObject.put("auth_id", AppBellarel.getInstance().getSession().getUserId());
                jsonObject.put("client_id", 2);

                return ServiceParser.parseResponse(ApiRequest.post(endpoint, jsonObject));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResult result)
        {
            progress.cancel();
            SportsHelper.deleteCalendarEvent(activity, matchId);

            Intent intent = new Intent();
            intent.putExtra("creado", true);
            setResult(100, intent);

            finish();
        }

        @Override
        protected void onPreExecute()
        {
            progress = DialogUtils.createProgressDialog(activity);
        }
    }

	/**
	 * Fetches win probabilities for the match and shows them in the odds header. A null score,
	 * whether from an exception or the parser, leaves the views as they were.
	 */
	private class OddsLoader extends BackgroundTask<String, Void, Score>
    {
        private final String endpoint = "juegos/probabilidades";
        private final String sessionToken = AppBellarel.getInstance().getSession().getSessionToken();
        /**
         * Shadows the outer matchId and captures it as text when the task is constructed, so later
         * changes to the field do not affect a task already created.
         */
        private final String matchId = "" + JugarPartidoDetalle.this.matchId;
        private final String sessionKey = "session";
        private final String idKey = "id";

        @Override
        protected Score doInBackground(String... params)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(sessionKey, sessionToken);
                jsonObject.put(idKey, matchId);
                jsonObject.put("auth_id", AppBellarel.getInstance().getSession().getUserId());
                jsonObject.put("client_id", 2);

                return ServiceParser.parseProbabilityCommand(ApiRequest.post(endpoint, jsonObject));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Score score)
        {
            // For a loaded match there are three cases. No second captain hides the header and
            // shows the no-rival text. A home-team user sees the count and label. Anyone else sees
            // the total and note, so a count of 60 displays "60%".
            if (score != null) {
                if (match != null) {
                    odds = score;

                    if (match.getCaptain2Id() == 0) {
                        matchTitle.setVisibility(View.GONE);
                        dateText.setVisibility(View.GONE);
                        oddsLabel.setVisibility(View.GONE);
                        oddsPercent.setVisibility(View.GONE);
                        oddsIcon.setVisibility(View.GONE);
                        oddsDetailText.setText(mContext.getString(R.string.partido_sin_rival));
                    } else if(userInHomeTeam) {
                        matchTitle.setVisibility(View.VISIBLE);
                        dateText.setVisibility(View.VISIBLE);
                        oddsLabel.setVisibility(View.VISIBLE);
                        oddsPercent.setVisibility(View.VISIBLE);
                        oddsIcon.setVisibility(View.VISIBLE);
                        oddsPercent.setText(score.getCount()+"%");
                        oddsLabel.setText(mContext.getString(R.string.chance));
                        oddsDetailText.setText(score.getLabel());
                    } else {
                        matchTitle.setVisibility(View.VISIBLE);
                        dateText.setVisibility(View.VISIBLE);
                        oddsLabel.setVisibility(View.VISIBLE);
                        oddsPercent.setVisibility(View.VISIBLE);
                        oddsIcon.setVisibility(View.VISIBLE);
                        oddsPercent.setText(score.getTotal()+"%");
                        oddsLabel.setText(mContext.getString(R.string.chance));
                        oddsDetailText.setText(score.getNote());
                    }
                } else if(isNewMatch) {
                    oddsPercent.setText("");
                    oddsLabel.setText("");
                    oddsDetailText.setText(mContext.getString(R.string.partido_sin_rival));
                } else if(userInHomeTeam){
                    oddsPercent.setText(score.getCount()+"%");
                    oddsLabel.setText(mContext.getString(R.string.chance));
                    oddsDetailText.setText(score.getLabel());
                } else {
                    oddsPercent.setText(score.getTotal()+"%");
                    oddsLabel.setText(mContext.getString(R.string.chance));
                    oddsDetailText.setText(score.getNote());
                }
            }
        }

        @Override
        protected void onPreExecute()
        {

        }
    }

	/**
	 * Sends the edited place, date, time, coordinates and sport for the match. onPause and the
	 * confirm branch start it when locationChanged is set.
	 */
	private class MatchEditor extends BackgroundTask<String, Void, ApiResult> {
        private final String endpoint = "juegos/edit";
        private final String sessionToken = AppBellarel.getInstance().getSession().getSessionToken();

        private final String sessionKey = "session";
        private final String idKey = "id";
        private final String userIdKey = "user_id";
        private final String placeKey = "lugar";
        private final String dateKey = "fecha";
        private final String timeKey = "hora";
        private final String latitudeKey = "latitud";
        private final String longitudeKey = "longitud";
        private final String sportKey = "deporte_id";

        @Override
        protected ApiResult doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(sessionKey, sessionToken);
                jsonObject.put(idKey, matchId);
                jsonObject.put(userIdKey, AppBellarel.getInstance().getSession().getUserId());
                // The hint text is compared in the current locale, so a place field still showing
                // the hint is left out of the request.
                if(!placeText.getText().toString().equals(getString(R.string.jugar_edit_add_location_hint))) {
                    jsonObject.put(placeKey, placeText.getText().toString());
                }
                // With Android's org.json, putting a null value removes the key. A date, time or
                // coordinates never picked are therefore simply omitted.
                jsonObject.put(dateKey, matchDate);
                jsonObject.put(timeKey, matchTime);
                jsonObject.put(latitudeKey, latitude);
                jsonObject.put(longitudeKey, longitude);
                jsonObject.put(sportKey, sportId);
                jsonObject.put("auth_id", AppBellarel.getInstance().getSession().getUserId());
                jsonObject.put("client_id", 2);

                // The response goes through the same parser OddsLoader uses, and onPostExecute
                // does not inspect the result.
                return ServiceParser.parseProbabilityCommand(ApiRequest.post(endpoint, jsonObject));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Always reports "creado" true with result code 100, even when the request failed.
         */
        @Override
        protected void onPostExecute(ApiResult result) {
            Intent intent = new Intent();
            intent.putExtra("creado", true);
            setResult(100, intent);
        }

        @Override
        protected void onPreExecute() {

        }
    }

	/**
	 * Toggles the like locally in onPreExecute, then sends one request that is the same for liking
	 * and unliking. Afterwards it broadcasts the new count so other screens can update.
	 */
	private class LikeTask extends BackgroundTask<String, Void, ApiResult> {
        private final ApiRequest request = new ApiRequest("usersetiquetas/crear_useretiqueta");

        @Override
        protected ApiResult doInBackground(String... params) {
            try {
                // For a new match, getMatchId returns the matchId copied in onCreate.
                request.putInt("modelo_id", match.getMatchId());
                request.putInt("modelo_tipo", 2);
                request.putInt("etiqueta_tipo", 1);

                return ServiceParser.parseResponse(request.execute());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            // Sent whether or not the request succeeded, carrying the count already changed in
            // onPreExecute.
            Intent intent = new Intent("com.clupik.reventados.update_activity_broadcast");
            intent.putExtra("com.clupik.reventados.update_activity_id_extra", match.getMatchId());
            intent.putExtra("com.clupik.reventados.update_likes_quantity_extra", match.getLikeCount());
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }

        @Override
        protected void onPreExecute() {
            // A match with likes 0 and count 3 becomes likes 1 and count 4. A second tap returns
            // it to 0 and 3.
            if(match.getLikes() == 0) {
                match.setLikeCount(match.getLikeCount()+1);
                match.setLikes(1);
            } else {
                match.setLikeCount(match.getLikeCount()-1);
                match.setLikes(0);
            }

            if(match.getLikes() == 1) {
                likeIcon.setImageResource(R.drawable.like_filled);
            } else {
                likeIcon.setImageResource(R.drawable.like_icon);
            }

            // Hides the counter at zero, matching how MatchLoader shows the same views.
            if(match.getLikeCount() > 0) {
                likeDetailLayout.setVisibility(View.VISIBLE);
                likes.setText(""+match.getLikeCount());
            } else {
                likeDetailLayout.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Recomputes the join bar and the action button from the current match. The join bar shows
	 * when the user appears with estado 0 in getHomePlayers, or in getAwayPlayers while not being captain2.
	 * The action button shows for either captain, is hidden when getCapResult names the user, and
	 * reappears for captain2 in that case unless captain2 is that user.
	 */
	public void updateActionVisibility() {
		// Starts hidden so that only the loops below can reveal it. A user listed several times
		// shows it if any entry qualifies.
		joinLayout.setVisibility(View.GONE);
        int userId = AppBellarel.getInstance().getCurrentUser().getUserId();

        ArrayList notas = match.getHomePlayers();

        if (notas != null) {
            for (int i = 0; i < notas.size(); i++) {
                if (userId == ((Player) notas.get(i)).getId()) {
                    if (((Player) notas.get(i)).getEstado() == 0) {
                        joinLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        ArrayList alertas = match.getAwayPlayers();

        if (alertas != null) {
            for (int i = 0; i < alertas.size(); i++) {
                if (userId == ((Player) alertas.get(i)).getId()) {
                    if (((Player) alertas.get(i)).getEstado() == 0) {
                        if (match.getCaptain2Id() != userId) {
                            joinLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        
        // Users who are neither captain keep whatever visibility MatchLoader set.
        if(match.getCaptain1Id() == userId) {
        	actionButton.setVisibility(View.VISIBLE);
        }
        if(match.getCaptain2Id() == userId) {
        	actionButton.setVisibility(View.VISIBLE);
        }
        if(match.getCapResult() == AppBellarel.getInstance().getSession().getUserId()) {
            actionButton.setVisibility(View.GONE);
        }
        if (match.getCaptain2Id() == AppBellarel.getInstance().getCurrentUser().getUserId()) {
            if(match.getCapResult() != AppBellarel.getInstance().getSession().getUserId() ){
            	actionButton.setVisibility(View.VISIBLE);
            }
        }
        	
        
    }

	
	/**
	 * Hides the action button and records read-only mode. The shown code never reads the two
	 * flags.
	 */
	public void setReadOnlyState() {
        actionButton.setVisibility(View.GONE);
		isEditable = false;
		isReadOnly = true;
	}
	
	
	/**
	 * Registers this activity on the editable views so their clicks reach onClick. The action
	 * button is hidden here and may be shown again later in MatchLoader.
	 */
	public void enableEditing() {
		actionButton.setVisibility(View.GONE);
		homeTeamLayout.setOnClickListener(this);
		placeLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		placeText.setOnClickListener(this);
		isEditable = true;
	}

	
	// Fills the first list with placeholder players until it is as long as the second
	public ArrayList padListToSize(ArrayList lista1, ArrayList lista2) {
		Prefs.logMethodCall("igualarlistado", "l1 "+lista1.size()+ " l2 "+lista2.size());
		int tamano1 = lista1.size();
		int tamano2 = lista2.size();
		Player player = new Player();
		player.setNombre(getString(R.string.deporte_no_team));
		player.setId(0);
		for (int i = tamano1; i < tamano2; i++) {
			lista1.add(player);
		}
		return lista1;
	}
	
	/**
	 * Sets the sport icon and the action bar title from sportId, so it must run after sportId is
	 * final for the screen.
	 */
	public void updateSportHeader() {
		sportIcon.setImageResource(SportsHelper.getSportIconRes(sportId));
		final String sportName = SportsHelper.getLocalizedSportName(activity, sportId);
		getSupportActionBar().setTitle(sportName);
	}
	
	
	/**
	 * Splits the match's two player lists into the header captains and the rows below them. The
	 * first entry in getHomePlayers matching captain1 fills the home header and is not listed. The first
	 * entry in getAwayPlayers matching captain2 does the same for away. Any appearance of the current
	 * user sets userInHomeTeam or userInAwayTeam. Both columns are then padded to equal length.
	 */
	public void populatePlayerLists() {  
		ArrayList playersList1 = new ArrayList();
		ArrayList playersList2 = new ArrayList();

        ArrayList notas = match.getHomePlayers();
        ArrayList alertas = match.getAwayPlayers();

		// Re-fetched from the layout each time, although onCreate already bound these same ids.
		homeList = (ListView) findViewById(R.id.lista1);
		awayList = (ListView) findViewById(R.id.lista2);
        final int userId = AppBellarel.getInstance().getSession().getUserId();

        homeNameText.setText(R.string.all_team_one);
        if (match.getCaptain1Name().length() != 0) {
            homeNameText.setText(match.getCaptain1Name());
            matchTitle.setText(match.getCaptain1Name());
        }

        // The level row comes from the match here. The captain's own player entry, if it has a
        // level, overrides it in the loop below.
        if (match.getCaptain1Level() != null) {
            homeLevelRow.setVisibility(View.VISIBLE);
            homeLevelText.setText(match.getCaptain1Level());
        } else {
            homeLevelRow.setVisibility(View.GONE);
        }

        boolean home = false;
        for (int i = 0; i < notas.size(); i++) {
            // The home flag makes only the first matching entry the header. A duplicate captain
            // entry falls through into the list.
            if (!home && match.getCaptain1Id() == ((Player) notas.get(i)).getId()) {
                homeNameText.setText(((Player) notas.get(i)).getNombre());
                if(((Player) notas.get(i)).getNivel() != null){
                    homeLevelRow.setVisibility(View.VISIBLE);
                    homeLevelText.setText(((Player)notas.get(i)).getNivel());
                }
                matchTitle.setText(((Player) notas.get(i)).getNombre());
                Glide.with(homeAvatar).load(((Player) notas.get(i)).getAvatar()).into(homeAvatar);
                home = true;
            } else {
                playersList1.add((Player) notas.get(i));
            }
            if (((Player) notas.get(i)).getId() == userId) {
                userInHomeTeam = true;
            }
        }

        if (playersList1.size() > 0) {
            homeList.setVisibility(View.VISIBLE);
            ResultListAdapter adapter1;

            // Avatars are shown in the rows only for tournament matches, which are recognised by a
            // non-null tournament name.
            boolean showAvatar = match.getTournamentName() != null;

            adapter1 = new ResultListAdapter(activity, playersList1, match.getStatus(), R.layout.result_list_cell_horizontal, showAvatar);
            homeList.setAdapter(adapter1);
            SportsHelper.fitListViewToContentWidth(homeList);
        } else {
            Prefs.logMessage("VACIO");
        }

        awayNameText.setText(R.string.all_team_one);
        if (match.getCaptain2Name().length() != 0) {
            awayNameText.setText(match.getCaptain2Name());
        }

        if (match.getCaptain2Level() != null) {
            awayLevelRow.setVisibility(View.VISIBLE);
            awayLevelText.setText(match.getCaptain2Level());
        } else {
            awayLevelRow.setVisibility(View.GONE);
        }

        // For a non-tournament match, the away avatar is reset to the default image before the
        // loop may load the captain's picture.
        if (match.getTournamentName() == null) {
            awayAvatar.setImageResource(R.drawable.player_avatar);
        }

        boolean away = false;
        for (int i = 0; i < alertas.size(); i++) {
            if (!away && match.getCaptain2Id() == ((Player) alertas.get(i)).getId()) {
                awayNameText.setText(((Player) alertas.get(i)).getNombre());
                if(((Player) alertas.get(i)).getNivel() != null){
                    awayLevelRow.setVisibility(View.VISIBLE);
                    awayLevelText.setText(((Player)alertas.get(i)).getNivel());
                }
                Glide.with(awayAvatar).load(((Player) alertas.get(i)).getAvatar()).into(awayAvatar);
                away = true;
            } else {
                playersList2.add((Player) alertas.get(i));
            }
            if (((Player) alertas.get(i)).getId() == userId) {
                userInAwayTeam = true;
            }
        }

        boolean showAvatar = match.getTournamentName() != null;
        ResultListAdapter adapter2;

        // An empty away column still receives an adapter, using the home cell layout. Both
        // adapters are replaced after padding below.
        if (playersList2.size() > 0) {
            adapter2 = new ResultListAdapter(activity, playersList2, match.getStatus(), R.layout.result_list_cell_away_horizontal, showAvatar);
            awayList.setAdapter(adapter2);
            SportsHelper.fitListViewToContentWidth(awayList);
            awayList.setVisibility(View.VISIBLE);
        } else {
            Prefs.logMessage("VACIO 2");
            adapter2 = new ResultListAdapter(activity, playersList2, match.getStatus(), R.layout.result_list_cell_horizontal, showAvatar);
            awayList.setAdapter(adapter2);
            SportsHelper.fitListViewToContentWidth(awayList);
        }

        // Home is padded to away's size first, then away to home's new size, so both end at the
        // larger size. With 1 home row and 3 away rows, home gains 2 placeholders and away stays
        // at 3.
        playersList1 = padListToSize(playersList1, playersList2);

        ResultListAdapter adapter1 = new ResultListAdapter(activity, playersList1, match.getStatus(), R.layout.result_list_cell_horizontal, showAvatar);
        homeList.setAdapter(adapter1);
        SportsHelper.fitListViewToContentWidth(homeList);

        playersList2 = padListToSize(playersList2, playersList1);

        adapter2 = new ResultListAdapter(activity, playersList2, match.getStatus(), R.layout.result_list_cell_away_horizontal, showAvatar);
        awayList.setAdapter(adapter2);
        SportsHelper.fitListViewToContentWidth(awayList);
	}
	
	
	/**
	 * Runs three independent checks in order: location extras, a reload after the result screen,
	 * and rebuilding the teams after player selection. The place dialog calls this directly with
	 * RESULT_OK as requestCode and 100 as resultCode, so it enters through the resultCode == 100
	 * test.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK || resultCode == 100 ) {
            if(data != null) {
                if (data.getStringExtra("direccion") != null) {
                    address = data.getStringExtra("direccion");
                    locationChanged = true;
                }
                if (data.getStringExtra("latitud") != null) {
                    latitude = data.getStringExtra("latitud");
                    locationChanged = true;
                }
                if (data.getStringExtra("longitud") != null) {
                    longitude = data.getStringExtra("longitud");
                    locationChanged = true;
                }
                // address keeps its last value between calls. Once set, it is shown instead of the
                // coordinates unless a later result brings an empty direccion.
                if (address.equals("")) {
                    placeText.setText(latitude+" @ "+longitude);
                } else {
                    placeText.setText(address);
                }
            }
        }

		// Request 1000 comes from the result screen and triggers a reload whatever the result
		// code.
		if(requestCode == 1000) {
            new MatchLoader().start();
        }
		// Code 200 clears both columns, then rebuilds them from the selected players held by the
		// app singleton. The lists are shown at once and then replaced by the reload started at
		// the end.
		if (resultCode == 200) {
            homePlayers = new ArrayList();
			awayPlayers = new ArrayList();

            boolean displayImages = match != null && match.getTournamentName() != null;

			if(match != null) {
                ResultListAdapter adapter1;
                adapter1 = new ResultListAdapter(activity, new ArrayList(), match.getStatus(), R.layout.result_list_cell_horizontal, displayImages);
                homeList.setAdapter(adapter1);

                ResultListAdapter adapter2;
                adapter2 = new ResultListAdapter(activity, new ArrayList(), match.getStatus(), R.layout.result_list_cell_away_horizontal, displayImages);
                awayList.setAdapter(adapter2);
            } else {
                ResultListAdapter adapter1;
                adapter1 = new ResultListAdapter(activity, new ArrayList(), 0, R.layout.result_list_cell_horizontal, displayImages);
                homeList.setAdapter(adapter1);

                ResultListAdapter adapter2;
                adapter2 = new ResultListAdapter(activity, new ArrayList(), 0, R.layout.result_list_cell_away_horizontal, displayImages);
                awayList.setAdapter(adapter2);
            }

            SportsHelper.fitListViewToContentWidth(homeList);
            SportsHelper.fitListViewToContentWidth(awayList);

			ArrayList amigos = AppBellarel.getInstance().getSelectedPlayers();
			
			if(amigos != null) {
                for (int i = 0; i < amigos.size(); i++) {
                    Player player = (Player) amigos.get(i);

                    // For a new match, or when the user is in the home column, "my team" players
                    // go home and rival players away. Otherwise the sides are swapped, because the
                    // user's own team is the away column. A player flagged both ways is added to
                    // both.
                    if (isNewMatch) {
                        if (player.isMyTeam()) {
                            homePlayers.add(player);
                        }
                        if (player.isRivalTeam()) {
                            awayPlayers.add(player);
                        }
                    } else {
                        if (userInHomeTeam) {
                            if (player.isMyTeam()) {
                                homePlayers.add(player);
                            }
                            if (player.isRivalTeam()) {
                                awayPlayers.add(player);
                            }
                        } else {
                            if (player.isRivalTeam()) {
                                homePlayers.add(player);
                            }
                            if (player.isMyTeam()) {
                                awayPlayers.add(player);
                            }
                        }
                    }
                }

                // The user is only added to a team when not being one of the captains
                boolean usuariorival = true;

                // With no match object, usuariorival stays true.
                if (match != null) {
                    if (match.getCaptain1Id() == AppBellarel.getInstance().getCurrentUser().getUserId()) {
                        usuariorival = false;
                    } else {
                        usuariorival = true;
                    }
                    if (match.getCaptain2Id() == AppBellarel.getInstance().getCurrentUser().getUserId()) {
                        usuariorival = false;
                    }
                }
                // The user's own Player is built from the session user and appended to whichever
                // columns the loaded match placed them in.
                if (usuariorival) {
                    if (userInHomeTeam) {
                        Player player = new Player();
                        User user = AppBellarel.getInstance().getCurrentUser();
                        player.setId(user.getUserId());
                        player.setNombre(user.getName());
                        player.setAvatar(user.getAvatar());
                        homePlayers.add(player);
                    }
                    if (userInAwayTeam) {
                        Player player = new Player();
                        User user = AppBellarel.getInstance().getCurrentUser();
                        player.setId(user.getUserId());
                        player.setNombre(user.getName());
                        player.setAvatar(user.getAvatar());
                        awayPlayers.add(player);
                    }
                }

                // For example, playerCountBefore 6 with 4 home and 2 away counts as unchanged.
                // With 5 and 2 it sets playersChanged.
                int playerCountAfter = homePlayers.size() + awayPlayers.size();
                Prefs.logMessage("NUMERO DE JUGADORES ANTES (" + playerCountBefore + ") y DESPUES: (" + playerCountAfter + ")");
                if (playerCountBefore != playerCountAfter) {
                    playersChanged = true;
                }

                if (match != null) {
                    ResultListAdapter adapter1;
                    adapter1 = new ResultListAdapter(activity, homePlayers, match.getStatus(), R.layout.result_list_cell_horizontal, displayImages);
                    homeList.setAdapter(adapter1);
                } else {
                    ResultListAdapter adapter1;
                    adapter1 = new ResultListAdapter(activity, homePlayers, 0, R.layout.result_list_cell_horizontal, displayImages);
                    homeList.setAdapter(adapter1);
                }

                // Width fitting is done only for non-empty lists. An empty list keeps its previous
                // measured width.
                if (homePlayers.size() > 0) {
                    SportsHelper.fitListViewToContentWidth(homeList);
                }

                if (match != null) {
                    ResultListAdapter adapter2;
                    adapter2 = new ResultListAdapter(activity, awayPlayers, match.getStatus(), R.layout.result_list_cell_away_horizontal, displayImages);
                    awayList.setAdapter(adapter2);
                } else {
                    ResultListAdapter adapter2;
                    adapter2 = new ResultListAdapter(activity, awayPlayers, 0, R.layout.result_list_cell_away_horizontal, displayImages);
                    awayList.setAdapter(adapter2);
                }

                if (awayPlayers.size() > 0) {
                    SportsHelper.fitListViewToContentWidth(awayList);
                }

                // Runs only when selected players were returned, and reloads the server's version
                // of the match.
                new MatchLoader().start();
            }
		}
	}
	
	/**
	 * The first if-else chain handles editing and navigation, and a second chain handles share,
	 * comments and likes. A view matches at most one branch across both chains.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		if(v == confirmLayout) {
            if(locationChanged) {
                new MatchEditor().start();
                locationChanged = false;
                Intent intent = new Intent();
                intent.putExtra("creado", true);
                setResult(100, intent);

                if(AppBellarel.getInstance().isCalendarSyncEnabled() && SportsHelper.isNotEmpty(match.getMatchDate())) {
                    try {
                        SportsHelper.deleteCalendarEvent(activity, match.getMatchId());
                        SportsHelper.addMatchToCalendar(activity, match);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("creado", playersChanged);
                intent.putExtra("creadonuevo", isNewMatch);
                setResult(100, intent);
                try {
                    if(AppBellarel.getInstance().isCalendarSyncEnabled() && SportsHelper.isNotEmpty(match.getMatchDate())) {
                        SportsHelper.deleteCalendarEvent(activity, match.getMatchId());
                        SportsHelper.addMatchToCalendar(activity, match);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
		} else if (v == actionButton) {
            // The tag is "activado" from onCreate unless MatchLoader switched it to "desactivado".
            if (actionButton.getTag().equals("desactivado")) {
                Toast.makeText(mContext, mContext.getString(R.string.partido_pendiente_deactivado), Toast.LENGTH_LONG).show();
            } else {
                Intent intent;

                int capitanid1 = match.getCaptain1Id();
                int capitanid2 = match.getCaptain2Id();

                ArrayList notas = match.getHomePlayers();
                ArrayList alertas = match.getAwayPlayers();

                // If a captain appears more than once, the last matching entry's avatar wins.
                // Without a match both URLs keep their previous values.
                if (notas != null) {
                    for (int i = 0; i < notas.size(); i++) {
                        if (capitanid1 == ((Player) notas.get(i)).getId()) {
                            homeAvatarUrl = ((Player) notas.get(i)).getAvatar();
                        }
                    }
                }
                if (alertas != null) {
                    for (int i = 0; i < alertas.size(); i++) {
                        if (capitanid2 == ((Player) alertas.get(i)).getId()) {
                            awayAvatarUrl = ((Player) alertas.get(i)).getAvatar();
                        }
                    }
                }

                // Started with request code 1000, so onActivityResult reloads the match when the
                // result screen returns.
                intent = new Intent(mContext, ResultadoJuego.class);
                Bundle b = new Bundle();
                if(match != null) {
                    b.putInt("id", match.getMatchId());
                }
                b.putInt("id_deporte", match.getSportId());
                b.putInt("id_estado", match.getStatus());
                b.putString("capitan_1_nombre", match.getCaptain1Name());
                b.putString("capitan_2_nombre", match.getCaptain2Name());
                b.putString("capitan_1_avatar", homeAvatarUrl);
                b.putString("capitan_2_avatar", awayAvatarUrl);
                b.putInt("resultado1", match.getResult1());
                b.putInt("resultado2", match.getResult2());
                intent.putExtras(b);

                startActivityForResult(intent, 1000);
            }

        } else if (v == dateLayout) {
            // Confirming writes matchDate, updates the match, shows day, month name and year in
            // matchDateText, and sets locationChanged so onPause posts the edit. The picker's month is
            // zero-based and is passed that way to formatMonth and getMonthName.
            final DatePicker picker = new DatePicker(this);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.exhibicion_detalle_dialog_title_date))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            matchDate = picker.getYear()+"-"+SportsHelper.formatMonth(picker.getMonth())+"-"+picker.getDayOfMonth();
                            match.setMatchDate(matchDate);
                            matchDateText.setText(picker.getDayOfMonth()+" "+SportsHelper.getMonthName(activity, picker.getMonth())+" "+picker.getYear());
                            locationChanged = true;
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Prefs.logMethodCall("Picker", "Cancelled!");
                        }
                    });

            builder.setView(picker).show();
        } else if (v == timeLayout) {
            // The picker opens on the current time of day, not the match's stored hour.
            final TimePicker picker = new TimePicker(this);
            picker.setIs24HourView(true);
            Calendar c = Calendar.getInstance();

            int hora = c.get(Calendar.HOUR_OF_DAY);
            int minutos = c.get(Calendar.MINUTE);
            picker.setCurrentHour(hora);
            picker.setCurrentMinute(minutos);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.exhibicion_detalle_dialog_title_time))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Prefs.logMethodCall("Picker", picker.getCurrentHour()+":"+picker.getCurrentMinute());
                            // For 18:05, the match hour becomes " 18:" plus the padded minute plus
                            // ":00", while timeText shows the form without the leading space and
                            // seconds.
                            matchTime = " "+picker.getCurrentHour()+":"+SportsHelper.padTwoDigits(picker.getCurrentMinute())+":00";
                            match.setHour(matchTime);
                            timeText.setText(picker.getCurrentHour()+":"+SportsHelper.padTwoDigits(picker.getCurrentMinute()));
                            locationChanged = true;
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Prefs.logMethodCall("Picker", "Cancelled!");
                        }
                    });

            builder.setView(picker).show();
        } else if (v == placeText || v == placeLayout) {

            // A user who is not captain1 gets a read-only map ("editable" false) when the match
            // has both coordinates. Otherwise the place dialog below opens, either when there is
            // no match or when the match has status 0 and the user is captain1.
            if (match != null && match.getCaptain1Id() != AppBellarel.getInstance().getCurrentUser().getUserId()
                    && !"".equals(match.getLatitude()) && !"".equals(match.getLongitude())) {
                Prefs.logMethodCall("mapa", "ir a mapa");

                Intent intent = new Intent(mContext,BuscarLocalizacion.class);
                if(match != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("latitud", match.getLatitude());
                    bundle.putString("longitud", match.getLongitude());
                    bundle.putBoolean("editable", false);
                    bundle.putString("direccion", placeText.getText().toString());
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            } else if (match == null || match.getStatus() == 0 && match.getCaptain1Id() == AppBellarel.getInstance().getCurrentUser().getUserId()) {
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                LayoutInflater inflater = activity.getLayoutInflater();
                View currentView = inflater.inflate(
                        R.layout.dialog_choose_location, null);

                alertDialog.setView(currentView);
                alertDialog.setCancelable(true);

                final EditText placeInput = (EditText) currentView.findViewById(R.id.place_text);

                Button nextButton = (Button) currentView.findViewById(R.id.next_button);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BuscarLocalizacion.class);
                        if (match != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("latitud", match.getLatitude());
                            bundle.putString("longitud", match.getLongitude());
                            intent.putExtras(bundle);
                        }
                        // Request code 100 brings the picked location back through the first
                        // branch of onActivityResult.
                        startActivityForResult(intent, 100);
                        alertDialog.dismiss();
                    }
                });

                final FrameLayout cancelLayout = (FrameLayout) currentView.findViewById(R.id.dialogo_cancelar);
                cancelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        alertDialog.dismiss();
                    }
                });
                // This local placeLayout is the dialog's accept frame and shadows the field of the
                // same name.
                FrameLayout placeLayout = (FrameLayout) currentView.findViewById(R.id.dialogo_aceptar);
                placeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A typed place is fed to onActivityResult with empty coordinates, so the
                        // text is shown and locationChanged is set. An empty entry just closes the
                        // dialog.
                        if (!placeInput.getText().toString().equals("")) {
                            Intent intent = new Intent();
                            intent.putExtra("direccion", placeInput.getText().toString());
                            intent.putExtra("latitud", "");
                            intent.putExtra("longitud", "");
                            onActivityResult(Activity.RESULT_OK, 100, intent);
                            locationChanged = true;
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            }

        } else if (v == homeAvatar) {
            // Profiles open only for non-tournament matches with a real captain id. "invitado" is
            // true when the captain is not a friend.
            if (match != null) {
                if (match.getTournamentName() == null) {
                    if (match.getCaptain1Id() != 0) {
                        Bundle b = new Bundle();
                        b.putInt("id", match.getCaptain1Id());
                        if (AppBellarel.getInstance().isFriend(match.getCaptain1Id())) {
                            b.putBoolean("invitado", false);
                        } else {
                            b.putBoolean("invitado", true);
                        }

                        Intent intent = new Intent(mContext, PerfilAmigo.class);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
            }
        } else if (v == awayAvatar) {
            if (match != null) {
                if (match.getTournamentName() == null) {
                    if (match.getCaptain2Id() != 0) {
                        Bundle b = new Bundle();
                        b.putInt("id", match.getCaptain2Id());

                        if (AppBellarel.getInstance().isFriend(match.getCaptain2Id())) {
                            b.putBoolean("invitado", false);
                        } else {
                            b.putBoolean("invitado", true);
                        }

                        Intent intent = new Intent(mContext, PerfilAmigo.class);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
            }
        } else if (v == acceptButton) {
            new AcceptUserTask().start();
        } else if (v == rejectButton) {
            new RejectUserTask().start();
        }
			
		// Draws the main layout into a bitmap, writes it as temp.png in the public Pictures
		// directory, and builds the share text from the tournament name and the status. It then
		// lists the apps that accept an image/png send, and the chosen app gets the file's content
		// URI, with leave to read it, and the text. Any exception, including one from the guest
		// check or the drawing, ends the share silently.
		if(v == shareLayout) {
            try {
                if(!AppBellarel.getInstance().isGuest()) {
                    ViewGroup vg = (ViewGroup) findViewById(R.id.main_layout);
                    // Before the layout is measured, width or height is 0 and createBitmap throws,
                    // which the outer catch absorbs.
                    shareBitmap = Bitmap.createBitmap(vg.getWidth(), vg.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(shareBitmap);
                    vg.draw(c);

                    File file;
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    file = new File(path, "temp.png");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        // PNG is lossless, so the quality value 80 has no effect.
                        shareBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    shareText = "";
                    if (match.getTournamentName() != null) {
                        if (match.getStatus() == 0) {
                            Prefs.logMethodCall("estadopartido", "partido torneo sin acabar");
                            shareText = match.getTournamentName() + " - " + match.getTournamentRound() + "\n";
                            shareText = shareText + match.getCaptain1Name() + " " + getString(R.string.amistoso_share_text_joins) + " " + match.getCaptain2Name() + " " + getString(R.string.amistoso_share_text_vote);
                            if (!match.getMatchDate().equals("")) {
                                shareText = shareText + " " + getString(R.string.amistoso_share_text_date) + " " + matchDateText.getText().toString();
                            }
                            if (!match.getHour().equals("")) {
                                shareText = shareText + " " + getString(R.string.amistoso_share_text_hour) + " " + match.getHour();
                            }
                            // odds is set only after OddsLoader succeeded. Until then this line
                            // throws, and the outer catch ends the share.
                            shareText = shareText + ". " + getString(R.string.share_text_team_chance) + " " + match.getCaptain1Name() + " " + getString(R.string.share_text_have) + " " + odds.getCount() + "%";
                        } else {
                            Prefs.logMethodCall("estadopartido", "partido torneo acabado");
                            shareText = match.getTournamentName() + " - " + match.getTournamentRound() + "\n";
                            shareText = shareText + match.getCaptain1Name() + " " + match.getResult1() + " - " + match.getCaptain2Name() + " " + match.getResult2();
                        }
                        shareText = shareText + " " + match.getShareFooter();
                    } else {
                        if (match.getStatus() == 0) {
                            Prefs.logMethodCall("estadopartido", "partido sin acabar");
                            shareText = getString(R.string.exhibicion_detalle_share_not_finished, " " + SportsHelper.getLocalizedSportName(activity, match.getSportId()));
                            int cantida = 0;
                            if (match.getHomePlayers() != null && match.getAwayPlayers() != null) {
                                // Counts both lists minus one. With 3 and 2 entries the text
                                // reports 4, and 0 or less leaves the players sentence out.
                                cantida = match.getHomePlayers().size() + match.getAwayPlayers().size() - 1;
                            }
                            if (cantida > 0) {
                                shareText = shareText + " " + getString(R.string.amistoso_share_text_players) + " " + cantida + " " + getString(R.string.amistoso_share_text_vacants);
                            }
                            shareText = shareText + ". " + getString(R.string.amistoso_share_text_vs);
                        } else {
                            Prefs.logMethodCall("estadopartido", "partido acabado");
                            shareText = getString(R.string.partido_finalizado) + " " + SportsHelper.getLocalizedSportName(activity, match.getSportId()) + "\n";
                            shareText = shareText + match.getCaptain1Name() + " " + match.getResult1() + " - " + match.getCaptain2Name() + " " + match.getResult2();
                        }
                        shareText = shareText + " " + AppBellarel.getInstance().getUrl((byte) 0);
                    }


                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    shareBitmap.compress(Bitmap.CompressFormat.PNG, 80, bytes); // can be png, jpg etc..
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // Lists every activity that can receive the image/png send intent. These
                    // entries fill the share dialog.
                    final List<ResolveInfo> resolveInfos = mContext.getPackageManager().queryIntentActivities(intent, 0);

                    final Dialog dialogo = new Dialog(JugarPartidoDetalle.this);
                    dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogo.setContentView(R.layout.share_dialog);
                    dialogo.setCancelable(true);

                    ListView shareList = (ListView) dialogo.findViewById(R.id.share_list_view);
                    final ShareAdapter shareAdapter = new ShareAdapter((Activity) mContext, R.layout.share_list_cell, resolveInfos.toArray());
                    shareList.setAdapter(shareAdapter);
                    shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Analytics are tracked only while Prefs.enabled is false, and a
                            // tracking failure does not stop the share.
                            if (!Prefs.enabled) {
                                try {
                                    Analytics.trackShare(resolveInfos.get(position).activityInfo.applicationInfo.loadLabel(getPackageManager()).toString(), "Share", "partido-amistoso");
                                } catch (Exception ignored) {

                                }
                            }
                            ResolveInfo launchable = (ResolveInfo) shareAdapter.getItem(position);
                            // This local activity shadows the field of the same name, and is the
                            // chosen app's component used for an explicit send intent.
                            ActivityInfo activity = launchable.activityInfo;
                            Intent sendIntent = new Intent("android.intent.action.SEND");
                            sendIntent.setClassName(activity.packageName, activity.name);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, "com.bellarel.app.fileprovider", file));
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            sendIntent.setType("image/png");
                            ((Activity) mContext).startActivity(sendIntent);
                            dialogo.dismiss();
                        }
                    });
                    dialogo.show();
                } else {
                    SportsHelper.showLoginDialog(this);
                }
            } catch (Exception e) {

            }
		} else if (v == commentsLayout || v == commentCountLayout) {
            // Opens the comments screen for this match, keyed by matchId and type 6.
            Intent intent = new Intent(activity, Comentarios.class);
            Bundle b = new Bundle();
            b.putInt("muro_id", matchId);
            b.putInt("tipo_muro_id", 6);
            intent.putExtras(b);
            startActivity(intent);
        } else if (v == likeDetailLayout && match != null) {
            Bundle b = new Bundle();
            b.putInt("modelo_id", match.getMatchId());
            b.putInt("modelo_tipo", 2);
            b.putInt("etiqueta_tipo", 1);
            Intent intent = new Intent(activity, MeGustaDetalle.class);
            intent.putExtras(b);
            activity.startActivity(intent);
        } else if (v == likesLayout && match != null) {
            // Guests get the login dialog instead of a like, and nothing happens until the match
            // has loaded. Analytics follow the same Prefs.enabled rule as sharing.
            if(!AppBellarel.getInstance().isGuest()) {
                new LikeTask().start();
                if(!Prefs.enabled) {
                    Analytics.trackEvent("UX", "megusta-partido", "");
                }
            } else {
                SportsHelper.showLoginDialog(activity);
            }
        }
	}
	/**
	 * Binds every view before updateSportHeader or any task can touch them, then either builds a
	 * new match locally or starts MatchLoader.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jugar_partido_detalle);
		AppBellarel.getInstance().setCurrentActivity(this);

		mContext = this;
		activity = this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Missing extras throw inside the try, leaving isNewMatch false and both ids at 0.
		try {
			Bundle b = getIntent().getExtras();
			isNewMatch = b.getBoolean("nuevo");
			sportId = b.getInt("deporte_id");
			matchId = b.getInt("partido_id");
		} catch (Exception ignored) {}
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		content = (ScrollView) findViewById(R.id.content);
		playersLayout = (LinearLayout) findViewById(R.id.players_layout);
		sectionLayout = (LinearLayout) findViewById(R.id.section_layout);

		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		shareLayout.setOnClickListener(this);
		commentsLayout = (LinearLayout) findViewById(R.id.comments_layout);
		commentsLayout.setOnClickListener(this);
		commentCountLayout = (LinearLayout) findViewById(R.id.comments_count_layout);
		commentCountLayout.setOnClickListener(this);
		commentCount = (TextView) findViewById(R.id.comments_count_text);

		homeTeamLayout = (LinearLayout) findViewById(R.id.home_team_layout);
		placeLayout = (LinearLayout) findViewById(R.id.place_layout);
		homeList = (ListView) findViewById(R.id.lista1);
		// Home rows open the tapped player's profile. Placeholder rows with id 0 are ignored, and
		// the user's own row always opens as non-guest.
		homeList.setFocusable(false);
		homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Player player = (Player) homeList.getAdapter().getItem(position);
                if (player.getId() != 0) {
                    Bundle b = new Bundle();
                    b.putInt("id", player.getId());
                    if (AppBellarel.getInstance().isFriend(player.getId())) {
                        b.putBoolean("invitado", false);
                    } else {
                        b.putBoolean("invitado", true);
                    }
                    if (AppBellarel.getInstance().getSession().getUserId() == player.getId()) {
                        b.putBoolean("invitado", false);
                    }
                    Intent intent = new Intent(mContext, PerfilAmigo.class);
                    intent.putExtras(b);
                    startActivity(intent);
                }
			}
		});
		awayList = (ListView) findViewById(R.id.lista2);
		awayList.setFocusable(false);
		awayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Player player = (Player) awayList.getAdapter().getItem(position);
                if (player.getId() != 0) {
                    Bundle b = new Bundle();
                    b.putInt("id", player.getId());
                    if (AppBellarel.getInstance().isFriend(player.getId())) {
                        b.putBoolean("invitado", false);
                    } else {
                        b.putBoolean("invitado", true);
                    }
                    Intent intent = new Intent(mContext, PerfilAmigo.class);
                    intent.putExtras(b);
                    startActivity(intent);
                }
			}
		});
		// Starts hidden with tag "activado". MatchLoader and updateActionVisibility decide whether
		// it appears and whether it is disabled.
		actionButton = (Button) findViewById(R.id.action_button);
		actionButton.setOnClickListener(this);
        actionButton.setVisibility(View.GONE);
		actionButton.setTag("activado");

		joinLayout = (LinearLayout) findViewById(R.id.join_layout);

		rejectButton = (Button) findViewById(R.id.reject_button);
		rejectButton.setOnClickListener(this);

		acceptButton = (Button) findViewById(R.id.accept_button);
		acceptButton.setOnClickListener(this);

		likesLayout = (LinearLayout) findViewById(R.id.me_gusta_layout);
		likesLayout.setOnClickListener(this);
		likeIcon = (ImageView) findViewById(R.id.me_gusta_icon);
		likeDetailLayout = (LinearLayout) findViewById(R.id.me_gusta_detalles_layout);
		likeDetailLayout.setOnClickListener(this);
		likes = (TextView) findViewById(R.id.like_count_text);

		oddsPercent = (TextView) findViewById(R.id.odds_percent);
		oddsLabel = (TextView) findViewById(R.id.odds_label);
		oddsDetailText = (TextView) findViewById(R.id.odds_detail_text);

		resultSection = (LinearLayout) findViewById(R.id.result_section);
		oddsLayout = (LinearLayout) findViewById(R.id.odds_section);

		statsLayout = (RelativeLayout) findViewById(R.id.stats_section);

		probabilityLayout = (LinearLayout) findViewById(R.id.prob_section);

		drawOddsText = (TextView) findViewById(R.id.prob_draw_text);
		dateText = (TextView) findViewById(R.id.date_text);
		matchTitle = (TextView) findViewById(R.id.match_title);
		oddsIcon = (ImageView) findViewById(R.id.odds_icon);

		placeText = (TextView) findViewById(R.id.place_text);

		dateLayout = (LinearLayout) findViewById(R.id.date_layout);

		matchDateText = (TextView) findViewById(R.id.city_text);

		timeLayout = (LinearLayout) findViewById(R.id.time_layout);
		timeText = (TextView) findViewById(R.id.time_text);
		awayAvatar = (ImageView) findViewById(R.id.team_away_2_avatar_image);
		awayAvatar.setOnClickListener(this);
		homeAvatar = (ImageView) findViewById(R.id.team_home_1_avatar_image);
		homeAvatar.setOnClickListener(this);

		homeNameText = (TextView) findViewById(R.id.team_home_1_name);
		awayNameText = (TextView) findViewById(R.id.team_away_2_name);

		homeLevelRow = (RelativeLayout) findViewById(R.id.team_home_level_layout);
		awayLevelRow = (RelativeLayout)findViewById((R.id.team_away_level_layout));

		homeLevelText = (TextView) findViewById(R.id.team_home_1_place_text);
		awayLevelText = (TextView) findViewById(R.id.team_away_2_place_text);

		homePlayers = new ArrayList();
		awayPlayers = new ArrayList();

		sportIcon = (ImageView) findViewById(R.id.sport_icon);
		updateSportHeader();

        // A new match shows the user as the home captain, with their level for this sport. It
        // enables editing and requests odds, then builds a Match2 with empty coordinates so a
        // place tap opens the place dialog instead of the map.
        if(isNewMatch) {
            Glide.with(homeAvatar).load(AppBellarel.getInstance().getCurrentUser().getAvatar()).into(homeAvatar);
            homeNameText.setText(AppBellarel.getInstance().getCurrentUser().getName());
			homeLevelRow.setVisibility(View.VISIBLE);
			homeLevelText.setText(""+ AppBellarel.getInstance().getCurrentUser().getMark(sportId).getLevel());
			matchTitle.setText(AppBellarel.getInstance().getCurrentUser().getName());
			enableEditing();

            new OddsLoader().start();

			match = new Match2();
			match.setMatchId(matchId);
			match.setSportId(sportId);
			match.setCreatorId(AppBellarel.getInstance().getCurrentUser().getUserId());
			match.setLatitude("");
			match.setLongitude("");
			match.setCaptain1Id(AppBellarel.getInstance().getCurrentUser().getUserId());
			match.setCaptain1Name(AppBellarel.getInstance().getCurrentUser().getName());
		} else {
            new MatchLoader().start();
        }

        // Registered for every match. onClick decides between the map viewer, the place dialog, or
        // nothing.
        placeLayout.setOnClickListener(this);
		placeText.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.jugar_partido_detalle_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

        if (id == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (id == R.id.jugar_partido_detalle_reject_button_item) {
            if (match != null) {
                final Dialog dialogo = new Dialog(JugarPartidoDetalle.this);
                dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogo.setContentView(R.layout.generic_dialog);
                dialogo.setCancelable(true);

                TextView dialog_title = (TextView) dialogo.findViewById(R.id.dialogo_titulo);
                dialog_title.setText(getString(R.string.join_announce_title));
                TextView dialog_content = (TextView) dialogo.findViewById(R.id.dialogo_content);
                dialog_content.setText(getString(R.string.join_announce_delete));

                FrameLayout cancel = (FrameLayout) dialogo.findViewById(R.id.dialogo_cancelar);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogo.dismiss();
                    }
                });
                FrameLayout accept = (FrameLayout) dialogo.findViewById(R.id.dialogo_aceptar);
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new RejectUserTask().start();
                        dialogo.dismiss();
                    }
                });
                dialogo.show();
            }
        }

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on every pause, including when the map or result screen opens. Because locationChanged
	 * is not cleared here, each later pause posts MatchEditor again. Without edits it only sets
	 * the result extras.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if(locationChanged) {
			new MatchEditor().start();
		} else {
			Intent intent = new Intent();
			intent.putExtra("creado", playersChanged);
			intent.putExtra("creadonuevo", isNewMatch);
			setResult(100, intent);
		}
	}
	/**
	 * Leaving with back or up reports to the caller before finish, which hands the result over
	 * before onPause runs: "creado" for changed players or an edit that onPause will post.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("creado", playersChanged || locationChanged);
		intent.putExtra("creadonuevo", isNewMatch);
		setResult(100, intent);
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Reports the screen with the sport name for the sportId current at start, which on first
	 * start comes from the intent extras.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Analytics.trackScreen(1, SportsHelper.getSportName(sportId));
	}
}

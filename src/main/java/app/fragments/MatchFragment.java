/*
 * Loads one match by id from the "juegos" service and fills a scrollable detail screen with its
 * date, place, tournament, referee, partial scores, called-up players and both sides, then either
 * the final result or a win-probability figure. Inner background tasks share the fragment's
 * fields. MatchLoadTask stores the parsed match in the match field and in the app singleton, then
 * starts ProbabilitiesTask unless the match is finished. StateUpdateTask and LikeTask change
 * counters on that same match object before sending their requests. onCreateView must run first,
 * because it binds every view the tasks write to and starts the first load. A share tap draws the
 * screen into a PNG and offers it, with a summary text, through a dialog listing apps that accept
 * images.
 */
package app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.BuscarLocalizacion;
import com.bellarel.app.ConvocatoriaActivity;
import com.bellarel.app.MeGustaDetalle;
import com.bellarel.app.PerfilJugador;
import com.bellarel.app.R;
import com.bellarel.app.TorneoEquiposDetalle;
import com.bellarel.app.Torneos;

import app.model.ApiResult;
import app.model.Match2;
import app.model.MatchResult;
import app.model.Player;
import app.model.Score;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;
import app.timeline.JugadoresAdapter;
import app.timeline.ShareAdapter;
import app.tasks.BackgroundTask;
import com.bumptech.glide.Glide;
import app.analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

// Shows a match: teams, convocation state, probabilities, likes and sharing.
public class MatchFragment extends Fragment implements View.OnClickListener {

    /**
     * Loaded first from onCreateView, and again from onActivityResult when the convocation screen
     * returns result code 205. Its pre-step hides the content and shows the loading layout, and
     * showMatch reverses that whether or not a match was parsed.
     */
    private class MatchLoadTask extends BackgroundTask {

        /**
         * The request is a field of the task, and each load creates a new task, so one request
         * object is never reused across loads.
         */
        private final ApiRequest apiRequest = new ApiRequest("juegos");

        /**
         * Puts the fragment's matchId as "juego_id", runs the request and parses the game together
         * with its teams. Any exception, whether from the network or from parsing, is printed and
         * turned into null, which showMatch treats as no match. The params are not read.
         */
        protected Match2 loadMatch(String... params) {
            try {
                apiRequest.putInt("juego_id", matchId);
                return ServiceParser.parseGameWithTeams(apiRequest.execute());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Binds the whole screen from the loaded match. On null it only logs and hides the loading
         * layout, and the match field keeps its earlier value, which is null on the first load, so
         * the click branches that check match for null do nothing.
         */
        protected void showMatch(Match2 matchData) {
            loadingLayout.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);
            if (matchData == null) {
                Prefs.logMessage("No hay Partido");
            } else {
                // Stored before any binding because updateStateViews, bindTeams, the click
                // handlers and the other tasks all read the field, not this parameter.
                match = matchData;
                AppBellarel.getInstance().setCurrentMatch(match);
                // Set before refreshSportIcon, which reads the field rather than taking an
                // argument.
                sportId = matchData.getSportId();
                refreshSportIcon();
                if (SportsHelper.isNotEmpty(matchData.getMatchDate())) {
                    dateView.setText(SportsHelper.formatDate(activity, matchData.getMatchDate()));
                }
                if (SportsHelper.isNotEmpty(matchData.getHour())) {
                    hourView.setText(matchData.getHour());
                }
                // When both coordinates and a place name exist, the place set just below
                // overwrites this text, so the pair only shows without a place; for example
                // latitude "40.4" and longitude "-3.7" with no place show "40.4@-3.7".
                if (SportsHelper.isNotEmpty(matchData.getLatitude()) && SportsHelper.isNotEmpty(matchData.getLongitude())) {
                    addressView.setText(matchData.getLatitude() + "@" + matchData.getLongitude());
                }
                if (SportsHelper.isNotEmpty(matchData.getPlace())) {
                    addressView.setText(matchData.getPlace());
                }
                if (SportsHelper.isNotEmpty(matchData.getTournamentName())) {
                    tournamentView.setText(matchData.getTournamentName());
                }
                // The title falls back to a localized name looked up by sportId; the cast expects
                // the host activity to be an AppCompatActivity with a support action bar.
                if (SportsHelper.isNotEmpty(matchData.getSportName())) {
                    ((AppCompatActivity) activity).getSupportActionBar().setTitle(matchData.getSportName());
                } else {
                    ((AppCompatActivity) activity).getSupportActionBar().setTitle(SportsHelper.getLocalizedSportName(activity, sportId));
                }
                // A likes value of 1 means the current user has liked; the icon choice is the same
                // one LikeTask makes after toggling, so both paths stay in step.
                if (matchData.getLikes() == 1) {
                    likeIcon.setImageResource(2131231064);
                } else {
                    likeIcon.setImageResource(2131231062);
                }
                // The count row is hidden at zero, so no "0" is ever shown.
                if (matchData.getLikeCount() > 0) {
                    likeLayout.setVisibility(View.VISIBLE);
                    likesView.setText("" + matchData.getLikeCount());
                } else {
                    likeLayout.setVisibility(View.GONE);
                }
                // The convocation panel shows only for competition type 2, status 0 and
                // participated flag 1, and is hidden otherwise. The three buttons start a
                // StateUpdateTask with states 1, 2 and 3, the same codes that updateStateViews and
                // StateUpdateTask switch on.
                if (MatchFragment.this.match.getCompetitionType() == 2 && MatchFragment.this.match.getStatus() == 0 && MatchFragment.this.match.getParticipated() == 1) {
                    assignPanel.setVisibility(View.VISIBLE);
                    // Run before the listeners are set so the panel shows the current state and
                    // counts as soon as it appears.
                    MatchFragment.this.updateStateViews();
                    acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new StateUpdateTask(1).start(new String[0]);
                        }
                    });
                    pendingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new StateUpdateTask(2).start(new String[0]);
                        }
                    });
                    rejectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new StateUpdateTask(3).start(new String[0]);
                        }
                    });
                    // Request code 1 ties this screen to onActivityResult, which reloads the match
                    // only when it returns 205.
                    convocatoriaButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent convocatoriaIntent = new Intent(MatchFragment.this.activity, ConvocatoriaActivity.class);
                            Bundle convocatoriaArgs = new Bundle();
                            convocatoriaArgs.putInt("partido_id", MatchFragment.this.match.getMatchId());
                            convocatoriaIntent.putExtras(convocatoriaArgs);
                            MatchFragment.this.startActivityForResult(convocatoriaIntent, 1);
                        }
                    });
                    // A state passed in through the fragment arguments is submitted once, as soon
                    // as the match loads.
                    if (MatchFragment.this.assignState != 0) {
                        // Reached only when the panel conditions above hold; if they do not, the
                        // argument state is kept and not sent on this load.
                        MatchFragment.this.new StateUpdateTask(MatchFragment.this.assignState).start(new String[0]);
                        MatchFragment.this.assignState = 0;
                    }
                } else {
                    assignPanel.setVisibility(View.GONE);
                }
                // The referee row is only ever made visible here, so when there is no referee its
                // visibility is whatever the layout declares.
                if (SportsHelper.isNotEmpty(matchData.getRefereeName())) {
                    refereeLayout.setVisibility(View.VISIBLE);
                    refereeView.setText(matchData.getRefereeName());
                    Glide.with(avatarImage).load(matchData.getRefereeAvatar()).into(avatarImage);
                }
                // Partials are written as "a-b " pairs appended one after another, so partials
                // (6,4) and (3,6) give "6-4 3-6 ". The text is cleared first so a reload does not
                // append to the previous load's text.
                if (matchData.getPartials() == null || matchData.getPartials().size() <= 0) {
                    goalsLayout.setVisibility(View.GONE);
                } else {
                    goalsLayout.setVisibility(View.VISIBLE);
                    goalsView.setText("");
                    Iterator partialsIterator = matchData.getPartials().iterator();
                    while (partialsIterator.hasNext()) {
                        MatchResult partialResult = (MatchResult) partialsIterator.next();
                        goalsView.setText(goalsView.getText() + partialResult.getPuntuacion1() + "-" + partialResult.getPuntuacion2() + " ");
                    }
                }
                // Called-up players are shown with the tournament id passed to the adapter;
                // SportsHelper sizes the list once the adapter holds the items.
                if (matchData.getAnnouncements() == null || matchData.getAnnouncements().size() <= 0) {
                    playersLayout.setVisibility(View.GONE);
                } else {
                    playersLayout.setVisibility(View.VISIBLE);
                    JugadoresAdapter playersAdapter = new JugadoresAdapter(activity, matchData.getAnnouncements(), matchData.getTournamentId());
                    playersList.setAdapter(playersAdapter);
                    SportsHelper.fitListViewToContentWidth(playersList);
                }
                // Called on every successful load, before the finished and unfinished branches
                // split, so both branches show the teams.
                bindTeams();
                // Status 2 shows the result headings and the two scores and hides the
                // probabilities block, and the return skips the ProbabilitiesTask below, so a
                // finished match makes no probability request.
                if (matchData.getStatus() == 2) {
                    resultsLayout.setVisibility(View.VISIBLE);
                    extraLayoutOne.setVisibility(View.VISIBLE);
                    resultsTitle.setVisibility(View.VISIBLE);
                    probabilityLayout.setVisibility(View.VISIBLE);
                    extraLayoutTwo.setVisibility(View.VISIBLE);
                    TextView resultHeading1 = (TextView) rootView.findViewById(R.id.config_borrar_cuenta_edit);
                    TextView resultValue1 = (TextView) rootView.findViewById(R.id.tv_title);
                    TextView resultHeading2 = (TextView) rootView.findViewById(R.id.config_borrar_cuenta_edit_layout);
                    TextView resultValue2 = (TextView) rootView.findViewById(R.id.txt1);
                    resultHeading1.setText(SportsHelper.getSportSubtitle(activity, matchData.getSportId()));
                    resultHeading2.setText(SportsHelper.getSportSubtitle(activity, matchData.getSportId()));
                    resultValue1.setText("" + MatchFragment.this.match.getResult1());
                    resultValue2.setText("" + MatchFragment.this.match.getResult2());
                    probabilitiesLayout.setVisibility(View.GONE);
                    return;
                }
                // For every other status the probability figure comes from a second request.
                new ProbabilitiesTask().start(new String[0]);
            }
        }

        @Override
        protected void onPreExecute() {
            contentScroll.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Delegates to loadMatch; onPostExecute casts its result back to Match2, the type
         * loadMatch returns.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadMatch((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showMatch((Match2) result);
        }
    }

    /**
     * Posts a JSON body with the session token, the match id as text and the user id to
     * "juegos/probabilidades", and parses the answer into a Score. The view side only ever shows
     * the first captain's figure.
     */
    private class ProbabilitiesTask extends BackgroundTask {
        private final String idKey = "id";
        private final String probabilitiesPath = "juegos/probabilidades";
        private final String sessionKey = "session";
        /**
         * Read when the task object is built, so the request carries the session that was current
         * when showMatch created the task.
         */
        private final String sessionToken = AppBellarel.getInstance().getSession().getSessionToken();
        private final String matchIdText = ("" + MatchFragment.this.matchId);

        /**
         * Any failure returns null, which showProbabilities turns into a hidden block.
         */
        protected Score loadProbabilities(String... params) {
            try {
                JSONObject requestJson = new JSONObject();
                requestJson.put("session", sessionToken);
                requestJson.put("id", matchIdText);
                requestJson.put("auth_id", AppBellarel.getInstance().getSession().getUserId());
                return ServiceParser.parseProbabilityCommand(ApiRequest.post("juegos/probabilidades", requestJson));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Four outcomes. No data or no match hides the block. A missing captain id, or count and
         * total both 0, clears the percentage and shows a fixed label. A named first captain shows
         * that name and count plus "%", so count 62 shows "62%". Anything else hides the block.
         * The empty layout is hidden first in every case.
         */
        protected void showProbabilities(Score probabilityData) {
            emptyLayout.setVisibility(View.GONE);
            if (probabilityData == null || MatchFragment.this.match == null) {
                probabilitiesLayout.setVisibility(View.GONE);
            } else if (MatchFragment.this.match.getCaptain1Id() == 0 || MatchFragment.this.match.getCaptain2Id() == 0 || (probabilityData.getCount() == 0 && probabilityData.getTotal() == 0)) {
                probabilityTitle.setVisibility(View.GONE);
                probabilityText.setText("");
                probabilityLabel.setVisibility(View.VISIBLE);
                probabilityLabel.setText(MatchFragment.this.activity.getString(2131821167));
            } else if (SportsHelper.isNotEmpty(MatchFragment.this.match.getCaptain1Name())) {
                probabilityTitle.setVisibility(View.VISIBLE);
                probabilityTitle.setText(MatchFragment.this.match.getCaptain1Name());
                probabilityLabel.setVisibility(View.VISIBLE);
                probabilityText.setVisibility(View.VISIBLE);
                probabilityIcon.setVisibility(View.VISIBLE);
                probabilityText.setText(probabilityData.getCount() + "%");
            } else {
                probabilitiesLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected Object doInBackground(Object[] params) {
            return loadProbabilities((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showProbabilities((Score) result);
        }
    }

    /**
     * Sends the user's convocation answer, 1, 2 or 3, for the current match. The counts on screen
     * are changed locally in onPreExecute, before the request, so the panel updates at once. The
     * reply goes to onStateSaved, whose body is empty, so the local change stays whatever the
     * server answers.
     */
    private class StateUpdateTask extends BackgroundTask {
        private final ApiRequest apiRequest = new ApiRequest("juegos/asignar_estado_convocatoria");
        int convocatoriaState;

        public StateUpdateTask(int state) {
            this.convocatoriaState = state;
        }

        /**
         * Reads the match id from the shared match field, so the task must only be started after a
         * successful load; exceptions are printed and give null.
         */
        protected ApiResult submitState(String... params) {
            try {
                this.apiRequest.putInt("partido_id", MatchFragment.this.match.getMatchId());
                this.apiRequest.putInt("convocatoria_estado", this.convocatoriaState);
                return ServiceParser.parseResponse(this.apiRequest.execute(5));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onStateSaved(ApiResult response) {
        }

        /**
         * Moves one unit from the old answer's counter to the new one. With status 1, attending 4
         * and maybe 2, choosing 2 gives attending 3 and maybe 3. A status of 0 or any other value
         * skips the decrement, so a first answer only adds. Picking the same answer again
         * subtracts and adds one, leaving the counts unchanged.
         */
        @Override
        protected void onPreExecute() {
            switch (MatchFragment.this.match.getConvocationStatus()) {
                case 1:
                    MatchFragment.this.match.setAttendingCount(MatchFragment.this.match.getAttendingCount() - 1);
                    break;
                case 2:
                    MatchFragment.this.match.setMaybeAttendingCount(MatchFragment.this.match.getMaybeAttendingCount() - 1);
                    break;
                case 3:
                    MatchFragment.this.match.setNotAttendingCount(MatchFragment.this.match.getNotAttendingCount() - 1);
                    break;
            }
            switch (this.convocatoriaState) {
                case 1:
                    MatchFragment.this.match.setAttendingCount(MatchFragment.this.match.getAttendingCount() + 1);
                    break;
                case 2:
                    MatchFragment.this.match.setMaybeAttendingCount(MatchFragment.this.match.getMaybeAttendingCount() + 1);
                    break;
                case 3:
                    MatchFragment.this.match.setNotAttendingCount(MatchFragment.this.match.getNotAttendingCount() + 1);
                    break;
            }
            // Written only after both switches, because the first switch must read the old status.
            MatchFragment.this.match.setConvocationStatus(this.convocatoriaState);
            MatchFragment.this.updateStateViews();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return submitState((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onStateSaved((ApiResult) result);
        }
    }

    /**
     * Toggles the user's like on the match. onPreExecute flips the flag and count locally and
     * redraws, the request goes to the tag endpoint with model type 2 and tag type 1, and
     * afterwards the new count is broadcast. The request carries the same fields whether the tap
     * liked or unliked; only the local state differs.
     */
    private class LikeTask extends BackgroundTask {
        private final ApiRequest apiRequest = new ApiRequest("usersetiquetas/crear_useretiqueta");

        protected ApiResult sendLike(String... params) {
            try {
                this.apiRequest.putInt("modelo_id", MatchFragment.this.match.getMatchId());
                this.apiRequest.putInt("modelo_tipo", 2);
                this.apiRequest.putInt("etiqueta_tipo", 1);
                return ServiceParser.parseResponse(this.apiRequest.execute());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * The broadcast carries the match id and the locally updated like count through
         * LocalBroadcastManager, which delivers only inside this app's process. The ApiResult is
         * not read, so the broadcast goes out whatever the request returned.
         */
        protected void broadcastLikeUpdate(ApiResult likeResult) {
            Intent updateIntent = new Intent("com.clupik.reventados.update_activity_broadcast");
            updateIntent.putExtra("com.clupik.reventados.update_activity_id_extra", MatchFragment.this.match.getMatchId());
            updateIntent.putExtra("com.clupik.reventados.update_likes_quantity_extra", MatchFragment.this.match.getLikeCount());
            LocalBroadcastManager.getInstance(MatchFragment.this.activity).sendBroadcast(updateIntent);
        }

        @Override
        protected void onPreExecute() {
            // With likes 0 and count 5 a tap gives likes 1 and count 6; a second tap returns to 0
            // and 5.
            if (MatchFragment.this.match.getLikes() == 0) {
                MatchFragment.this.match.setLikeCount(MatchFragment.this.match.getLikeCount() + 1);
                MatchFragment.this.match.setLikes(1);
            } else {
                MatchFragment.this.match.setLikeCount(MatchFragment.this.match.getLikeCount() - 1);
                MatchFragment.this.match.setLikes(0);
            }
            if (MatchFragment.this.match.getLikes() == 1) {
                likeIcon.setImageResource(2131231064);
            } else {
                likeIcon.setImageResource(2131231062);
            }
            // Same rule as in showMatch: the count row is hidden once the count reaches zero.
            if (MatchFragment.this.match.getLikeCount() > 0) {
                likeLayout.setVisibility(View.VISIBLE);
                likesView.setText("" + MatchFragment.this.match.getLikeCount());
                return;
            }
            likeLayout.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendLike((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            broadcastLikeUpdate((ApiResult) result);
        }
    }

    private FrameLayout adContainer;
    /**
     * Captured in onCreate and used as the context for intents, resources, dialogs and the action
     * bar.
     */
    private Activity activity;
    private RelativeLayout awayBlock;
    private TextView awayLabel;
    private TextView awayNameView;
    private ScrollView contentScroll;
    private RelativeLayout convocatoriaButton;
    private TextView firstStatusLabel;
    private LinearLayout goalsLayout;
    private TextView goalsView;
    private RelativeLayout homeBlock;
    private TextView homeLabel;
    private TextView homeNameView;
    private TextView addressView;
    private TextView dateView;
    private TextView hourView;
    private ImageView awayLogo;
    private ImageView homeLogo;
    private LinearLayout extraLayoutOne;
    private LinearLayout extraLayoutTwo;
    private RelativeLayout emptyLayout;
    private LinearLayout likeButton;
    private ImageView likeIcon;
    private LinearLayout likeLayout;
    private TextView likesView;
    private LinearLayout refereeLayout;
    private LinearLayout locationLayout;
    /**
     * Taken from the "id_partido" argument; it stays 0 when the arguments lack that key. Sent as
     * "juego_id" by the load and as text by the probability request.
     */
    private int matchId;
    private int sportId;
    /**
     * A convocation state from the arguments; nonzero means showMatch submits it once after
     * loading and then resets it to 0.
     */
    private int assignState;
    private LinearLayout loadingLayout;
    /**
     * Null until the first successful load. Shared with every inner task and changed in place by
     * StateUpdateTask and LikeTask, so the screen and those tasks always work on one object.
     */
    private Match2 match;
    private ImageView sportIcon;
    private LinearLayout playersFooter;
    private LinearLayout playersLayout;
    private ListView playersList;
    private RelativeLayout probabilityLayout;
    private TextView probabilityLabel;
    private ImageView probabilityIcon;
    private TextView probabilityText;
    private TextView probabilityTitle;
    private LinearLayout probabilitiesLayout;
    private TextView refereeView;
    private LinearLayout resultsLayout;
    private TextView resultsTitle;
    private View rootView;
    private TextView secondStatusLabel;
    private TextView statusView;
    private ImageView avatarImage;
    private LinearLayout shareLayout;
    /**
     * The snapshot made by the latest share tap; each tap replaces it.
     */
    private Bitmap sharedBitmap;
    /**
     * Rebuilt on each share tap and read later by the dialog's item handler, so it holds the text
     * of the most recent tap.
     */
    private String shareText;
    private TextView thirdStatusLabel;
    private LinearLayout tournamentButton;
    private TextView tournamentView;
    private ImageView secondStatusIcon;
    private ImageView thirdStatusIcon;
    private ImageView statusIcon;
    private LinearLayout assignPanel;
    private LinearLayout acceptButton;
    private LinearLayout pendingButton;
    private LinearLayout rejectButton;

    /**
     * Sets the three answer icons and label colors for states 1, 3 and 2; any other status leaves
     * them as they were. It then builds a summary of the non-zero counts joined by a middle dot,
     * so attending 3, maybe 0 and not attending 1 give "3 " plus the attending label, the dot,
     * then "1 " plus the not-attending label. When all three counts are zero a fallback string is
     * shown instead.
     */
    private void updateStateViews() {
        String statusText;
        if (this.match.getConvocationStatus() == 1) {
            this.statusIcon.setImageResource(2131230994);
            this.firstStatusLabel.setTextColor(this.activity.getResources().getColor(2131100470));
            this.secondStatusIcon.setImageResource(2131231090);
            this.secondStatusLabel.setTextColor(this.activity.getResources().getColor(2131099775));
            this.thirdStatusIcon.setImageResource(2131231097);
            this.thirdStatusLabel.setTextColor(this.activity.getResources().getColor(2131099775));
        } else if (this.match.getConvocationStatus() == 3) {
            this.statusIcon.setImageResource(2131230995);
            this.firstStatusLabel.setTextColor(this.activity.getResources().getColor(2131099775));
            this.secondStatusIcon.setImageResource(2131231089);
            this.secondStatusLabel.setTextColor(this.activity.getResources().getColor(2131100456));
            this.thirdStatusIcon.setImageResource(2131231097);
            this.thirdStatusLabel.setTextColor(this.activity.getResources().getColor(2131099775));
        } else if (this.match.getConvocationStatus() == 2) {
            this.statusIcon.setImageResource(2131230995);
            this.firstStatusLabel.setTextColor(this.activity.getResources().getColor(2131099775));
            this.secondStatusIcon.setImageResource(2131231090);
            this.secondStatusLabel.setTextColor(this.activity.getResources().getColor(2131099775));
            this.thirdStatusIcon.setImageResource(2131231096);
            this.thirdStatusLabel.setTextColor(this.activity.getResources().getColor(2131099775));
        }
        String convocatoriaText = "";
        if (this.match.getAttendingCount() != 0) {
            convocatoriaText = this.match.getAttendingCount() + " " + this.activity.getResources().getString(2131820605);
        }
        // Each part is prefixed with the separator only when earlier text exists, so the summary
        // never starts with a dot.
        if (this.match.getMaybeAttendingCount() != 0) {
            if (SportsHelper.isNotEmpty(convocatoriaText)) {
                convocatoriaText = convocatoriaText + "\u00b7" + this.match.getMaybeAttendingCount() + " " + this.activity.getResources().getString(2131821355);
            } else {
                convocatoriaText = this.match.getMaybeAttendingCount() + " " + this.activity.getResources().getString(2131821355);
            }
        }
        if (this.match.getNotAttendingCount() != 0) {
            if (SportsHelper.isNotEmpty(convocatoriaText)) {
                statusText = convocatoriaText + "\u00b7" + this.match.getNotAttendingCount() + " " + this.activity.getResources().getString(2131821157);
            } else {
                statusText = this.match.getNotAttendingCount() + " " + this.activity.getResources().getString(2131821157);
            }
        } else {
            statusText = convocatoriaText;
        }
        // Reached when every count is zero, leaving the built text empty.
        if (!SportsHelper.isNotEmpty(statusText)) {
            statusText = this.activity.getResources().getString(2131821395);
        }
        this.statusView.setText(statusText);
    }

    /**
     * Only the convocation screen's request code 1 with result 205 triggers a reload; any other
     * result leaves the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 205) {
            new MatchLoadTask().start(new String[0]);
        }
    }

    /**
     * Reads the match id and an optional convocation state. When no arguments were set,
     * getArguments returns null and the call on it throws; the empty catch then leaves both values
     * at 0, so the load asks for match 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle args = getArguments();
            if (args.containsKey("id_partido")) {
                this.matchId = args.getInt("id_partido");
            }
            if (args.containsKey("id_partido")) {
                this.matchId = args.getInt("id_partido");
            }
            if (args.containsKey("asignar_estado_convocatoria")) {
                this.assignState = args.getInt("asignar_estado_convocatoria");
            }
        } catch (Exception e) {
        }
        this.activity = getActivity();
    }

    /**
     * Inflates the layout, binds every view the tasks write to, wires the click listeners and
     * starts the first load. The convocation buttons get their listeners later, in showMatch,
     * because they depend on the loaded match.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(2131492962, container, false);
        this.loadingLayout = (LinearLayout) this.rootView.findViewById(2131296544);
        this.contentScroll = (ScrollView) this.rootView.findViewById(2131297139);
        this.resultsTitle = (TextView) this.rootView.findViewById(2131297340);
        this.refereeLayout = (LinearLayout) this.rootView.findViewById(2131296380);
        this.refereeView = (TextView) this.rootView.findViewById(2131296352);
        this.avatarImage = (ImageView) this.rootView.findViewById(2131296797);
        this.locationLayout = (LinearLayout) this.rootView.findViewById(2131296589);
        this.shareLayout = (LinearLayout) this.rootView.findViewById(2131296431);
        this.shareLayout.setOnClickListener(this);
        this.likeButton = (LinearLayout) this.rootView.findViewById(2131296446);
        this.likeButton.setOnClickListener(this);
        this.likeIcon = (ImageView) this.rootView.findViewById(2131296802);
        this.likeLayout = (LinearLayout) this.rootView.findViewById(2131296509);
        this.likeLayout.setOnClickListener(this);
        this.likesView = (TextView) this.rootView.findViewById(2131297014);
        this.goalsLayout = (LinearLayout) this.rootView.findViewById(2131296401);
        this.goalsView = (TextView) this.rootView.findViewById(2131297052);
        this.probabilityTitle = (TextView) this.rootView.findViewById(2131297326);
        this.probabilityIcon = (ImageView) this.rootView.findViewById(2131297161);
        this.probabilityText = (TextView) this.rootView.findViewById(2131297239);
        this.probabilityLabel = (TextView) this.rootView.findViewById(2131297322);
        this.probabilitiesLayout = (LinearLayout) this.rootView.findViewById(2131296404);
        this.emptyLayout = (RelativeLayout) this.rootView.findViewById(2131296878);
        this.extraLayoutOne = (LinearLayout) this.rootView.findViewById(2131296531);
        this.resultsLayout = (LinearLayout) this.rootView.findViewById(2131296413);
        this.probabilityLayout = (RelativeLayout) this.rootView.findViewById(2131296532);
        this.extraLayoutTwo = (LinearLayout) this.rootView.findViewById(2131296414);
        this.tournamentView = (TextView) this.rootView.findViewById(2131296995);
        this.tournamentButton = (LinearLayout) this.rootView.findViewById(2131296533);
        this.tournamentButton.setOnClickListener(this);
        this.addressView = (TextView) this.rootView.findViewById(2131296881);
        this.dateView = (TextView) this.rootView.findViewById(2131296696);
        this.hourView = (TextView) this.rootView.findViewById(2131296751);
        this.awayLogo = (ImageView) this.rootView.findViewById(2131297339);
        this.awayLogo.setOnClickListener(this);
        this.homeLogo = (ImageView) this.rootView.findViewById(2131297347);
        this.homeLogo.setOnClickListener(this);
        this.homeNameView = (TextView) this.rootView.findViewById(2131296974);
        this.awayNameView = (TextView) this.rootView.findViewById(2131296975);
        this.homeBlock = (RelativeLayout) this.rootView.findViewById(2131296397);
        this.awayBlock = (RelativeLayout) this.rootView.findViewById(2131296398);
        this.homeLabel = (TextView) this.rootView.findViewById(2131297018);
        this.awayLabel = (TextView) this.rootView.findViewById(2131297019);
        this.sportIcon = (ImageView) this.rootView.findViewById(2131296720);
        this.playersLayout = (LinearLayout) this.rootView.findViewById(2131296410);
        this.playersList = (ListView) this.rootView.findViewById(2131296855);
        this.playersFooter = (LinearLayout) this.rootView.findViewById(2131296411);
        this.adContainer = (FrameLayout) this.rootView.findViewById(2131296714);
        this.assignPanel = (LinearLayout) this.rootView.findViewById(2131296385);
        this.statusView = (TextView) this.rootView.findViewById(2131297264);
        this.acceptButton = (LinearLayout) this.rootView.findViewById(2131296467);
        this.pendingButton = (LinearLayout) this.rootView.findViewById(2131296497);
        this.rejectButton = (LinearLayout) this.rootView.findViewById(2131296496);
        this.statusIcon = (ImageView) this.rootView.findViewById(2131296777);
        this.firstStatusLabel = (TextView) this.rootView.findViewById(2131297253);
        this.thirdStatusIcon = (ImageView) this.rootView.findViewById(2131296791);
        this.thirdStatusLabel = (TextView) this.rootView.findViewById(2131297262);
        this.secondStatusIcon = (ImageView) this.rootView.findViewById(2131296790);
        this.secondStatusLabel = (TextView) this.rootView.findViewById(2131297261);
        this.convocatoriaButton = (RelativeLayout) this.rootView.findViewById(2131296512);
        // Started only after all views are bound, since showMatch and updateStateViews write to
        // them.
        new MatchLoadTask().start(new String[0]);
        this.locationLayout.setOnClickListener(this);
        this.addressView.setOnClickListener(this);
        return this.rootView;
    }

    /**
     * Opens the tournament screen with its id, its name and a save flag set to true. Tracking runs
     * only while Prefs.enabled is false. Any exception is logged and swallowed, so a failed launch
     * leaves the user on this screen.
     */
    public void openTournament(String tournamentId, String tournamentName) {
        try {
            Intent tournamentIntent = new Intent(this.activity, Torneos.class);
            Bundle args = new Bundle();
            args.putString("idtorneo", tournamentId);
            args.putString("torneo_nombre", tournamentName);
            args.putBoolean("guarda_torneo", true);
            tournamentIntent.putExtras(args);
            startActivity(tournamentIntent);
            if (!Prefs.enabled) {
                Analytics.trackScreen(2, tournamentId);
                Analytics.trackScreen("torneo");
            }
        } catch (Exception e) {
            Prefs.logMethodCall("error torneos", "lanza torneo");
            e.printStackTrace();
        }
    }

    /**
     * Looks the icon up from the sportId field, so that field must be set first, as showMatch
     * does.
     */
    public void refreshSportIcon() {
        this.sportIcon.setImageResource(SportsHelper.getSportIconRes(this.sportId));
    }

    /**
     * Fills both sides in the same way. The name starts as a default string, is replaced by the
     * captain name when present, and then by the matching player's name and avatar. The level
     * label shows the text before the first dot, so "3.75" shows "3", and the block is shown only
     * when a level exists. Needs match and both player lists non-null, since size() is called on
     * them.
     */
    public void bindTeams() {
        ArrayList<Player> homePlayers = this.match.getHomePlayers();
        ArrayList<Player> awayPlayers = this.match.getAwayPlayers();
        this.homeNameView.setText(2131821218);
        if (SportsHelper.isNotEmpty(this.match.getCaptain1Name())) {
            this.homeNameView.setText(this.match.getCaptain1Name());
        }
        if (this.match.getCaptain1Level() != null) {
            this.homeBlock.setVisibility(View.VISIBLE);
            if (SportsHelper.isNotEmpty(this.match.getCaptain1Level())) {
                String level = this.match.getCaptain1Level();
                if (level.contains(".")) {
                    this.homeLabel.setText(level.split("\\.")[0]);
                } else {
                    this.homeLabel.setText(level);
                }
            }
        }
        // Stops at the first player whose id equals the captain id, so a later duplicate cannot
        // overwrite the name and avatar.
        boolean foundImage = false;
        for (int i = 0; i < homePlayers.size(); i++) {
            if (!foundImage && (this.match.getCaptain1Id() == ((Player) homePlayers.get(i)).getId() || this.match.getCaptain1Id() == ((Player) homePlayers.get(i)).getId())) {
                this.homeNameView.setText(((Player) homePlayers.get(i)).getNombre());
                Glide.with(this.homeLogo).load(((Player) homePlayers.get(i)).getAvatar()).into(this.homeLogo);
                foundImage = true;
            }
        }
        this.awayNameView.setText(2131821218);
        if (SportsHelper.isNotEmpty(this.match.getCaptain2Name())) {
            this.awayNameView.setText(this.match.getCaptain2Name());
        }
        if (this.match.getCaptain2Level() != null) {
            this.awayBlock.setVisibility(View.VISIBLE);
            if (SportsHelper.isNotEmpty(this.match.getCaptain2Level())) {
                String level = this.match.getCaptain2Level();
                if (level.contains(".")) {
                    this.awayLabel.setText(level.split("\\.")[0]);
                } else {
                    this.awayLabel.setText(level);
                }
            }
        }
        foundImage = false;
        for (int i = 0; i < awayPlayers.size(); i++) {
            if (!foundImage && (this.match.getCaptain2Id() == ((Player) awayPlayers.get(i)).getId() || this.match.getCaptain2Id() == ((Player) awayPlayers.get(i)).getId())) {
                this.awayNameView.setText(((Player) awayPlayers.get(i)).getNombre());
                Glide.with(this.awayLogo).load(((Player) awayPlayers.get(i)).getAvatar()).into(this.awayLogo);
                foundImage = true;
            }
        }
    }

    /**
     * Routes taps by view. Address or location opens a read-only map. Either logo opens the team
     * detail for competition type 2 or the player profile for type 1, and does nothing for other
     * types or a captain id of 0. Tournament, share, like count and like button follow, each
     * guarded by match, except share, which relies on its catch.
     */
    @Override
    public void onClick(View v) {
        if (v == this.addressView || v == this.locationLayout) {
            // The map only opens when the first captain is not the current user and coordinates are set
            if (this.match != null && this.match.getCaptain1Id() != AppBellarel.getInstance().getCurrentUser().getUserId() && !this.match.getLatitude().equals("") && !this.match.getLongitude().equals("")) {
                Prefs.logMethodCall("mapa", "ir a mapa");
                Intent mapIntent = new Intent(this.activity, BuscarLocalizacion.class);
                if (this.match != null) {
                    Bundle args = new Bundle();
                    args.putString("latitud", this.match.getLatitude());
                    args.putString("longitud", this.match.getLongitude());
                    args.putBoolean("editable", false);
                    // Passes whatever the address view shows, which is the place name or the
                    // "lat@lng" text set by showMatch.
                    args.putString("direccion", this.addressView.getText().toString());
                    mapIntent.putExtras(args);
                }
                startActivity(mapIntent);
            }
        } else if (v == this.homeLogo && this.match != null && this.match.getCaptain1Id() != 0) {
            if (this.match.getCompetitionType() == 2) {
                Bundle args = new Bundle();
                args.putInt("ide", this.match.getCaptain1Id());
                // The tournament id goes as a string under "idt", while the team id goes as an int
                // under "ide".
                args.putString("idt", (this.match.getTournamentId()+""));
                Intent intent = new Intent(this.activity, TorneoEquiposDetalle.class);
                intent.putExtras(args);
                startActivity(intent);
            } else if (this.match.getCompetitionType() == 1) {
                Bundle args = new Bundle();
                args.putInt("id", this.match.getCaptain1Id());
                Intent intent = new Intent(this.activity, PerfilJugador.class);
                intent.putExtras(args);
                startActivity(intent);
            }
        } else if (v == this.awayLogo && this.match != null && this.match.getCaptain2Id() != 0) {
            if (this.match.getCompetitionType() == 2) {
                Bundle args = new Bundle();
                args.putInt("ide", this.match.getCaptain2Id());
                args.putString("idt", (this.match.getTournamentId()+""));
                Intent intent = new Intent(this.activity, TorneoEquiposDetalle.class);
                intent.putExtras(args);
                startActivity(intent);
            } else if (this.match.getCompetitionType() == 1) {
                Bundle args = new Bundle();
                args.putInt("id", this.match.getCaptain2Id());
                Intent intent = new Intent(this.activity, PerfilJugador.class);
                intent.putExtras(args);
                startActivity(intent);
            }
        } else if (v == this.tournamentButton && this.match != null) {
            // Before a load has given the match, or after it failed, the tap does nothing.
            openTournament(this.match.getTournamentId()+"", this.match.getTournamentName());
        } else if (v == this.shareLayout) {
            // Guests get the login dialog instead of sharing.
            if (AppBellarel.getInstance().isGuest()) {
                SportsHelper.showLoginDialog(this.activity);
            } else {
                try {
                    // Draws the view with this id from the activity into an ARGB_8888 bitmap at
                    // its current size. A view with zero width or height makes createBitmap throw,
                    // which the outer catch absorbs, so no dialog appears.
                    ViewGroup rootView = (ViewGroup) this.activity.findViewById(2131296400);
                    this.sharedBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
                    rootView.draw(new Canvas(this.sharedBitmap));
                    // Written as "temp.png" in the public pictures directory and overwritten on
                    // every share. Write errors are only printed and the flow goes on, so the
                    // dialog still opens. Quality 80 has no effect for PNG, which is lossless.
                    File storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File shareFile = new File(storageDirectory, "temp.png");
                    try {
                        FileOutputStream outputStream = new FileOutputStream(shareFile);
                        this.sharedBitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    } catch (FileNotFoundException e2) {
                        e2.printStackTrace();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                    this.shareText = "";
                    String shareHint;
                    // Text is built only when the sport name is non-null; otherwise it stays empty
                    // and no URL is added. For status 0 it reads sport, tournament, both captains
                    // with joining strings, then optional date and hour, then the URL. For any
                    // other status, a finished 6 to 4 match reads "Sport - Tournament", a line
                    // break, then "Team A 6 - Team B 4" and the URL.
                    if (this.match.getSportName() != null) {
                        if (this.match.getStatus() == 0) {
                            Prefs.logMethodCall("estadopartido", "partido torneo sin acabar");
                            this.shareText = this.match.getSportName() + " - " + this.match.getTournamentName() + "\n";
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(this.shareText);
                            stringBuilder.append(this.match.getCaptain1Name());
                            shareHint = " ";
                            stringBuilder.append(shareHint);
                            stringBuilder.append(getString(2131821410));
                            stringBuilder.append(shareHint);
                            stringBuilder.append(this.match.getCaptain2Name());
                            stringBuilder.append(shareHint);
                            stringBuilder.append(getString(2131820944));
                            this.shareText = stringBuilder.toString();
                            if (SportsHelper.isNotEmpty(this.match.getMatchDate())) {
                                // Uses the formatted date already shown in dateView rather than
                                // the raw match date.
                                this.shareText += shareHint + getString(2131820812) + shareHint + this.dateView.getText().toString();
                            }
                            if (SportsHelper.isNotEmpty(this.match.getHour())) {
                                this.shareText += shareHint + getString(2131820545) + shareHint + this.match.getHour();
                            }
                            shareText += " " + match.getUrl();
                        } else {
                            Prefs.logMethodCall("estadopartido", "partido torneo acabado");
                            this.shareText = this.match.getSportName() + " - " + this.match.getTournamentName() + "\n";
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(this.shareText);
                            stringBuilder.append(this.match.getCaptain1Name());
                            shareHint = " ";
                            stringBuilder.append(shareHint);
                            stringBuilder.append(this.match.getResult1());
                            stringBuilder.append(" - ");
                            stringBuilder.append(this.match.getCaptain2Name());
                            stringBuilder.append(shareHint);
                            stringBuilder.append(this.match.getResult2());
                            this.shareText = stringBuilder.toString();
                            shareText += " " + match.getUrl();
                        }
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    this.sharedBitmap.compress(Bitmap.CompressFormat.PNG, 80, bytes);

                    // This intent only probes for apps that accept image/png sends; each chosen
                    // app later gets its own explicit intent.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    PackageManager pm = activity.getPackageManager();
                    final List<ResolveInfo> shareTargets = pm.queryIntentActivities(shareIntent, 0);

                    // A custom dialog with its own layout lists the targets through ShareAdapter;
                    // it can be dismissed by back or an outside tap.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(2131493062);
                    dialog.setCancelable(true);

                    ListView shareListView = (ListView)dialog.findViewById(R.id.listaDialogo);
                    final ShareAdapter adapter = new ShareAdapter(activity, 2131493105, shareTargets.toArray());
                    shareListView.setAdapter(adapter);

                    // Builds an explicit send intent for the chosen activity, carrying the file
                    // URI, the share text, the PNG type and the read-grant flag, then starts it
                    // and closes the dialog.
                    shareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            if (!Prefs.enabled) {
                                try {
                                    // A failure in tracking is ignored, so it cannot stop the
                                    // share itself.
                                    Analytics.trackShare(shareTargets.get(i).activityInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString(), "Share", "partido-torneo");
                                } catch (Exception ignored) {}
                            }
                            ResolveInfo resolveInfo = (ResolveInfo) adapter.getItem(i);
                            Prefs.logMethodCall("compartir", "otro");
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

                            // The chosen app reads the file through the app's FileProvider.
                            Uri uri = FileProvider.getUriForFile(activity, "com.bellarel.app.fileprovider", shareFile);

                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.putExtra(Intent.EXTRA_TEXT, shareText);
                            share.setType("image/png");
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            startActivity(share);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {}
            }
        } else if (v == likeLayout && this.match != null) {
            // Opens the likers list with the same model id, model type 2 and tag type 1 that
            // LikeTask sends.
            Bundle args = new Bundle();
            args.putInt("modelo_id", this.match.getMatchId());
            args.putInt("modelo_tipo", 2);
            args.putInt("etiqueta_tipo", 1);
            Intent intent = new Intent(this.activity, MeGustaDetalle.class);
            intent.putExtras(args);
            activity.startActivity(intent);
        } else if (v == likeButton && this.match != null) {
            // Guests get the login dialog; others start LikeTask, and the tap is tracked only
            // while Prefs.enabled is false.
            if (!AppBellarel.getInstance().isGuest()) {
                new LikeTask().start(new String[0]);
                if (!Prefs.enabled) {
                    Analytics.trackEvent("UX", "megusta-partido", "");
                }
            } else {
                SportsHelper.showLoginDialog(this.activity);
            }
        }
    }
}

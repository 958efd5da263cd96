/*
 * Shows a list of matches, choosing one of four row layouts from each match's competition type,
 * and wires each row's taps to liking, RSVP, comments, liker lists and a share chooser. getView
 * inflates a layout only when the list gives no recycled view, keeps the looked-up child views in
 * a MatchViewHolder stored as the row's tag, then rebinds text, images and click listeners on
 * every call. The two inner tasks change the shared matches array in onPreExecute and call
 * notifyChanged, so the list redraws with the new like or attendance counts while the request runs
 * in the background. The three share fields are written when the share dialog opens and read when
 * a target in it is picked.
 */
package app.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.Comentarios;
import com.bellarel.app.ConvocatoriaActivity;
import com.bellarel.app.MeGustaDetalle;
import com.bellarel.app.R;
import com.bellarel.app.componentes.CircleImageView;

import app.analytics.Analytics;
import app.network.ApiRequest;
import app.tasks.BackgroundTask;
import com.bumptech.glide.Glide;
import app.model.ApiResult;
import app.model.Match2;
import app.parser.ServiceParser;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;

import java.util.List;

import static app.sports.util.Prefs.enabled;
import static app.sports.util.SportsHelper.formatDate;
import static app.sports.util.SportsHelper.isNotEmpty;

public class PendingMatchAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount() -
     * 1, because the list keeps a separate pool of recycled views for each id.
     */
    private static final int TIPO_PARTIDO_ATRAS = 0;
    private static final int TIPO_PARTIDO_ULTERIOR = 1;
    private static final int TIPO_INFO = 2;
    private static final int TIPO_ULTIMO = 3;

    /**
     * Used to inflate layouts, read strings, colors and the package manager, build dialogs and
     * start every activity these rows open.
     */
    private final Activity activity;
    /**
     * Elements of this array are changed in place by CreateTagTask and AssignStateTask, which
     * reach them by position. The array reference never changes, so getCount stays the same for
     * the adapter's whole life.
     */
    private final Match2[] matches;
    /**
     * Obtained once in the constructor and reused by every getView call that has to inflate a row.
     */
    private LayoutInflater inflater;
    /**
     * Returns the same array the adapter edits, not a copy, so callers see like and attendance
     * changes made from the rows.
     */
    public Match2[] getMatchArray(){
        return matches;
    }

    /**
     * Adapter-wide share state, not per row. A likeRow click fills all three, and the share
     * dialog's item click concatenates them later, so they hold the values of the most recently
     * opened share dialog.
     */
    private String shareMessage, shareTitle, shareUrl;

    /**
     * The activity also acts as the Context for the inflater lookup; the matches array is kept as
     * given.
     */
    public PendingMatchAdapter(Activity activity, Match2[] matches) {
        this.activity = activity;
        this.matches = matches;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Four, one for each TIPO_ constant. It must stay equal to the number of distinct values
     * getItemViewType can return, or the list may hand back a recycled view of the wrong layout.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * One row per element of matches, including rows whose competition type matches none of the
     * known cases.
     */
    @Override
    public int getCount() {
        return matches.length;
    }

    @Override
    public Object getItem(int position) {
        return matches[position];
    }

    /**
     * The position doubles as the id, since matches has no other key used here.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps competition type to view type: 0 gives TIPO_INFO (2), 1 gives TIPO_PARTIDO_ULTERIOR
     * (1), 2 gives TIPO_PARTIDO_ATRAS (0) and 3 gives TIPO_ULTIMO (3). For example, a match with
     * competition type 2 gets view type 0 and the layout that holds the attendance buttons.
     */
    @Override
    public int getItemViewType(int position) {
        Match2 match = matches[position];
        if (match.getCompetitionType() == 0){
            return TIPO_INFO;
        }else if (match.getCompetitionType() == 2) {
            return TIPO_PARTIDO_ATRAS;
        } else if (match.getCompetitionType() == 1) {
            return TIPO_PARTIDO_ULTERIOR;
        } else if (match.getCompetitionType() == 3 ) {
            return TIPO_ULTIMO;
        }
        // Any other competition type, such as 5 or -1, gets 0, which is TIPO_PARTIDO_ATRAS, so it
        // is drawn with the attendance layout.
        return 0;
    }

    /**
     * Runs in two phases. It first finds or builds a view for this row's type, then switches on
     * the same type again to bind data and listeners. Because the list recycles views only within
     * one view type, a recycled convertView always carries a holder filled by the same case of the
     * first switch. Holder fields that a layout does not have stay null, and the binding case for
     * that type never touches them.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final Match2 match;
        MatchViewHolder holder;
        // A null convertView means nothing can be recycled, so the layout for this type is
        // inflated and each child the binding code needs is looked up once here.
        if (convertView == null) {
            holder = new MatchViewHolder();

            switch (type) {
                case TIPO_PARTIDO_ATRAS: {
                    // Past-match layout. It holds the attendance buttons, the summary line and the
                    // status icons, but no like, comment or share rows, so those holder fields
                    // stay null for this type.
                    convertView = inflater.inflate(R.layout.timeline_list_item_final, null);
                    holder.photo = (CircleImageView) convertView.findViewById(R.id.fotoDeportePartido);
                    holder.inviteRow = (RelativeLayout) convertView.findViewById(R.id.lineaConvocatorias);
                    holder.goingButton = (LinearLayout) convertView.findViewById(R.id.lineaConvocatoria_asistire);
                    holder.maybeButton = (LinearLayout) convertView.findViewById(R.id.lineaConvocatoria_tailvez);
                    holder.notGoingButton = (LinearLayout) convertView.findViewById(R.id.lineaConvocatoria_noasistire);
                    holder.summaryText = (TextView) convertView.findViewById(R.id.etiquetaCantidadConvocados);
                    holder.teamLabel = (TextView) convertView.findViewById(R.id.etiquetaNombreEquipoData);
                    holder.detailText = (TextView) convertView.findViewById(R.id.etiquetaTorneo);
                    holder.locationText = (TextView) convertView.findViewById(R.id.etiquetaMetaData);
                    holder.descriptionText = (TextView) convertView.findViewById(R.id.etiquetaMasDatos);
                    holder.avatarOne = (CircleImageView) convertView.findViewById(R.id.imagenEquipo1);
                    holder.avatarTwo = (CircleImageView) convertView.findViewById(R.id.imagenEquipo2);
                    holder.localTeamText = (TextView) convertView.findViewById(R.id.etiquetaLocal);
                    holder.visitorTeamText = (TextView) convertView.findViewById(R.id.etiquetaVisitante);
                    holder.scoreText = (TextView) convertView.findViewById(R.id.etiquetaResultadoNumerico);
                    holder.rankIcon = (ImageView) convertView.findViewById(R.id.imagenVentaja);
                    holder.rankText = (TextView) convertView.findViewById(R.id.etiquetaVentaja);
                    holder.iconOne = (ImageView) convertView.findViewById(R.id.icono_nologreequipos);
                    holder.labelOne = (TextView) convertView.findViewById(R.id.etiquetaNoLogreEquipos);
                    holder.iconTwo = (ImageView) convertView.findViewById(R.id.icono_logreequipos);
                    holder.labelTwo = (TextView) convertView.findViewById(R.id.etiquetaLogreEquipos);
                    break;
                }
                case TIPO_PARTIDO_ULTERIOR: {
                    // Future-match layout. It holds the like, comment and share rows but no
                    // attendance controls.
                    convertView = inflater.inflate(R.layout.timeline_list_item_futuro, null);
                    holder.photo = (CircleImageView) convertView.findViewById(R.id.fotoDeportePartido);
                    holder.teamLabel = (TextView) convertView.findViewById(R.id.etiquetaNombreEquipoData);
                    holder.detailText = (TextView) convertView.findViewById(R.id.etiquetaTorneo);
                    holder.locationText = (TextView) convertView.findViewById(R.id.etiquetaMetaData);
                    holder.descriptionText = (TextView) convertView.findViewById(R.id.etiquetaMasDatos);
                    holder.avatarOne = (CircleImageView) convertView.findViewById(R.id.imagenEquipo1);
                    holder.avatarTwo = (CircleImageView) convertView.findViewById(R.id.imagenEquipo2);
                    holder.localTeamText = (TextView) convertView.findViewById(R.id.etiquetaLocal);
                    holder.visitorTeamText = (TextView) convertView.findViewById(R.id.etiquetaVisitante);
                    holder.scoreText = (TextView) convertView.findViewById(R.id.etiquetaResultadoNumerico);
                    // The binding code gives these views roles that differ from their names. A tap
                    // on likeRow opens the share chooser and a tap on shareRow toggles the like.
                    // likeCountText shows the comment count, shareCountText shows the like count,
                    // and shareButtonRow opens the list of likes.
                    holder.likeRow = (LinearLayout) convertView.findViewById(R.id.barraLikesData);
                    holder.commentRow = (LinearLayout) convertView.findViewById(R.id.barraComentariosData);
                    holder.shareRow = (LinearLayout) convertView.findViewById(R.id.barraShareData);
                    holder.likeCountText = (TextView) convertView.findViewById(R.id.numeroComentarios);
                    holder.shareCountText = (TextView) convertView.findViewById(R.id.numeroLikes);
                    holder.likeIcon = (ImageView) convertView.findViewById(R.id.imagenLikePartido);
                    holder.shareButtonRow = (LinearLayout) convertView.findViewById(R.id.barraLikesDatos);
                    holder.commentButtonRow = (LinearLayout) convertView.findViewById(R.id.barraComentariosDatos);
                    break;
                }
                case TIPO_INFO: {
                    // Notice layout. It fills headerText instead of teamLabel, and the TIPO_INFO
                    // binding case writes the sport name there.
                    convertView = inflater.inflate(R.layout.timeline_list_item_aviso, null);
                    holder.photo = (CircleImageView) convertView.findViewById(R.id.fotoDeportePartido);
                    holder.headerText = (TextView) convertView.findViewById(R.id.etiquetaCabecera);
                    holder.detailText = (TextView) convertView.findViewById(R.id.etiquetaTorneo);
                    holder.locationText = (TextView) convertView.findViewById(R.id.etiquetaMetaData);
                    holder.descriptionText = (TextView) convertView.findViewById(R.id.etiquetaMasDatos);
                    holder.avatarOne = (CircleImageView) convertView.findViewById(R.id.imagenEquipo1);
                    holder.avatarTwo = (CircleImageView) convertView.findViewById(R.id.imagenEquipo2);
                    holder.localTeamText = (TextView) convertView.findViewById(R.id.etiquetaLocal);
                    holder.visitorTeamText = (TextView) convertView.findViewById(R.id.etiquetaVisitante);
                    holder.scoreText = (TextView) convertView.findViewById(R.id.etiquetaResultadoNumerico);
                    holder.likeRow = (LinearLayout) convertView.findViewById(R.id.barraLikesData);
                    holder.commentRow = (LinearLayout) convertView.findViewById(R.id.barraComentariosData);
                    holder.shareRow = (LinearLayout) convertView.findViewById(R.id.barraShareData);
                    holder.likeCountText = (TextView) convertView.findViewById(R.id.numeroComentarios);
                    holder.shareCountText = (TextView) convertView.findViewById(R.id.numeroLikes);
                    holder.likeIcon = (ImageView) convertView.findViewById(R.id.imagenLikePartido);
                    holder.shareButtonRow = (LinearLayout) convertView.findViewById(R.id.barraLikesDatos);
                    holder.commentButtonRow = (LinearLayout) convertView.findViewById(R.id.barraComentariosDatos);
                    break;
                }
                case TIPO_ULTIMO: {
                    // Layout for competition type 3. It has a single avatar, looked up under a
                    // different id than in the other layouts, and no second avatar, team-name or
                    // score views. The TIPO_ULTIMO binding case uses only the views found here.
                    convertView = inflater.inflate(R.layout.timeline_list_item_info, null);
                    holder.photo = (CircleImageView) convertView.findViewById(R.id.fotoDeportePartido);
                    holder.teamLabel = (TextView) convertView.findViewById(R.id.etiquetaNombreEquipoData);
                    holder.detailText = (TextView) convertView.findViewById(R.id.etiquetaTorneo);
                    holder.locationText = (TextView) convertView.findViewById(R.id.etiquetaMetaData);
                    holder.descriptionText = (TextView) convertView.findViewById(R.id.etiquetaMasDatos);
                    holder.avatarOne = (CircleImageView) convertView.findViewById(R.id.imagenEquipo);
                    holder.likeRow = (LinearLayout) convertView.findViewById(R.id.barraLikesData);
                    holder.commentRow = (LinearLayout) convertView.findViewById(R.id.barraComentariosData);
                    holder.shareRow = (LinearLayout) convertView.findViewById(R.id.barraShareData);
                    holder.likeCountText = (TextView) convertView.findViewById(R.id.numeroComentarios);
                    holder.shareCountText = (TextView) convertView.findViewById(R.id.numeroLikes);
                    holder.likeIcon = (ImageView) convertView.findViewById(R.id.imagenLikePartido);
                    holder.shareButtonRow = (LinearLayout) convertView.findViewById(R.id.barraLikesDatos);
                    holder.commentButtonRow = (LinearLayout) convertView.findViewById(R.id.barraComentariosDatos);
                    break;
                }
            }

            // Stores the holder so that later calls with this recycled view skip every
            // findViewById.
            convertView.setTag(holder);
        } else {
            holder = (MatchViewHolder) convertView.getTag();
        }

        // Declared final so that the listener classes below can capture it. New listeners replace
        // the old ones on every bind, so a recycled view always acts on the match now shown in it.
        match = matches[position];

        switch (type) {
            // Binds a notice row, for competition type 0. Apart from the header, it binds the same
            // fields and listeners as the future-match case.
            case TIPO_INFO: {
                // The sport id is turned into a drawable resource by
                // SportsHelper.getSportImageRes, which every binding case uses for the row icon.
                holder.photo.setImageResource(SportsHelper.getSportImageRes(match.getSportId()));
                holder.headerText.setText(match.getSportName());
                if (isNotEmpty(match.getPlace())) {
                    holder.descriptionText.setText(match.getPlace());
                }
                // Avatar rule used in three cases. A non-empty URL is loaded by Glide. An empty
                // string shows the team icon when the team name is non-null, and the default
                // profile icon otherwise. A null URL leaves the view untouched. For example,
                // image1 "" with team name "Lions" shows the team icon.
                if (match.getImage1() != null) {
                    if (match.getImage1().length() > 0)
                        Glide.with(holder.avatarOne).load(match.getImage1()).into(holder.avatarOne);
                    else {
                        if (match.getTeamName() != null) {
                            holder.avatarOne.setImageResource(R.drawable.nav_mis_equipos_off_new);
                        } else {
                            holder.avatarOne.setImageResource(R.drawable.perfil_default);
                        }
                    }
                }
                if (match.getImage2() != null) {
                    if (match.getImage2().length() > 0)
                        Glide.with(holder.avatarTwo).load(match.getImage2()).into(holder.avatarTwo);
                    else {
                        if (match.getTeamName() != null) {
                            holder.avatarTwo.setImageResource(R.drawable.nav_mis_equipos_off_new);
                        } else {
                            holder.avatarTwo.setImageResource(R.drawable.perfil_default);
                        }
                    }
                }

                // An empty captain name is shown as the sin_nombre3 string. equals is called on
                // the value, so getCaptain1Name and getCaptain2Name must not return null here.
                if (!match.getCaptain1Name().equals("")) {
                    holder.localTeamText.setText(match.getCaptain1Name());
                } else {
                    holder.localTeamText.setText(activity.getString(R.string.sin_nombre3));
                }

                if (!match.getCaptain2Name().equals("")) {
                    holder.visitorTeamText.setText(match.getCaptain2Name());
                } else {
                    holder.visitorTeamText.setText(activity.getString(R.string.sin_nombre3));
                }

                // Builds the date line. With both date and hour you get "<formatted date>, 18:30".
                // With only the date you get the formatted date, and with only the hour you get
                // "18:30". With neither, the view keeps its current text.
                if (isNotEmpty(match.getMatchDate()) && isNotEmpty(match.getHour())) {
                    holder.locationText.setText(formatDate(activity, match.getMatchDate()) + ", " + match.getHour());
                } else if (isNotEmpty(match.getMatchDate())) {
                    holder.locationText.setText(formatDate(activity, match.getMatchDate()));
                } else {
                    if (isNotEmpty(match.getHour()))
                        holder.locationText.setText(match.getHour());
                }
                if (isNotEmpty(match.getPlace())) {
                    holder.descriptionText.setText(match.getPlace());
                }
                // A likes value of 1 means the current user has liked the match and shows the
                // filled thumb. Any other value shows the empty one.
                if (match.getLikes() == 1)
                    holder.likeIcon.setImageResource(R.drawable.btn_thumbs_up_full);
                else
                    holder.likeIcon.setImageResource(R.drawable.btn_thumbs_up_empty);
                // Like toggle. A signed-in user starts a CreateTagTask for this row, and its
                // onPreExecute flips the like locally before the request runs. The analytics event
                // is sent only while Prefs.enabled is false. Guests get the login dialog and
                // nothing changes.
                holder.shareRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppBellarel.getInstance().isGuest()) {
                            CreateTagTask createTagTask = new CreateTagTask(position);
                            // params[0] is the match id as a string and params[1] is the model
                            // type "2", the same model type that the likes-list intent below
                            // passes.
                            createTagTask.start(new String[]{"" + match.getMatchId(), "2"});
                            if (!enabled) {
                                Analytics.trackEvent("UX", "megusta-partido", "");
                            }
                        } else {
                            SportsHelper.showLoginDialog(activity);
                        }
                    }
                });
                // The comment badge is hidden only when getCommentCount equals the exact string
                // "0". Any other value shows the row with that value as its text.
                if ("0".equals((match.getCommentCount())))
                    holder.commentButtonRow.setVisibility(View.GONE);
                else {
                    holder.commentButtonRow.setVisibility(View.VISIBLE);
                    holder.likeCountText.setText("" + match.getCommentCount());
                }
                // Opens MeGustaDetalle for this match, using the same model id, model type 2 and
                // tag type 1 that CreateTagTask posts.
                holder.shareButtonRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle argsLikes = new Bundle();
                        argsLikes.putInt("modelo_id", match.getMatchId());
                        argsLikes.putInt("modelo_tipo", 2);
                        argsLikes.putInt("etiqueta_tipo", 1);
                        Intent likesIntent = new Intent(activity, MeGustaDetalle.class);
                        likesIntent.putExtras(argsLikes);
                        activity.startActivity(likesIntent);
                    }
                });
                // A like count of 0 hides the likes row. Any other count shows it with that
                // number.
                if (match.getLikeCount() == 0)
                    holder.shareButtonRow.setVisibility(View.GONE);
                else {
                    holder.shareButtonRow.setVisibility(View.VISIBLE);
                    holder.shareCountText.setText("" + match.getLikeCount());
                }

                // Builds the share text and shows a dialog that lists every app able to receive
                // plain-text ACTION_SEND.
                holder.likeRow.setTag(match);
                holder.likeRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a team name, the title is "Team - Tournament" and the message is
                        // the score line. For example, "Lions - Cup\n " plus "Ana 3 - Leo 1". Only
                        // competition type 3 uses the greeting message instead. Without a team
                        // name, the title names the localized sport.
                        if (isNotEmpty(match.getTeamName())) {
                            shareTitle = match.getTeamName() + " - " + match.getTournamentName() + "\n ";
                            shareMessage = "";
                            if (match.getCompetitionType() != 3) {
                                shareMessage = match.getCaptain1Name() + " " + match.getResult1() + " - " + match.getCaptain2Name() + " " + match.getResult2();
                            } else {
                                shareMessage = activity.getString(R.string.share_saludos);
                                shareMessage = shareMessage + " " + match.getTeamName();
                                shareMessage = shareMessage + " " + activity.getString(R.string.share_equipo) + " " + match.getTournamentName();
                            }
                        } else {
                            shareTitle = activity.getString(R.string.share_deporte) + " " + SportsHelper.getLocalizedSportName(activity, match.getSportId()) + "\n ";
                            shareMessage = match.getCaptain1Name() + " " + match.getResult1() + " - " + match.getCaptain2Name() + " " + match.getResult2();
                        }

                        // When the match has no URL of its own, the app-level URL from
                        // AppBellarel.getUrl is appended instead.
                        if (isNotEmpty(match.getUrl())) {

                            shareUrl = match.getUrl();
                        } else {
                            shareUrl = AppBellarel.getInstance().getUrl((byte) 0);
                        }

                        // This intent is used only to ask the package manager for matching
                        // activities. It is never started itself.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        final List<ResolveInfo> shareTargets = activity.getPackageManager().queryIntentActivities(intent, 0);

                        // A cancelable dialog without a title that shows the share targets through
                        // ShareAdapter, in the order the package manager returned them.
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.menu_para_compartir);
                        dialog.setCancelable(true);
                        ListView listOdShareApps = (ListView) dialog.findViewById(R.id.ListaComPartir);
                        final ShareAdapter adapterShare = new ShareAdapter(activity, R.layout.item_para_compartir_lita, shareTargets.toArray());
                        listOdShareApps.setAdapter(adapterShare);

                        // The tapped index is used both in shareTargets and in the adapter built
                        // from it, so both refer to the same target. Any exception from analytics
                        // is swallowed, so the share still goes ahead. The sent text is title,
                        // message, a space, then the URL. The intent targets the chosen package
                        // and activity by name, then the dialog closes.
                        listOdShareApps.setOnItemClickListener(new ListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int shareIndex, long id) {
                                if (!enabled) {
                                    try {
                                        Analytics.trackShare(shareTargets.get(shareIndex).activityInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString(), "Share", "actividades-timeline");
                                    } catch (Exception e) {
                                    }
                                }
                                ResolveInfo rI = (ResolveInfo) adapterShare.getItem(shareIndex);
                                Prefs.logMethodCall("compartir", "otro");
                                String mensajeCompartir = shareTitle + shareMessage;
                                String sourceString = (mensajeCompartir) + " " + shareUrl;
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setClassName(rI.activityInfo.packageName, rI.activityInfo.name);
                                i.putExtra(Intent.EXTRA_TEXT, sourceString);
                                i.setType("text/plain");
                                activity.startActivity(i);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }

                    ;
                });

                // Opens the comments screen for this match's wall, wall type 6. The comment badge
                // below opens the same screen.
                holder.commentRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mostrarComentarios = new Intent(activity, Comentarios.class);
                        Bundle args = new Bundle();
                        args.putInt("muro_id", match.getMatchId());
                        args.putInt("tipo_muro_id", 6);
                        mostrarComentarios.putExtras(args);
                        activity.startActivity(mostrarComentarios);
                    }
                });

                holder.commentButtonRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mostrarComentarios = new Intent(activity, Comentarios.class);
                        Bundle args = new Bundle();
                        args.putInt("muro_id", match.getMatchId());
                        args.putInt("tipo_muro_id", 6);
                        mostrarComentarios.putExtras(args);
                        activity.startActivity(mostrarComentarios);
                    }
                });
                break;
            }
            // Binds a past-match row with attendance controls. competitionType 2 and any unknown
            // type land here.
            case TIPO_PARTIDO_ATRAS: {
                holder.photo.setImageResource(SportsHelper.getSportImageRes(match.getSportId()));
                // Team and tournament go into two views. With both present the team gets a
                // trailing " · " separator. With only one present, only that view is set. With
                // neither, both keep their current text.
                if (isNotEmpty(match.getTeamName()) && isNotEmpty(match.getTournamentName())) {
                    holder.teamLabel.setText(match.getTeamName() + " \u00b7 ");
                    holder.detailText.setText(match.getTournamentName());
                } else if (isNotEmpty(match.getTeamName())) {
                    holder.teamLabel.setText(match.getTeamName());
                } else if (isNotEmpty(match.getTournamentName())) {
                    holder.detailText.setText(match.getTournamentName());
                }
                if (isNotEmpty(match.getPlace())) {
                    holder.descriptionText.setText(match.getPlace());
                }
                if (match.getImage1() != null) {
                    if (match.getImage1().length() > 0)
                        Glide.with(holder.avatarOne).load(match.getImage1()).into(holder.avatarOne);
                    else {
                        if (match.getTeamName() != null) {
                            holder.avatarOne.setImageResource(R.drawable.nav_mis_equipos_off_new);
                        } else {
                            holder.avatarOne.setImageResource(R.drawable.perfil_default);
                        }
                    }
                }
                if (match.getImage2() != null) {
                    if (match.getImage2().length() > 0)
                        Glide.with(holder.avatarTwo).load(match.getImage2()).into(holder.avatarTwo);
                    else {
                        if (match.getTeamName() != null) {
                            holder.avatarTwo.setImageResource(R.drawable.nav_mis_equipos_off_new);
                        } else {
                            holder.avatarTwo.setImageResource(R.drawable.perfil_default);
                        }
                    }
                }

                if (!match.getCaptain1Name().equals("")) {
                    holder.localTeamText.setText(match.getCaptain1Name());
                } else {
                    holder.localTeamText.setText(activity.getString(R.string.sin_nombre3));
                }
                if (!match.getCaptain2Name().equals("")) {
                    holder.visitorTeamText.setText(match.getCaptain2Name());
                } else {
                    holder.visitorTeamText.setText(activity.getString(R.string.sin_nombre3));
                }
                if (isNotEmpty(match.getMatchDate()) && isNotEmpty(match.getHour())) {
                    holder.locationText.setText(formatDate(activity, match.getMatchDate()) + ", " + match.getHour());
                } else if (isNotEmpty(match.getMatchDate())) {
                    holder.locationText.setText(formatDate(activity, match.getMatchDate()));
                } else {
                    if (isNotEmpty(match.getHour()))
                        holder.locationText.setText(match.getHour());
                }
                if (isNotEmpty(match.getPlace())) {
                    holder.descriptionText.setText(match.getPlace());
                }
                // Status 1 highlights the attending icon and text, status 3 the not-attending icon
                // and label, and status 2 the maybe icon only. Any other status, such as 0, draws
                // every control in the negative colors. AssignStateTask sets these same values 1,
                // 2 and 3.
                if (match.getConvocationStatus() == 1) {
                    holder.rankIcon.setImageResource(R.drawable.convocatoria_si);
                    holder.rankText.setTextColor(activity.getResources().getColor(R.color.convocatoria_texto_positivo));
                    holder.iconTwo.setImageResource(R.drawable.nologro_off);
                    holder.labelTwo.setTextColor(activity.getResources().getColor(R.color.convocatoria_texto_negativo));
                    holder.iconOne.setImageResource(R.drawable.logro_off);
                    holder.labelOne.setTextColor(activity.getResources().getColor(R.color.convocatoria_texto_negativo));
                } else if (match.getConvocationStatus() == 3) {
                    holder.rankIcon.setImageResource(R.drawable.convocatoria_no);
                    holder.rankText.setTextColor(activity.getResources().getColor(R.color.convocatoria_texto_negativo));
                    holder.iconTwo.setImageResource(R.drawable.convocatoria_nologro);
                    holder.labelTwo.setTextColor(activity.getResources().getColor(R.color.convocatoria_texto_echo));
                    holder.iconOne.setImageResource(R.drawable.logro_off);
                    holder.labelOne.setTextColor(activity.getResources().getColor(R.color.convocatoria_texto_negativo));
                } else if (match.getConvocationStatus() == 2) {
                    holder.rankIcon.setImageResource(R.drawable.convocatoria_no);
                    holder.rankText.setTextColor(activity.getResources().getColor(R.color.convocatoria_texto_negativo));
                    holder.iconTwo.setImageResource(R.drawable.nologro_off);
                    holder.labelTwo.setTextColor(activity.getResources().getColor(R.color.convocatoria_texto_negativo));
                    holder.iconOne.setImageResource(R.drawable.logro_ahora);
                    holder.labelOne.setTextColor(activity.getResources().getColor(R.color.convocatoria_texto_negativo));
                } else {
                    holder.rankIcon.setImageResource(R.drawable.convocatoria_no);
                    holder.rankText.setTextColor(activity.getResources().getColor(R.color.convocatoria_texto_negativo));
                    holder.iconTwo.setImageResource(R.drawable.nologro_off);
                    holder.labelTwo.setTextColor(activity.getResources().getColor(R.color.convocatoria_texto_negativo));
                    holder.iconOne.setImageResource(R.drawable.logro_off);
                    holder.labelOne.setTextColor(activity.getResources().getColor(R.color.convocatoria_texto_negativo));
                }
                // Joins only the non-zero counts with "·". For example, attending 3, maybe 0 and
                // not attending 2 gives "3 <asisto>·2 <no_asisto>". If all three are zero, the
                // sin_resumen string is shown instead.
                String summaryString = "";
                if (match.getAttendingCount() != 0) {
                    summaryString = match.getAttendingCount() + " " + activity.getResources().getString(R.string.asisto);
                }
                if (match.getMaybeAttendingCount() != 0) {
                    if (isNotEmpty(summaryString))
                        summaryString += "\u00b7" + match.getMaybeAttendingCount() + " " + activity.getResources().getString(R.string.a_lo_mejor);
                    else {
                        summaryString = match.getMaybeAttendingCount() + " " + activity.getResources().getString(R.string.a_lo_mejor);
                    }
                }
                if (match.getNotAttendingCount() != 0) {
                    if (isNotEmpty(summaryString))
                        summaryString += "\u00b7" + match.getNotAttendingCount() + " " + activity.getResources().getString(R.string.no_asisto);
                    else {
                        summaryString = match.getNotAttendingCount() + " " + activity.getResources().getString(R.string.no_asisto);
                    }
                }
                if (!isNotEmpty(summaryString)) {
                    summaryString = activity.getResources().getString(R.string.sin_resumen);
                }
                holder.summaryText.setText(summaryString);
                // Each attendance button starts an AssignStateTask with its status: 1 for going, 2
                // for maybe, 3 for not going. The task moves the counts and redraws before the
                // request is sent.
                holder.goingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AssignStateTask assignStateTask = new AssignStateTask(position, 1);
                        assignStateTask.start(new String[]{"" + match.getMatchId()});

                    }
                });

                holder.maybeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AssignStateTask assignStateTask = new AssignStateTask(position, 2);
                        assignStateTask.start(new String[]{"" + match.getMatchId()});

                    }
                });
                holder.notGoingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AssignStateTask assignStateTask = new AssignStateTask(position, 3);
                        assignStateTask.start(new String[]{"" + match.getMatchId()});

                    }
                });

                // Opens the attendance screen for this match, passing only its id.
                holder.inviteRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent openConvocation = new Intent(activity, ConvocatoriaActivity.class);
                        Bundle conv = new Bundle();
                        conv.putInt("partido_id", match.getMatchId());

                        openConvocation.putExtras(conv);
                        activity.startActivity(openConvocation);
                    }
                });

                break;
            }
            // Binds a future-match row, for competition type 1. It uses the same team and
            // tournament rule as past matches and the same like, comment and share wiring as the
            // notice rows.
            case TIPO_PARTIDO_ULTERIOR: {
                holder.photo.setImageResource(SportsHelper.getSportImageRes(match.getSportId()));
                if (isNotEmpty(match.getTeamName()) && isNotEmpty(match.getTournamentName())) {
                    holder.teamLabel.setText(match.getTeamName() + " \u00b7 ");
                    holder.detailText.setText(match.getTournamentName());
                } else if (isNotEmpty(match.getTeamName())) {
                    holder.teamLabel.setText(match.getTeamName());
                } else if (isNotEmpty(match.getTournamentName())) {
                    holder.detailText.setText(match.getTournamentName());
                }
                if (isNotEmpty(match.getPlace())) {
                    holder.descriptionText.setText(match.getPlace());
                }
                if (match.getImage1() != null) {
                    if (match.getImage1().length() > 0)
                        Glide.with(holder.avatarOne).load(match.getImage1()).into(holder.avatarOne);
                    else {
                        if (match.getTeamName() != null) {
                            holder.avatarOne.setImageResource(R.drawable.nav_mis_equipos_off_new);
                        } else {
                            holder.avatarOne.setImageResource(R.drawable.perfil_default);
                        }
                    }
                }
                if (match.getImage2() != null) {
                    if (match.getImage2().length() > 0)
                        Glide.with(holder.avatarTwo).load(match.getImage2()).into(holder.avatarTwo);
                    else {
                        if (match.getTeamName() != null) {
                            holder.avatarTwo.setImageResource(R.drawable.nav_mis_equipos_off_new);
                        } else {
                            holder.avatarTwo.setImageResource(R.drawable.perfil_default);
                        }
                    }
                }

                if (!match.getCaptain1Name().equals("")) {
                    holder.localTeamText.setText(match.getCaptain1Name());
                } else {
                    holder.localTeamText.setText(activity.getString(R.string.sin_nombre3));
                }

                if (!match.getCaptain2Name().equals("")) {
                    holder.visitorTeamText.setText(match.getCaptain2Name());
                } else {
                    holder.visitorTeamText.setText(activity.getString(R.string.sin_nombre3));
                }

                if (isNotEmpty(match.getMatchDate()) && isNotEmpty(match.getHour())) {
                    holder.locationText.setText(formatDate(activity, match.getMatchDate()) + ", " + match.getHour());
                } else if (isNotEmpty(match.getMatchDate())) {
                    holder.locationText.setText(formatDate(activity, match.getMatchDate()));
                } else {
                    if (isNotEmpty(match.getHour()))
                        holder.locationText.setText(match.getHour());
                }
                if (isNotEmpty(match.getPlace())) {
                    holder.descriptionText.setText(match.getPlace());
                }
                if (match.getLikes() == 1)
                    holder.likeIcon.setImageResource(R.drawable.btn_thumbs_up_full);
                else
                    holder.likeIcon.setImageResource(R.drawable.btn_thumbs_up_empty);
                // Unlike the other two cases, this like handler sends the analytics event on every
                // signed-in tap, whatever the value of enabled.
                holder.shareRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppBellarel.getInstance().isGuest()) {
                            CreateTagTask createTagTask = new CreateTagTask(position);
                            createTagTask.start(new String[]{"" + match.getMatchId(), "2"});
                            Analytics.trackEvent("UX", "megusta-partido", "");
                            if (enabled) {
                            }
                        } else {
                            SportsHelper.showLoginDialog(activity);
                        }
                    }
                });
                if ("0".equals((match.getCommentCount())))
                    holder.commentButtonRow.setVisibility(View.GONE);
                else {
                    holder.commentButtonRow.setVisibility(View.VISIBLE);
                    holder.likeCountText.setText("" + match.getCommentCount());
                }
                holder.shareButtonRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle argsLikes = new Bundle();
                        argsLikes.putInt("modelo_id", match.getMatchId());
                        argsLikes.putInt("modelo_tipo", 2);
                        argsLikes.putInt("etiqueta_tipo", 1);
                        Intent likesIntent = new Intent(activity, MeGustaDetalle.class);
                        likesIntent.putExtras(argsLikes);
                        activity.startActivity(likesIntent);
                    }
                });
                if (match.getLikeCount() == 0)
                    holder.shareButtonRow.setVisibility(View.GONE);
                else {
                    holder.shareButtonRow.setVisibility(View.VISIBLE);
                    holder.shareCountText.setText("" + match.getLikeCount());
                }

                holder.likeRow.setTag(match);
                holder.likeRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNotEmpty(match.getTeamName())) {
                            shareTitle = match.getTeamName() + " - " + match.getTournamentName() + "\n ";
                            shareMessage = "";
                            if (match.getCompetitionType() != 3) {
                                shareMessage = match.getCaptain1Name() + " " + match.getResult1() + " - " + match.getCaptain2Name() + " " + match.getResult2();
                            } else {
                                shareMessage = activity.getString(R.string.share_saludos);
                                shareMessage = shareMessage + " " + match.getTeamName();
                                shareMessage = shareMessage + " " + activity.getString(R.string.share_equipo) + " " + match.getTournamentName();
                            }
                        } else {
                            shareTitle = activity.getString(R.string.share_deporte) + " " + SportsHelper.getLocalizedSportName(activity, match.getSportId()) + "\n ";
                            shareMessage = match.getCaptain1Name() + " " + match.getResult1() + " - " + match.getCaptain2Name() + " " + match.getResult2();
                        }

                        if (isNotEmpty(match.getUrl())) {
                            shareUrl = match.getUrl();
                        } else {
                            shareUrl = AppBellarel.getInstance().getUrl((byte) 0);
                        }

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        final List<ResolveInfo> shareTargets = activity.getPackageManager().queryIntentActivities(intent, 0);

                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.menu_para_compartir);
                        dialog.setCancelable(true);
                        ListView listOdShareApps = (ListView) dialog.findViewById(R.id.ListaComPartir);
                        final ShareAdapter adapterShare = new ShareAdapter(activity, R.layout.item_para_compartir_lita, shareTargets.toArray());
                        listOdShareApps.setAdapter(adapterShare);

                        listOdShareApps.setOnItemClickListener(new ListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int shareIndex, long id) {
                                if (!enabled) {
                                    try {

                                        Analytics.trackShare(shareTargets.get(shareIndex).activityInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString(), "Share", "actividades-timeline");
                                    } catch (Exception e) {
                                    }
                                }
                                ResolveInfo rI = (ResolveInfo) adapterShare.getItem(shareIndex);
                                Prefs.logMethodCall("compartir", "otro");
                                String mensajeCompartir = shareTitle + shareMessage;
                                String sourceString = (mensajeCompartir) + " " + shareUrl;
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setClassName(rI.activityInfo.packageName, rI.activityInfo.name);
                                i.putExtra(Intent.EXTRA_TEXT, sourceString);
                                i.setType("text/plain");
                                activity.startActivity(i);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }

                    ;
                });

                holder.commentRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mostrarComentarios = new Intent(activity, Comentarios.class);
                        Bundle args = new Bundle();
                        args.putInt("muro_id", match.getMatchId());
                        args.putInt("tipo_muro_id", 6);
                        mostrarComentarios.putExtras(args);
                        activity.startActivity(mostrarComentarios);
                    }
                });

                holder.commentButtonRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mostrarComentarios = new Intent(activity, Comentarios.class);
                        Bundle args = new Bundle();
                        args.putInt("muro_id", match.getMatchId());
                        args.putInt("tipo_muro_id", 6);
                        mostrarComentarios.putExtras(args);
                        activity.startActivity(mostrarComentarios);
                    }
                });
                break;
            }
            // Binds a row for competition type 3. It has one avatar view but no avatar loading,
            // and no captain names.
            case TIPO_ULTIMO: {
                holder.photo.setImageResource(SportsHelper.getSportImageRes(match.getSportId()));
                holder.detailText.setText(match.getTournamentName());
                // equals is called on the team name, so it must not be null. An empty name shows
                // sin_nombre3.
                if (!match.getTeamName().equals("")) {
                    holder.teamLabel.setText(match.getTeamName());
                } else {
                    holder.teamLabel.setText(activity.getString(R.string.sin_nombre3));
                }
                if (isNotEmpty(match.getPlace())) {
                    holder.descriptionText.setText(match.getPlace());
                }

                if (isNotEmpty(match.getMatchDate()) && isNotEmpty(match.getHour())) {
                    holder.locationText.setText(formatDate(activity, match.getMatchDate()) + ", " + match.getHour());
                } else if (isNotEmpty(match.getMatchDate())) {
                    holder.locationText.setText(formatDate(activity, match.getMatchDate()));
                } else {
                    if (isNotEmpty(match.getHour()))
                        holder.locationText.setText(match.getHour());
                }
                if (isNotEmpty(match.getPlace())) {
                    holder.descriptionText.setText(match.getPlace());
                }
                if (match.getLikes() == 1)
                    holder.likeIcon.setImageResource(R.drawable.btn_thumbs_up_full);
                else
                    holder.likeIcon.setImageResource(R.drawable.btn_thumbs_up_empty);
                holder.shareRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppBellarel.getInstance().isGuest()) {
                            CreateTagTask createTagTask = new CreateTagTask(position);
                            createTagTask.start(new String[]{"" + match.getMatchId(), "2"});
                            if (!enabled) {
                                Analytics.trackEvent("UX", "megusta-partido", "");
                            }
                        } else {
                            SportsHelper.showLoginDialog(activity);
                        }
                    }
                });
                if ("0".equals((match.getCommentCount())))
                    holder.commentButtonRow.setVisibility(View.GONE);
                else {
                    holder.commentButtonRow.setVisibility(View.VISIBLE);
                    holder.likeCountText.setText("" + match.getCommentCount());
                }
                holder.shareButtonRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle argsLikes = new Bundle();
                        argsLikes.putInt("modelo_id", match.getMatchId());
                        argsLikes.putInt("modelo_tipo", 2);
                        argsLikes.putInt("etiqueta_tipo", 1);
                        Intent likesIntent = new Intent(activity, MeGustaDetalle.class);
                        likesIntent.putExtras(argsLikes);
                        activity.startActivity(likesIntent);
                    }
                });
                if (match.getLikeCount() == 0)
                    holder.shareButtonRow.setVisibility(View.GONE);
                else {
                    holder.shareButtonRow.setVisibility(View.VISIBLE);
                    holder.shareCountText.setText("" + match.getLikeCount());
                }

                holder.likeRow.setTag(match);
                holder.likeRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows of this type always have competition type 3. So when a team name is
                        // present, the message is the greeting plus the team and tournament rather
                        // than a score line.
                        if (isNotEmpty(match.getTeamName())) {
                            shareTitle = match.getTeamName() + " - " + match.getTournamentName() + "\n ";
                            shareMessage = "";
                            if (match.getCompetitionType() != 3) {
                                shareMessage = match.getCaptain1Name() + " " + match.getResult1() + " - " + match.getCaptain2Name() + " " + match.getResult2();
                            } else {
                                shareMessage = activity.getString(R.string.share_saludos);
                                shareMessage = shareMessage + " " + match.getTeamName();
                                shareMessage = shareMessage + " " + activity.getString(R.string.share_equipo) + " " + match.getTournamentName();
                            }
                        } else {
                            shareTitle = activity.getString(R.string.share_deporte) + " " + SportsHelper.getLocalizedSportName(activity, match.getSportId()) + "\n ";
                            shareMessage = match.getCaptain1Name() + " " + match.getResult1() + " - " + match.getCaptain2Name() + " " + match.getResult2();
                        }

                        if (isNotEmpty(match.getUrl())) {
                            shareUrl = match.getUrl();
                        } else {
                            shareUrl = AppBellarel.getInstance().getUrl((byte) 0);
                        }

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        final List<ResolveInfo> shareTargets = activity.getPackageManager().queryIntentActivities(intent, 0);

                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.menu_para_compartir);
                        dialog.setCancelable(true);
                        ListView listOdShareApps = (ListView) dialog.findViewById(R.id.ListaComPartir);
                        final ShareAdapter adapterShare = new ShareAdapter(activity, R.layout.item_para_compartir_lita, shareTargets.toArray());
                        listOdShareApps.setAdapter(adapterShare);

                        listOdShareApps.setOnItemClickListener(new ListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int shareIndex, long id) {
                                if (!enabled) {
                                    try {

                                        Analytics.trackShare(shareTargets.get(shareIndex).activityInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString(), "Share", "actividades-timeline");
                                    } catch (Exception e) {
                                    }
                                }
                                ResolveInfo rI = (ResolveInfo) adapterShare.getItem(shareIndex);
                                Prefs.logMethodCall("compartir", "otro");
                                String mensajeCompartir = shareTitle + shareMessage;
                                String sourceString = (mensajeCompartir) + " " + shareUrl;
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setClassName(rI.activityInfo.packageName, rI.activityInfo.name);
                                i.putExtra(Intent.EXTRA_TEXT, sourceString);
                                i.setType("text/plain");
                                activity.startActivity(i);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }

                    ;
                });

                holder.commentRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mostrarComentarios = new Intent(activity, Comentarios.class);
                        Bundle args = new Bundle();
                        args.putInt("muro_id", match.getMatchId());
                        args.putInt("tipo_muro_id", 6);
                        mostrarComentarios.putExtras(args);
                        activity.startActivity(mostrarComentarios);
                    }
                });

                holder.commentButtonRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mostrarComentarios = new Intent(activity, Comentarios.class);
                        Bundle args = new Bundle();
                        args.putInt("muro_id", match.getMatchId());
                        args.putInt("tipo_muro_id", 6);
                        mostrarComentarios.putExtras(args);
                        activity.startActivity(mostrarComentarios);
                    }
                });
                break;
            }
        }

        return convertView;
    }

    /**
     * Makes the list call getView again for visible rows, so changes the tasks make to matches
     * show up. The tasks call it from onPreExecute.
     */
    private void notifyChanged() {
        notifyDataSetChanged();
    }

    /**
     * Toggles the current user's like on the match at position. The local flip and redraw happen
     * first, then the tag request is posted with the match id and model type from params.
     */
    private class CreateTagTask extends BackgroundTask {

        /**
         * Each task instance has its own request, so parameters from one tap never mix with
         * another's.
         */
        private final ApiRequest request = new ApiRequest("usersetiquetas/crear_useretiqueta");
        /**
         * Position in matches, fixed when the row was tapped, used to find the match to change.
         */
        int position;

        public CreateTagTask(int position) {
            this.position = position;
        }

        /**
         * Posts model id (params[0]), model type (params[1]) and tag type 1. Any exception is
         * printed and null is returned, so handleResult can receive null.
         */
        protected ApiResult performRequest(String... params) {
            try {
                request.putString("modelo_id", params[0]);
                request.putString("modelo_tipo", params[1]);
                request.putInt("etiqueta_tipo", 1);
                String response = request.execute();
                return ServiceParser.parseResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void handleResult(ApiResult result) {
        }

        /**
         * The cast works only if the runtime array is a String[], which holds for the String[] the
         * row listeners pass to start. A plain Object[] would throw ClassCastException.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return performRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((ApiResult) result);
        }

        /**
         * Toggles locally. For example, likes 0 with count 4 becomes likes 1 with count 5, and
         * another tap returns it to likes 0 with count 4. The redraw then updates the thumb icon
         * and the likes row.
         */
        @Override
        protected void onPreExecute() {
            if (matches[position].getLikes() == 0) {
                matches[position].setLikeCount(matches[position].getLikeCount() + 1);
                matches[position].setLikes(1);
            } else {
                matches[position].setLikeCount(matches[position].getLikeCount() - 1);
                matches[position].setLikes(0);
            }
            notifyChanged();
        }

    }

    /**
     * Sets the user's attendance status (1, 2 or 3) for the match at position. The counts are
     * moved locally before the request is posted.
     */
    private class AssignStateTask extends BackgroundTask {

        private final ApiRequest request = new ApiRequest("juegos/asignar_estado_convocatoria");
        int position;
        int state;

        public AssignStateTask(int position, int state) {
            this.position = position;
            this.state = state;
        }

        /**
         * Sends the match id from params[0] with the status chosen at construction. As in
         * CreateTagTask, any exception gives a null result.
         */
        protected ApiResult performRequest(String... params) {
            try {
                request.putString("partido_id", params[0]);
                request.putInt("convocatoria_estado", state);
                String response = request.execute(5);
                return ServiceParser.parseResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void handleResult(ApiResult result) {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return performRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((ApiResult) result);
        }

        /**
         * applyCountDelta must run before setConvocationStatus, because it reads the old status to
         * know which count to lower. Swapping the two lines would take the decrement from the new
         * status instead.
         */
        @Override
        protected void onPreExecute() {
            applyCountDelta(matches[position].getConvocationStatus(), state, position);
            matches[position].setConvocationStatus(state);
            notifyChanged();
        }
    }

    /**
     * Lowers the count for the old status, then raises the count for the new one. For example, old
     * 1 and new 3 gives attending −1 and not attending +1. When old equals new, the two changes
     * cancel out. An old value other than 1, 2 or 3, such as 0 for no answer yet, only adds.
     * Counts are not checked against going below zero.
     */
    private void applyCountDelta(int oldValue, int newValue, int position) {
        switch (oldValue) {
            case 1:
                matches[position].setAttendingCount(matches[position].getAttendingCount() - 1);
                break;
            case 2:
                matches[position].setMaybeAttendingCount(matches[position].getMaybeAttendingCount() - 1);
                break;
            case 3:
                matches[position].setNotAttendingCount(matches[position].getNotAttendingCount() - 1);
                break;
        }
        switch (newValue) {
            case 1:
                matches[position].setAttendingCount(matches[position].getAttendingCount() + 1);
                break;
            case 2:
                matches[position].setMaybeAttendingCount(matches[position].getMaybeAttendingCount() + 1);
                break;
            case 3:
                matches[position].setNotAttendingCount(matches[position].getNotAttendingCount() + 1);
                break;
        }
    }

    /**
     * Caches a row's child views. Which fields are filled depends on the view type that inflated
     * the row; the rest stay null.
     */
    private static class MatchViewHolder {
        CircleImageView photo;

        /* Tipo 2 */
        TextView headerText;
        /* Tipos 0, 1 y 3 */
        TextView teamLabel;
        TextView detailText;
        TextView locationText;
        TextView descriptionText;
        CircleImageView avatarOne;
        CircleImageView avatarTwo;
        TextView localTeamText;
        TextView visitorTeamText;
        TextView scoreText;
        /**
         * Named by layout id, not by role. The binding code uses likeRow to open the share dialog,
         * shareRow to toggle the like, and shareButtonRow to open the likes list.
         */
        LinearLayout likeRow, commentRow, shareRow;
        /**
         * likeCountText shows the comment count and shareCountText shows the like count.
         */
        TextView likeCountText, shareCountText;
        ImageView likeIcon;
        LinearLayout shareButtonRow, commentButtonRow;

        /* Tipo 0 */
        RelativeLayout inviteRow;
        /**
         * Attendance buttons that send status 1, 2 and 3 through AssignStateTask.
         */
        LinearLayout goingButton, maybeButton, notGoingButton;
        TextView summaryText;
        /**
         * Status indicators recolored from convocationStatus on every bind of a past-match row.
         */
        ImageView rankIcon;
        TextView rankText;
        ImageView iconOne, iconTwo;
        TextView labelOne, labelTwo;
    }

}

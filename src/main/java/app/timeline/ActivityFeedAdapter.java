/*
 * Backs a list of activity-feed rows built from Event objects: games, events, news, albums,
 * videos, ads, matches with an attendance call, and a promotion card. getItemViewType turns each
 * event's tipo and tipoCompeticion into one of fourteen view types. getItemView inflates the
 * layout for that type once, caches its children in a ViewHolder kept as the row's tag, and then
 * rebinds text, images and click listeners on every call. Likes and attendance answers change the
 * shared items list at once through ToggleTagTask and ConvocatoriaStateTask, which then send the
 * change to the server. share fills three fields that a dialog of ACTION_SEND targets reads when
 * the user picks an app.
 */
package app.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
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
import android.widget.TextView;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.BuscadorActivity;
import com.bellarel.app.Comentarios;
import com.bellarel.app.ConvocatoriaActivity;
import com.bellarel.app.Jugar;
import com.bellarel.app.MeGustaDetalle;
import com.bellarel.app.MensajeDetalle;
import com.bellarel.app.Principal;
import com.bellarel.app.R;

import app.analytics.Analytics;
import app.database.BellarelDatabase;
import com.bumptech.glide.Glide;
import app.model.ApiResult;
import app.model.Event;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;
import app.sports.util.ViewUtils;
import app.tasks.BackgroundTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows are built in the getItemView override. getViewTypeCount and getItemViewType let the list
 * hand back a recycled row only for the same view type, so a reused row always has the layout and
 * holder fields its type expects.
 */
public class ActivityFeedAdapter extends PlaceholderRowAdapter  {

    /**
     * Used as the Context for inflation, strings, colors and resources, as the starting point of
     * every Intent, and as the owner of the share dialog. The match tab link also casts it to
     * Principal.
     */
    private final Activity activity;
    private LayoutInflater inflater;
    /**
     * Raw list of Event objects, and every read casts to Event. It keeps the list object given to
     * the constructor, and addItems, the promotion dismiss and both background tasks change it in
     * place. Positions passed to getItemView and to the tasks index into it directly.
     */
    private ArrayList items;
    private int mode;

    /**
     * These three fields are written by share and read later by the share dialog's item click.
     * That click joins them as header + body + " " + link. They belong to the adapter, not to one
     * call.
     */
    private String shareHeader;
    private String shareBody;
    private String shareLink;

    /**
     * The list is handed to the base adapter and also kept in items. tipo is stored in mode.
     */
    public ActivityFeedAdapter(Activity activity, ArrayList arrayList,
                            int tipo) {
        super(activity, arrayList);

        this.activity = activity;
        // One inflater is fetched from the system service and reused for every row this adapter
        // creates.
        inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        items = arrayList;
        this.mode = tipo;

        setHintText(activity.getString(R.string.titulo_actividades));
    }

    /**
     * The background tasks call this from onPreExecute, so a changed like or attendance count
     * shows at once, without waiting for the server reply.
     */
    private void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Moves one attendance vote of the event at pos between its three counters. Status 1 maps to
     * the asiste count, 2 to the quiza-asiste count, 3 to the no-asiste count. The old status's
     * counter drops by one and the new status's counter rises by one. Example: going from 2 to 1
     * with counts 4/2/0 gives 5/1/0. A status outside 1 to 3 skips its half, so a first answer
     * from 0 to 3 only adds one to the no-asiste count. Picking the same status again nets to
     * zero.
     */
    private void adjustCounts(int originalStatus, int changedStatus, int pos) {

        // The first switch undoes the vote held under the event's current status.
        switch (originalStatus) {
            case 1:
                ((Event) items.get(pos)).setCantidadConvocatoriaAsiste(((Event) items.get(pos)).getCantidadConvocatoriaAsiste() - 1);
                break;
            case 2:
                ((Event) items.get(pos)).setCantidadConvocatoriaQuizaAsiste(((Event) items.get(pos)).getCantidadConvocatoriaQuizaAsiste() - 1);
                break;
            case 3:
                ((Event) items.get(pos)).setCantidadConvocatoriaNoAsiste(((Event) items.get(pos)).getCantidadConvocatoriaNoAsiste() - 1);
                break;
        }

        // The second switch records the vote under the newly chosen status.
        switch (changedStatus) {
            case 1:
                ((Event) items.get(pos)).setCantidadConvocatoriaAsiste(((Event) items.get(pos)).getCantidadConvocatoriaAsiste() + 1);
                break;
            case 2:
                ((Event) items.get(pos)).setCantidadConvocatoriaQuizaAsiste(((Event) items.get(pos)).getCantidadConvocatoriaQuizaAsiste() + 1);
                break;
            case 3:
                ((Event) items.get(pos)).setCantidadConvocatoriaNoAsiste(((Event) items.get(pos)).getCantidadConvocatoriaNoAsiste() + 1);
                break;
        }
    }


    /**
     * Builds or reuses the row for position in two passes. First, with no convertView, it inflates
     * the type's layout and finds its children into a new ViewHolder; otherwise it takes the
     * holder from the recycled row's tag. Second, when the event is not null, it sets every value
     * and listener again, because a recycled row still shows the previous event. Listeners capture
     * position and event as finals, so a tap acts on the item bound here.
     */
    @Override
    public View getItemView(final int position, View convertView,
                           ViewGroup parent) {

        final View rowView;
        final ViewHolder holder;

        // The view type drives both the inflate switch and the bind switch, so both switches must
        // handle the same type numbers.
        final int type = getItemViewType(position);

        // The item is read before any check, so position has to lie inside items when this method
        // runs.
        final Event event = (Event)items.get(position);

        // A convertView comes back only for the same view type, so its tag already holds a
        // ViewHolder whose fields match this layout.
        if (convertView == null) {
            // One holder class serves every layout. Only the fields for the inflated layout get
            // filled; the others stay null.
            holder = new ViewHolder();

            switch (type) {
                case 2:
                    // Type 2 is a game with neither of the tipoCompeticion values 1, 2 or 3.
                    // Inflating with a null root means no parent is used to resolve the XML layout
                    // params of the row's root view.
                    rowView = inflater.inflate(R.layout.item_actividad_game_friend, null);
                    holder.gameAvatar = rowView.findViewById(R.id.game_avatar);
                    holder.gameFriendName = rowView.findViewById(R.id.game_friend_name);
                    holder.gameFriendLabel = rowView.findViewById(R.id.game_friend_label);
                    holder.gameFriendCount = rowView.findViewById(R.id.game_friend_count);
                    holder.gameSportName = rowView.findViewById(R.id.game_sport_name);
                    holder.gameTimeAgo = rowView.findViewById(R.id.game_time_ago);
                    holder.gameSportIcon = rowView.findViewById(R.id.game_sport_icon);
                    holder.gameImageOne = rowView.findViewById(R.id.game_image_one);
                    holder.gameImageTwo = rowView.findViewById(R.id.game_image_two);
                    holder.gameSubtitle = rowView.findViewById(R.id.game_subtitle);
                    holder.gameSubtitleAlt = rowView.findViewById(R.id.game_subtitle_alt);
                    holder.gameResultOne = rowView.findViewById(R.id.game_result_one);
                    holder.gameResultTwo = rowView.findViewById(R.id.game_result_two);
                    holder.gameCaptainOne = rowView.findViewById(R.id.game_captain_one);
                    holder.gameCaptainTwo = rowView.findViewById(R.id.game_captain_two);

                    holder.gameShareLayout = rowView.findViewById(R.id.game_share_layout);
                    holder.gameCommentsLayout = rowView.findViewById(R.id.game_comments_layout);
                    holder.gameLikeLayout = rowView.findViewById(R.id.game_like_layout);

                    holder.gameCommentCount = rowView.findViewById(R.id.game_comment_count);
                    holder.gameLikeCount = rowView.findViewById(R.id.game_like_count);

                    holder.gameLikeIcon = rowView.findViewById(R.id.game_like_icon);

                    holder.gameLikeCountLayout = rowView.findViewById(R.id.game_like_count_layout);
                    holder.gameCommentCountLayout = rowView.findViewById(R.id.game_comment_count_layout);
                    break;
                // Types 3 and 4 (tipoCompeticion 2 and 1) share the club layout. It adds the wall
                // text and round name views that the type 2 layout lacks.
                case 3:
                case 4:
                    rowView = inflater.inflate(R.layout.item_actividad_game_friend_club, null);
                    holder.gameAvatar = rowView.findViewById(R.id.game_avatar);
                    holder.gameFriendName = rowView.findViewById(R.id.game_friend_name);
                    holder.gameFriendLabel = rowView.findViewById(R.id.game_friend_label);
                    holder.gameFriendCount = rowView.findViewById(R.id.game_friend_count);
                    holder.gameSportName = rowView.findViewById(R.id.game_sport_name);
                    holder.gameTimeAgo = rowView.findViewById(R.id.game_time_ago);
                    holder.gameWallText = rowView.findViewById(R.id.game_wall_text);
                    holder.gameRoundName = rowView.findViewById(R.id.game_round_name);
                    holder.gameSportIcon = rowView.findViewById(R.id.game_sport_icon);
                    holder.gameImageOne = rowView.findViewById(R.id.game_image_one);
                    holder.gameImageTwo = rowView.findViewById(R.id.game_image_two);
                    holder.gameSubtitle = rowView.findViewById(R.id.game_subtitle);
                    holder.gameSubtitleAlt = rowView.findViewById(R.id.game_subtitle_alt);
                    holder.gameResultOne = rowView.findViewById(R.id.game_result_one);
                    holder.gameResultTwo = rowView.findViewById(R.id.game_result_two);
                    holder.gameCaptainOne = rowView.findViewById(R.id.game_captain_one);
                    holder.gameCaptainTwo = rowView.findViewById(R.id.game_captain_two);

                    holder.gameShareLayout = rowView.findViewById(R.id.game_share_layout);
                    holder.gameCommentsLayout = rowView.findViewById(R.id.game_comments_layout);
                    holder.gameLikeLayout = rowView.findViewById(R.id.game_like_layout);

                    holder.gameCommentCount = rowView.findViewById(R.id.game_comment_count);
                    holder.gameLikeCount = rowView.findViewById(R.id.game_like_count);

                    holder.gameLikeIcon = rowView.findViewById(R.id.game_like_icon);

                    holder.gameLikeCountLayout = rowView.findViewById(R.id.game_like_count_layout);
                    holder.gameCommentCountLayout = rowView.findViewById(R.id.game_comment_count_layout);
                    break;
                // Type 5 is a game event with tipoCompeticion 3. It uses its own event_* views,
                // including a wall text that binding shows only when present.
                case 5:
                    rowView = inflater.inflate(R.layout.item_actividad_evento, null);
                    holder.eventRoundName = rowView.findViewById(R.id.event_round_name);
                    holder.eventAvatar = rowView.findViewById(R.id.event_avatar);
                    holder.eventFriendName = rowView.findViewById(R.id.event_friend_name);
                    holder.eventFriendLabel = rowView.findViewById(R.id.event_friend_label);
                    holder.eventFriendCount = rowView.findViewById(R.id.event_friend_count);
                    holder.eventSportName = rowView.findViewById(R.id.event_sport_name);
                    holder.eventTimeAgo = rowView.findViewById(R.id.event_time_ago);
                    holder.eventWallText = rowView.findViewById(R.id.event_wall_text);
                    holder.eventSportIcon = rowView.findViewById(R.id.event_sport_icon);

                    holder.eventShareLayout = rowView.findViewById(R.id.event_share_layout);
                    holder.eventCommentsLayout = rowView.findViewById(R.id.event_comments_layout);
                    holder.eventLikeLayout = rowView.findViewById(R.id.event_like_layout);

                    holder.eventCommentCount = rowView.findViewById(R.id.event_comment_count);
                    holder.eventLikeCount = rowView.findViewById(R.id.event_like_count);

                    holder.eventLikeIcon = rowView.findViewById(R.id.event_like_icon);

                    holder.eventLikeCountLayout = rowView.findViewById(R.id.event_like_count_layout);
                    holder.eventCommentCountLayout = rowView.findViewById(R.id.event_comment_count_layout);
                    break;
                case 6:
                case 12:
                    // Types 6 (tipo 8) and 12 (tipo 14) share every holder field, and only the
                    // layout file differs.
                    rowView = inflater.inflate(type == 12 ? R.layout.item_actividad_album : R.layout.item_actividad_news, null);
                    holder.newsTimeAgo = rowView.findViewById(R.id.news_time_ago);
                    holder.newsContent = rowView.findViewById(R.id.news_content);
                    holder.newsTitle = rowView.findViewById(R.id.news_title);
                    holder.newsWallText = rowView.findViewById(R.id.news_wall_text);
                    holder.newsImage = rowView.findViewById(R.id.news_image);

                    holder.newsShareLayout = rowView.findViewById(R.id.news_share_layout);
                    holder.newsCommentsLayout = rowView.findViewById(R.id.news_comments_layout);
                    holder.newsLikeLayout = rowView.findViewById(R.id.news_like_layout);

                    holder.newsCommentCount = rowView.findViewById(R.id.news_comment_count);
                    holder.newsImageCount = rowView.findViewById(R.id.news_image_count);

                    // Only the album layout provides the image count label. For type 6 this field
                    // stays null, and binding reads it only for type 12.
                    if (type == 12) {
                        holder.newsImageCountLabel = rowView.findViewById(R.id.news_image_count_label);
                    }

                    holder.newsLikeCount = rowView.findViewById(R.id.news_like_count);

                    holder.newsLikeIcon = rowView.findViewById(R.id.news_like_icon);

                    holder.newsCommentCountLayout = rowView.findViewById(R.id.news_comment_count_layout);
                    holder.newsImagesLayout = rowView.findViewById(R.id.news_images_layout);
                    holder.newsLikeCountLayout = rowView.findViewById(R.id.news_like_count_layout);
                    break;
                case 7:
                    // Ad rows need only the clickable container, title, subtitle, main image and
                    // logo.
                    rowView = inflater.inflate(R.layout.item_actividad_ad, null);
                    holder.adLayout = rowView.findViewById(R.id.ad_layout);
                    holder.adTitle = rowView.findViewById(R.id.ad_title);
                    holder.adSubtitle = rowView.findViewById(R.id.ad_subtitle);
                    holder.adImage = rowView.findViewById(R.id.ad_image);
                    holder.adLogo = rowView.findViewById(R.id.ad_logo);
                    break;
                case 8:
                    // Type 8 is a match whose tipoCompeticion is neither 2 nor 3. It looks up
                    // captains, images and the like and comment controls.
                    rowView = inflater.inflate(R.layout.item_actividad_news_match, null);
                    holder.matchHeaderLayout = rowView.findViewById(R.id.match_header_layout);
                    holder.matchWallText = rowView.findViewById(R.id.match_wall_text);
                    holder.matchInfo = rowView.findViewById(R.id.match_info);
                    holder.matchCaptainOne = rowView.findViewById(R.id.match_captain_one);
                    holder.matchCaptainTwo = rowView.findViewById(R.id.match_captain_two);
                    holder.matchImageOne = rowView.findViewById(R.id.match_image_one);
                    holder.matchImageTwo = rowView.findViewById(R.id.match_image_two);

                    holder.matchShareLayout = rowView.findViewById(R.id.match_share_layout);
                    holder.matchCommentsLayout = rowView.findViewById(R.id.match_comments_layout);
                    holder.matchTabLink = rowView.findViewById(R.id.match_tab_link);
                    holder.matchPendingLabel = rowView.findViewById(R.id.match_pending_label);
                    holder.matchLikeLayout = rowView.findViewById(R.id.match_like_layout);

                    holder.matchCommentCount = rowView.findViewById(R.id.match_comment_count);
                    holder.matchLikeCount = rowView.findViewById(R.id.match_like_count);

                    holder.matchLikeIcon = rowView.findViewById(R.id.match_like_icon);

                    holder.matchLikeCountLayout = rowView.findViewById(R.id.match_like_count_layout);
                    holder.matchCommentCountLayout = rowView.findViewById(R.id.match_comment_count_layout);
                    holder.matchTabRow = rowView.findViewById(R.id.match_tab_row);
                    break;
                case 9:
                    // Type 9 (tipoCompeticion 2) has the same match views plus the attendance
                    // block: three status options, each with layout, icon and text, and a summary
                    // line.
                    rowView = inflater.inflate(R.layout.item_actividad_news_match_convocatoria, null);
                    holder.matchHeaderLayout = rowView.findViewById(R.id.match_header_layout);
                    holder.matchWallText = rowView.findViewById(R.id.match_wall_text);
                    holder.matchInfo = rowView.findViewById(R.id.match_info);
                    holder.matchCaptainOne = rowView.findViewById(R.id.match_captain_one);
                    holder.matchCaptainTwo = rowView.findViewById(R.id.match_captain_two);
                    holder.matchImageOne = rowView.findViewById(R.id.match_image_one);
                    holder.matchImageTwo = rowView.findViewById(R.id.match_image_two);

                    holder.matchShareLayout = rowView.findViewById(R.id.match_share_layout);
                    holder.matchCommentsLayout = rowView.findViewById(R.id.match_comments_layout);
                    holder.matchTabLink = rowView.findViewById(R.id.match_tab_link);
                    holder.matchPendingLabel = rowView.findViewById(R.id.match_pending_label);
                    holder.matchLikeLayout = rowView.findViewById(R.id.match_like_layout);

                    holder.matchCommentCount = rowView.findViewById(R.id.match_comment_count);
                    holder.matchLikeCount = rowView.findViewById(R.id.match_like_count);

                    holder.matchLikeIcon = rowView.findViewById(R.id.match_like_icon);

                    holder.matchLikeCountLayout = rowView.findViewById(R.id.match_like_count_layout);
                    holder.matchCommentCountLayout = rowView.findViewById(R.id.match_comment_count_layout);
                    holder.matchConvocatoriaLayout = rowView.findViewById(R.id.match_convocatoria_layout);
                    holder.matchTabRow = rowView.findViewById(R.id.match_tab_row);
                    holder.matchFooterLayout = rowView.findViewById(R.id.match_footer_layout);

                    holder.statusYesLayout = rowView.findViewById(R.id.status_yes_layout);
                    holder.statusYesIcon = rowView.findViewById(R.id.status_yes_icon);
                    holder.statusYesText = rowView.findViewById(R.id.status_yes_text);

                    holder.statusMaybeLayout = rowView.findViewById(R.id.status_maybe_layout);
                    holder.statusMaybeIcon = rowView.findViewById(R.id.status_maybe_icon);
                    holder.statusMaybeText = rowView.findViewById(R.id.status_maybe_text);

                    holder.statusNoLayout = rowView.findViewById(R.id.status_no_layout);
                    holder.statusNoIcon = rowView.findViewById(R.id.status_no_icon);
                    holder.statusNoText = rowView.findViewById(R.id.status_no_text);

                    holder.statusSummary = rowView.findViewById(R.id.status_summary);
                    break;
                case 10:
                    // Type 10 (tipoCompeticion 3) swaps captains and images for a header card,
                    // sport icon and round name. Binding reaches those through the tipoCompeticion
                    // == 3 branch.
                    rowView = inflater.inflate(R.layout.item_actividad_news_match_los_mas_xj10, null);
                    holder.matchHeaderCard = rowView.findViewById(R.id.match_header_card);
                    holder.matchSportIcon = rowView.findViewById(R.id.match_sport_icon);
                    holder.matchRoundName = rowView.findViewById(R.id.match_round_name);
                    holder.matchWallText = rowView.findViewById(R.id.match_wall_text);
                    holder.matchInfo = rowView.findViewById(R.id.match_info);

                    holder.matchShareLayout = rowView.findViewById(R.id.match_share_layout);
                    holder.matchCommentsLayout = rowView.findViewById(R.id.match_comments_layout);
                    holder.matchTabLink = rowView.findViewById(R.id.match_tab_link);
                    holder.matchPendingLabel = rowView.findViewById(R.id.match_pending_label);
                    holder.matchLikeLayout = rowView.findViewById(R.id.match_like_layout);

                    holder.matchCommentCount = rowView.findViewById(R.id.match_comment_count);
                    holder.matchLikeCount = rowView.findViewById(R.id.match_like_count);

                    holder.matchLikeIcon = rowView.findViewById(R.id.match_like_icon);

                    holder.matchLikeCountLayout = rowView.findViewById(R.id.match_like_count_layout);
                    holder.matchCommentCountLayout = rowView.findViewById(R.id.match_comment_count_layout);

                    holder.matchTabRow = rowView.findViewById(R.id.match_tab_row);
                    break;
                case 11:
                    // Promotion card. The tint does not depend on the event, so it is applied once
                    // here, at inflation, rather than on every bind.
                    rowView = inflater.inflate(R.layout.item_actividad_promocion, null);
                    holder.searchLayout = rowView.findViewById(R.id.btn_buscar);
                    holder.playLayout = rowView.findViewById(R.id.btn_registrarse);
                    holder.dismissLayout = rowView.findViewById(R.id.actividad_close_bnt);

                    ViewUtils.setTint(holder.playLayout, R.color.amarillo_mielemos);
                    ViewUtils.setTint(rowView.findViewById(R.id.actividad_promocion_layout), R.color.amarillo_mielemos);
                    break;
                case 13:
                    // Type 13 (tipo 15) reuses the news fields but has no image count or gallery
                    // views. Its binding branch leaves those fields out.
                    rowView = inflater.inflate(R.layout.item_actividad_news_xj10, null);
                    holder.newsTimeAgo = rowView.findViewById(R.id.news_time_ago);
                    holder.newsContent = rowView.findViewById(R.id.news_content);
                    holder.newsTitle = rowView.findViewById(R.id.news_title);
                    holder.newsWallText = rowView.findViewById(R.id.news_wall_text);
                    holder.newsImage = rowView.findViewById(R.id.news_image);

                    holder.newsShareLayout = rowView.findViewById(R.id.news_share_layout);
                    holder.newsCommentsLayout = rowView.findViewById(R.id.news_comments_layout);
                    holder.newsLikeLayout = rowView.findViewById(R.id.news_like_layout);

                    holder.newsCommentCount = rowView.findViewById(R.id.news_comment_count);
                    holder.newsLikeCount = rowView.findViewById(R.id.news_like_count);

                    holder.newsLikeIcon = rowView.findViewById(R.id.news_like_icon);

                    holder.newsCommentCountLayout = rowView.findViewById(R.id.news_comment_count_layout);
                    holder.newsLikeCountLayout = rowView.findViewById(R.id.news_like_count_layout);
                    break;
                // Reached for type 0 (positions past the list) and -1 (unknown tipo). The holder
                // stays empty, and the bind switch has no case for these types, so the error
                // layout is shown as inflated.
                default:
                    rowView = inflater.inflate(R.layout.item_actividad_error, null);
            }

            // The tag is what lets a later recycle of this row skip all the findViewById calls.
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // With a null event, the row goes back as inflated or recycled, and nothing is rebound.
        if (event != null) {

            switch (type) {
                case 2:
                case 3:
                case 4:

                    // Only the club layout of types 3 and 4 has these two views, so for type 2
                    // they stay null.
                    if (type != 2) {
                        holder.gameWallText.setText(event.getStringMuro());
                        holder.gameRoundName.setText(event.getJornada());
                    }

                    // amigoCantidad is compared as text. For "1" the count reads "1 " plus
                    // text_el_otro; for "0" the count and its label are hidden; for any other
                    // value, such as "4", it reads "4 " plus text_los_otros. With no friend name,
                    // the friend name and count views show the two user names.
                    if (event.getAmigoNombre() != null) {
                        holder.gameFriendName.setText(event.getAmigoNombre());

                        if (event.getAmigoCantidad().equals("1")) {
                            holder.gameFriendCount.setVisibility(View.VISIBLE);
                            holder.gameFriendLabel.setVisibility(View.VISIBLE);
                            holder.gameFriendCount.setText(event.getAmigoCantidad() + " " + activity.getString(R.string.text_el_otro));
                        } else if (event.getAmigoCantidad().equals("0")) {
                            holder.gameFriendCount.setVisibility(View.GONE);
                            holder.gameFriendLabel.setVisibility(View.GONE);
                        } else {
                            holder.gameFriendCount.setVisibility(View.VISIBLE);
                            holder.gameFriendLabel.setVisibility(View.VISIBLE);
                            holder.gameFriendCount.setText(event.getAmigoCantidad() + " " + activity.getString(R.string.text_los_otros));
                        }
                    } else {
                        holder.gameFriendName.setText(event.getUsuarioNombre1());
                        holder.gameFriendCount.setText(event.getUsuarioNombre2());
                    }

                    // The captain and score views come straight from the event's user names and
                    // puntuacion fields, whatever the friend branch above showed.
                    holder.gameCaptainOne.setText(event.getUsuarioNombre1());
                    holder.gameCaptainTwo.setText(event.getUsuarioNombre2());

                    // Both subtitle views get the same sport subtitle for the event's deporteId.
                    holder.gameSubtitle.setText(SportsHelper.getSportSubtitle(activity, event.getDeporteId()));
                    holder.gameSubtitleAlt.setText(SportsHelper.getSportSubtitle(activity, event.getDeporteId()));

                    holder.gameResultOne.setText(event.getPuntuacion1());
                    holder.gameResultTwo.setText(event.getPuntuacion2());

                    holder.gameSportIcon.setImageResource(SportsHelper.getSportIconRes(event.getDeporteId()));

                    // The sport icon here is the small icon resource. The avatar fallback below
                    // uses the separate sport image resource.
                    if (event.getAmigoNombre() != null) {
                        // An empty avatar string shows the grey placeholder logo. Null and
                        // non-empty values both go through Glide. With no friend at all, the
                        // sport's image is used as the avatar.
                        if (event.getAmigoAvatar() != null && event.getAmigoAvatar().equals("")) {
                            holder.gameAvatar.setImageResource(R.drawable.logotipogrisgrande);
                        } else {
                            Glide.with(holder.gameAvatar)
                                    .load(event.getAmigoAvatar())
                                    .into(holder.gameAvatar);
                        }
                    } else {
                        holder.gameAvatar.setImageResource(SportsHelper.getSportImageRes(event.getDeporteId()));
                    }

                    // Opens the likes list for this event's id, using modelo_tipo 2 and
                    // etiqueta_tipo 1. News rows send modelo_tipo 1 to the same screen.
                    holder.gameLikeCountLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle args = new Bundle();
                            args.putInt("modelo_id", event.getId());
                            args.putInt("modelo_tipo", 2);
                            args.putInt("etiqueta_tipo", 1);

                            Intent intent = new Intent(activity, MeGustaDetalle.class);
                            intent.putExtras(args);
                            activity.startActivity(intent);
                        }
                    });
                    // share reads the event's tipo, so a game row (tipo 3) takes the match text
                    // branch there.
                    holder.gameShareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            share(event);
                        }
                    });

                    // The comment count arrives as a string. Only the exact text "0" hides the
                    // count row, and any other value is shown as it is.
                    if ("0".equals(event.getCantidadComentarios())) {
                        holder.gameCommentCountLayout.setVisibility(View.GONE);
                    } else {
                        holder.gameCommentCountLayout.setVisibility(View.VISIBLE);
                        holder.gameCommentCount.setText(event.getCantidadComentarios() + "");
                    }

                    // Comments on game, event and match rows are keyed by getJuegoId with
                    // tipo_muro_id 6. News rows use getId with 7. The count and the comments
                    // button open the same screen.
                    holder.gameCommentsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, Comentarios.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("muro_id", event.getJuegoId());
                            bundle.putInt("tipo_muro_id", 6);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });

                    holder.gameCommentCountLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, Comentarios.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("muro_id", event.getJuegoId());
                            bundle.putInt("tipo_muro_id", 6);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });

                    // Unlike the comment count, the like count is numeric. Zero hides the count
                    // row, and the same row opens MeGustaDetalle when tapped.
                    if (event.getCantidadMegusta() == 0) {
                        holder.gameLikeCountLayout.setVisibility(View.GONE);
                    } else {
                        holder.gameLikeCountLayout.setVisibility(View.VISIBLE);
                        holder.gameLikeCount.setText(event.getCantidadMegusta() + "");
                    }

                    // Only megusta == 1 shows the filled icon; any other value shows the empty
                    // one. ToggleTagTask writes only 0 or 1 here.
                    if (event.getMegusta() == 1) {
                        holder.gameLikeIcon.setImageResource(R.drawable.ic_action_action_thumbs_up_mielemoson);
                    } else {
                        holder.gameLikeIcon.setImageResource(R.drawable.ic_action_action_thumbs_up_mielemos);
                    }

                    // Guests get the login dialog and nothing is sent. Signed-in users start a
                    // ToggleTagTask for this position with the event id and modelo_tipo "2". The
                    // analytics event is sent only while Prefs.enabled is false.
                    holder.gameLikeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppBellarel.getInstance().isGuest()) {
                                ToggleTagTask task = new ToggleTagTask(position);
                                task.start(new String[]{event.getId() + "", "2"});

                                if (!app.sports.util.Prefs.enabled) {
                                    Analytics.trackEvent("UX", "megusta-partido", "");
                                }
                            } else {
                                SportsHelper.showLoginDialog(activity);
                            }
                        }
                    });

                    holder.gameSportName.setText(SportsHelper.getLocalizedSportName(activity, event.getDeporteId()));
                    // getTimeAgo gets the current time and the event's fecha, and its result is
                    // put into the generic_ago format string.
                    holder.gameTimeAgo.setText(activity.getString(R.string.generic_ago,
                            SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), event.getFecha())));

                    // Each side image loads only when its URL passes isNotEmpty.
                    if (SportsHelper.isNotEmpty(event.getImagen1())) {
                        Glide.with(holder.gameImageOne).load(event.getImagen1()).into(holder.gameImageOne);
                    }

                    if (SportsHelper.isNotEmpty(event.getImagen2())) {
                        Glide.with(holder.gameImageTwo).load(event.getImagen2()).into(holder.gameImageTwo);
                    }
                    break;
                case 5:

                    // Same comment-count rule as game rows: only the text "0" hides it.
                    if ("0".equals(event.getCantidadComentarios())) {
                        holder.eventCommentCountLayout.setVisibility(View.GONE);
                    } else {
                        holder.eventCommentCountLayout.setVisibility(View.VISIBLE);
                        holder.eventCommentCount.setText(event.getCantidadComentarios() + "");
                    }

                    holder.eventTimeAgo.setText(activity.getString(R.string.generic_ago,
                            SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), event.getFecha())));

                    // Same avatar rule as game rows: an empty string shows the grey logo, a friend
                    // with any other avatar value loads through Glide, and no friend means the
                    // sport image.
                    if (event.getAmigoNombre() != null) {
                        if (event.getAmigoAvatar() != null && event.getAmigoAvatar().equals("")) {
                            holder.eventAvatar.setImageResource(R.drawable.logotipogrisgrande);
                        } else {
                            Glide.with(holder.eventAvatar)
                                    .load(event.getAmigoAvatar())
                                    .into(holder.eventAvatar);
                        }
                    } else {
                        holder.eventAvatar.setImageResource(SportsHelper.getSportImageRes(event.getDeporteId()));
                    }

                    holder.eventRoundName.setText(event.getJornada());
                    holder.eventSportName.setText(SportsHelper.getLocalizedSportName(activity, event.getDeporteId()));

                    // Only a non-null wall text makes the view visible and fills it.
                    if (event.getStringMuro() != null) {
                        holder.eventWallText.setVisibility(View.VISIBLE);
                        holder.eventWallText.setText(event.getStringMuro());
                    }

                    // Friend counts follow the same "1" / "0" / other rule as game rows. With no
                    // friend, the event row shows the jornada in the name view and hides the count
                    // and label.
                    if (event.getAmigoNombre() != null) {
                        holder.eventFriendName.setText(event.getAmigoNombre());

                        if (event.getAmigoCantidad().equals("1")) {
                            holder.eventFriendCount.setVisibility(View.VISIBLE);
                            holder.eventFriendLabel.setVisibility(View.VISIBLE);
                            holder.eventFriendCount.setText(event.getAmigoCantidad() + " " + activity.getString(R.string.text_el_otro));
                        } else if (event.getAmigoCantidad().equals("0")) {
                            holder.eventFriendCount.setVisibility(View.GONE);
                            holder.eventFriendLabel.setVisibility(View.GONE);
                        } else {
                            holder.eventFriendCount.setVisibility(View.VISIBLE);
                            holder.eventFriendLabel.setVisibility(View.VISIBLE);
                            holder.eventFriendCount.setText(event.getAmigoCantidad() + " " + activity.getString(R.string.text_los_otros));
                        }
                    } else {
                        holder.eventFriendName.setText(event.getJornada());
                        holder.eventFriendCount.setVisibility(View.GONE);
                        holder.eventFriendLabel.setVisibility(View.GONE);
                    }

                    holder.eventSportIcon.setImageResource(SportsHelper.getSportIconRes(event.getDeporteId()));

                    // Event rows come from tipo 3 too, so share builds match-style text for them.
                    holder.eventShareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            share(event);
                        }
                    });

                    holder.eventCommentsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, Comentarios.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("muro_id", event.getJuegoId());
                            bundle.putInt("tipo_muro_id", 6);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });

                    holder.eventCommentCountLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, Comentarios.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("muro_id", event.getJuegoId());
                            bundle.putInt("tipo_muro_id", 6);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });

                    holder.eventLikeCountLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = new Bundle();
                            args.putInt("modelo_id", event.getId());
                            args.putInt("modelo_tipo", 2);
                            args.putInt("etiqueta_tipo", 1);

                            Intent intent = new Intent(activity, MeGustaDetalle.class);
                            intent.putExtras(args);
                            activity.startActivity(intent);
                        }
                    });

                    if (event.getMegusta() == 1) {
                        holder.eventLikeIcon.setImageResource(R.drawable.ic_action_action_thumbs_up_mielemoson);
                    } else {
                        holder.eventLikeIcon.setImageResource(R.drawable.ic_action_action_thumbs_up_mielemos);
                    }

                    if (event.getCantidadMegusta() == 0) {
                        holder.eventLikeCountLayout.setVisibility(View.GONE);
                    } else {
                        holder.eventLikeCountLayout.setVisibility(View.VISIBLE);
                        holder.eventLikeCount.setText(event.getCantidadMegusta() + "");
                    }

                    // Same like flow as game rows: guests see the login dialog, and signed-in
                    // users start ToggleTagTask with modelo_tipo "2".
                    holder.eventLikeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppBellarel.getInstance().isGuest()) {
                                ToggleTagTask task = new ToggleTagTask(position);
                                task.start(new String[]{event.getId() + "", "2"});

                                if (!app.sports.util.Prefs.enabled) {
                                    Analytics.trackEvent("UX", "megusta-evento", "");
                                }
                            } else {
                                SportsHelper.showLoginDialog(activity);
                            }
                        }
                    });
                    break;
                case 6:
                case 12:

                    // News, album and message rows (types 6 and 12) share this binding. Only the
                    // image count label and the gallery's tipo_muro depend on the type.
                    holder.newsTitle.setText(event.getTitulo());
                    holder.newsTimeAgo.setText(activity.getResources().getString(R.string.generic_ago, SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), event.getFecha())));

                    // The message is parsed as HTML and flattened with toString, which drops links
                    // and styling and keeps plain text. When isNotEmpty is false the text is
                    // cleared, so a recycled row shows nothing old.
                    if (SportsHelper.isNotEmpty(event.getMensaje())) {
                        holder.newsContent.setText(Html.fromHtml(event.getMensaje()).toString());
                    } else {
                        holder.newsContent.setText("");
                    }

                    holder.newsWallText.setText(event.getStringMuro());

                    // The cover image is shown only with a URL and hidden otherwise, so the row
                    // collapses when there is no picture.
                    if (SportsHelper.isNotEmpty(event.getImagen1())) {
                        holder.newsImage.setVisibility(View.VISIBLE);
                        Glide.with(holder.newsImage).load(event.getImagen1()).into(holder.newsImage);
                    } else {
                        holder.newsImage.setVisibility(View.GONE);
                    }

                    holder.newsShareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            share(event);
                        }
                    });

                    // News comments use the event's own id with tipo_muro_id 7, not the game id
                    // that match rows use.
                    holder.newsCommentsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, Comentarios.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("muro_id", event.getId());
                            bundle.putInt("tipo_muro_id", 7);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });

                    if (event.getMegusta() == 1) {
                        holder.newsLikeIcon.setImageResource(R.drawable.ic_action_action_thumbs_up_mielemoson);
                    } else {
                        holder.newsLikeIcon.setImageResource(R.drawable.ic_action_action_thumbs_up_mielemos);
                    }

                    // News likes send modelo_tipo "1" to ToggleTagTask. This matches the
                    // modelo_tipo the likes-list screen gets from this row.
                    holder.newsLikeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppBellarel.getInstance().isGuest()) {
                                ToggleTagTask task = new ToggleTagTask(position);
                                task.start(new String[]{event.getId() + "", "1"});

                                if (!app.sports.util.Prefs.enabled) {
                                    Analytics.trackEvent("UX", "megusta-noticia", "");
                                }
                            } else {
                                SportsHelper.showLoginDialog(activity);
                            }
                        }
                    });

                    // The raw number goes into the count view for both types 6 and 12.
                    holder.newsImageCount.setText(event.getCantidadImagenes() + "");

                    // Picks singular or plural by the count. Example: 1 gives "1 " plus text_foto,
                    // 3 gives "3 " plus text_fotos, and 0 also takes the plural string.
                    if (type == 12) {
                        holder.newsImageCountLabel.setText(""
                                + event.getCantidadImagenes()
                                + " "
                                + activity.getResources().getString(event.getCantidadImagenes() == 1 ? R.string.text_foto : R.string.text_fotos));
                    }

                    // Opens MensajeDetalle straight on its gallery for this id. tipo_muro is 1
                    // when the event's tipo is 8 and 13 otherwise, so an album row (tipo 14) sends
                    // 13.
                    holder.newsImagesLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, MensajeDetalle.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("noticia_id", event.getId());
                            bundle.putInt("tipo_muro", event.getTipo() == 8 ? 1 : 13);
                            bundle.putBoolean("abrir_galeria", true);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });


                    // Rows with no images hide the gallery entry, so its click can only happen
                    // when the count is above zero.
                    if (event.getCantidadImagenes() == 0) {
                        holder.newsImagesLayout.setVisibility(View.GONE);
                    } else {
                        holder.newsImagesLayout.setVisibility(View.VISIBLE);
                    }


                    if ("0".equals(event.getCantidadComentarios())) {
                        holder.newsCommentCountLayout.setVisibility(View.GONE);
                    } else {
                        holder.newsCommentCountLayout.setVisibility(View.VISIBLE);
                        holder.newsCommentCount.setText(event.getCantidadComentarios() + "");
                    }

                    holder.newsCommentCountLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, Comentarios.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("muro_id", event.getId());
                            bundle.putInt("tipo_muro_id", 7);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });

                    holder.newsLikeCountLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = new Bundle();
                            args.putInt("modelo_id", event.getId());
                            args.putInt("modelo_tipo", 1);
                            args.putInt("etiqueta_tipo", 1);

                            Intent intent = new Intent(activity, MeGustaDetalle.class);
                            intent.putExtras(args);
                            activity.startActivity(intent);
                        }
                    });

                    if (event.getCantidadMegusta() == 0) {
                        holder.newsLikeCountLayout.setVisibility(View.GONE);
                    } else {
                        holder.newsLikeCountLayout.setVisibility(View.VISIBLE);
                        holder.newsLikeCount.setText(event.getCantidadMegusta() + "");
                    }
                    break;
                case 7:
                    // Ad row. The main image and the logo come from imagen1 and imagen2.
                    holder.adTitle.setText(event.getTitulo());

                    if (SportsHelper.isNotEmpty(event.getImagen1())) {
                        Glide.with(holder.adImage).load(event.getImagen1()).into(holder.adImage);
                    }

                    if (SportsHelper.isNotEmpty(event.getImagen2())) {
                        Glide.with(holder.adLogo).load(event.getImagen2()).into(holder.adLogo);
                    }

                    // The click listener is attached only when the ad has a URL. Without one, a
                    // recycled ad row's listener from a previous ad is cleared.
                    if (SportsHelper.isNotEmpty(event.getUrl())) {
                        holder.adLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!Prefs.enabled) {
                                    Analytics.trackEvent("ad-timeline", "info", event.getTitulo() + "-" + event.getId(), 1000L);
                                }
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getUrl()));
                                activity.startActivity(myIntent);
                            }
                        });
                    } else {
                        holder.adLayout.setOnClickListener(null);
                    }

                    // A missing subtitle collapses the view, so the title takes its place.
                    if (SportsHelper.isNotEmpty(event.getSubtitulo1())) {
                        holder.adSubtitle.setVisibility(View.VISIBLE);
                        holder.adSubtitle.setText(event.getSubtitulo1());
                    } else {
                        holder.adSubtitle.setVisibility(View.GONE);
                    }

                    // A view is counted, with value 1, each time the row is bound while
                    // Prefs.enabled is false. Scrolling an ad back into view counts again. A click
                    // is sent with value 1000.
                    if (!Prefs.enabled) {
                        Analytics.trackEvent("ad-timeline", "view", event.getTitulo() + "-" + event.getId(), 1L);
                    }
                    break;
                // Match rows of types 8, 9 and 10 share this binding and branch on
                // tipoCompeticion. 3 fills the type 10 header (sport image and round), and other
                // values fill captains and images. Then 2 fills the attendance block of type 9,
                // and other values fill the likes, comments and share of types 8 and 10.
                case 8:
                case 9:
                case 10:

                    // An empty wall text falls back to the text_actualidad_com string rather than
                    // leaving the line blank.
                    if (SportsHelper.isNotEmpty(event.getStringMuro())) {
                        holder.matchWallText.setText(event.getStringMuro());
                    } else {
                        holder.matchWallText.setText(activity.getString(R.string.text_actualidad_com));
                    }

                    // Only type 10 rows have tipoCompeticion 3, and they are the only layout that
                    // provides matchSportIcon and matchRoundName.
                    if (event.getTipoCompeticion() == 3) {
                        holder.matchSportIcon.setImageResource(SportsHelper.getSportImageRes(event.getDeporteId()));

                        if (SportsHelper.isNotEmpty(event.getJornada())) {
                            holder.matchRoundName.setText(event.getJornada());
                        }

                    } else {
                        // Each empty captain name falls back to the same text_equipoa string, so a
                        // match with no names shows that label on both sides.
                        if (SportsHelper.isNotEmpty(event.getUsuarioNombre1())) {
                            holder.matchCaptainOne.setText(event.getUsuarioNombre1());
                        } else {
                            holder.matchCaptainOne.setText(activity.getString(R.string.text_equipoa));
                        }

                        if (SportsHelper.isNotEmpty(event.getUsuarioNombre2())) {
                            holder.matchCaptainTwo.setText(event.getUsuarioNombre2());
                        } else {
                            holder.matchCaptainTwo.setText(activity.getString(R.string.text_equipoa));
                        }

                        if (SportsHelper.isNotEmpty(event.getImagen1())) {
                            Glide.with(holder.matchImageOne).load(event.getImagen1()).into(holder.matchImageOne);
                        }

                        if (SportsHelper.isNotEmpty(event.getImagen2())) {
                            Glide.with(holder.matchImageTwo).load(event.getImagen2()).into(holder.matchImageTwo);
                        }
                    }

                    // Builds "date time | place" from the parts present. A date and time with a
                    // place give "<formatted date> 18:00 | Pitch 3". With only a place, the text
                    // becomes that place. With only a time, it is just the time. When all parts
                    // are empty, setText is skipped.
                    String matchInfo = "";

                    if (SportsHelper.isNotEmpty(event.getFechaMovil())) {
                        matchInfo += SportsHelper.formatDate(activity, event.getFechaMovil()) + " ";
                    }

                    if (SportsHelper.isNotEmpty(event.getHoraModelo())) {
                        matchInfo += event.getHoraModelo();
                    }

                    // The " | " separator is added only when something comes before the place.
                    if (SportsHelper.isNotEmpty(matchInfo) && SportsHelper.isNotEmpty(event.getLugarModelo())) {
                        matchInfo += " | " + event.getLugarModelo();
                    } else {
                        if (SportsHelper.isNotEmpty(event.getLugarModelo())) {
                            matchInfo = event.getLugarModelo();
                        }
                    }

                    if (SportsHelper.isNotEmpty(matchInfo)) {
                        holder.matchInfo.setText(matchInfo);
                    }

                    // Casts the hosting activity to Principal and moves its ViewPager to page 2.
                    // If the cast or the call throws, the exception is caught and the tap does
                    // nothing.
                    holder.matchTabLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ((Principal) activity).getViewPager().setCurrentItem(2);
                            } catch (Exception ex) {
                            }
                        }
                    });

                    // Shows text_pendiente followed by the pending match count in brackets, for
                    // example "<text_pendiente> (3)".
                    holder.matchPendingLabel.setText(activity.getString(R.string.text_pendiente)
                            + " (" + event.getCantidadPartidosPendientes() + ")");

                    // The three estado values each pick a set of icons and text colors. 1
                    // highlights yes in green, 3 highlights no in red, and 2 switches on the maybe
                    // icon. Any other estado leaves the icons and colors as they already are.
                    if (event.getTipoCompeticion() == 2) {
                        // Manage call radios
                        if (event.getConvocatoriaEstado() == 1) {
                            // Yes
                            holder.statusYesIcon.setImageResource(R.drawable.yicon);
                            holder.statusYesText.setTextColor(activity.getResources().getColor(R.color.verde_mielemos));
                            // No
                            holder.statusNoIcon.setImageResource(R.drawable.nicon);
                            holder.statusNoText.setTextColor(activity.getResources().getColor(R.color.gris_oscuro));
                            // Maybe
                            holder.statusMaybeIcon.setImageResource(R.drawable.picon);
                            holder.statusMaybeText.setTextColor(activity.getResources().getColor(R.color.gris_oscuro));
                        } else if (event.getConvocatoriaEstado() == 3) {
                            // Yes
                            holder.statusYesIcon.setImageResource(R.drawable.ynicon);
                            holder.statusYesText.setTextColor(activity.getResources().getColor(R.color.gris_oscuro));
                            // No
                            holder.statusNoIcon.setImageResource(R.drawable.n2icon);
                            holder.statusNoText.setTextColor(activity.getResources().getColor(R.color.rojo_mielemos));
                            // Maybe
                            holder.statusMaybeIcon.setImageResource(R.drawable.picon);
                            holder.statusMaybeText.setTextColor(activity.getResources().getColor(R.color.gris_oscuro));
                        } else if (event.getConvocatoriaEstado() == 2) {
                            // Yes
                            holder.statusYesIcon.setImageResource(R.drawable.ynicon);
                            holder.statusYesText.setTextColor(activity.getResources().getColor(R.color.gris_oscuro));
                            // No
                            holder.statusNoIcon.setImageResource(R.drawable.nicon);
                            holder.statusNoText.setTextColor(activity.getResources().getColor(R.color.gris_oscuro));
                            // Maybe
                            holder.statusMaybeIcon.setImageResource(R.drawable.piconon);
                            holder.statusMaybeText.setTextColor(activity.getResources().getColor(R.color.gris_oscuro));
                        }

                        // Joins the non-zero counts with a middle dot. Asiste 3, quiza 0 and
                        // no-asiste 2 give "3 <text_acuden>·2 <text_no_acuden>". When all three
                        // are zero, text_nadie_respondido is shown instead.
                        String status = "";

                        if (event.getCantidadConvocatoriaAsiste() != 0) {
                            status += event.getCantidadConvocatoriaAsiste() + " " + activity.getResources().getString(R.string.text_acuden);
                        }

                        if (event.getCantidadConvocatoriaQuizaAsiste() != 0) {
                            if (SportsHelper.isNotEmpty(status)) {
                                status += "\u00B7" + event.getCantidadConvocatoriaQuizaAsiste() + " " + activity.getResources().getString(R.string.text_no_seguro);
                            } else {
                                status = event.getCantidadConvocatoriaQuizaAsiste() + " " + activity.getResources().getString(R.string.text_no_seguro);
                            }
                        }

                        if (event.getCantidadConvocatoriaNoAsiste() != 0) {
                            if (SportsHelper.isNotEmpty(status)) {
                                status += "\u00B7" + event.getCantidadConvocatoriaNoAsiste() + " " + activity.getResources().getString(R.string.text_no_acuden);
                            } else {
                                status = event.getCantidadConvocatoriaNoAsiste() + " " + activity.getResources().getString(R.string.text_no_acuden);
                            }
                        }

                        if (!SportsHelper.isNotEmpty(status)) {
                            status = activity.getResources().getString(R.string.text_nadie_respondido);
                        }

                        holder.statusSummary.setText(status);

                        SportsHelper.isNotEmpty(status);

                        // The three options start ConvocatoriaStateTask with status 1 for yes, 2
                        // for maybe and 3 for no. These are the same codes adjustCounts and the
                        // icon switch above use.
                        holder.statusYesLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ConvocatoriaStateTask task = new ConvocatoriaStateTask(position, 1);
                                task.start(new String[]{event.getId() + ""});
                            }
                        });

                        holder.statusMaybeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ConvocatoriaStateTask task = new ConvocatoriaStateTask(position, 2);
                                task.start(new String[]{event.getId() + ""});
                            }
                        });

                        holder.statusNoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ConvocatoriaStateTask task = new ConvocatoriaStateTask(position, 3);
                                task.start(new String[]{event.getId() + ""});
                            }
                        });

                        // Tapping the attendance block itself opens ConvocatoriaActivity for this
                        // match id.
                        holder.matchConvocatoriaLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, ConvocatoriaActivity.class);
                                Bundle args = new Bundle();
                                args.putInt("partido_id", event.getId());
                                intent.putExtras(args);
                                activity.startActivity(intent);
                            }
                        });
                    } else {

                        // Only non-attendance matches (types 8 and 10) get likes, comments and
                        // share here. Type 9 rows leave these views as inflated.
                        if ("0".equals(event.getCantidadComentarios())) {
                            holder.matchCommentCountLayout.setVisibility(View.GONE);
                        } else {
                            holder.matchCommentCountLayout.setVisibility(View.VISIBLE);
                            holder.matchCommentCount.setText(event.getCantidadComentarios() + "");
                        }

                        holder.matchLikeCountLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle args = new Bundle();
                                args.putInt("modelo_id", event.getId());
                                args.putInt("modelo_tipo", 2);
                                args.putInt("etiqueta_tipo", 1);

                                Intent intent = new Intent(activity, MeGustaDetalle.class);
                                intent.putExtras(args);
                                activity.startActivity(intent);
                            }
                        });

                        if (event.getCantidadMegusta() == 0) {
                            holder.matchLikeCountLayout.setVisibility(View.GONE);
                        } else {
                            holder.matchLikeCountLayout.setVisibility(View.VISIBLE);
                            holder.matchLikeCount.setText(event.getCantidadMegusta() + "");
                        }

                        holder.matchShareLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                share(event);
                            }
                        });

                        holder.matchCommentsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, Comentarios.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("muro_id", event.getJuegoId());
                                bundle.putInt("tipo_muro_id", 6);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        });

                        holder.matchCommentCountLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, Comentarios.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("muro_id", event.getJuegoId());
                                bundle.putInt("tipo_muro_id", 6);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        });

                        // Match likes use modelo_tipo "2", the same as game rows, and the like is
                        // applied to the row before the request is sent.
                        holder.matchLikeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!AppBellarel.getInstance().isGuest()) {
                                    ToggleTagTask task = new ToggleTagTask(position);
                                    task.start(new String[]{event.getId() + "", "2"});

                                    if (!app.sports.util.Prefs.enabled) {
                                        Analytics.trackEvent("UX", "megusta-partido", "");
                                    }
                                } else {
                                    SportsHelper.showLoginDialog(activity);
                                }
                            }
                        });

                        if (event.getMegusta() == 1) {
                            holder.matchLikeIcon.setImageResource(R.drawable.ic_action_action_thumbs_up_mielemoson);
                        } else {
                            holder.matchLikeIcon.setImageResource(R.drawable.ic_action_action_thumbs_up_mielemos);
                        }
                    }
                    break;
                case 11:
                    // Dismissing removes the first item of the list, not the item at position. It
                    // then saves every remaining event through saveActivities, redraws the list
                    // and turns off the app-wide highlight flag.
                    holder.dismissLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            items.remove(0);
                            // The array has exactly the list's size, so toArray fills and returns
                            // this Event[] array. The cast holds only while every item is an
                            // Event.
                            Event[] arrayEvents = (Event[]) items.toArray(new Event[items.size()]);
                            BellarelDatabase.getInstance(activity).saveActivities(arrayEvents);
                            notifyDataSetChanged();
                            AppBellarel.getInstance().setHighlightEnabled(false);
                        }
                    });

                    holder.searchLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The promotion's two buttons just start BuscadorActivity and Jugar,
                            // with no extras.
                            activity.startActivity(new Intent(activity, BuscadorActivity.class));
                        }
                    });

                    holder.playLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.startActivity(new Intent(activity, Jugar.class));
                        }
                    });
                    break;
                case 13:
                    // Video rows (type 13, tipo 15) follow the news binding without the image
                    // count and gallery. Comments and likes use the event id, with tipo_muro_id 7
                    // and modelo_tipo 1.
                    holder.newsTitle.setText(event.getTitulo());
                    holder.newsTimeAgo.setText(activity.getResources().getString(R.string.generic_ago, SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), event.getFecha())));

                    if (SportsHelper.isNotEmpty(event.getMensaje())) {
                        holder.newsContent.setText(Html.fromHtml(event.getMensaje()).toString());
                    } else {
                        holder.newsContent.setText("");
                    }

                    holder.newsWallText.setText(event.getStringMuro());

                    if (SportsHelper.isNotEmpty(event.getImagen1())) {
                        holder.newsImage.setVisibility(View.VISIBLE);
                        Glide.with(holder.newsImage).load(event.getImagen1()).into(holder.newsImage);
                    } else {
                        holder.newsImage.setVisibility(View.GONE);
                    }

                    holder.newsShareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            share(event);
                        }
                    });

                    holder.newsCommentsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, Comentarios.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("muro_id", event.getId());
                            bundle.putInt("tipo_muro_id", 7);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });

                    if (event.getMegusta() == 1) {
                        holder.newsLikeIcon.setImageResource(R.drawable.ic_action_action_thumbs_up_mielemoson);
                    } else {
                        holder.newsLikeIcon.setImageResource(R.drawable.ic_action_action_thumbs_up_mielemos);
                    }

                    holder.newsLikeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppBellarel.getInstance().isGuest()) {
                                ToggleTagTask task = new ToggleTagTask(position);
                                task.start(new String[]{event.getId() + "", "1"});

                                if (!app.sports.util.Prefs.enabled) {
                                    Analytics.trackEvent("UX", "megusta-noticia", "");
                                }
                            } else {
                                SportsHelper.showLoginDialog(activity);
                            }
                        }
                    });

                    if ("0".equals(event.getCantidadComentarios())) {
                        holder.newsCommentCountLayout.setVisibility(View.GONE);
                    } else {
                        holder.newsCommentCountLayout.setVisibility(View.VISIBLE);
                        holder.newsCommentCount.setText(event.getCantidadComentarios() + "");
                    }

                    holder.newsCommentCountLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, Comentarios.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("muro_id", event.getId());
                            bundle.putInt("tipo_muro_id", 7);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });

                    holder.newsLikeCountLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = new Bundle();
                            args.putInt("modelo_id", event.getId());
                            args.putInt("modelo_tipo", 1);
                            args.putInt("etiqueta_tipo", 1);

                            Intent intent = new Intent(activity, MeGustaDetalle.class);
                            intent.putExtras(args);
                            activity.startActivity(intent);
                        }
                    });

                    if (event.getCantidadMegusta() == 0) {
                        holder.newsLikeCountLayout.setVisibility(View.GONE);
                    } else {
                        holder.newsLikeCountLayout.setVisibility(View.VISIBLE);
                        holder.newsLikeCount.setText(event.getCantidadMegusta() + "");
                    }
                    break;
            }
        }

        // Recycled rows come back with every field for their type reset above, so the list can
        // display them as they are.
        return rowView;
    }

    /**
     * Fourteen types cover the values 0 through 13 that getItemViewType can return, apart from -1.
     */
    @Override
    public int getViewTypeCount() {
        return 14;
    }

    /**
     * Maps an event to a view type. tipo 0 gives 11. tipo 3 gives 3, 4 or 5 for tipoCompeticion 2,
     * 1 or 3, and 2 otherwise. tipo 8 gives 6, 12 gives 7, and 13 gives 9 or 10 for
     * tipoCompeticion 2 or 3, and 8 otherwise. tipo 14 gives 12, and 15 gives 13. Example: a tipo
     * 13 event with tipoCompeticion 2 is type 9, the attendance layout.
     */
    @Override
    public int getItemViewType(int position) {
        // Positions past the list map to type 0, which has no binding case, and the inflate switch
        // sends it to the error layout.
        if (position >= items.size()) {
            return 0;
        }

        switch (((Event) items.get(position)).getTipo()) {
            case 0: // Promotion
                return 11;
            case 3: // Game
                if (((Event) items.get(position)).getTipoCompeticion() == 2) {
                    return 3;
                } else if (((Event) items.get(position)).getTipoCompeticion() == 1) {
                    return 4;
                } else if (((Event) items.get(position)).getTipoCompeticion() == 3) { // Event
                    return 5;
                } else {
                    return 2;
                }
            case 8: // Message
                return 6;
            case 12: // Advertisement
                return 7;
            case 13: // Match
                if (((Event) items.get(position)).getTipoCompeticion() == 2) { // Convocatoria
                    return 9;
                } else if (((Event) items.get(position)).getTipoCompeticion() == 3) {
                    return 10;
                } else {
                    return 8;
                }
            case 14:
                return 12; //Album
            case 15:
                return 13; //Video
        }

        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so rows for unknown tipo values are never
        // recycled. getItemView shows them with the error layout.
        return -1;
    }

    /**
     * Appends to the same list the adapter reads from, then redraws. A null argument makes addAll
     * throw a NullPointerException.
     */
    public void addItems(ArrayList items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Fills shareHeader, shareBody and shareLink from the event's tipo, then shows a dialog
     * listing the apps that accept plain-text ACTION_SEND. Each call inside this adapter passes an
     * event whose tipo is 3, 8, 13, 14 or 15, so one of the cases below always runs for them.
     */
    public void share(final Event event) {
        HashMap<Integer, String> typeDescriptions = new HashMap<Integer, String>();
        typeDescriptions.put(3, "Match");
        typeDescriptions.put(13, "Match");
        typeDescriptions.put(8, "News");
        typeDescriptions.put(14, "Album");
        typeDescriptions.put(15, "Video");


        // Guests get only the login dialog, with no text built and no dialog shown. A null event
        // does nothing at all.
        if (!AppBellarel.getInstance().isGuest()) {

            if (event != null) {
                event.getTipo();

                switch (event.getTipo()) {
                    case 3:
                    case 13:
                        // With a jornada, the header is "jornada - wall text\n ". Other
                        // competitions then get a score line such as "A 6 - B 3", and
                        // tipoCompeticion 3 gets the text_resultado and text_entre_las sentence.
                        // Without a jornada, the header names the localized sport, and the body is
                        // the score line.
                        if (event.getJornada() != null) {
                            shareHeader = event.getJornada() + " - " + event.getStringMuro() + "\n ";
                            shareBody = "";

                            if (event.getTipoCompeticion() != 3) {
                                shareBody += (event.getUsuarioNombre1() + " " + event.getPuntuacion1() + " - " + event.getUsuarioNombre2() + " " + event.getPuntuacion2());
                            } else {
                                shareBody = activity.getString(R.string.text_resultado) + " " + event.getJornada();
                                shareBody += " " + activity.getString(R.string.text_entre_las) + " " + event.getStringMuro();
                            }

                        } else {
                            shareHeader = activity.getString(R.string.text_partido_de) + " " + SportsHelper.getLocalizedSportName(activity, event.getDeporteId()) + "\n ";
                            shareBody = event.getUsuarioNombre1() + " " + event.getPuntuacion1() + " - " + event.getUsuarioNombre2() + " " + event.getPuntuacion2();
                        }

                        // The event's own URL wins. Without one, the link is the application's
                        // getUrl((byte) 0).
                        if (SportsHelper.isNotEmpty(event.getUrl())) {
                            shareLink = event.getUrl();
                        } else {
                            shareLink = AppBellarel.getInstance().getUrl((byte) 0);
                        }
                        break;
                    case 8:
                        // Messages put the title into text_mensaje_compartir and add a photo count
                        // when there are pictures. Example: 2 images give "... (2 <text_fotos>)".
                        // The header is blank.
                        shareBody = activity.getString(R.string.text_mensaje_compartir, event.getTitulo());

                        if (event.getCantidadImagenes() > 0) {
                            if (event.getCantidadImagenes() == 1) {
                                shareBody += " (" + event.getCantidadImagenes() + " " + activity.getString(R.string.text_foto) + ")";
                            } else {
                                shareBody += " (" + event.getCantidadImagenes() + " " + activity.getString(R.string.text_fotos) + ")";
                            }
                        }

                        // The body ends with " - ", and the dialog click then adds " " + link. The
                        // final text reads "<body> -  <url>", with two spaces before the link.
                        shareBody += " - ";

                        shareLink = event.getUrl();
                        shareHeader = "";
                        break;
                    case 14:
                    // Albums and videos build the same text as messages. Only the tipo differs.
                    case 15:
                        shareBody = activity.getString(R.string.text_mensaje_compartir, event.getTitulo());

                        if (event.getCantidadImagenes() > 0) {
                            if (event.getCantidadImagenes() == 1) {
                                shareBody += " (" + event.getCantidadImagenes() + " " + activity.getString(R.string.text_foto) + ")";
                            } else {
                                shareBody += " (" + event.getCantidadImagenes() + " " + activity.getString(R.string.text_fotos) + ")";
                            }
                        }

                        shareBody += " - ";

                        shareLink = event.getUrl();
                        shareHeader = "";
                        break;
                }

                // This intent is used only to ask the package manager which activities handle
                // plain-text ACTION_SEND. Each send later goes out as its own explicit intent.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                final List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(emailIntent, 0);

                // A custom, title-less dialog lists those activities through ShareAdapter, in the
                // order queryIntentActivities returned them.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_compartir);
                dialog.setCancelable(true);

                ListView dialogListLayout = (ListView) dialog.findViewById(R.id.share_list);
                final ShareAdapter adapter = new ShareAdapter(activity, R.layout.share_option_list_item, apps.toArray());
                dialogListLayout.setAdapter(adapter);


                dialogListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Reading the app label for analytics is wrapped so that any exception
                        // there is dropped and the share still goes ahead.
                        try {
                            if (!app.sports.util.Prefs.enabled) {
                                Analytics.trackShare(apps.get(position).activityInfo
                                                .applicationInfo.loadLabel(activity
                                                .getPackageManager()).toString(),
                                        "Share", "actividades-timeline");
                            }
                        } catch (Exception ex) {
                        }

                        ResolveInfo item = (ResolveInfo) adapter.getItem(position);

                        // Reads the fields at tap time, so it sends whatever the latest share call
                        // stored.
                        String finalText = shareHeader + shareBody;


                        finalText = finalText + " " + shareLink;

                        // Targets the chosen activity by package and class name, so no system
                        // chooser opens. Then the dialog is closed.
                        Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
                        myIntent.setClassName(item.activityInfo.packageName, item.activityInfo.name);
                        myIntent.putExtra(android.content.Intent.EXTRA_TEXT, finalText);
                        myIntent.setType("text/plain");
                        activity.startActivity(myIntent);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        } else {
            SportsHelper.showLoginDialog(activity);
        }
    }

    /**
     * Returns a new list with the same Event objects. Adding to or removing from the copy leaves
     * the adapter's list as it was, but changing an Event changes the row.
     */
    public ArrayList getItemsCopy() {
        return new ArrayList(items);
    }

    /**
     * Likes or unlikes one item. onPreExecute flips the like state and count of the event at
     * position in the local list. Then sendRequest posts modelo_id and modelo_tipo to the same
     * endpoint whichever way the toggle went. Each tap makes a new task with its own ApiRequest.
     */
    private class ToggleTagTask extends BackgroundTask<String, String, ApiResult> {

        private final ApiRequest request;
        int position;

        public ToggleTagTask(int position) {
            this.request = new ApiRequest("usersetiquetas/crear_useretiqueta");
            this.position = position;
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            onResult(result);
        }

        /**
         * params[0] is the event id and params[1] the modelo_tipo, "1" for news and "2" for games
         * and matches. etiqueta_tipo is always 1. Any exception from the request or the parsing is
         * printed, and null is returned.
         */
        protected ApiResult sendRequest(String... params) {
            ApiResult result = null;

            try {
                request.putString("modelo_id", params[0]);
                request.putString("modelo_tipo", params[1]);
                request.putInt("etiqueta_tipo", 1);
                String response = request.execute();

                result = ServiceParser.parseResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * The reply, parsed or null, is not used, so the row keeps the state set in onPreExecute.
         */
        protected void onResult(ApiResult result) {
        }

        /**
         * Flips the item at position. From not liked, the count rises by one and megusta becomes
         * 1; otherwise the count drops by one and megusta becomes 0. Example: 4 likes and not
         * liked give 5 and liked. Then the list is redrawn.
         */
        @Override
        protected void onPreExecute() {
            if (((Event) items.get(position)).getMegusta() == 0) {
                ((Event) items.get(position)).setCantidadMegusta(((Event) items.get(position)).getCantidadMegusta() + 1);
                ((Event) items.get(position)).setMegusta(1);
            } else {
                ((Event) items.get(position)).setCantidadMegusta(((Event) items.get(position)).getCantidadMegusta() - 1);
                ((Event) items.get(position)).setMegusta(0);
            }
            refresh();
        }
    }

    /**
     * Sends the user's attendance answer for a match. onPreExecute moves the vote between counters
     * and stores the new estado locally. sendRequest posts partido_id and convocatoria_estado, and
     * the reply is not applied.
     */
    private class ConvocatoriaStateTask extends BackgroundTask<String, String, ApiResult> {

        private final ApiRequest request;
        private int position;
        private int callStatus;

        public ConvocatoriaStateTask(int position, int callStatus) {

            this.request = new ApiRequest("juegos/asignar_estado_convocatoria");
            this.position = position;
            this.callStatus = callStatus;
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            onResult(result);
        }

        /**
         * params[0] is the match id as text, and callStatus is 1, 2 or 3 from the tapped option.
         * Any exception is printed, and null is returned.
         */
        protected ApiResult sendRequest(String... params) {
            ApiResult result = null;

            try {
                request.putString("partido_id", params[0]);
                request.putInt("convocatoria_estado", callStatus);
                String response = request.execute(5);

                result = ServiceParser.parseResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onResult(ApiResult result) {
        }

        /**
         * adjustCounts must run before setConvocatoriaEstado, because it reads the old estado to
         * know which counter to decrease. In the other order the old and new status would match
         * and the counts would not move.
         */
        @Override
        protected void onPreExecute() {
            adjustCounts(((Event) items.get(position)).getConvocatoriaEstado(), callStatus, position);
            ((Event) items.get(position)).setConvocatoriaEstado(callStatus);
            refresh();
        }
    }

    /**
     * Holds the child views of one inflated row so rebinding skips findViewById. Each layout fills
     * only its own group, and a holder is never shared between view types.
     */
    private static class ViewHolder {

        // Game
        ImageView gameAvatar;
        TextView gameFriendName;
        TextView gameFriendLabel;
        TextView gameFriendCount;
        TextView gameSportName;
        TextView gameTimeAgo;
        TextView gameWallText;
        TextView gameRoundName;
        ImageView gameSportIcon;
        ImageView gameImageOne;
        ImageView gameImageTwo;
        TextView gameSubtitle;
        TextView gameSubtitleAlt;
        TextView gameResultOne;
        TextView gameResultTwo;

        TextView gameCaptainOne;
        TextView gameCaptainTwo;

        LinearLayout gameShareLayout;
        LinearLayout gameCommentsLayout;
        LinearLayout gameLikeLayout;

        TextView gameCommentCount;
        TextView gameLikeCount;

        ImageView gameLikeIcon;

        LinearLayout gameLikeCountLayout;
        LinearLayout gameCommentCountLayout;

        // Event
        TextView eventRoundName;
        ImageView eventAvatar;
        TextView eventFriendName;
        TextView eventFriendLabel;
        TextView eventFriendCount;
        TextView eventSportName;
        TextView eventTimeAgo;
        TextView eventWallText;
        ImageView eventSportIcon;

        LinearLayout eventShareLayout;
        LinearLayout eventCommentsLayout;
        LinearLayout eventLikeLayout;

        TextView eventCommentCount;
        TextView eventLikeCount;

        ImageView eventLikeIcon;

        LinearLayout eventLikeCountLayout;
        LinearLayout eventCommentCountLayout;

        // News
        TextView newsTimeAgo;
        TextView newsContent;
        TextView newsTitle;
        TextView newsWallText;
        ImageView newsImage;

        LinearLayout newsShareLayout;
        LinearLayout newsCommentsLayout;
        LinearLayout newsLikeLayout;

        TextView newsCommentCount;
        TextView newsImageCount;

        TextView newsImageCountLabel;

        TextView newsLikeCount;

        ImageView newsLikeIcon;

        LinearLayout newsCommentCountLayout;
        LinearLayout newsImagesLayout;
        LinearLayout newsLikeCountLayout;

        // Ad
        LinearLayout adLayout;
        TextView adTitle;
        TextView adSubtitle;
        ImageView adImage;
        ImageView adLogo;

        // Match
        LinearLayout matchHeaderLayout;
        TextView matchWallText;
        TextView matchInfo;
        TextView matchCaptainOne;
        TextView matchCaptainTwo;
        ImageView matchImageOne;
        ImageView matchImageTwo;

        LinearLayout matchShareLayout;
        LinearLayout matchCommentsLayout;
        FrameLayout matchTabLink;
        TextView matchPendingLabel;
        LinearLayout matchLikeLayout;

        TextView matchCommentCount;
        TextView matchLikeCount;

        ImageView matchLikeIcon;

        LinearLayout matchLikeCountLayout;
        LinearLayout matchCommentCountLayout;

        // Match convocatoria
        LinearLayout statusYesLayout;
        ImageView statusYesIcon;
        TextView statusYesText;

        LinearLayout statusMaybeLayout;
        ImageView statusMaybeIcon;
        TextView statusMaybeText;

        LinearLayout statusNoLayout;
        ImageView statusNoIcon;
        TextView statusNoText;

        TextView statusSummary;

        /**
         * Filled only for type 9 rows, where tapping it opens the attendance screen.
         */
        RelativeLayout matchConvocatoriaLayout;

        // Promotion
        LinearLayout searchLayout;
        LinearLayout playLayout;
        FrameLayout dismissLayout;

        /**
         * These three are filled only for type 10 rows and read by the tipoCompeticion 3 branch of
         * the match binding.
         */
        LinearLayout matchHeaderCard;
        ImageView matchSportIcon;
        TextView matchRoundName;

        /**
         * matchTabRow is looked up for types 8, 9 and 10. matchFooterLayout is looked up only for
         * type 9.
         */
        RelativeLayout matchTabRow;
        LinearLayout matchFooterLayout;
    }

}

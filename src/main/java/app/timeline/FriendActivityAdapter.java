/*
 * Feeds a RecyclerView timeline of Event items in which every row inflates one layout that holds
 * all card sections: news, friend, article, match, event, ad and upcoming match. bindItem first
 * fills the widgets of nearly every section from the event and wires their click listeners, then a
 * switch on the event type makes one section visible and hides the rest. Share clicks write the
 * adapter-wide shareHeader, shareBody and shareLink fields, and the share dialog reads them back
 * when an app is picked. Like clicks start a LikeTask, which flips the like flag and count of the
 * Event in the shared list, rebinds all rows and posts the like to the server.
 */
package app.timeline;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.fragments.PendingMatchesFragment;
import com.bumptech.glide.Glide;
import app.model.ApiResult;
import app.model.Event;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.Comentarios;
import com.bellarel.app.EventoTorneoDetalle;
import com.bellarel.app.JugarPartidoDetalle;
import com.bellarel.app.JugarPartidoTorneoDetalle;
import com.bellarel.app.MeGustaDetalle;
import com.bellarel.app.MensajeDetalle;
import com.bellarel.app.PerfilAmigo;
import com.bellarel.app.Principal;

import java.util.ArrayList;
import java.util.List;

/**
 * No view-type override is present, so every holder is an ItemViewHolder built from the same
 * layout and may be rebound to an event of any type. Because a recycled row can come from any
 * earlier card, each bind has to set the visibility of every section again; the switch in bindItem
 * does this for each listed type and for the default case.
 */
public class FriendActivityAdapter extends RecyclerView.Adapter {
    /**
     * Host activity, used for string resources, starting detail screens, building the share dialog
     * and querying the package manager. Every click listener created in bindItem reaches it
     * through this field.
     */
    private final Activity activity;
    /**
     * Link appended after the share text. This field and the next two belong to the adapter, not
     * to a row: each share click overwrites all three, and the dialog's item click reads them only
     * when the user picks an app.
     */
    private String shareLink;
    /**
     * Leading part of the share text; the match and upcoming shares put a round or sport line
     * here, while the news share sets it to an empty string.
     */
    private String shareHeader;
    /**
     * Middle part of the share text: the score line, the round and wall line for competition type
     * 3, or the news title with its image count.
     */
    private String shareBody;
    /**
     * Compared with the captain ids when a friend row is tapped. The two-argument constructor
     * leaves it at 0, so with that constructor capitan1 is treated as the current user only when
     * its id is 0.
     */
    private int currentUserId;
    /**
     * The caller's list itself, not a copy, read by position. bindItem reads Events from it and
     * LikeTask changes the Event at its stored position in place, so the caller's list shows the
     * toggled like state too. It must not be null, since getItemCount calls size() on it.
     */
    private ArrayList items;

/**
 * Holds the views of every card section, each looked up once from the single row layout. The
 * fields are package-private so bindItem can set them directly, and bindItem calls methods on them
 * without null checks, so each id used below must exist in that layout.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    // news card
    LinearLayout container;
    TextView timeText;
    TextView bodyText;
    TextView titleText;
    TextView subtitleText;
    ImageView bodyImage;
    LinearLayout shareButton;
    LinearLayout commentButton;
    LinearLayout likeButton;
    TextView commentCountText;
    TextView photoCountText;
    TextView likeCountText;
    ImageView likeIcon;
    LinearLayout commentCountLayout;
    LinearLayout galleryLayout;
    LinearLayout likeLayout;
    // friend card
    LinearLayout friendLayout;
    TextView nameText;
    TextView detailText;
    TextView statText;
    TextView timeText2;
    ImageView avatarImage;
    ImageView avatarImage2;
    // article card
    LinearLayout articleLayout;
    TextView headlineText;
    TextView subtitleText2;
    TextView dateText;
    ImageView mediaImage;
    ImageView mediaImage2;
    // match card
    LinearLayout sectionA;
    ImageView iconImage;
    TextView primaryText;
    TextView countIcon;
    TextView countText;
    TextView sportNameText;
    TextView timeLabel;
    TextView wallText;
    TextView roundText;
    ImageView sportIcon;
    ImageView thumbImage;
    ImageView thumbImage2;
    TextView sportText;
    TextView sportText2;
    TextView scoreText;
    TextView scoreText2;
    TextView teamNameText;
    TextView teamNameText2;
    LinearLayout shareAction;
    LinearLayout commentAction;
    LinearLayout likeAction;
    TextView commentCountText2;
    TextView likeCountText2;
    ImageView likeIcon2;
    LinearLayout likeLayout2;
    LinearLayout commentCountLayout2;
    // event card
    LinearLayout sectionB;
    TextView infoText;
    ImageView teamLogo;
    TextView primaryText2;
    TextView countIcon2;
    TextView countText2;
    TextView subtitleText3;
    TextView timeText3;
    TextView wallText2;
    TextView roundText2;
    ImageView sportIcon2;
    LinearLayout shareAction2;
    LinearLayout commentAction2;
    LinearLayout likeAction2;
    TextView commentCountText3;
    TextView likeCountText3;
    ImageView likeIcon3;
    LinearLayout likeLayout3;
    LinearLayout commentCountLayout3;
    // ad card
    LinearLayout adLayout;
    TextView adTitleText;
    TextView adLabelText;
    ImageView adImage;
    ImageView adImage2;
    // upcoming match card
    LinearLayout upcomingMatchLayout;
    LinearLayout itemLayoutA;
    LinearLayout itemLayoutB;
    ImageView typeIcon;
    TextView typeText;
    TextView descriptionText;
    TextView metaText;
    TextView teamOneText;
    TextView teamTwoText;
    ImageView teamOneImage;
    ImageView teamTwoImage;
    LinearLayout shareAction3;
    LinearLayout commentAction3;
    FrameLayout bannerLayout;
    LinearLayout likeAction3;
    TextView commentCountText4;
    TextView likeCountText4;
    ImageView likeIcon4;
    LinearLayout likeLayout4;
    LinearLayout commentCountLayout4;

    /**
     * Runs once per created holder, so rebinding does not repeat these lookups. Each cast must
     * agree with the widget type the layout declares for that id, or creating the holder throws
     * ClassCastException.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(2131296914);
        timeText = (TextView) itemView.findViewById(2131296752);
        bodyText = (TextView) itemView.findViewById(2131297276);
        titleText = (TextView) itemView.findViewById(2131297290);
        subtitleText = (TextView) itemView.findViewById(2131296995);
        bodyImage = (ImageView) itemView.findViewById(2131296792);
        shareButton = (LinearLayout) itemView.findViewById(2131296433);
        commentButton = (LinearLayout) itemView.findViewById(2131296429);
        likeButton = (LinearLayout) itemView.findViewById(2131296445);
        commentCountText = (TextView) itemView.findViewById(2131297008);
        photoCountText = (TextView) itemView.findViewById(2131297011);
        likeCountText = (TextView) itemView.findViewById(2131297013);
        likeIcon = (ImageView) itemView.findViewById(2131296801);
        commentCountLayout = (LinearLayout) itemView.findViewById(2131296503);
        galleryLayout = (LinearLayout) itemView.findViewById(2131296505);
        likeLayout = (LinearLayout) itemView.findViewById(2131296508);
        friendLayout = (LinearLayout) itemView.findViewById(2131297185);
        nameText = (TextView) itemView.findViewById(2131296969);
        detailText = (TextView) itemView.findViewById(2131296970);
        statText = (TextView) itemView.findViewById(2131297279);
        timeText2 = (TextView) itemView.findViewById(2131296697);
        avatarImage = (ImageView) itemView.findViewById(2131296774);
        avatarImage2 = (ImageView) itemView.findViewById(2131296775);
        articleLayout = (LinearLayout) itemView.findViewById(2131296912);
        headlineText = (TextView) itemView.findViewById(2131296998);
        subtitleText2 = (TextView) itemView.findViewById(2131296988);
        dateText = (TextView) itemView.findViewById(2131296700);
        mediaImage = (ImageView) itemView.findViewById(2131296795);
        mediaImage2 = (ImageView) itemView.findViewById(2131296788);
        sectionA = (LinearLayout) itemView.findViewById(2131297057);
        iconImage = (ImageView) itemView.findViewById(2131296778);
        primaryText = (TextView) itemView.findViewById(2131296828);
        countIcon = (TextView) itemView.findViewById(2131296832);
        countText = (TextView) itemView.findViewById(2131296830);
        sportNameText = (TextView) itemView.findViewById(2131296977);
        timeLabel = (TextView) itemView.findViewById(2131296701);
        wallText = (TextView) itemView.findViewById(2131296992);
        roundText = (TextView) itemView.findViewById(2131296826);
        sportIcon = (ImageView) itemView.findViewById(2131296720);
        thumbImage = (ImageView) itemView.findViewById(2131296781);
        thumbImage2 = (ImageView) itemView.findViewById(2131296782);
        sportText = (TextView) itemView.findViewById(2131297285);
        sportText2 = (TextView) itemView.findViewById(2131297286);
        scoreText = (TextView) itemView.findViewById(2131297108);
        scoreText2 = (TextView) itemView.findViewById(2131297109);
        teamNameText = (TextView) itemView.findViewById(2131296974);
        teamNameText2 = (TextView) itemView.findViewById(2131296975);
        shareAction = (LinearLayout) itemView.findViewById(2131296431);
        commentAction = (LinearLayout) itemView.findViewById(2131296427);
        likeAction = (LinearLayout) itemView.findViewById(2131296446);
        commentCountText2 = (TextView) itemView.findViewById(2131297006);
        likeCountText2 = (TextView) itemView.findViewById(2131297014);
        likeIcon2 = (ImageView) itemView.findViewById(2131296802);
        likeLayout2 = (LinearLayout) itemView.findViewById(2131296509);
        commentCountLayout2 = (LinearLayout) itemView.findViewById(2131296501);
        sectionB = (LinearLayout) itemView.findViewById(2131296691);
        infoText = (TextView) itemView.findViewById(2131296983);
        teamLogo = (ImageView) itemView.findViewById(2131296779);
        primaryText2 = (TextView) itemView.findViewById(2131296829);
        countIcon2 = (TextView) itemView.findViewById(2131296833);
        countText2 = (TextView) itemView.findViewById(2131296831);
        subtitleText3 = (TextView) itemView.findViewById(2131296978);
        timeText3 = (TextView) itemView.findViewById(2131296699);
        wallText2 = (TextView) itemView.findViewById(2131296993);
        roundText2 = (TextView) itemView.findViewById(2131296827);
        sportIcon2 = (ImageView) itemView.findViewById(2131296721);
        shareAction2 = (LinearLayout) itemView.findViewById(2131296432);
        commentAction2 = (LinearLayout) itemView.findViewById(2131296428);
        likeAction2 = (LinearLayout) itemView.findViewById(2131296444);
        commentCountText3 = (TextView) itemView.findViewById(2131297007);
        likeCountText3 = (TextView) itemView.findViewById(2131297012);
        likeIcon3 = (ImageView) itemView.findViewById(2131296800);
        likeLayout3 = (LinearLayout) itemView.findViewById(2131296507);
        commentCountLayout3 = (LinearLayout) itemView.findViewById(2131296502);
        adLayout = (LinearLayout) itemView.findViewById(2131297087);
        adTitleText = (TextView) itemView.findViewById(2131296971);
        adLabelText = (TextView) itemView.findViewById(2131297278);
        adImage = (ImageView) itemView.findViewById(2131296780);
        adImage2 = (ImageView) itemView.findViewById(2131296722);
        upcomingMatchLayout = (LinearLayout) itemView.findViewById(2131297086);
        itemLayoutA = (LinearLayout) itemView.findViewById(2131296406);
        itemLayoutB = (LinearLayout) itemView.findViewById(2131296405);
        typeIcon = (ImageView) itemView.findViewById(2131296807);
        typeText = (TextView) itemView.findViewById(2131296991);
        itemLayoutB = (LinearLayout) itemView.findViewById(2131296405);
        descriptionText = (TextView) itemView.findViewById(2131296994);
        metaText = (TextView) itemView.findViewById(2131296621);
        teamOneText = (TextView) itemView.findViewById(2131296980);
        teamTwoText = (TextView) itemView.findViewById(2131296982);
        teamOneImage = (ImageView) itemView.findViewById(2131296809);
        teamTwoImage = (ImageView) itemView.findViewById(2131296811);
        shareAction3 = (LinearLayout) itemView.findViewById(2131296434);
        commentAction3 = (LinearLayout) itemView.findViewById(2131296430);
        bannerLayout = (FrameLayout) itemView.findViewById(2131296525);
        likeAction3 = (LinearLayout) itemView.findViewById(2131296447);
        commentCountText4 = (TextView) itemView.findViewById(2131297009);
        likeCountText4 = (TextView) itemView.findViewById(2131297015);
        likeIcon4 = (ImageView) itemView.findViewById(2131296803);
        likeLayout4 = (LinearLayout) itemView.findViewById(2131296510);
        commentCountLayout4 = (LinearLayout) itemView.findViewById(2131296504);
    }
}

    /**
     * Rebinds every row rather than a single item. LikeTask calls it after changing an Event's
     * like flag and count, so the icons and counters are drawn again from the new values.
     */
    private void refreshListInternal() {
        notifyDataSetChanged();
    }

    /**
     * Leaves currentUserId at 0, which matters only for the friend-row tap that compares it with
     * the captain ids.
     */
    public FriendActivityAdapter(final Activity activity, ArrayList items ) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Stores the list and the id of the current user, which the friend-row tap uses to choose the
     * other captain's profile.
     */
    public FriendActivityAdapter(Activity activity, final boolean showHeaderText, ArrayList items, int currentUserId) {
        this.activity = activity;
        this.items = items;
        this.currentUserId = currentUserId;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates nothing but ItemViewHolder instances.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // One row per list entry, null entries included; a null entry gets a row whose views
        // bindItem leaves untouched.
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same row layout whatever viewType is. attachToRoot is false because
        // RecyclerView adds the view to the parent itself; passing parent still lets the root's
        // layout params be resolved.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(2131493089, parent, false);

        return new ItemViewHolder(itemView);
    }

    /**
     * Runs for each bound position and again for the visible rows after every like toggle. It
     * fills the shared widgets of most sections first, because the switch further down only
     * toggles visibility and sets a few type-specific texts. The listeners capture the final event
     * and position, so each rebinding replaces them with listeners for the new item.
     */
    public void bindItem(ItemViewHolder holder, final int position) {

        // items is a raw list, so this cast is unchecked; an entry that is not an Event throws
        // ClassCastException here.
        final Event event = (Event) items.get(position);

        // A null entry skips all binding, so no text, image, visibility or listener on the holder
        // changes.
        if (event != null) {
            holder.nameText.setText(event.getUsuarioNombre1());
            holder.detailText.setText(event.getUsuarioNombre2());
            // With a friend name the match header shows that name and a count badge; without one
            // it shows the two user names, and the badge views keep the visibility they had
            // before.
            if (event.getAmigoNombre() != null) {
                holder.primaryText.setText(event.getAmigoNombre());
                // The friend count arrives as a string and is compared as text. Example: "1" shows
                // "1 " followed by the string resource used for a count of one, "0" hides both
                // text and icon, and "3" shows "3 " followed by the other string resource.
                if (event.getAmigoCantidad().equals("1")) {
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.countIcon.setVisibility(View.VISIBLE);
                    holder.countText.setText(event.getAmigoCantidad() + " " + activity.getString(2131820594));
                } else if (event.getAmigoCantidad().equals("0")) {
                    holder.countText.setVisibility(View.GONE);
                    holder.countIcon.setVisibility(View.GONE);
                } else {
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.countIcon.setVisibility(View.VISIBLE);
                    holder.countText.setText(event.getAmigoCantidad() + " " + activity.getString(2131820976));
                }
            } else {
                holder.primaryText.setText(event.getUsuarioNombre1());
                holder.countText.setText(event.getUsuarioNombre2());
            }
            // The score rows always show the two user names, whichever header branch ran above.
            holder.teamNameText.setText(event.getUsuarioNombre1());
            holder.teamNameText2.setText(event.getUsuarioNombre2());

            // Only events with a positive sport id get the article or match texts filled here;
            // with 0 or less just the friend card's stat line is set. For type 1 this branch is
            // the only place that fills the article section's texts and images.
            if (event.getDeporteId() > 0) {
                // Type 1 gets a headline built from a string resource and the quoted title, the
                // localized sport name and a relative time. The images are crossed here: imagen2
                // goes to mediaImage and imagen1 to mediaImage2.
                if (event.getTipo() == 1) {
                    holder.articleLayout.setVisibility(View.VISIBLE);
                    holder.headlineText.setText(activity.getString(2131820785) + " \"" + event.getTitulo() + "\"");
                    holder.subtitleText2.setText(SportsHelper.getLocalizedSportName(activity, event.getDeporteId()));
                    // The relative time is computed from the current clock and the event date at
                    // bind time, so it only changes when the row is bound again.
                    holder.dateText.setText(activity.getString(2131820901, SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), event.getFecha())));
                    Glide.with(holder.mediaImage).load(event.getImagen2()).into(holder.mediaImage);
                    Glide.with(holder.mediaImage2).load(event.getImagen1()).into(holder.mediaImage2);
                }
                else {
                    // Any other type with a positive sport id fills the match card: both subtitles
                    // and the sport icon come from the sport id, the scores from puntuacion1 and
                    // puntuacion2.
                    holder.sportText.setText(SportsHelper.getSportSubtitle(activity, event.getDeporteId()));
                    holder.sportText2.setText(SportsHelper.getSportSubtitle(activity, event.getDeporteId()));
                    holder.scoreText.setText(event.getPuntuacion1());
                    holder.scoreText2.setText(event.getPuntuacion2());
                    holder.sportIcon.setImageResource(SportsHelper.getSportIconRes(event.getDeporteId()));
                    // The header icon is the friend's avatar when a friend name exists, otherwise
                    // the sport's image. Only an avatar equal to the empty string picks the fixed
                    // drawable; every other value, null included, is handed to Glide.
                    if (event.getAmigoNombre() != null) {
                        if (event.getAmigoAvatar() != null && event.getAmigoAvatar().equals("")) {
                            holder.iconImage.setImageResource(2131231122);
                        } else {
                            Glide.with(holder.iconImage).load(event.getAmigoAvatar()).into(holder.iconImage);
                        }
                    } else {
                        holder.iconImage.setImageResource(SportsHelper.getSportImageRes(event.getDeporteId()));
                    }

                    // Comment counts are strings: "0" hides the counter and any other value, null
                    // included, shows it. Calling equals on the literal avoids calling it on a
                    // null count.
                    if ("0".equals(event.getCantidadComentarios())) {
                        holder.commentCountLayout2.setVisibility(View.GONE);
                    } else {
                        holder.commentCountLayout2.setVisibility(View.VISIBLE);
                        holder.commentCountText2.setText(event.getCantidadComentarios() + "");
                    }

                    // Tapping the match card's like counter opens the likers list for this event.
                    // modelo_tipo 2 matches the model type the match like button sends to the
                    // server; the news card uses 1 in both places.
                    holder.likeLayout2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();
                            bundle.putInt("modelo_id", event.getId());
                            bundle.putInt("modelo_tipo", 2);
                            bundle.putInt("etiqueta_tipo", 1);
                            Intent intent = new Intent(activity, MeGustaDetalle.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                    // Like counts are ints and 0 hides the counter. After a LikeTask toggle the
                    // rebind runs this check again with the new count, so 0 becoming 1 makes the
                    // counter appear.
                    if (event.getCantidadMegusta() == 0) {
                        holder.likeLayout2.setVisibility(View.GONE);
                    } else {
                        holder.likeLayout2.setVisibility(View.VISIBLE);
                        // Appending the empty string turns the int into text; passing the bare int
                        // to setText would look it up as a string resource id.
                        holder.likeCountText2.setText(event.getCantidadMegusta() + "");
                    }
                    // Round and wall texts start hidden and are shown together only when
                    // stringMuro is set, so a recycled row does not keep the previous item's
                    // lines.
                    holder.sportNameText.setText(SportsHelper.getLocalizedSportName(activity, event.getDeporteId()));
                    holder.roundText.setVisibility(View.GONE);

                    holder.wallText.setVisibility(View.GONE);
                    if (event.getStringMuro() != null) {
                        holder.wallText.setVisibility(View.VISIBLE);
                        holder.wallText.setText(event.getStringMuro());

                        holder.roundText.setVisibility(View.VISIBLE);
                        holder.roundText.setText(event.getJornada());
                    }
                }
            } else {
                // Without a positive sport id only the stat line gets a string resource; the
                // article and match widgets are not touched by this bind.
                holder.statText.setText(activity.getString(2131821005));
            }
            // From here the friend card and the match thumbnails are filled for every type:
            // relative time, then imagen1 and imagen2 for each image pair.
            holder.timeText2.setText(activity.getString(2131820901, SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), event.getFecha())));
            // Only an exact empty string picks the fixed drawable; null and URLs both go to Glide.
            if (event.getImagen1() != null && event.getImagen1().equals("")) {
                holder.avatarImage.setImageResource(2131231122);
            } else {

                // Loading into a view with Glide replaces any earlier request on that view, so a
                // recycled row does not later receive the previous item's image.
                Glide.with(holder.avatarImage).load(event.getImagen1()).into(holder.avatarImage);
            }
            if (event.getImagen2() != null && event.getImagen2().equals("")) {
                holder.avatarImage2.setImageResource(2131231122);
            } else {
                Glide.with(holder.avatarImage2).load(event.getImagen2()).into(holder.avatarImage2);
            }
            holder.timeLabel.setText(activity.getString(2131820901, SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), event.getFecha())));
            if (event.getImagen1() != null && event.getImagen1().equals("")) {
                holder.thumbImage.setImageResource(2131231122);
            } else {
                Glide.with(holder.thumbImage).load(event.getImagen1()).into(holder.thumbImage);
            }
            if (event.getImagen2() != null && event.getImagen2().equals("")) {
                holder.thumbImage2.setImageResource(2131231122);
            } else {
                Glide.with(holder.thumbImage2).load(event.getImagen2()).into(holder.thumbImage2);
            }
            // The event card's comment counter follows the same "0" rule as the match card's.
            if ("0".equals(event.getCantidadComentarios())) {
                holder.commentCountLayout3.setVisibility(View.GONE);
            } else {
                holder.commentCountLayout3.setVisibility(View.VISIBLE);
                holder.commentCountText3.setText(event.getCantidadComentarios() + "");
            }
            // The event card header mirrors the match card: friend avatar when a friend name is
            // set, else the sport image; infoText and the subtitle take the round and the
            // localized sport name.
            holder.timeText3.setText(activity.getString(2131820901, SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), event.getFecha())));
            if (event.getAmigoNombre() != null) {
                if (event.getAmigoAvatar() != null && event.getAmigoAvatar().equals("")) {
                    holder.teamLogo.setImageResource(2131231122);
                } else {
                    Glide.with(holder.teamLogo).load(event.getAmigoAvatar()).into(holder.teamLogo);
                }
            } else {
                holder.teamLogo.setImageResource(SportsHelper.getSportImageRes(event.getDeporteId()));
            }
            holder.infoText.setText(event.getJornada());
            holder.subtitleText3.setText(SportsHelper.getLocalizedSportName(activity, event.getDeporteId()));
            // Only the wall line is shown when stringMuro is set; roundText2 is set hidden and
            // this method never shows it.
            holder.roundText2.setVisibility(View.GONE);
            holder.wallText2.setVisibility(View.GONE);
            if (event.getStringMuro() != null) {
                holder.wallText2.setVisibility(View.VISIBLE);
                holder.wallText2.setText(event.getStringMuro());
            }

            // Same badge rules as the match header. Without a friend name this header falls back
            // to the round text and hides the badge, while the match header in that case leaves
            // the badge as it was.
            if (event.getAmigoNombre() != null) {
                holder.primaryText2.setText(event.getAmigoNombre());
                if (event.getAmigoCantidad().equals("1")) {
                    holder.countText2.setVisibility(View.VISIBLE);
                    holder.countIcon2.setVisibility(View.VISIBLE);
                    holder.countText2.setText(event.getAmigoCantidad() + " " + activity.getString(2131820594));
                } else if (event.getAmigoCantidad().equals("0")) {
                    holder.countText2.setVisibility(View.GONE);
                    holder.countIcon2.setVisibility(View.GONE);
                } else {
                    holder.countText2.setVisibility(View.VISIBLE);
                    holder.countIcon2.setVisibility(View.VISIBLE);
                    holder.countText2.setText(event.getAmigoCantidad() + " " + activity.getString(2131820976));
                }
            } else {
                holder.primaryText2.setText(event.getJornada());
                holder.countText2.setVisibility(View.GONE);
                holder.countIcon2.setVisibility(View.GONE);
            }
            holder.sportIcon2.setImageResource(SportsHelper.getSportIconRes(event.getDeporteId()));

            // Comment entry points on the match, event and upcoming cards open Comentarios with
            // the game id and tipo_muro_id 6; the news card instead passes the event's own id with
            // 7.
            holder.commentAction2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Comentarios.class);
                    Bundle bundle = new Bundle();
                    bundle = new Bundle();
                    bundle.putInt("muro_id", event.getJuegoId());
                    bundle.putInt("tipo_muro_id", 6);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                }
            });

            // The event card's comment counter opens the same screen as its comment button.
            holder.commentCountLayout3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Comentarios.class);
                    Bundle bundle = new Bundle();
                    bundle = new Bundle();
                    bundle.putInt("muro_id", event.getJuegoId());
                    bundle.putInt("tipo_muro_id", 6);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                }

            });

            // Opens the likers list with the same extras as the match card's like counter.
            holder.likeLayout3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("modelo_id", event.getId());

                    bundle2.putInt("modelo_tipo", 2);
                    bundle2.putInt("etiqueta_tipo", 1);

                    Intent intent = new Intent(activity, MeGustaDetalle.class);
                    intent.putExtras(bundle2);
                    activity.startActivity(intent);


                }

            });

            // The icon follows the local like flag, which LikeTask flips before the rebind it
            // triggers: 1 picks one drawable, any other value the other.
            if (event.getMegusta() == 1)
                holder.likeIcon3.setImageResource(2131231064);
            else
                holder.likeIcon3.setImageResource(2131231062);

            if (event.getCantidadMegusta() == 0) {
                holder.likeLayout3.setVisibility(View.GONE);
            } else {
                holder.likeLayout3.setVisibility(View.VISIBLE);
                holder.likeCountText3.setText(event.getCantidadMegusta() + "");
            }

            // Guests get the login dialog instead of a like. For others a new LikeTask starts with
            // the event id and model type "2" as strings, since the request puts both as strings.
            // Analytics is sent only while Prefs.enabled is false.
            holder.likeAction2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!AppBellarel.getInstance().isGuest()) {
                        new LikeTask(position).start(new String[]{"" + event.getId(), "2"});
                        if (!Prefs.enabled)
                            Analytics.trackEvent("UX", "megusta-evento", "");
                    } else {
                        SportsHelper.showLoginDialog(activity);
                    }
                }

        });


            // Match card share: builds the three shared text fields from this event, then lists
            // the apps that accept plain text in a dialog. Guests see the login dialog and the
            // fields are not changed.
            holder.shareAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!AppBellarel.getInstance().isGuest()) {


                        if (event != null) {
                            // With a round the header is the round, " - ", the wall text, a
                            // newline and a space. Example: round J5, wall Liga, names A and B
                            // with scores 3 and 1 give header "J5 - Liga" plus newline and body "A
                            // 3 - B 1". Competition type 3 instead puts a string, the round, a
                            // second string and the wall text in the body.
                            if (event.getJornada() != null) {
                                shareHeader = event.getJornada() + " - " + event.getStringMuro() + "\n ";
                                shareBody = "";
                                if (event.getTipoCompeticion() != 3) {
                                    shareBody = event.getUsuarioNombre1() + " " + event.getPuntuacion1() + " - " + event.getUsuarioNombre2() + " " + event.getPuntuacion2();
                                } else {
                                    shareBody = activity.getString(2131821047) + " " + event.getJornada();
                                    shareBody = shareBody + " " + activity.getString(2131820777) + " " + event.getStringMuro();
                                }
                            } else {
                                // Without a round the header is a string resource followed by the
                                // localized sport name, and the body is still the score line.
                                shareHeader = activity.getString(2131821204) + " " + SportsHelper.getLocalizedSportName(activity, event.getDeporteId()) + "\n ";
                                shareBody = event.getUsuarioNombre1() + " " + event.getPuntuacion1() + " - " + event.getUsuarioNombre2() + " " + event.getPuntuacion2();
                            }

                            // An event without a URL shares the app-wide URL from the application
                            // singleton instead.
                            if (SportsHelper.isNotEmpty(event.getUrl()))
                                shareLink = event.getUrl();
                            else
                                shareLink = AppBellarel.getInstance().getUrl((byte) 0);
                        }



                        // This intent is only a query for every activity that handles ACTION_SEND
                        // with text/plain; the text itself goes out later in an explicit intent to
                        // the picked app.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // An empty result gives a dialog with an empty list, and nothing can be
                        // sent from it.
                        final List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(sendIntent, 0);
                        // A titleless, cancelable dialog whose ListView shows the matching apps
                        // through ShareAdapter. Cancelling it sends nothing, and the share fields
                        // keep the text just built.
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(2131493062);
                        dialog.setCancelable(true);
                        ListView lv = (ListView) dialog.findViewById(2131296853);
                        final ShareAdapter shareAdapter = new ShareAdapter(activity, 2131493105, list.toArray());
                        lv.setAdapter(shareAdapter);

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> s, View arg1, int arg2, long arg3) {


                                // The picked app's label is loaded for the analytics share event;
                                // any exception there is caught and dropped so the share still
                                // goes ahead.
                                if (!Prefs.enabled) {
                                    try {
                                        Analytics.trackShare(list.get(arg2).activityInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString(), "Share", "actividades-timeline");
                                    } catch (Exception e) {
                                    }
                                }
                                // Both this lookup and the analytics one use the clicked position,
                                // so they rely on ShareAdapter keeping the order of
                                // list.toArray().
                                ResolveInfo obj = (ResolveInfo) shareAdapter.getItem(arg2);
                                // Logged on every pick, whatever Prefs.enabled is.
                                Prefs.logMethodCall("compartir", "otro");

                                // The text is read from the adapter fields at pick time, so it is
                                // whatever the most recent share click wrote. Example: header "J5
                                // - Liga" plus newline and space, body "A 3 - B 1" and link L give
                                // the header line, then " A 3 - B 1 L".
                                String shareBodySub = shareHeader + shareBody;
                                String shareBodyText = shareBodySub + " " + shareLink;
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                // Setting package and class name makes the intent explicit, so it
                                // goes straight to the picked app with no system chooser.
                                sendIntent.setClassName(obj.activityInfo.packageName, obj.activityInfo.name);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                                sendIntent.setType("text/plain");
                                activity.startActivity(sendIntent);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        SportsHelper.showLoginDialog(activity);
                    }
                }

        });
            // The match card's comment button opens comments for the game id with tipo_muro_id 6.
            holder.commentAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Comentarios.class);
                    Bundle bundle = new Bundle();
                    bundle = new Bundle();
                    bundle.putInt("muro_id", event.getJuegoId());
                    bundle.putInt("tipo_muro_id", 6);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });

            // The match card's comment counter opens the same screen as its button.
            holder.commentCountLayout2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Comentarios.class);
                    Bundle bundle = new Bundle();
                    bundle = new Bundle();
                    bundle.putInt("muro_id", event.getJuegoId());
                    bundle.putInt("tipo_muro_id", 6);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });

            if (event.getMegusta() == 1)
                holder.likeIcon2.setImageResource(2131231064);
            else
                holder.likeIcon2.setImageResource(2131231062);

            // Match card like: same flow as the event card's, with model type "2"; only the
            // analytics label differs.
            holder.likeAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!AppBellarel.getInstance().isGuest()) {
                        new LikeTask(position).start(new String[]{"" + event.getId(), "2"});
                        if (!Prefs.enabled)
                            Analytics.trackEvent("UX", "megusta-partido", "");
                    } else {
                        SportsHelper.showLoginDialog(activity);
                    }
                }

        });
            // News card share: the body is a string resource formatted with the title, then an
            // image count in brackets when there are images, then " - ". The header is cleared and
            // the link is the event URL as stored, so the final text is body, a space and that
            // URL.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!AppBellarel.getInstance().isGuest()) {
                        if (event != null) {
                            shareBody = activity.getString(2131821365, event.getTitulo());
                            // A count of 1 and a larger count pick different string resources; 0
                            // adds nothing. Example: 2 images append " (2 " plus the second string
                            // resource and ")".
                            if (event.getCantidadImagenes() > 0) {
                                if (event.getCantidadImagenes() == 1) {
                                    shareBody = shareBody + " (" + event.getCantidadImagenes() + " " + activity.getString(2131820870) + ")";
                                } else {
                                    shareBody = shareBody + " (" + event.getCantidadImagenes() + " " + activity.getString(2131820871) + ")";
                                }
                            }
                            shareBody += " - ";
                            shareLink = event.getUrl();
                            shareHeader = "";
                        }



                        // The dialog flow below matches the match card's: query, titleless dialog,
                        // explicit send of header, body, a space and the link.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        final List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(sendIntent, 0);
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(2131493062);
                        dialog.setCancelable(true);
                        ListView lv = (ListView) dialog.findViewById(2131296853);
                        final ShareAdapter shareAdapter = new ShareAdapter(activity, 2131493105, list.toArray());
                        lv.setAdapter(shareAdapter);

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> s, View arg1, int arg2, long arg3) {


                                if (!Prefs.enabled) {
                                    try {
                                        Analytics.trackShare(list.get(arg2).activityInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString(), "Share", "actividades-timeline");
                                    } catch (Exception e) {
                                    }
                                }
                                ResolveInfo obj = (ResolveInfo) shareAdapter.getItem(arg2);
                                Prefs.logMethodCall("compartir", "otro");

                                String shareBodySub = shareHeader + shareBody;
                                String shareBodyText = shareBodySub + " " + shareLink;
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setClassName(obj.activityInfo.packageName, obj.activityInfo.name);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                                sendIntent.setType("text/plain");
                                activity.startActivity(sendIntent);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        SportsHelper.showLoginDialog(activity);
                    }
                }



        });
            // News comments use the event's own id and tipo_muro_id 7, unlike the game id and 6 on
            // the match and event cards.
            holder.commentButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Comentarios.class);
                    Bundle bundle = new Bundle();
                    bundle = new Bundle();
                    bundle.putInt("muro_id", event.getId());
                    bundle.putInt("tipo_muro_id", 7);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });

            if (event.getMegusta() == 1)
                holder.likeIcon.setImageResource(2131231064);
            else
                holder.likeIcon.setImageResource(2131231062);

            // News like sends model type "1", matching modelo_tipo 1 used by this card's likers
            // list.
            holder.likeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!AppBellarel.getInstance().isGuest()) {
                        new LikeTask(position).start(new String[]{"" + event.getId(), "1"});
                        if (!Prefs.enabled)
                            Analytics.trackEvent("UX", "megusta-noticia", "");
                    } else {
                        SportsHelper.showLoginDialog(activity);
                    }
                }

        });
            // The int count becomes text by appending the empty string; the gallery entry is
            // hidden below when the count is 0 and otherwise opens the message detail with
            // abrir_galeria set.
            holder.photoCountText.setText(event.getCantidadImagenes() + "");

            holder.galleryLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MensajeDetalle.class);
                    Bundle bundle = new Bundle();
                    bundle = new Bundle();
                    bundle.putInt("noticia_id", event.getId());
                    bundle.putBoolean("abrir_galeria", true);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                }
            });
            if (event.getCantidadImagenes() == 0) {
                holder.galleryLayout.setVisibility(View.GONE);
            } else {
                holder.galleryLayout.setVisibility(View.VISIBLE);
            }
            if ("0".equals(event.getCantidadComentarios())) {
                holder.commentCountLayout.setVisibility(View.GONE);
            } else {
                holder.commentCountLayout.setVisibility(View.VISIBLE);
                holder.commentCountText.setText(event.getCantidadComentarios() + "");
            }

            // The news comment counter opens the same screen as the news comment button.
            holder.commentCountLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Comentarios.class);
                    Bundle bundle = new Bundle();
                    bundle = new Bundle();
                    bundle.putInt("muro_id", event.getId());
                    bundle.putInt("tipo_muro_id", 7);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
            // The news likers list uses modelo_tipo 1, the model type of news likes.
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("modelo_id", event.getId());
                    bundle.putInt("modelo_tipo", 1);
                    bundle.putInt("etiqueta_tipo", 1);
                    Intent intent = new Intent(activity, MeGustaDetalle.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
            if (event.getCantidadMegusta() == 0) {
                holder.likeLayout.setVisibility(View.GONE);
            } else {
                holder.likeLayout.setVisibility(View.VISIBLE);
                holder.likeCountText.setText(event.getCantidadMegusta() + "");
            }

            // each item type shows only its own card
            switch (event.getTipo()) {
                // Type 1 only shows the article section; its texts and images come from the
                // sport-id branch above.
                case 1: {
                    holder.sectionA.setVisibility(View.GONE);
                    holder.sectionB.setVisibility(View.GONE);
                    holder.articleLayout.setVisibility(View.VISIBLE);
                    holder.friendLayout.setVisibility(View.GONE);
                    holder.container.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.GONE);
                    holder.upcomingMatchLayout.setVisibility(View.GONE);
                    break;
                }
                // Types 2 and 4 fill the article section the same way: user name as headline, a
                // string resource plus the quoted title, relative time. Empty images get fixed
                // drawables, a different one for each image view. equals is called on both image
                // strings directly, so both must be non-null for these types.
                case 2: {
                    holder.sectionA.setVisibility(View.GONE);
                    holder.sectionB.setVisibility(View.GONE);
                    holder.friendLayout.setVisibility(View.GONE);
                    holder.container.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.GONE);
                    holder.upcomingMatchLayout.setVisibility(View.GONE);
                    holder.articleLayout.setVisibility(View.VISIBLE);
                    holder.headlineText.setText(event.getUsuarioNombre1());
                    holder.subtitleText2.setText(activity.getString(2131820902) + " \"" + event.getTitulo() + "\"");
                    holder.dateText.setText(activity.getString(2131820901, SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), event.getFecha())));
                    if (event.getImagen1().equals("")) {
                        holder.mediaImage.setImageResource(2131231122);
                    } else {
                        Glide.with(holder.mediaImage).load(event.getImagen1()).into(holder.mediaImage);
                    }
                    if (event.getImagen2().equals("")) {
                        holder.mediaImage2.setImageResource(2131231142);
                    } else {
                        Glide.with(holder.mediaImage2).load(event.getImagen2()).into(holder.mediaImage2);
                    }
                    break;
                }
                // Type 3 picks the card by competition type: 3 shows the event card, any other
                // value the match card. The match card's texts were set in the sport-id branch, so
                // only when the sport id is positive.
                case 3: {
                    if (event.getTipoCompeticion() != 3) {
                        holder.sectionA.setVisibility(View.VISIBLE);
                        holder.sectionB.setVisibility(View.GONE);
                    } else {
                        holder.sectionB.setVisibility(View.VISIBLE);
                        holder.sectionA.setVisibility(View.GONE);
                    }
                    holder.articleLayout.setVisibility(View.GONE);
                    holder.friendLayout.setVisibility(View.GONE);
                    holder.container.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.GONE);
                    holder.upcomingMatchLayout.setVisibility(View.GONE);
                    break;
                }
                // Same filling as type 2.
                case 4: {
                    holder.sectionA.setVisibility(View.GONE);
                    holder.sectionB.setVisibility(View.GONE);
                    holder.friendLayout.setVisibility(View.GONE);
                    holder.container.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.GONE);
                    holder.upcomingMatchLayout.setVisibility(View.GONE);
                    holder.articleLayout.setVisibility(View.VISIBLE);
                    holder.headlineText.setText(event.getUsuarioNombre1());
                    holder.subtitleText2.setText(activity.getString(2131820902) + " \"" + event.getTitulo() + "\"");
                    holder.dateText.setText(activity.getString(2131820901, SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), event.getFecha())));
                    if (event.getImagen1().equals("")) {
                        holder.mediaImage.setImageResource(2131231122);
                    } else {
                        Glide.with(holder.mediaImage).load(event.getImagen1()).into(holder.mediaImage);
                    }
                    if (event.getImagen2().equals("")) {
                        holder.mediaImage2.setImageResource(2131231142);
                    } else {
                        Glide.with(holder.mediaImage2).load(event.getImagen2()).into(holder.mediaImage2);
                    }
                    break;
                }
                // Type 5 shows the friend card, whose names, time and avatars were filled before
                // the switch.
                case 5: {
                    holder.sectionA.setVisibility(View.GONE);
                    holder.sectionB.setVisibility(View.GONE);
                    holder.articleLayout.setVisibility(View.GONE);
                    holder.container.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.GONE);
                    holder.upcomingMatchLayout.setVisibility(View.GONE);
                    holder.friendLayout.setVisibility(View.VISIBLE);
                    break;
                }
                // Type 6 hides every section, leaving an empty row.
                case 6: {
                    holder.sectionA.setVisibility(View.GONE);
                    holder.sectionB.setVisibility(View.GONE);
                    holder.articleLayout.setVisibility(View.GONE);
                    holder.friendLayout.setVisibility(View.GONE);
                    holder.container.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.GONE);
                    holder.upcomingMatchLayout.setVisibility(View.GONE);
                    break;
                }
                // Type 7 puts a count in the headline: user name, a string resource, subtitulo1,
                // then the first of two string resources when subtitulo1 is exactly "1" and the
                // second otherwise. Example: "3" gives the name, the string, "3" and the second
                // string. subtitulo1 and both image strings must be non-null here.
                case 7: {
                    holder.sectionA.setVisibility(View.GONE);
                    holder.sectionB.setVisibility(View.GONE);
                    holder.friendLayout.setVisibility(View.GONE);
                    holder.container.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.GONE);
                    holder.upcomingMatchLayout.setVisibility(View.GONE);
                    holder.articleLayout.setVisibility(View.VISIBLE);
                    if (event.getSubtitulo1().equals("1")) {
                        holder.headlineText.setText(event.getUsuarioNombre1() + " " + activity.getString(2131821410) + " " + event.getSubtitulo1() + " " + activity.getString(2131820594));
                    } else {
                        holder.headlineText.setText(event.getUsuarioNombre1() + " " + activity.getString(2131821410) + " " + event.getSubtitulo1() + " " + activity.getString(2131820976));
                    }
                    holder.subtitleText2.setText(activity.getString(2131820903) + " \"" + event.getTitulo() + "\"");
                    holder.dateText.setText(activity.getString(2131820901, SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), event.getFecha())));
                    if (event.getImagen1().equals("")) {
                        holder.mediaImage.setImageResource(2131231122);
                    } else {
                        Glide.with(holder.mediaImage).load(event.getImagen1()).into(holder.mediaImage);
                    }
                    if (event.getImagen2().equals("")) {
                        holder.mediaImage2.setImageResource(2131231142);
                    } else {
                        Glide.with(holder.mediaImage2).load(event.getImagen2()).into(holder.mediaImage2);
                    }
                    break;
                }
                // Type 8 is the news card. Html.fromHtml parses the message and toString keeps
                // only its text, dropping the markup; an empty message clears the body.
                case 8:
                    holder.sectionA.setVisibility(View.GONE);
                    holder.sectionB.setVisibility(View.GONE);
                    holder.articleLayout.setVisibility(View.GONE);
                    holder.friendLayout.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.GONE);
                    holder.upcomingMatchLayout.setVisibility(View.GONE);
                    holder.container.setVisibility(View.VISIBLE);
                    holder.titleText.setText(event.getTitulo());
                    holder.timeText.setText(activity.getResources().getString(2131820901, SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), event.getFecha())));
                    if (SportsHelper.isNotEmpty(event.getMensaje()))
                        holder.bodyText.setText(Html.fromHtml(event.getMensaje()).toString());
                    else
                        holder.bodyText.setText("");
                    holder.subtitleText.setText(event.getStringMuro());
                    // Without an image URL the body image is hidden, so a recycled row does not
                    // show the previous item's picture.
                    if (SportsHelper.isNotEmpty(event.getImagen1())) {
                        holder.bodyImage.setVisibility(View.VISIBLE);
                        Glide.with(holder.bodyImage).
                                load(event.getImagen1()).into(holder.bodyImage);
                    } else
                        holder.bodyImage.setVisibility(View.GONE);

                    break;
                // Type 12 shows the ad card; each image is loaded only when its URL is non-empty.
                case 12: // ANUNCIO
                    holder.sectionA.setVisibility(View.GONE);
                    holder.sectionB.setVisibility(View.GONE);
                    holder.articleLayout.setVisibility(View.GONE);
                    holder.container.setVisibility(View.GONE);
                    holder.friendLayout.setVisibility(View.GONE);
                    holder.upcomingMatchLayout.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.VISIBLE);
                    holder.adTitleText.setText(event.getTitulo());

                    if (SportsHelper.isNotEmpty(event.getImagen1())) {
                        Glide.with(holder.adImage).load(event.getImagen1()).into(holder.adImage);
                    }
                    if (SportsHelper.isNotEmpty(event.getImagen2()))
                        Glide.with(holder.adImage2).load(event.getImagen2()).into(holder.adImage2);
                    // The ad becomes clickable only when it has a URL. It then opens that URL with
                    // ACTION_VIEW. Without one, a recycled row's listener is cleared.
                    if (SportsHelper.isNotEmpty(event.getUrl())) {
                        holder.adLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Prefs.enabled) {

                                    Analytics.trackEvent("ad-timeline", "info", event.getTitulo() + "-" + event.getId(), 1000L);
                                }

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getUrl()));
                                activity.startActivity(intent);

                            }

                        });
                    } else
                        holder.adLayout.setOnClickListener(null);
                    // The label under the ad appears only when subtitulo1 is non-empty.
                    if (SportsHelper.isNotEmpty(event.getSubtitulo1())) {
                        holder.adLabelText.setVisibility(View.VISIBLE);
                        holder.adLabelText.setText(event.getSubtitulo1());
                    } else
                        holder.adLabelText.setVisibility(View.GONE);

                    // A view event is logged on every bind of this row, so a rebind after
                    // scrolling back or after a like refresh logs it again; this runs only while
                    // Prefs.enabled is false.
                    if (!Prefs.enabled)
                        Analytics.trackEvent("ad-timeline", "view", event.getTitulo() + "-" + event.getId(), 1L);


                    break;
                // Type 13 shows the upcoming match card; its counters and actions are filled and
                // wired only inside this case.
                case 13: {
                    holder.sectionA.setVisibility(View.GONE);
                    holder.sectionB.setVisibility(View.GONE);
                    holder.articleLayout.setVisibility(View.GONE);
                    holder.container.setVisibility(View.GONE);
                    holder.friendLayout.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.GONE);
                    holder.upcomingMatchLayout.setVisibility(View.VISIBLE);
                    // The description falls back to a string resource when stringMuro is empty.
                    if (SportsHelper.isNotEmpty(event.getStringMuro()))
                        holder.descriptionText.setText(event.getStringMuro());
                    else
                        holder.descriptionText.setText(activity.getString(2131821202));

                    // Competition type 3 shows the single-item layout with the sport image and the
                    // round; others show two teams, each name falling back to the same string
                    // resource.
                    if (event.getTipoCompeticion() == 3) {
                        holder.itemLayoutB.setVisibility(View.VISIBLE);
                        holder.itemLayoutA.setVisibility(View.GONE);
                        holder.typeIcon.setImageResource(SportsHelper.getSportImageRes(event.getDeporteId()));
                        if (SportsHelper.isNotEmpty(event.getJornada()))
                            holder.typeText.setText(event.getJornada());
                    } else {
                        holder.itemLayoutA.setVisibility(View.VISIBLE);
                        holder.itemLayoutB.setVisibility(View.GONE);
                        if (SportsHelper.isNotEmpty(event.getUsuarioNombre1()))
                            holder.teamOneText.setText(event.getUsuarioNombre1());
                        else
                            holder.teamOneText.setText(activity.getString(2131821218));
                        if (SportsHelper.isNotEmpty(event.getUsuarioNombre2()))
                            holder.teamTwoText.setText(event.getUsuarioNombre2());
                        else
                            holder.teamTwoText.setText(activity.getString(2131821218));
                        // Team images are loaded only when present; otherwise the views keep what
                        // they last showed.
                        if (SportsHelper.isNotEmpty(event.getImagen1()))
                            Glide.with(holder.teamOneImage).load(event.getImagen1()).into(holder.teamOneImage);
                        if (SportsHelper.isNotEmpty(event.getImagen2()))
                            Glide.with(holder.teamTwoImage).load(event.getImagen2()).into(holder.teamTwoImage);
                    }

                    // date, time and place joined into one line
                    String status;
                    // Joins date, hour and place into one line. Example: formatted date F, hour H,
                    // place P give "F H | P"; only a place gives "P"; an hour and a place give "H
                    // | P". When all are empty metaText keeps its previous text.
                    if (SportsHelper.isNotEmpty(event.getFechaMovil())) {
                        status = SportsHelper.formatDate(activity, event.getFechaMovil()) + " ";
                    } else {
                        status = "";
                    }
                    if (SportsHelper.isNotEmpty(event.getHoraModelo())) {
                        status = status + event.getHoraModelo();
                    }
                    // The separator is added only when something precedes the place; otherwise the
                    // place alone becomes the status.
                    if (SportsHelper.isNotEmpty(status) && SportsHelper.isNotEmpty(event.getLugarModelo())) {
                        status = status + " | " + event.getLugarModelo();
                    } else if (SportsHelper.isNotEmpty(event.getLugarModelo())) {
                        status = event.getLugarModelo();
                    }
                    if (SportsHelper.isNotEmpty(status)) {
                        holder.metaText.setText(status);
                    }
                    if ("0".equals(event.getCantidadComentarios())) {
                        holder.commentCountLayout4.setVisibility(View.GONE);
                    } else {
                        holder.commentCountLayout4.setVisibility(View.VISIBLE);
                        holder.commentCountText4.setText(event.getCantidadComentarios() + "");
                    }

                    // Counters and the likers list here follow the match card's rules: modelo_tipo
                    // 2, "0" hides the comment counter, a like count of 0 hides the like counter.
                    holder.likeLayout4.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();
                            bundle.putInt("modelo_id", event.getId());
                            bundle.putInt("modelo_tipo", 2);
                            bundle.putInt("etiqueta_tipo", 1);
                            Intent intent = new Intent(activity, MeGustaDetalle.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                    if (event.getCantidadMegusta() == 0) {
                        holder.likeLayout4.setVisibility(View.GONE);
                    } else {
                        holder.likeLayout4.setVisibility(View.VISIBLE);
                        holder.likeCountText4.setText(event.getCantidadMegusta() + "");
                    }


                    holder.shareAction3.setTag(event);
                    // Same share text rules as the match card share, including the fallback to the
                    // app-wide URL when the event has none.
                    holder.shareAction3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!AppBellarel.getInstance().isGuest()) {


                                if (event != null) {
                                    if (event.getJornada() != null) {
                                        shareHeader = event.getJornada() + " - " + event.getStringMuro() + "\n ";
                                        shareBody = "";
                                        if (event.getTipoCompeticion() != 3) {
                                            shareBody = event.getUsuarioNombre1() + " " + event.getPuntuacion1() + " - " + event.getUsuarioNombre2() + " " + event.getPuntuacion2();
                                        } else {
                                            shareBody = activity.getString(2131821047) + " " + event.getJornada();
                                            shareBody = shareBody + " " + activity.getString(2131820777) + " " + event.getStringMuro();
                                        }
                                    } else {
                                        shareHeader = activity.getString(2131821204) + " " + SportsHelper.getLocalizedSportName(activity, event.getDeporteId()) + "\n ";
                                        shareBody = event.getUsuarioNombre1() + " " + event.getPuntuacion1() + " - " + event.getUsuarioNombre2() + " " + event.getPuntuacion2();
                                    }

                                    if (SportsHelper.isNotEmpty(event.getUrl()))
                                        shareLink = event.getUrl();
                                    else
                                        shareLink = AppBellarel.getInstance().getUrl((byte) 0);
                                }




                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                final List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(sendIntent, 0);
                                final Dialog dialog = new Dialog(activity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                dialog.setContentView(2131493062);
                                dialog.setCancelable(true);
                                ListView lv = (ListView) dialog.findViewById(2131296853);
                                final ShareAdapter shareAdapter = new ShareAdapter(activity, 2131493105, list.toArray());
                                lv.setAdapter(shareAdapter);

                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> s, View arg1, int arg2, long arg3) {


                                        if (!Prefs.enabled) {
                                            try {
                                                Analytics.trackShare(list.get(arg2).activityInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString(), "Share", "actividades-timeline");
                                            } catch (Exception e) {
                                            }
                                        }
                                        ResolveInfo obj = (ResolveInfo) shareAdapter.getItem(arg2);
                                        Prefs.logMethodCall("compartir", "otro");

                                        String shareBodySub = shareHeader + shareBody;
                                        String shareBodyText = shareBodySub + " " + shareLink;
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.setClassName(obj.activityInfo.packageName, obj.activityInfo.name);
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                                        sendIntent.setType("text/plain");
                                        activity.startActivity(sendIntent);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } else {
                                SportsHelper.showLoginDialog(activity);
                            }
                        }

                });
                    // The comment button and counter open comments for the game id with
                    // tipo_muro_id 6.
                    holder.commentAction3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, Comentarios.class);
                            Bundle bundle = new Bundle();
                            bundle = new Bundle();
                            bundle.putInt("muro_id", event.getJuegoId());
                            bundle.putInt("tipo_muro_id", 6);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);

                        }
                    });

                    holder.commentCountLayout4.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, Comentarios.class);
                            Bundle bundle = new Bundle();
                            bundle = new Bundle();
                            bundle.putInt("muro_id", event.getJuegoId());
                            bundle.putInt("tipo_muro_id", 6);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);

                        }
                    });

                    // The cast fails when the hosting activity is not Principal, and the catch
                    // then turns the tap into a no-op.
                    holder.bannerLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Shows PendingMatchesFragment, page 2 of Principal's pager (as ActivityFeedAdapter does).
                            try { ((Principal) activity).getViewPager().setCurrentItem(2); } catch (Exception ex) { }
                        }
                    });

                    if (event.getMegusta() == 1)
                        holder.likeIcon4.setImageResource(2131231064);
                    else
                        holder.likeIcon4.setImageResource(2131231062);

                    // Like button with model type "2" and the same analytics label as the match
                    // card.
                    holder.likeAction3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!AppBellarel.getInstance().isGuest()) {
                                new LikeTask(position).start(new String[]{"" + event.getId(), "2"});
                                if (!Prefs.enabled)
                                    Analytics.trackEvent("UX", "megusta-partido", "");
                            } else {
                                SportsHelper.showLoginDialog(activity);
                            }
                        }

                });


                    break;
                }
                case 100: {
                    if (AppBellarel.getInstance().isPremium()) {
                        holder.sectionA.setVisibility(View.GONE);
                        holder.sectionB.setVisibility(View.GONE);
                        holder.articleLayout.setVisibility(View.GONE);
                        holder.friendLayout.setVisibility(View.GONE);
                        holder.container.setVisibility(View.GONE);
                        holder.adLayout.setVisibility(View.GONE);
                        holder.upcomingMatchLayout.setVisibility(View.GONE);
                    } else {
                        holder.sectionA.setVisibility(View.GONE);
                        holder.sectionB.setVisibility(View.GONE);
                        holder.articleLayout.setVisibility(View.GONE);
                        holder.friendLayout.setVisibility(View.GONE);
                        holder.container.setVisibility(View.GONE);
                        holder.adLayout.setVisibility(View.GONE);
                        holder.upcomingMatchLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                // Any type not listed, for example 0 or 9 to 11, hides every section.
                default: {
                    holder.sectionA.setVisibility(View.GONE);
                    holder.sectionB.setVisibility(View.GONE);
                    holder.articleLayout.setVisibility(View.GONE);
                    holder.friendLayout.setVisibility(View.GONE);
                    holder.container.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.GONE);
                    holder.upcomingMatchLayout.setVisibility(View.GONE);
                    break;
                }
            }

            // A whole-row tap opens a detail screen only for types 3, 8 and 5, and only when the
            // event id is not 0; other types do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (event.getId() != 0) {
                        Bundle bundle = new Bundle();
                        // For type 3 the target depends on stringMuro and competition type: with a
                        // wall text, type 3 opens EventoTorneoDetalle and others
                        // JugarPartidoTorneoDetalle with tipo_competicion; without one,
                        // JugarPartidoDetalle.
                        if (event.getTipo() == 3) {
                            Intent intent;
                            if (SportsHelper.isNotEmpty(event.getStringMuro())){
                                if (event.getTipoCompeticion() != 3) {

                                    bundle.putInt("tipo_competicion", event.getTipoCompeticion() );

                                    intent = new Intent(activity, JugarPartidoTorneoDetalle.class);
                                    intent.putExtras(bundle);
                                } else {
                                    intent = new Intent(activity, EventoTorneoDetalle.class);
                                }
                            } else{
                                intent = new Intent(activity, JugarPartidoDetalle.class);
                            }

                            // putExtras merges into the extras already set, so tipo_competicion
                            // stays next to these keys. The game id goes under both partido_id and
                            // evento_id, so whichever screen opens finds it.
                            Bundle b = new Bundle();
                            b.putBoolean("nuevo", false);
                            b.putInt("partido_id", event.getJuegoId());
                            b.putInt("evento_id", event.getJuegoId());
                            b.putInt("deporte_id", event.getDeporteId());

                            intent.putExtras(b);
                            activity.startActivity(intent);

                        } else if (event.getTipo() == 8) {
                            // News rows open the message detail with the event id and tipo_muro 1.
                            Intent intent = new Intent(activity, MensajeDetalle.class);
                            bundle.putInt("noticia_id", event.getId());
                            bundle.putInt("tipo_muro", 1);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } else if (event.getTipo() == 5) {
                            // Example: currentUserId 42, capitan1 42 and capitan2 7 open profile
                            // 7; capitan1 7 and capitan2 42 also open 7.
                            Intent intent = new Intent(activity, PerfilAmigo.class);

                            // open the other person's profile, not the current user's
                            if (event.getCapitan1Id() == currentUserId)
                                bundle.putInt("id", event.getCapitan2Id());
                            else
                                bundle.putInt("id", event.getCapitan1Id());
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    }
                }
            });

        }

    }


    /**
     * Sends one like toggle for one event to the server. The list change is made in onPreExecute,
     * and handleResult ignores the answer, so the local state stays as set whatever the server
     * returns.
     */
    private class LikeTask extends BackgroundTask
    {
        /**
         * Each new LikeTask builds its own request to this endpoint path, and every tap creates a
         * new task.
         */
        private final ApiRequest request = new ApiRequest("usersetiquetas/crear_useretiqueta");
        /**
         * Index of the event in items when the row was bound; onPreExecute reads the Event at this
         * index.
         */
        int itemPosition;
        public LikeTask(int param)
        {
            itemPosition = param;
        }

        /**
         * par[0] is the event id and par[1] the model type, "1" for news and "2" for matches and
         * events; etiqueta_tipo is always 1. Any exception, from the call or from parsing, is
         * printed and becomes a null result.
         */
        protected ApiResult sendRequest(String ... par)
        {
            try {
                request.putString("modelo_id", par[0]);
                request.putString("modelo_tipo", par[1]);
                request.putInt("etiqueta_tipo", 1);
                return ServiceParser.parseResponse(request.execute());
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        /**
         * Leaves the result unused, null included.
         */
        protected void handleResult(ApiResult result)
        {
        }

        @Override
        protected Object doInBackground(Object[] par)
        {
            // Casts the varargs array back to String[]; the start calls here pass a String[],
            // which keeps the cast valid.
            return sendRequest((String[]) par);
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            // A failed request reaches handleResult as null.
            handleResult((ApiResult) obj);
        }

        // toggles the like locally before the request is sent
        @Override
        protected void onPreExecute()
        {
            // Flips the flag and moves the count by one. Example: count 4 with flag 0 becomes 5
            // with flag 1; a second tap takes it back to 4 and 0. Any flag other than 0 counts as
            // liked and decrements.
            if (((Event) items.get(itemPosition)).getMegusta() == 0) {
                ((Event) items.get(itemPosition)).setCantidadMegusta(((Event) items.get(itemPosition)).getCantidadMegusta() + 1);
                ((Event) items.get(itemPosition)).setMegusta(1);
            } else {
                ((Event) items.get(itemPosition)).setCantidadMegusta(((Event) items.get(itemPosition)).getCantidadMegusta() - 1);
                ((Event) items.get(itemPosition)).setMegusta(0);
            }
            // Rebinds the rows so the like icon and counters show the new values; the tapped row's
            // listeners are recreated too.
            refreshListInternal();

        }
    }

}

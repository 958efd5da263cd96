/*
 * Shows tournaments in a RecyclerView with sport, name, logo and a favourite icon, and lets a user
 * add or remove a tournament as a favourite. bindTournament fills each row and opens the Torneos
 * screen when the row is clicked. On an icon click, a guest gets a login prompt, and a
 * non-favourite is marked as favourite and sent through FavoriteTask. A favourite instead asks for
 * confirmation in a dialog before AddTagTask runs. Both tasks send the same API request and then
 * set the activity result to 1, but only FavoriteTask checks the response and records an analytics
 * event.
 */
package app.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.R;
import com.bellarel.app.Torneos;

import app.analytics.Analytics;
import com.bumptech.glide.Glide;
import app.model.ApiResult;
import app.model.Tournament;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;

import java.util.ArrayList;

public class TournamentListAdapter extends RecyclerView.Adapter<TournamentListAdapter.TournamentViewHolder> {

    /**
     * Views are looked up once per row, when the holder is created.
     */
    class TournamentViewHolder extends RecyclerView.ViewHolder {

        TextView sportText;
        TextView nameText;
        ImageView logoImage;
        View favoriteIcon;

        public TournamentViewHolder(View itemView) {
            super(itemView);

            sportText = (TextView) itemView.findViewById(R.id.sport);
            nameText = (TextView) itemView.findViewById(R.id.name);
            logoImage = (ImageView) itemView.findViewById(R.id.round_logo);
            favoriteIcon = itemView.findViewById(R.id.favorite_icon);
        }
    }

    /**
     * Elements are cast to Tournament when bound. Clicking the icon changes the favourite flag in
     * place on these objects.
     */
    private ArrayList tournaments;
    private final Activity activity;

    public TournamentListAdapter(Activity activity, ArrayList tournaments) {
        this.activity = activity;
        this.tournaments = tournaments;
    }

    @Override
    public void onBindViewHolder(TournamentViewHolder holder, int position) {
        bindTournament(holder, position);
    }

    @Override
    public TournamentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fila_torneos, parent, false);
        return new TournamentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return tournaments.size();
    }

    public void bindTournament(TournamentViewHolder holder, int position) {

        // A null element skips binding entirely.
        final Tournament tournament = (Tournament) tournaments.get(position);

        if (tournament != null) {
            holder.sportText.setText(SportsHelper.getLocalizedSportName(activity, tournament.getDeporteId()));
            holder.nameText.setText(tournament.getNombre());

            // The logo is loaded only for a non-empty image URL; otherwise the layout's
            // placeholder is set again, so a recycled row does not keep another logo.
            if (SportsHelper.isNotEmpty(tournament.getImagen())) {
                Glide.with(holder.logoImage).load(tournament.getImagen()).into(holder.logoImage);
            } else {
                holder.logoImage.setImageResource(R.drawable.placeholder_image);
            }

            // Icon state is decided in two steps. First, participating == 1 hides the icon, and
            // otherwise the add icon is shown. Then favourite == 1 overrides both with a visible
            // cancel icon; for example, participating 1 and favourite 1 ends visible with the
            // cancel icon.
            if (tournament.getParticipa() == 1) {
                holder.favoriteIcon.setVisibility(View.GONE);
            } else {
                holder.favoriteIcon.setBackgroundResource(R.drawable.icono_add_favorito);
                holder.favoriteIcon.setVisibility(View.VISIBLE);
            }

            if (tournament.getFavoritoValue() == 1) {
                holder.favoriteIcon.setVisibility(View.VISIBLE);
                holder.favoriteIcon.setBackgroundResource(R.drawable.icono_cancelar_transparenciaga);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(activity, Torneos.class);
                    Bundle b = new Bundle();
                    // The tournament id is passed as a string extra built by concatenating it with
                    // an empty string; for example, 42 becomes "42".
                    b.putString("idtorneo", "" + tournament.getId());
                    b.putString("torneo_nombre", tournament.getNombre());
                    b.putBoolean("guarda_torneo", false);
                    intent.putExtras(b);
                    activity.startActivity(intent);
                }
            });

            holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // Guests never reach the favourite requests and only see the login dialog.
                    if (AppBellarel.getInstance().isGuest()) {
                        SportsHelper.showLoginDialog(activity);
                    } else {
                        if (tournament.getFavoritoValue() == 0) {
                            // The model and the icon are updated before the request is sent, so
                            // the row shows the new state at once, whatever the response.
                            tournament.setFavorito(1);
                            view.setBackgroundResource(R.drawable.icono_cancelar_transparenciaga);
                            FavoriteTask task = new FavoriteTask();
                            task.start(new String[]{"" + tournament.getId()});
                        } else {
                            // Removal needs confirmation. Cancelling only dismisses the dialog and
                            // leaves the flag and icon unchanged.
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_tournament);
                            dialog.setCancelable(true);

                            TextView bodyText = (TextView) dialog.findViewById(R.id.dialog_body);
                            bodyText.setText(activity.getString(R.string.dialog_body_text_tournament));

                            TextView headerText = (TextView) dialog.findViewById(R.id.dialog_header);
                            headerText.setText(R.string.dialog_title_tournament);

                            FrameLayout btnCancel = (FrameLayout) dialog.findViewById(R.id.button_cancel);
                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            FrameLayout btnOk = (FrameLayout) dialog.findViewById(R.id.button_ok);
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View button) {
                                    // Resets the favorite icon, not the dialog button
                                    view.setBackgroundResource(R.drawable.icono_add_favorito);
                                    tournament.setFavorito(0);
                                    // Sends the same request as FavoriteTask, with the tournament
                                    // id as its only parameter.
                                    AddTagTask tag = new AddTagTask();
                                    tag.start(new String[]{"" + tournament.getId()});
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends one request with the tournament id taken from params[0]. When the parsed response has
     * status 0, it records analytics and sets the activity result.
     */
    private class FavoriteTask extends BackgroundTask {

        private final ApiRequest request;
        /**
         * Kept from sendRequest so the analytics label can name the tournament, for example
         * "torneo-favorito-42".
         */
        String tournamentId = "";

        public FavoriteTask() {
            super();
            request = new ApiRequest("usersetiquetas/crear_useretiqueta");
        }

        protected ApiResult sendRequest(String... params) {

            ApiResult apiResult = null;

            // Any exception, including a missing params[0], is printed and yields a null result.
            try {
                tournamentId = params[0];

                request.putString("modelo_id", tournamentId);
                // modelo_tipo 3 and etiqueta_tipo 2 are fixed values sent with every request.
                request.putInt("modelo_tipo", 3);
                request.putInt("etiqueta_tipo", 2);

                String jsonResponse = request.execute();
                apiResult = ServiceParser.parseResponse(jsonResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return apiResult;
        }

        protected void onPreExecute() {
        }

        protected void handleFavoriteResult(ApiResult apiResult) {

            // A null result from a failed request or parse does nothing, and only status 0 counts
            // as success.
            if (apiResult != null) {

                if (apiResult.getStatus() == 0) {
                    // Analytics is skipped while Prefs.enabled is true.
                    if (!Prefs.enabled) {
                        Analytics.trackEvent("UX", "favorito", "torneo-favorito-" + tournamentId);
                    }

                    activity.setResult(1);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Params must be a String array with the tournament id first, which is how
            // bindTournament calls start.
            return sendRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleFavoriteResult((ApiResult) result);
        }
    }

    /**
     * Sends the same request as FavoriteTask but does not inspect the response.
     */
    private class AddTagTask extends BackgroundTask {

        private final ApiRequest request;

        public AddTagTask() {
            super();
            request = new ApiRequest("usersetiquetas/crear_useretiqueta");
        }

        protected ApiResult sendRequest(String... params) {

            ApiResult apiResult = null;

            try {
                String tournamentId = params[0];

                request.putString("modelo_id", tournamentId);
                request.putInt("modelo_tipo", 3);
                request.putInt("etiqueta_tipo", 2);

                String jsonResponse = request.execute();
                apiResult = ServiceParser.parseResponse(jsonResponse);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return apiResult;
        }

        protected void onPreExecute() {
        }

        protected void handleResult(ApiResult apiResult) {
            // Sets result 1 whether or not the request succeeded, including when the result is
            // null.
            activity.setResult(1);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((ApiResult) result);
        }
    }

}

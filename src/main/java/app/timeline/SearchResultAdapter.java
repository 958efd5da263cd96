/*
 * Builds rows for a list of SearchResult entries: type 1 results use a tournament layout with a
 * favourite card, and every other type uses an organizer layout without one. Each row's outer
 * LinearLayout carries its SearchResult as a tag and sends clicks to the adapter's own onClick,
 * which opens the tournament or organizer screen. The card toggles the result's favourite flag in
 * place, changing its background and starting FavoriteTask, or, after a confirmation dialog,
 * TagTask. Both tasks post the result id to the same endpoint; FavoriteTask sets the activity
 * result to 1 only on status 0, TagTask whenever it finishes.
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
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.R;

import org.json.JSONObject;

import app.analytics.Analytics;
import app.network.ApiRequest;
import com.bumptech.glide.Glide;
import app.model.ApiResult;
import app.model.SearchResult;
import app.model.Tournament;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;

import java.util.ArrayList;

/**
 * Adaptador para una lista de torneos
 */
public class SearchResultAdapter extends ArrayAdapter implements View.OnClickListener {
	/**
	 * Used to inflate rows, start the tournament or organizer screens and set the activity result
	 * after a task ends.
	 */
	private final Activity activity;
	/**
	 * Reassigned for each row built, so after getView it holds only the last row's card; listeners
	 * reach their own data through tags and captured variables instead.
	 */
	private RelativeLayout cardLayout;
	private LinearLayout rowLayout;
	private ArrayList items;

	public SearchResultAdapter(Activity activity, ArrayList items) {
		super(activity, R.layout.item_tournament, items);
		this.activity = activity;
		this.items = items;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final SearchResult item = (SearchResult) items.get(position);
		// Type 1 is the tournament case, as onClick also assumes; any other value falls through to
		// the organizer layout.
		if (item.getBuscableTipo() == 1) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// A new row is inflated on every call; the convertView argument is not used.
			View rowView = inflater.inflate(R.layout.item_tournament, null, true);

			rowLayout = rowView.findViewById(R.id.linearLayoutItem);
			rowLayout.setTag(item);
			rowLayout.setOnClickListener(this);

			Tournament temp = new Tournament();
			temp.setId(item.getBuscableId());

			cardLayout = rowView.findViewById(R.id.content_card);
			cardLayout.setTag(item);
			// The listener captures this row's item and position, so later clicks act on the same
			// SearchResult object held in items.
			cardLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Guests only get the login dialog; no flag changes and no request is sent.
					if (AppBellarel.getInstance().isGuest())
						SportsHelper.showLoginDialog(activity);
					else {
						final Tournament torneo = new Tournament();
						torneo.setId(item.getBuscableId());
						// A flag of 0 is switched to 1 at once, before the request completes, so
						// the card shows the favourite state even if FavoriteTask later fails.
						if(item.getFavorito() == 0) {
							item.setFavorito(1);
							items.set(position, item);
							v.setBackgroundResource(R.drawable.card_style_rounded_favorite);
							new FavoriteTask().start(new String[]{String.valueOf(item.getBuscableId())});
						} else {
							// Unfavouriting first asks for confirmation; confirming resets the flag.
							final Dialog dialog = new Dialog(getContext());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.item_dialog_one_button);
							dialog.setCancelable(true);

							TextView title = dialog.findViewById(R.id.dialog_message);
							title.setText(getContext().getString(R.string.team_listado_eliminar));
							TextView description = dialog.findViewById(R.id.dialog_button);
							description.setText(com.bellarel.app.R.string.onboarding_button_1);
							FrameLayout cancelar = (FrameLayout) dialog.findViewById(R.id.btn_cancel);
							cancelar.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View y) {
									dialog.dismiss();
								}
							});
							FrameLayout confirmar = (FrameLayout) dialog.findViewById(R.id.btn_remove);
							confirmar.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View y) {
									// Confirming restores the plain card background, clears the
									// flag and sends the same id through TagTask.
									v.setBackgroundResource(R.drawable.card_style_rounded);
									item.setFavorito(0);
									new TagTask().start(new String[]{String.valueOf(item.getBuscableId())});
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				}
			});

			//Set the data to be displayed in the ListView
			TextView titlePrincipal = rowView.findViewById(R.id.txt_titulo_principal);
			TextView titleSecundary = rowView.findViewById(R.id.txt_titulo_secundario);
			TextView lugar = rowView.findViewById(R.id.txt_lugar);
			ImageView icon = rowView.findViewById(R.id.img_icon);
			// Without an image URL the icon for the sport id is used instead.
			if (SportsHelper.isNotEmpty(item.getImagen()))
				Glide.with(icon).load(item.getImagen()).into(icon);
			else
				icon.setImageResource(SportsHelper.getSportImageRes(item.getDeporteId()));

			titlePrincipal.setText(item.getBuscableTitulo());
			String deporte = SportsHelper.getLocalizedSportName(activity, item.getDeporteId());
			// For example sport name S and subtitle U give "S (U)"; a null or empty subtitle gives
			// just S.
			titleSecundary.setText((item.getSubtitulo() != null && item.getSubtitulo().length() > 0) ? deporte + " (" + item.getSubtitulo() + ")" : deporte);
			if (SportsHelper.isNotEmpty(item.getSubtitulo2())) {
				lugar.setVisibility(View.VISIBLE);
				lugar.setText(item.getSubtitulo2());
			} else {
				lugar.setVisibility(View.GONE);
			}
			// A participa value of 1 hides the card; any other value shows it with the plain
			// background.
			if (item.getParticipa() == 1) {
				cardLayout.setVisibility(View.GONE);
			} else {
				cardLayout.setBackgroundResource(R.drawable.card_style_rounded);
				cardLayout.setVisibility(View.VISIBLE);
			}

			// Runs after the participa check, so a favourite shows the highlighted card even when
			// participa is 1.
			if(item.getFavorito() == 1){
				cardLayout.setVisibility(View.VISIBLE);
				cardLayout.setBackgroundResource(R.drawable.card_style_rounded_favorite);
			}

			return rowView;
		} else {
			LayoutInflater inflater = activity.getLayoutInflater();
			// Organizer rows have no card, so their only click target is the row layout.
			View rowView = inflater.inflate(R.layout.item_organizador, null, true);

			rowLayout = rowView.findViewById(R.id.linearLayoutItem);
			rowLayout.setTag(item);
			rowLayout.setOnClickListener(this);

			//Set the data to be displayed in the ListView
			TextView titlePrincipal = rowView.findViewById(R.id.txt_titulo_principal);
			TextView titleSecundary = rowView.findViewById(R.id.txt_titulo_secundario);
			TextView lugar = rowView.findViewById(R.id.txt_lugar);
			ImageView icon = rowView.findViewById(R.id.img_icon);
			if (SportsHelper.isNotEmpty(item.getImagen()))
				Glide.with(icon).load(item.getImagen()).into(icon);
			else
				icon.setImageResource(SportsHelper.getSportImageRes(item.getDeporteId()));

			titlePrincipal.setText(item.getBuscableTitulo());
			// Unlike tournament rows, the subtitle here is shown alone and hidden entirely when
			// empty.
			if (SportsHelper.isNotEmpty(item.getSubtitulo())) {
				titleSecundary.setVisibility(View.VISIBLE);
				titleSecundary.setText(item.getSubtitulo());
			} else {
				titleSecundary.setVisibility(View.GONE);
			}
			if (SportsHelper.isNotEmpty(item.getSubtitulo2())) {
				lugar.setVisibility(View.VISIBLE);
				lugar.setText(item.getSubtitulo2());
			} else {
				lugar.setVisibility(View.GONE);
			}

			return rowView;
		}
	}

	/**
	 * Abrir el torneo o el organizador pulsado
	 */
	@Override
	public void onClick(View view) {
		// Only the row LinearLayouts register this listener; the card is a RelativeLayout with its
		// own listener, so other views are skipped.
		if (view instanceof LinearLayout) {
			SearchResult item = (SearchResult) view.getTag();

			if (item.getBuscableTipo() == 1) { // Es un torneo
				Intent intent = new Intent(activity, com.bellarel.app.Torneos.class);
				Bundle bundle = new Bundle();
				int torneoId = item.getBuscableId();
				// The tournament id travels as a String, while the organizer branch below passes
				// its id as an int.
				bundle.putString("idtorneo", "" + torneoId);
				bundle.putString("torneo_nombre", item.getBuscableTitulo());
				bundle.putBoolean("guarda_torneo", false);

				intent.putExtras(bundle);
				activity.startActivity(intent);
				// Analytics events are sent only while Prefs.enabled is false.
				if (!Prefs.enabled) {
					Analytics.trackEvent("UX", "view-tournament-search", "" + torneoId);
				}
			} else {
				Intent in = new Intent(activity, com.bellarel.app.OrganizadorActivity.class);
				int organiza = item.getBuscableId();
				Bundle b = new Bundle();
				b.putInt("organizador_id", organiza);
				in.putExtras(b);
				if (!Prefs.enabled) {
					Analytics.trackEvent("UX", "view-organizer-search", "" + organiza);
				}
				// Started for a result, so the organizer screen's outcome comes back to this
				// activity's onActivityResult with request code 3.
				activity.startActivityForResult(in, 3);
			}

		}

	}

	// Marcar torneo como tag
	private class TagTask extends BackgroundTask {
		private final ApiRequest request;

		public TagTask() {
			request = new ApiRequest("usersetiquetas/crear_useretiqueta");
		}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Parameters arrive as the String array given to start; its first element is the
			// result id.
			return sendTag((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((ApiResult) result);
		}

		protected ApiResult sendTag(String... strings) {
			try {
				String idTorneo = strings[0];
				request.putString("modelo_id", idTorneo);
				request.putInt("modelo_tipo", 3);
				request.putInt("etiqueta_tipo", 2);
				// Any exception while sending or parsing is printed and turns into a null result.
				String json = request.execute();
				ApiResult result = ServiceParser.parseResponse(json);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onResult(ApiResult result) {
			// Sets the activity result to 1 whatever the outcome, including a null result.
			activity.setResult(1);
		}
	}

	// Marcar torneo como favorito
	private class FavoriteTask extends BackgroundTask {
		private final ApiRequest request;
		/**
		 * Kept in a field so onResult can add the id to the analytics label; for example id 42
		 * gives "torneo-favorito-42".
		 */
		String torneoId = "";

		public FavoriteTask() {
			request = new ApiRequest("usersetiquetas/crear_useretiqueta");
		}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return sendFavorite((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((ApiResult) result);
		}

		protected ApiResult sendFavorite(String... strings) {
			try {
				torneoId = strings[0];
				request.putString("modelo_id", torneoId);
				request.putInt("modelo_tipo", 3);
				request.putInt("etiqueta_tipo", 2);
				String json = request.execute();
				ApiResult result = ServiceParser.parseResponse(json);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onResult(ApiResult result) {
			// Only a parsed response with status 0 counts as success; a null result does nothing
			// here, and the card keeps its favourite look.
			if (result != null && result.getStatus() == 0) {
				if (!Prefs.enabled) {
					Analytics.trackEvent("UX", "favorito", "torneo-favorito-" + torneoId);
				}
				activity.setResult(1);
			}
		}
	}
}

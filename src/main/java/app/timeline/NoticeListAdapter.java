/*
 * Renders an array of Notice objects as tappable rows and turns taps into navigation or
 * server calls. getView styles each row from the notice's read status, type and image. It also
 * stores the notice as the tag of the row layout and icon, so the shared onClick can recover it.
 * onClick either opens the screen for the notice type, after reporting the first click, or accepts
 * or rejects a game or tournament invitation. Those actions run through inner BackgroundTask
 * classes that show a progress dialog and call the API. They then refresh the hosting
 * Notificaciones screen and sometimes open match detail.
 */
package app.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import app.model.ApiResult;
import app.model.Notice;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.DialogUtils;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.EventoTorneoDetalle;
import com.bellarel.app.JugarPartidoDetalle;
import com.bellarel.app.JugarPartidoTorneoDetalle;
import com.bellarel.app.MensajeDetalle;
import com.bellarel.app.Notificaciones;
import com.bellarel.app.R;
import com.bellarel.app.Torneos;
import com.bellarel.app.VideoDetalleActivity;

import org.json.JSONObject;

public class NoticeListAdapter extends ArrayAdapter implements OnClickListener{
	private final Activity activity;
	private final Notice[] notices;
	/**
	 * selectedId and selectedSportId carry the clicked notice's action and sport ids from onClick
	 * to AcceptGameTask and RejectGameTask, which read them only after their request returns. A
	 * later click before then replaces the values.
	 */
	private int selectedId;
	private int selectedSportId;
	private RelativeLayout bannerLayout;
	private RelativeLayout footerLayout;

	public NoticeListAdapter(Activity activity, Notice[] notices) {
		super(activity, R.layout.notification_item, notices);
		this.activity = activity;
		this.notices = notices;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.notification_item, null, true);

		Notice notice = notices[position];

		if (notice != null) {
			LinearLayout noticeLayout = (LinearLayout) rowView.findViewById(R.id.aviso_parent_layout);
			// A non-empty read status picks the "seen" background; a null or empty one picks the
			// unread background.
			if(SportsHelper.isNotEmpty(notice.getReadDate())){
				noticeLayout.setBackgroundResource(R.drawable.bk_celda_list_aviso_visto);
			}else{
				noticeLayout.setBackgroundResource(R.drawable.bk_celda_list_aviso);
			}


			TextView noticeTextView = (TextView) rowView.findViewById(R.id.aviso_cuerpo);
			noticeTextView.setText(notice.getText());

			TextView dateTextView = (TextView) rowView.findViewById(R.id.aviso_fecha);
			// Elapsed time is measured against the clock at bind time, so the label changes only
			// when the row is rebuilt.
			dateTextView.setText(activity.getString(R.string.heces, SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), notice.getDate())));

			noticeLayout = (LinearLayout) rowView.findViewById(R.id.aviso_parent_layout);
			// The adapter itself is the listener for every row, and the notice set as the tag just
			// below is how onClick knows which row was tapped.
			noticeLayout.setOnClickListener(this);

			ImageView iconImage = (ImageView) rowView.findViewById(R.id.participant_image);
			iconImage.setTag(notice);
			noticeLayout.setTag(notice);
			bannerLayout = (RelativeLayout) rowView.findViewById(R.id.aviso_banner);
			bannerLayout.setTag(notice);
			bannerLayout.setOnClickListener(this);
			// Icon priority: a non-empty image URL is loaded remotely. Otherwise the sport's icon
			// is set, and it is then replaced by the video icon for type 15 or the message icon
			// for type 16.
			if(!SportsHelper.isNotEmpty(notice.getImageUrl())){
				iconImage.setImageResource(SportsHelper.getSportImageRes(notice.getSportId()));
			}else{
				Glide.with(iconImage).load(notice.getImageUrl()).into(iconImage);
			}

			if(notice.getType() == 15 && !SportsHelper.isNotEmpty(notice.getImageUrl())) {
				iconImage.setImageResource(R.drawable.video_icon_large);
			}


			if(notice.getType() == 16 && !SportsHelper.isNotEmpty(notice.getImageUrl())) {
				iconImage.setImageResource(R.drawable.icon_empty_msg);
			}

			// Any exception thrown while hiding these layouts is swallowed, so the row is still
			// returned.
			if(notice.getReadStatus() == 1) {
				try {
					bannerLayout.setVisibility(View.GONE);
					footerLayout.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			}
		}

		return rowView;
	}

	@Override
	public void onClick(View v) {
		// Rows built by getView arrive here through their LinearLayout; any other view reaches the
		// else branch only if its tag is a Notice.
		if(v instanceof ImageView || v instanceof LinearLayout){
			Bundle bundle = new Bundle();
			Notice notice = (Notice)v.getTag();
			Intent intent;
			// A notice whose id is 0 does nothing when tapped.
			if(notice.getId() != 0) {
				// The click is reported at most once per notice object: clickDate is set locally
				// to a non-empty marker first, so later taps skip the request even before the
				// server answers.
				if (!SportsHelper.isNotEmpty(notice.getClickDate())) {
					notice.setClickDate("clic");
					new NoticeClickTask().start(new String[]{"" + notice.getId()});
				}

				// These types remember the action and sport ids, then open a detail screen.
				// Competition type 3 goes to the event detail keyed by evento_id. Otherwise,
				// tournament id 0 opens the plain match detail, and any other tournament id opens
				// the tournament match detail with tipo_competicion added.
				if (notice.getType() == 1 || notice.getType() == 19 || notice.getType() == 2 || notice.getType() == 21
						|| notice.getType() == 7 || notice.getType() == 15 || notice.getType() == 22 || notice.getType() == 18) {
					this.selectedId = notice.getActionId();
					this.selectedSportId = notice.getSportId();
					if(notice.getCompetitionType() != 3) {
						if (notice.getTournamentId() == 0) {
							intent = new Intent(this.activity, JugarPartidoDetalle.class);
							bundle.putBoolean("nuevo", false);
							bundle.putInt("partido_id", notice.getActionId());
							bundle.putInt("deporte_id", notice.getSportId());
							intent.putExtras(bundle);
							this.activity.startActivity(intent);
						} else {
							intent = new Intent(this.activity, JugarPartidoTorneoDetalle.class);
							bundle.putBoolean("nuevo", false);
							bundle.putInt("partido_id", notice.getActionId());
							bundle.putInt("deporte_id", notice.getSportId());
							bundle.putInt("tipo_competicion", notice.getCompetitionType());
							intent.putExtras(bundle);
							this.activity.startActivity(intent);
						}

					} else{
						intent = new Intent(this.activity, EventoTorneoDetalle.class);
						bundle.putBoolean("nuevo", false);
						bundle.putInt("evento_id", notice.getActionId());
						intent.putExtras(bundle);
						this.activity.startActivity(intent);

					}
				} else if (notice.getType() == 4 || notice.getType() == 9 || notice.getType() == 20) {
					if(notice.getCompetitionType() != 3) {
						if (notice.getTournamentId() == 0) {
							intent = new Intent(this.activity, JugarPartidoDetalle.class);
							bundle.putBoolean("nuevo", false);
							bundle.putInt("partido_id", notice.getActionId());
							bundle.putInt("deporte_id", notice.getSportId());
							intent.putExtras(bundle);
							this.activity.startActivity(intent);
						} else {
							intent = new Intent(this.activity, JugarPartidoTorneoDetalle.class);
							bundle.putBoolean("nuevo", false);
							bundle.putInt("partido_id", notice.getActionId());
							bundle.putInt("deporte_id", notice.getSportId());
							bundle.putInt("tipo_competicion", notice.getCompetitionType());
							intent.putExtras(bundle);
							this.activity.startActivity(intent);
						}
					} else{
						intent = new Intent(this.activity, EventoTorneoDetalle.class);
						bundle.putBoolean("nuevo", false);
						bundle.putInt("evento_id", notice.getActionId());
						intent.putExtras(bundle);
						this.activity.startActivity(intent);
					}
				} else if (notice.getType() == 10 || notice.getType() == 14) {
					intent = new Intent(this.activity, Torneos.class);
					bundle.putString("idtorneo", "" + notice.getActionId());
					bundle.putString("torneo_nombre", "");
					bundle.putBoolean("guarda_torneo", false);
					intent.putExtras(bundle);
					this.activity.startActivity(intent);
				} else if (notice.getType() == 16 || notice.getType() == 49) {
					// Open Message Detail
					intent = new Intent(this.activity, MensajeDetalle.class);
					bundle.putInt("noticia_id", notice.getActionId());
					// tipo_muro is 1 for type 16 and 13 for type 49.
					bundle.putInt("tipo_muro", notice.getType() == 16 ? 1 : 13);
					intent.putExtras(bundle);
					this.activity.startActivity(intent);
				} else if (notice.getType() == 50) {


					intent = new Intent(this.activity, VideoDetalleActivity.class);
					bundle.putInt("noticia_id", notice.getActionId());
					intent.putExtras(bundle);
					this.activity.startActivity(intent);


				} else if (notice.getType() == 28 && SportsHelper.isNotEmpty(notice.getUrl())) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(notice.getUrl()));
					this.activity.startActivity(i);

				}
			}
		}else if(v.getTag() instanceof Notice){
			Prefs.logMethodCall("notificacion", "not");

			final Notice tag = (Notice)v.getTag();
			this.selectedId = tag.getActionId();
			this.selectedSportId = tag.getSportId();
			// A read notice starts acceptance directly: type 10 accepts a tournament and any other
			// type accepts a game, both keyed by the action id passed as a String.
			if(tag.isRead()) {
				if(tag.getType()==10){
					new AcceptTournamentTask().start(new String[]{""+tag.getActionId()});
				}else {
					new AcceptGameTask().start(new String[]{"" + tag.getActionId()});
				}
			} else{
				// An unread notice asks for confirmation first. Cancel just closes the dialog,
				// while the accept control starts the accept task for a tournament (type 10) or a
				// game and then closes the dialog.
				final Dialog dialog = new Dialog(getContext());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.simple_dialog);
				dialog.setCancelable(true);
				TextView dialogText = (TextView) dialog.findViewById(R.id.dialog_text);
				dialogText.setText(activity.getString(R.string.invita_pregunta));
				TextView acceptDialog = (TextView) dialog.findViewById(R.id.dialog_accept);
				acceptDialog.setText(R.string.invita_acepta);
				FrameLayout cancelDialog = (FrameLayout) dialog.findViewById(R.id.dialog_cancel);
				cancelDialog.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				FrameLayout acceptDialogLayout = (FrameLayout) dialog.findViewById(R.id.dialog_accept_layout);
				acceptDialogLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(tag.getType()==10){
							new AcceptTournamentTask().start(new String[]{""+tag.getActionId()});
						}else {
							new AcceptGameTask().start(new String[]{"" + tag.getActionId()});
						}

						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * Reports a notice click, sending the notice id as aviso_id. Its result is ignored and any
	 * failure is only printed, so navigation never waits on it.
	 */
	private class NoticeClickTask extends BackgroundTask {
		private final ApiRequest request = new ApiRequest("usuarios/aviso_clic");

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Called from doInBackground; returns null whenever building, sending or parsing the
		 * request throws.
		 */
		protected ApiResult sendRequest(String... params) {
			try {
				request.putString("aviso_id", params[0]);
				return ServiceParser.parseResponse(request.execute(5));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void handleResponse(ApiResult result) {
		}

		/**
		 * Every caller passes a String[] to start because this method casts its params back to
		 * String[] before calling sendRequest.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return sendRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResponse((ApiResult) result);
		}
	}

	/**
	 * Accepts a tournament invitation. handleResponse cancels the dialog made in onPreExecute,
	 * logs and toasts the server message when there is one, and refreshes the notifications in
	 * every case.
	 */
	private class AcceptTournamentTask extends BackgroundTask {
		Dialog progressDialog;
		private final ApiRequest request = new ApiRequest("perfil/torneo/aceptar");
		private int tournamentId = 0;


		@Override
		protected void onPreExecute() {
			this.progressDialog = DialogUtils.createProgressDialog(NoticeListAdapter.this.activity);
		}

		protected ApiResult sendRequest(String... params) {
			try {
				// A non-numeric id makes parseInt throw, which lands in the catch and yields a
				// null result.
				tournamentId = Integer.parseInt(params[0]);
				request.putInt("torneo", tournamentId);
				return ServiceParser.parseResponse(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * The cast requires the hosting activity to be a Notificaciones; any other activity makes
		 * the refresh call throw ClassCastException.
		 */
		protected void handleResponse(ApiResult result) {
			progressDialog.cancel();
			if (result != null) {
				Prefs.logMessage(result.getMessage());
				Toast.makeText(AppBellarel.getInstance().getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
			}
			((Notificaciones)NoticeListAdapter.this.activity).refreshNotifications();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return sendRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResponse((ApiResult) result);
		}
	}
	/**
	 * Accepts a game invitation by posting a JSON body holding the session, the game id, the user
	 * id as a String, the user id again as auth_id, and a fixed client_id.
	 */
	private class AcceptGameTask extends BackgroundTask {
		Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			this.progressDialog = DialogUtils.createProgressDialog(NoticeListAdapter.this.activity);
		}

		private final String url = "juegos/acceptuser";
		private final String sessionKey = "session";
		private final String idKey = "id";
		private final String userKey = "user_id";
		/**
		 * These initializers run when onClick constructs the task, so the session and user id are
		 * read on the UI thread before the request starts.
		 */
		private final String session = AppBellarel.getInstance().getSession().getSessionToken();
		private final String userId = AppBellarel.getInstance().getCurrentUser().getUserId() + "";
		private int gameId = 0;

		protected ApiResult sendRequest(String... params) {
			try {
				gameId = Integer.parseInt(params[0]);
				JSONObject body = new JSONObject();
				body.put("session", this.session);
				body.put("id", this.gameId);
				body.put("user_id", this.userId);
				body.put("auth_id", AppBellarel.getInstance().getCurrentUser().getUserId());
				body.put("client_id", 2);
				return ServiceParser.parseResponse(ApiRequest
						.post(this.url,
								body));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Only a non-null result refreshes the notifications, toasts the message and opens the
		 * match detail for the ids onClick stored in the adapter. A failed request just closes the
		 * progress dialog.
		 */
		protected void handleResponse(ApiResult result) {
			progressDialog.cancel();
			if (result != null) {

				((Notificaciones)NoticeListAdapter.this.activity).refreshNotifications();

				Prefs.logMessage(result.getMessage());
				Toast.makeText(AppBellarel.getInstance().getApplicationContext(),result.getMessage(),Toast.LENGTH_LONG).show();
				Intent intent = new Intent(activity, JugarPartidoDetalle.class);
				Bundle b = new Bundle();
				b.putBoolean("nuevo", false);
				b.putInt("partido_id", NoticeListAdapter.this.selectedId);
				b.putInt("deporte_id", NoticeListAdapter.this.selectedSportId);
				intent.putExtras(b);
				NoticeListAdapter.this.activity.startActivity(intent);
			}

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return sendRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResponse((ApiResult) result);
		}
	}

	/**
	 * Mirrors AcceptTournamentTask against the reject endpoint, and likewise refreshes the
	 * notifications even when the request fails.
	 */
	private class RejectTournamentTask extends BackgroundTask {
		Dialog progressDialog;
		private final ApiRequest request = new ApiRequest("perfil/torneo/rechazar");
		private int tournamentId = 0;


		@Override
		protected void onPreExecute() {
			this.progressDialog = DialogUtils.createProgressDialog(NoticeListAdapter.this.activity);
		}

		protected ApiResult sendRequest(String... params) {
			try {
			tournamentId = Integer.parseInt(params[0]);
				request.putInt("torneo", tournamentId);
				return ServiceParser.parseResponse(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void handleResponse(ApiResult result) {
			progressDialog.cancel();
			if (result != null) {
				Prefs.logMessage(result.getMessage());
				Toast.makeText(AppBellarel.getInstance().getApplicationContext(),result.getMessage(),Toast.LENGTH_LONG).show();
			}
			((Notificaciones)NoticeListAdapter.this.activity).refreshNotifications();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return sendRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResponse((ApiResult) result);
		}
	}
	/**
	 * Mirrors AcceptGameTask against the reject endpoint with the same JSON body. On success it
	 * too refreshes the notifications and opens the match detail for the stored ids.
	 */
	private class RejectGameTask extends BackgroundTask {
		Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			this.progressDialog = DialogUtils.createProgressDialog(NoticeListAdapter.this.activity);
		}

		private final String url = "juegos/rejectuser";
		private final String sessionKey = "session";
		private final String idKey = "id";
		private final String userKey = "user_id";
		private final String session = AppBellarel.getInstance().getSession().getSessionToken();
		private final String userId = AppBellarel.getInstance().getCurrentUser().getUserId() + "";
		private int gameId = 0;

		protected ApiResult sendRequest(String... params) {
			try {
				gameId = Integer.parseInt(params[0]);
				JSONObject body = new JSONObject();
				body.put("session", this.session);
				body.put("id", this.gameId);
				body.put("user_id", this.userId);
				body.put("auth_id", AppBellarel.getInstance().getCurrentUser().getUserId());
				body.put("client_id", 2);
				return ServiceParser.parseResponse(ApiRequest
						.post(this.url,
								body));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void handleResponse(ApiResult result) {
			progressDialog.cancel();
			if (result != null) {

				((Notificaciones)NoticeListAdapter.this.activity).refreshNotifications();

				Prefs.logMessage(result.getMessage());
				Toast.makeText(AppBellarel.getInstance().getApplicationContext(),result.getMessage(),Toast.LENGTH_LONG).show();
				Intent intent = new Intent(activity, JugarPartidoDetalle.class);
				Bundle b = new Bundle();
				b.putBoolean("nuevo", false);
				b.putInt("partido_id", NoticeListAdapter.this.selectedId);
				b.putInt("deporte_id", NoticeListAdapter.this.selectedSportId);
				intent.putExtras(b);
				NoticeListAdapter.this.activity.startActivity(intent);
			}

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return sendRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResponse((ApiResult) result);
		}
	}
}

/*
 * Shows one news item that has a video. On create it reads the item id from the intent extras. A
 * background task then fetches the item from the server and fills in the title, the date, the HTML
 * description, the comment and like counters, and passes the video id to the embedded fragment.
 * The loaded NewsPost kept in a field is the shared state for clicks: share, like-list and
 * like-toggle taps do nothing until it is set. Sharing builds its own dialog of apps that accept
 * plain text. Liking updates the count and icon before the request is sent, then broadcasts the
 * new count inside the app.
 */
package com.bellarel.app;

import app.timeline.ShareAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bellarel.app.fragments.YouTubeFragment;

import java.util.List;

import app.model.ApiResult;
import app.model.NewsPost;

import app.parser.ServiceParser;

import app.sports.util.Prefs;
import app.sports.util.SportsHelper;

import app.tasks.BackgroundTask;
import app.analytics.Analytics;
import app.network.ApiRequest;

public class VideoDetalleActivity extends AppCompatActivity implements View.OnClickListener {
	private YouTubeFragment youTubeFragment;
	/**
	 * Null until LoadNoticiaTask delivers a parsed item, and it stays null if the load fails;
	 * ToggleLikeTask reads and changes it in place.
	 */
	private NewsPost noticia;
	/**
	 * Set to this in onCreate; inner tasks and listeners use it as their Context.
	 */
	private Activity activity;
	private TextView titleView;
	private TextView dateView;
	private TextView descriptionView;
	private LinearLayout commentButton;
	private LinearLayout shareLayout;
	private LinearLayout loadingLayout;
	private ScrollView contentScroll;

	// id de la noticia
	private int noticeId;

	private LinearLayout favoriteLayout;
	private ImageView likeIcon;
	private TextView likesCountView;
	private LinearLayout likesLayout;
	private LinearLayout commentsLayout;
	private TextView commentCountView;

	@Override
	public void onClick(View v) {
		// Each check below is a separate if that compares the clicked view by identity against one
		// of the fields bound in onCreate.
		if (v == shareLayout && noticia != null) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			// Lists every activity that accepts ACTION_SEND with text/plain; the adapter and the
			// click handler both index this same list.
			final List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(sendIntent, 0);
			final Dialog sharedialog = new Dialog(this);
			sharedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			sharedialog.setContentView(R.layout.sk_dialog_app_share);
			sharedialog.setCancelable(true);

			ListView lv_app_share = sharedialog.findViewById(R.id.listview_app_share);
			final ShareAdapter appAdapter = new ShareAdapter(activity, R.layout.share_app_row_item,
					activities.toArray());

			lv_app_share.setAdapter(appAdapter);
			lv_app_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Share analytics run only when Prefs.enabled is false; any failure while
					// loading the app label is caught, so the share still goes ahead.
					if (!Prefs.enabled) {
						try {
							String app = activities.get(position).activityInfo.applicationInfo.loadLabel(getPackageManager()).toString();
							Analytics.trackShare(app, "Share", "noticia");
						} catch (Exception ex) {
						}
					}
					// The adapter was built from the same activities list, so position points
					// to the same ResolveInfo in both.
					ResolveInfo info = (ResolveInfo) appAdapter.getItem(position);
					Prefs.logMethodCall("compartir", "otro");

					// Example: a title with 3 images gives the formatted seguime_en text + " (3 "
					// + the plural string + ")" + " - " + url. One image uses the singular string.
					// A null or empty image list adds no parenthesis.
					String texto = getString(R.string.seguime_en, titleView.getText().toString());
					if (noticia.getImagenes() != null && noticia.getImagenes().size() > 0) {
						if (noticia.getImagenes().size() == 1) {
							texto = texto + " (" + noticia.getImagenes().size() + " " + getString(R.string.imagen)
									+ ")";
						} else {
							texto = texto + " (" + noticia.getImagenes().size() + " " + getString(R.string.imagenes)
									+ ")";
						}
					}
					texto = texto + " - " + noticia.getUrl();

					// se comparte con la app elegida en el dialogo
					Intent mIntent = new Intent(Intent.ACTION_SEND);
					// Targets the chosen app's activity directly, so no system chooser is shown
					// after the custom dialog.
					mIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					mIntent.putExtra(Intent.EXTRA_TEXT, texto);
					mIntent.setType("text/plain");
					startActivity(mIntent);
					sharedialog.dismiss();
				}
			});

			sharedialog.show();

		}
		// Runs without a loaded item, using noticeId, which is the intent extra or, after a
		// successful load, the server's id; 7 is sent as a fixed wall type.
		if (v == commentButton || v == commentsLayout) {
			Intent intent = new Intent(this, Comentarios.class);
			Bundle bundle = new Bundle();
			bundle.putInt("muro_id", noticeId);
			bundle.putInt("tipo_muro_id", 7);
			intent.putExtras(bundle);
			startActivity(intent);

		}
		if (v == likesLayout && noticia != null) {
			Bundle bundle = new Bundle();
			// The same three values that ToggleLikeTask posts identify the item whose likers the
			// detail screen lists.
			bundle.putInt("modelo_id", noticia.getId());
			bundle.putInt("modelo_tipo", 1);
			bundle.putInt("etiqueta_tipo", 1);
			Intent i = new Intent(activity, MeGustaDetalle.class);
			i.putExtras(bundle);
			activity.startActivity(i);
		}
		if (v == favoriteLayout && noticia != null) {
			// me gusta; sin sesion se pide login
			if (!AppBellarel.getInstance().isGuest()) {
				new ToggleLikeTask().start(new String[0]);
				if (!Prefs.enabled) {
					Analytics.trackEvent("UX", "megusta-noticia", "");
				}

			} else {
				SportsHelper.showLoginDialog(activity);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detalle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_video_detalle));
		this.activity = this;

		// Without the extra, noticeId stays 0 and that value is sent to the server.
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				if (extras.containsKey("noticia_id"))
					this.noticeId = extras.getInt("noticia_id");
			}
		} catch (Exception ex) {
		}

		loadingLayout = findViewById(R.id.loading_layout);

		contentScroll = findViewById(R.id.content_scroll);

		youTubeFragment = (YouTubeFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
		titleView = findViewById(R.id.title_view);
		dateView = findViewById(R.id.date_view);
		descriptionView = findViewById(R.id.description_view);

		commentsLayout = findViewById(R.id.comments_layout);
		// All five tappable views share this activity as listener; onClick tells them apart by
		// reference.
		commentsLayout.setOnClickListener(this);
		commentCountView = findViewById(R.id.comments_count_view);

		shareLayout = findViewById(R.id.share_layout);
		shareLayout.setOnClickListener(this);

		commentButton = findViewById(R.id.comment_layout);
		commentButton.setOnClickListener(this);

		favoriteLayout = findViewById(R.id.favorite_layout);
		favoriteLayout.setOnClickListener(this);
		likeIcon = findViewById(R.id.like_icon);

		likesLayout = findViewById(R.id.likes_layout);
		likesLayout.setOnClickListener(this);
		likesCountView = findViewById(R.id.likes_count_view);

		// Started after every view is bound, because onPreExecute and showNoticia touch the
		// loading, content and counter views.
		new LoadNoticiaTask().start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar up arrow just closes this screen.
			case android.R.id.home:
				// app icon in action bar clicked
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Carga la noticia desde el server. Tareas:
	 * - model: Load noticia.
	 * - view: Show noticia content.
	 */
	private class LoadNoticiaTask extends BackgroundTask {
		private final ApiRequest request;

		public LoadNoticiaTask() {
			// rutas
			request = new ApiRequest("perfil/torneo/noticia");
		}

		/**
		 * Carga la noticia. Tareas model.
		 *
		 * @param params unused.
		 * @return Noticia object loaded from server.
		 */
		protected NewsPost fetchNoticia(String... params) {
			// Any exception from the request or the parser turns into a null result, which
			// showNoticia treats as nothing to show.
			try {
				// Parametros
				request.putInt("noticia_id", noticeId);
				// Resultado del servidor, pasando de JSON a Objeto.
				return ServiceParser.parseNews(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Carga el contenido de la noticia (titulo, fecha, descripcion, comentarios, me gusta, video)
		 *
		 * @param noticia Contenido a cargar.
		 */
		protected void showNoticia(NewsPost noticia) {
			loadingLayout.setVisibility(View.GONE);
			contentScroll.setVisibility(View.VISIBLE);
			// On a failed load the content scroll is still shown but the views stay empty, and
			// noticia stays null, so onClick ignores share and like taps.
			if (noticia != null) {
				VideoDetalleActivity.this.noticia = noticia;
				titleView.setText(VideoDetalleActivity.this.noticia.getTitulo());
				// Replaces the intent id with the server's, so later comment taps use the loaded
				// item's id.
				noticeId = VideoDetalleActivity.this.noticia.getId();
				if (SportsHelper.isNotEmpty(noticia.getFecha())) {
					dateView.setVisibility(View.VISIBLE);
					dateView.setText(SportsHelper.formatDate(activity, noticia.getFecha()));
				} else {
					dateView.setVisibility(View.GONE);
				}
				descriptionView
						.setText(Html.fromHtml(VideoDetalleActivity.this.noticia.getMensaje()));
				// The description is parsed as HTML, and the link movement method makes its links
				// respond to taps.
				descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
				// The comment count arrives as a string. For example, "5" shows the row with text
				// 5, while an empty string or "0" hides it.
				if (SportsHelper.isNotEmpty(noticia.getCantidadComentarios()) && Integer.parseInt(noticia.getCantidadComentarios()) > 0) {
					commentsLayout.setVisibility(View.VISIBLE);
					commentCountView.setText("" + VideoDetalleActivity.this.noticia.getCantidadComentarios());
				} else {
					commentsLayout.setVisibility(View.GONE);
				}
				// del response
				if (noticia.getMegusta() == 1) {
					// coloreado, porque le dió like
					likeIcon.setImageResource(R.drawable.ico_heart_like);
				} else {
					likeIcon.setImageResource(R.drawable.ico_heart);
				}
				if (noticia.getCantidadMegusta() > 0) {
					likesLayout.setVisibility(View.VISIBLE);
					likesCountView.setText("" + noticia.getCantidadMegusta());
				} else {
					likesLayout.setVisibility(View.GONE);
				}
				// Runs only for a loaded item, so the video fragment receives no id when the load
				// fails.
				youTubeFragment
						.loadVideo(VideoDetalleActivity.this.noticia.getVideoId());
			}
		}

		/**
		 * Ejectua la tarea del modelo (cargar la noticia).
		 *
		 * @param params unused
		 * @return Objecto noticia.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			// start is called with an empty String array, so this cast holds for the calls shown.
			return fetchNoticia((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showNoticia((NewsPost) result);
		}

		/**
		 * Muestra el loading hasta terminar.
		 */
		@Override
		protected void onPreExecute() {
			// Hides the content until showNoticia swaps the visibility back, whatever the outcome.
			loadingLayout.setVisibility(View.VISIBLE);
			contentScroll.setVisibility(View.GONE);
		}
	}

	/**
	 * Changes the like state on screen before the request, posts the like to the server, then
	 * broadcasts the new count.
	 */
	private class ToggleLikeTask extends BackgroundTask {
		private final ApiRequest request;

		public ToggleLikeTask() {
			request = new ApiRequest("usersetiquetas/crear_useretiqueta");
		}

		/**
		 * Envia el me gusta de la noticia.
		 *
		 * @param params unused.
		 * @return ApiResult object loaded from server.
		 */
		protected ApiResult sendLike(String... params) {
			try {
				// Parametros
				request.putInt("modelo_id", VideoDetalleActivity.this.noticia.getId());
				request.putInt("modelo_tipo", 1);
				request.putInt("etiqueta_tipo", 1);
				// Resultado del servidor, pasando de JSON a Objeto.
				return ServiceParser.parseResponse(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void notifyLikeUpdated(ApiResult result) {
			// LocalBroadcastManager delivers this only to receivers inside the app; the count sent
			// is the one already changed in onPreExecute.
			Intent megustaIntent = new Intent("com.clupik.reventados.update_activity_broadcast");
			megustaIntent.putExtra("com.clupik.reventados.update_activity_id_extra", VideoDetalleActivity.this.noticia.getId());
			megustaIntent.putExtra("com.clupik.reventados.update_likes_quantity_extra", VideoDetalleActivity.this.noticia.getCantidadMegusta());
			// emitimos un broadcast con el id y la cantidad de me gusta
			LocalBroadcastManager.getInstance(activity).sendBroadcast(megustaIntent);
		}

		/**
		 * Ejectua la tarea del modelo (enviar el me gusta).
		 *
		 * @param params unused
		 * @return Objecto ApiResult.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return sendLike((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			notifyLikeUpdated((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			// actualizar cantidad
			if (VideoDetalleActivity.this.noticia.getMegusta() == 0) {
				// va a estar con like desp de response
				noticia
						.setCantidadMegusta(noticia.getCantidadMegusta() + 1);
				noticia
						.setMegusta(1);

			} else {
				// va a estar sin like desp de response
				noticia
						.setCantidadMegusta(noticia.getCantidadMegusta() - 1);
				noticia
						.setMegusta(0);

			}
			// actualizar visual
			if (noticia.getMegusta() == 1) {
				likeIcon.setImageResource(R.drawable.ico_heart_like);
			} else {
				likeIcon.setImageResource(R.drawable.ico_heart);
			}
			if (noticia.getCantidadMegusta() > 0) {
				likesLayout.setVisibility(View.VISIBLE);
				likesCountView.setText("" + noticia.getCantidadMegusta());
			} else {
				likesLayout.setVisibility(View.GONE);
			}
		}
	}

}

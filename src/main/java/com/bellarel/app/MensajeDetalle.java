/*
 * Loads one post through LoadMessageTask (perfil/torneo/noticia with noticia_id and tipo_muro),
 * then fills the title, date, HTML body and the photo, like and comment counters. It hands the
 * images to a PhotoPagerAdapter in the gallery pager. The loaded post is kept in noticia, which
 * showFullGallery checks before it hides the text block and stretches the pager to full height.
 * The click handler builds its intents from noticiaId, which is replaced by the id the server
 * returned once the post loads, so likes and comments follow the loaded post.
 */
package com.bellarel.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.model.NewsPost;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;
import app.timeline.PhotoPagerAdapter;

/**
 * A news post or album (extras noticia_id, tipo_muro 1 news / 13 album, abrir_galeria): its text
 * and its photo gallery, which fills the screen when abrir_galeria is set or the photo count is
 * tapped. Likes and comments open MeGustaDetalle and Comentarios (wall type 7).
 */
public class MensajeDetalle extends AppCompatActivity implements View.OnClickListener {

	/**
	 * noticiaId starts as the extra and is overwritten with result.getId() after a successful
	 * load; tipoMuro is only sent with the request.
	 */
	private int noticiaId, tipoMuro;
	private boolean openGallery;
	/**
	 * Null until a load succeeds; showFullGallery returns early while it is null.
	 */
	private NewsPost noticia;
	private ViewPager gallery;
	private View loadingView, contentView;
	private TextView titleView, dateView, bodyView, photosView, likesView, commentsView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mensaje_detalle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.feed_title_message));

		Bundle extras = getIntent().getExtras();
		noticiaId = extras.getInt("noticia_id");
		tipoMuro = extras.getInt("tipo_muro");
		openGallery = extras.getBoolean("abrir_galeria");

		gallery = (ViewPager) findViewById(R.id.message_gallery);
		loadingView = findViewById(R.id.message_loading);
		contentView = findViewById(R.id.message_content);
		titleView = (TextView) findViewById(R.id.message_title);
		dateView = (TextView) findViewById(R.id.message_date);
		bodyView = (TextView) findViewById(R.id.message_body);
		photosView = (TextView) findViewById(R.id.message_photos);
		likesView = (TextView) findViewById(R.id.message_likes);
		commentsView = (TextView) findViewById(R.id.message_comments);
		photosView.setOnClickListener(this);
		likesView.setOnClickListener(this);
		commentsView.setOnClickListener(this);
		new LoadMessageTask().start(new String[0]);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, so each of the three counters registered in onCreate has
		// its own branch, and any other view is ignored.
		if (v == photosView) {
			showFullGallery();
		} else if (v == likesView) {
			Intent intent = new Intent(this, MeGustaDetalle.class);
			intent.putExtra("modelo_id", noticiaId);
			// Model type 1 and tag type 1 ask MeGustaDetalle for the likes on a news model,
			// whatever tipoMuro the post was opened with.
			intent.putExtra("modelo_tipo", 1);
			intent.putExtra("etiqueta_tipo", 1);
			startActivity(intent);
		} else if (v == commentsView) {
			Intent intent = new Intent(this, Comentarios.class);
			intent.putExtra("muro_id", noticiaId);
			intent.putExtra("tipo_muro_id", 7);
			startActivity(intent);
		}
	}

	private void showFullGallery() {
		// Does nothing before the post has loaded or when it has no images, so the pager is never
		// stretched while empty.
		if (noticia == null || noticia.getImagenes() == null || noticia.getImagenes().size() == 0) return;
		contentView.setVisibility(View.GONE);
		// Changing the height in the existing layout params has no visible effect until
		// requestLayout asks for a new layout pass.
		gallery.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		gallery.requestLayout();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class LoadMessageTask extends BackgroundTask<String, Void, NewsPost> {
		private final ApiRequest request = new ApiRequest("perfil/torneo/noticia");

		@Override
		protected NewsPost doInBackground(String... params) {
			try {
				request.putInt("noticia_id", noticiaId);
				request.putInt("tipo_muro", tipoMuro);
				return ServiceParser.parseNews(request.execute());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(NewsPost result) {
			// The content block is shown even on failure, so that the title can carry the
			// no-content text.
			loadingView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			if (result == null) {
				titleView.setText(getString(R.string.feed_no_content));
				return;
			}
			noticia = result;
			noticiaId = result.getId();
			titleView.setText(result.getTitulo());
			// A null or empty date leaves the date view blank instead of being formatted.
			dateView.setText(SportsHelper.isNotEmpty(result.getFecha()) ? SportsHelper.formatDate(MensajeDetalle.this, result.getFecha()) : "");
			if (SportsHelper.isNotEmpty(result.getMensaje())) {
				// The message is treated as HTML, and LinkMovementMethod makes its links tappable;
				// an empty message leaves the body with its layout text.
				bodyView.setText(Html.fromHtml(result.getMensaje()));
				bodyView.setMovementMethod(LinkMovementMethod.getInstance());
			}
			// A null image list counts as 0 photos, which also keeps the gallery hidden below.
			int photos = result.getImagenes() == null ? 0 : result.getImagenes().size();
			photosView.setText(getString(R.string.feed_photos, photos));
			likesView.setText(getString(R.string.feed_likes, result.getCantidadMegusta()));
			// A missing or empty comment count is shown as "0".
			commentsView.setText(getString(R.string.feed_comments,
					SportsHelper.isNotEmpty(result.getCantidadComentarios()) ? result.getCantidadComentarios() : "0"));
			if (photos > 0) {
				gallery.setVisibility(View.VISIBLE);
				gallery.setAdapter(new PhotoPagerAdapter(MensajeDetalle.this, result.getImagenes()));
				// The full-screen gallery requested by abrir_galeria can only open here, once
				// images exist; with no photos the flag has no effect.
				if (openGallery) showFullGallery();
			}
		}
	}
}

/*
 * Loads one help article in the background and fills the screen when it returns. onCreate reads
 * the extras, shows the passed title at once and starts LoadArticleTask. Its doInBackground sends
 * the article id to the server and turns a successful response into a News. Its onPostExecute then
 * hides the loading view and either replaces title and body or shows the no-results message. The
 * task reads articleId and the view fields, so onCreate sets them all before calling start.
 */
package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.ApiResult;
import app.model.News;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;

/**
 * One help article: the title it was opened with (extra "titulo") and the text of article
 * "articulo_id" from faqs/articulo.
 */
public class ArticuloActivity extends AppCompatActivity {

	private int articleId;
	private TextView titleView, bodyView;
	private View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articulo);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.title_faqs));

		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the intent carries no extras, so callers must always pass
		// a Bundle; a missing "articulo_id" key reads as 0.
		articleId = extras.getInt("articulo_id");
		titleView = (TextView) findViewById(R.id.articulo_titulo);
		bodyView = (TextView) findViewById(R.id.articulo_cuerpo);
		loadingView = findViewById(R.id.articulo_loading);
		// The title from the extra fills the screen while loading; it is overwritten by the
		// server's title only on success.
		titleView.setText(extras.getString("titulo"));
		new LoadArticleTask().start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class LoadArticleTask extends BackgroundTask<String, Void, News> {
		private final ApiRequest request = new ApiRequest("faqs/articulo");

		@Override
		protected News doInBackground(String... params) {
			try {
				request.putInt("articulo_id", articleId);
				// Any exception, from the request or from parsing, lands in the catch and yields
				// null, the same outcome as an unsuccessful response.
				ApiResult result = ServiceParser.parseResponse(request.execute(5));
				return result.isSuccess() ? new News(result.getData()) : null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(News article) {
			loadingView.setVisibility(View.GONE);
			if (article != null) {
				titleView.setText(article.getTitulo());
				bodyView.setText(article.getCuerpo());
			} else {
				// On failure the passed title stays and only the body changes to the no-results
				// text.
				bodyView.setText(R.string.msg_no_results);
			}
		}
	}
}

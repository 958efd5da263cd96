/*
 * Fetches the articles of one help category in the background and lists them. onCreate reads the
 * category id and the views, then starts LoadArticlesTask. Its doInBackground posts the id and
 * parses the response into a list of News. Its onPostExecute hides the loading view and either
 * binds an ArticleAdapter or reveals the empty view.
 */
package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.model.News;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.timeline.ArticleAdapter;

/**
 * The help articles of category "categoria_id" (faqs/categoria); a row opens the article.
 */
public class CategoriaActivity extends AppCompatActivity {

	private int categoryId;
	private ListView listView;
	private View loadingView, emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categoria);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.title_faqs));

		// getExtras() is null when no extras were passed, so callers must supply a Bundle; a
		// missing key reads as 0.
		categoryId = getIntent().getExtras().getInt("categoria_id");
		listView = (ListView) findViewById(R.id.categoria_list);
		loadingView = findViewById(R.id.categoria_loading);
		emptyView = findViewById(R.id.categoria_empty);
		new LoadArticlesTask().start(new String[0]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class LoadArticlesTask extends BackgroundTask<String, Void, ArrayList<News>> {
		private final ApiRequest request = new ApiRequest("faqs/categoria");

		@Override
		protected ArrayList<News> doInBackground(String... params) {
			try {
				request.putInt("categoria_id", categoryId);
				return ServiceParser.parseFeaturedArticles(request.execute(5));
			} catch (Exception e) {
				e.printStackTrace();
				// A network or parse error returns null, which onPostExecute treats the same as an
				// empty category.
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<News> articles) {
			loadingView.setVisibility(View.GONE);
			// Null and an empty list both end on the empty view; only a list with at least one
			// article gets an adapter.
			if (articles != null && articles.size() > 0) {
				listView.setAdapter(new ArticleAdapter(CategoriaActivity.this, articles));
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
}

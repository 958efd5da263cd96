/*
 * Runs the help screen, which shows featured FAQ articles, FAQ categories and FAQ search results.
 * On creation it loads featured articles from "faqs/destacados". When that load finishes it starts
 * a categories load from "faqs/categorias", so the two requests always run one after the other.
 * Text passed to onQueryTextSubmit starts a search against "faqs/buscador", and its results take the place of the
 * featured articles in faqList. The three inner tasks share the activity's views and switch the
 * loading, categories, results and empty layouts on and off. A load that fails returns null, and
 * each task's display step treats null the same as an empty list.
 */
package com.bellarel.app;

import app.timeline.ArticleAdapter;
import app.timeline.CategoryAdapter;
import app.tasks.BackgroundTask;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.DialogUtils;
import app.sports.util.SportsHelper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;

public class AyudaActivity extends AppCompatActivity implements SearchView.OnQueryTextListener
{
	/**
	 * Holds this activity so the inner tasks can pass it as the Context for adapters and the
	 * progress dialog.
	 */
	private Activity activity;
	private SearchView searchView;
	private RelativeLayout loadingLayout;
	private LinearLayout categoriesLayout, resultsLayout, emptyLayout;
	private ListView faqList, categoryList;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayuda);

		activity = this;

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);	// muestra el boton de ir hacia atras en la barra de arriba
		getSupportActionBar().setTitle(getResources().getString(R.string.title_faqs));

		faqList			= (ListView) findViewById(R.id.faqsListView);
		categoryList	= (ListView) findViewById(R.id.categoriesListView);

		resultsLayout	= (LinearLayout) findViewById(R.id.resultsLayout);
		categoriesLayout= (LinearLayout) findViewById(R.id.categoriesLayout);
		emptyLayout		= (LinearLayout) findViewById(R.id.emptyMessageLayout);
		loadingLayout	= (RelativeLayout) findViewById(R.id.loadingLayout);

		FeaturedFaqsTask task = new FeaturedFaqsTask();
		// The featured load takes no arguments, and its display step is what starts the categories
		// load.
		task.start(new String[0]);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Infla el menu
		getMenuInflater().inflate(R.menu.menu_ayuda, menu);

		// Agrega el icono de busqueda
		MenuItem menuItem = menu.findItem(R.id.action_search);

		searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

		if(searchView != null)
		{
			EditText et = (EditText) searchView.findViewById(R.id.search_src_text);
			et.setHintTextColor(Color.LTGRAY);
			et.setTextColor(ContextCompat.getColor(this, R.color.textColorWhite));

			searchView.setQueryHint(getResources().getString(R.string.msg_search_faq));	// muestra un mensaje en el cuadro para ingresar texto
			// Registering this activity sends query events to onQueryTextChange and onQueryTextSubmit below.
			searchView.setOnQueryTextListener(this);
		}

		searchView.setIconifiedByDefault(false);
		searchView.setSubmitButtonEnabled(false);
		// -- la funcion del terminado se establece mas abajo ---

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		// Returns false without doing anything, so no request is made while text changes.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// Each search creates a new task, so each one gets a new ApiRequest that carries only this
		// query's parameter.
		SearchFaqsTask task = new SearchFaqsTask();
		task.start(new String[] { query });

		return false;
	}


	// ----------------------------------------------------------------------------
	// Buscador
	// ----------------------------------------------------------------------------
	private class SearchFaqsTask extends BackgroundTask
	{
		/**
		 * Created in onPreExecute and cancelled in showSearchResults.
		 */
		Dialog progressDialog;
		private final ApiRequest request = new ApiRequest("faqs/buscador");

		protected ArrayList searchFaqs(String... params)
		{
			try
			{
				// params[0] is the query text. An empty array would throw here, and the catch
				// below turns that into a null result.
				request.putString("busqueda", params[0]);

				String response = request.execute(5);
				return ServiceParser.parseFeaturedArticles(response);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Null marks a failed request, and showSearchResults shows the empty message for
				// it exactly as it does for zero results.
				return null;
			}
		}

		protected void showSearchResults(ArrayList articles)
		{
			super.onPostExecute(articles);

			progressDialog.cancel();
			// Categories are hidden whatever the outcome, so either the search results or the
			// empty message fill the screen.
			categoriesLayout.setVisibility(View.GONE);

			// With null or a size of 0, only the empty layout is shown. Any adapter already on
			// faqList stays attached but hidden.
			if((articles != null) && (articles.size() != 0))
			{
				resultsLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);

				ArticleAdapter adapter = new ArticleAdapter(activity, articles);
				faqList.setAdapter(adapter);
			}
			else
			{
				resultsLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			// The cast works because onQueryTextSubmit passes a String[] to start. The cast sits outside the
			// try block in searchFaqs.
			return searchFaqs((String[]) params);
		}

		@Override
		protected void onPostExecute(Object object)
		{
			showSearchResults((ArrayList) object);
		}

		@Override
		protected void onPreExecute()
		{
			progressDialog = DialogUtils.createProgressDialog(AyudaActivity.this.activity);
		}
	}


	// ----------------------------------------------------------------------------
	// Articulos destacados
	// ----------------------------------------------------------------------------
	private class FeaturedFaqsTask extends BackgroundTask
	{
		private final ApiRequest request;

		private FeaturedFaqsTask()
		{
			// The request is built once per task instance, and each instance is executed once.
			request = new ApiRequest("faqs/destacados");
		}

		protected ArrayList loadFaqs(String... params)
		{
			try
			{
				// Sends the same app_id value that CategoriesTask sends.
				request.putInt("app_id", 2);

				String response = request.execute(5);
				return ServiceParser.parseFeaturedArticles(response);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}

		protected void showFaqs(ArrayList articles)
		{
			super.onPostExecute(articles);

			// On null or an empty list no adapter is set, but the categories load below still
			// starts.
			if((articles != null) && (articles.size() != 0))
			{
				ArticleAdapter adapter = new ArticleAdapter(activity, articles);
				faqList.setAdapter(adapter);

				SportsHelper.fitListViewToContent(faqList);
			}

			// Starts the categories load after the featured result is handled, whether or not that
			// load succeeded. The loading layout stays visible until showCategories hides it.
			CategoriesTask task = new CategoriesTask();
			task.start(new String[0]);
		}

		@Override
		protected Object doInBackground(Object[] objects)
		{
			return loadFaqs((String[]) objects);
		}

		@Override
		protected void onPostExecute(Object object)
		{
			showFaqs((ArrayList) object);
		}

		@Override
		protected void onPreExecute()
		{
			// Shows only the loading layout. CategoriesTask's onPreExecute is empty, so this state
			// lasts across both requests.
			categoriesLayout.setVisibility(View.GONE);
			resultsLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}


	// ----------------------------------------------------------------------------
	// Listado de categorias
	// ----------------------------------------------------------------------------
	private class CategoriesTask extends BackgroundTask
	{
		private final ApiRequest request;

		private CategoriesTask()
		{
			request = new ApiRequest("faqs/categorias");
		}

		protected ArrayList loadCategories(String... params)
		{
			try
			{
				request.putInt("app_id", 2);

				String response = request.execute(5);

				return ServiceParser.parseCategories(response);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}

		protected void showCategories(ArrayList categories)
		{
			super.onPostExecute(categories);

			// On success the categories and the featured results are shown together, and the
			// loading indicator is hidden.
			if((categories != null) && (categories.size() != 0))
			{
				CategoryAdapter adapter = new CategoryAdapter(activity, categories);
				categoryList.setAdapter(adapter);

				SportsHelper.fitListViewToContent(categoryList);

				categoriesLayout.setVisibility(View.VISIBLE);
				resultsLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
			}
			else
			{
				// Without categories the featured results still show when they loaded; with
				// neither, the empty message does.
				categoriesLayout.setVisibility(View.GONE);
				resultsLayout.setVisibility((faqList.getAdapter() != null) ? View.VISIBLE : View.GONE);

				loadingLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility((faqList.getAdapter() != null) ? View.GONE : View.VISIBLE);
			}
		}

		@Override
		protected Object doInBackground(Object[] objects)
		{
			return loadCategories((String[]) objects);
		}

		@Override
		protected void onPostExecute(Object object)
		{
			showCategories((ArrayList) object);
		}

		@Override
		protected void onPreExecute() {}
	}
}

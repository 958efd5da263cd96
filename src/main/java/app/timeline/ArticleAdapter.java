/*
 * Renders each News item as a list row showing its title, and turns a tap on the row into an
 * ArticuloActivity launch carrying the article's id and title. The caller's list is kept and read
 * directly by getItem, getCount and getView, so changes to it show up on the next redraw.
 */
package app.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.News;

import com.bellarel.app.ArticuloActivity;
import com.bellarel.app.R;

import java.util.List;

public class ArticleAdapter extends ArrayAdapter<News> {

	private Activity activity;
	private List<News> articles;

	public ArticleAdapter(Activity activity, List<News> articles) {
		super(activity, R.layout.article_table_view_cell, articles);
		this.activity = activity;
		this.articles = articles;
	}

	public News getItem(int i) {
		return articles.get(i);
	}

	public int getCount() {
		return articles.size();
	}

	/**
	 * A fresh row is inflated on every call and the recycled view is not used; when the item at
	 * this position is null the method returns null.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		View rowView = null;
		LayoutInflater inflater = activity.getLayoutInflater();
		final News article = articles.get(position);
		if (article != null) {
			rowView = inflater.inflate(R.layout.article_table_view_cell, null,true);
			TextView txtView = (TextView) rowView.findViewById(R.id.txtTitulo);
			txtView.setText(article.getTitulo());
			ImageView imageView = (ImageView) rowView.findViewById(R.id.roundImage1);
			ImageView imageView1 = (ImageView) rowView.findViewById(R.id.roundImage);
			LinearLayout container = (LinearLayout) rowView.findViewById(R.id.celda_container_articulos);
			
			// Only the last row swaps its two round images: with five articles, position 4 hides
			// roundImage1 and shows roundImage.
			if (position == articles.size()-1){
				imageView.setVisibility(View.GONE);
				imageView1.setVisibility(View.VISIBLE);
			}
			
			container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// Id and title travel as extras under the keys articulo_id and titulo; article
					// is final so each listener keeps its own row's item.
					Intent intent = new Intent(activity, ArticuloActivity.class);
					Bundle extras = new Bundle();
					extras.putInt("articulo_id",article.getId());
					extras.putString("titulo",article.getTitulo());
					intent.putExtras(extras);
					activity.startActivity(intent);	
				}
			});
			
		}
		return rowView;
	}
}

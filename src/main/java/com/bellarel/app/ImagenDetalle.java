/*
 * Loads the image URL from the extras into a zoomable TouchImageView with Glide and clears the
 * action bar title.
 */
package com.bellarel.app;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.bellarel.app.componentes.TouchImageView;
import com.bumptech.glide.Glide;

/**
 * Shows the image at extra "url_imagen" full screen, with zoom.
 */
public class ImagenDetalle extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagen_detalle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// An empty title leaves only the up arrow in the action bar.
		getSupportActionBar().setTitle("");
		TouchImageView imageView = (TouchImageView) findViewById(R.id.image_view);
		// Glide.with(view) ties the load to the lifecycle of the view's host, so the request stops
		// when the screen goes away.
		Glide.with(imageView).load(getIntent().getStringExtra("url_imagen")).into(imageView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

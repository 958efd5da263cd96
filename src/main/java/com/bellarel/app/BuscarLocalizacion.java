/*
 * Shows or edits one location and hands it back to the caller. onCreate fills three text fields
 * from String extras. It uses the single "editable" flag both to enable the fields and to show the
 * Accept button, so a read-only screen has no way to return data. Accept's listener copies the
 * current text into a new Intent and finishes with RESULT_OK. Leaving by the home button finishes
 * without setting a result, which the caller receives as RESULT_CANCELED.
 */
package com.bellarel.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A place as address and coordinates (extras "direccion", "latitud", "longitud"). With "editable"
 * false it only shows them; otherwise they can be changed and Accept hands them back as the
 * String extras "direccion", "latitud" and "longitud" with RESULT_OK.
 */
public class BuscarLocalizacion extends AppCompatActivity {

	private EditText addressInput, latitudeInput, longitudeInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buscar_localizacion);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.title_location));
		Intent intent = getIntent();
		// A missing "editable" extra defaults to true, so a caller must pass false explicitly to
		// get the read-only view.
		boolean editable = intent.getBooleanExtra("editable", true);
		addressInput = (EditText) findViewById(R.id.location_address);
		latitudeInput = (EditText) findViewById(R.id.location_latitude);
		longitudeInput = (EditText) findViewById(R.id.location_longitude);
		addressInput.setText(intent.getStringExtra("direccion"));
		// Coordinates travel as text in both directions; nothing here parses or checks them, so
		// the caller gets back exactly what was typed.
		latitudeInput.setText(intent.getStringExtra("latitud"));
		longitudeInput.setText(intent.getStringExtra("longitud"));
		addressInput.setEnabled(editable);
		latitudeInput.setEnabled(editable);
		longitudeInput.setEnabled(editable);
		View acceptButton = findViewById(R.id.location_accept);
		// With the button GONE its listener below is still attached but cannot be reached.
		acceptButton.setVisibility(editable ? View.VISIBLE : View.GONE);
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("direccion", addressInput.getText().toString());
				data.putExtra("latitud", latitudeInput.getText().toString());
				data.putExtra("longitud", longitudeInput.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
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

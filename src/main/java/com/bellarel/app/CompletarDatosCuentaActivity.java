/*
 * Shown after registering (PreLogin): the account data handed over in the extras "id", "correo"
 * and "nombre", with a button that goes on. "principal" false means the main screen is not open
 * yet, so the button starts Principal; either way this screen closes.
 */
package com.bellarel.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CompletarDatosCuentaActivity extends AppCompatActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completar_datos_cuenta);

		final Intent intent = getIntent();
		((TextView) findViewById(R.id.accountName)).setText(intent.getStringExtra("nombre"));
		((TextView) findViewById(R.id.accountEmail)).setText(intent.getStringExtra("correo"));
		((TextView) findViewById(R.id.accountId)).setText(getString(R.string.account_id, intent.getIntExtra("id", 0)));

		findViewById(R.id.accountContinueButton).setOnClickListener(v -> {
			if (!intent.getBooleanExtra("principal", false))
				startActivity(new Intent(this, Principal.class));
			finish();
		});
	}
}

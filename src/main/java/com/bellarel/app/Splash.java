/*
 * Launcher. Shows the app name and routes on: to Principal when a signed-in session or guest mode
 * is saved, otherwise to the Bienvenida intro (which leads to PreLogin). Screens that lose their
 * state restart the app through this activity.
 */
package com.bellarel.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Splash extends AppCompatActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		AppBellarel app = AppBellarel.getInstance();
		startActivity(new Intent(this, app.isLoggedIn() || app.isGuest() ? Principal.class : Bienvenida.class));
		finish();
	}
}

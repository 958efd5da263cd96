/*
 * Shows an intro carousel of IntroPagerAdapter pages with four indicator images. A "next" area
 * moves the pager forward one page. The page callback highlights the indicator for the current page
 * and, on the last page (index 3), replaces the next area with the start button. Both buttons open
 * PreLogin and finish this activity.
 */
package com.bellarel.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.IntroPagerAdapter;

import com.bellarel.app.login.PreLogin;

public class Bienvenida extends AppCompatActivity
{
	private Context context;
	private Button startButton, loginButton;
	private RelativeLayout nextLayout;
	private PagerAdapter adapter;
	private ViewPager pager;
	private ImageView firstIndicator, secondIndicator, thirdIndicator, fourthIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		setContentView(R.layout.activity_bienvenida);

		context = this;
		AppBellarel.getInstance().setCurrentActivity(this);

		// Any exception from building the adapter is swallowed here.
		try
		{
			adapter = new IntroPagerAdapter(this.context);
		}
		catch(Exception ex)
		{

		}

		pager = (ViewPager) findViewById(R.id.introPager);
		pager.setAdapter(adapter);

		firstIndicator	= (ImageView) findViewById(R.id.indicator1);
		secondIndicator	= (ImageView) findViewById(R.id.indicator2);
		thirdIndicator	= (ImageView) findViewById(R.id.indicator3);
		fourthIndicator	= (ImageView) findViewById(R.id.indicator4);

		nextLayout = (RelativeLayout) findViewById(R.id.nextLayout);
		nextLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The page callback hides this area on page 3, so it is normally used from pages 0
				// to 2.
				int index = pager.getCurrentItem();
				pager.setCurrentItem(index + 1);
			}
		});

		startButton = (Button) findViewById(R.id.goToMainButton);
		loginButton = (Button) findViewById(R.id.goToLoginButton);

		// Both buttons do the same thing: they open PreLogin and close the intro.
		startButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(context, PreLogin.class);
				startActivity(intent);

				finish();	// para que no pueda regresar al presionar el boton de ir para atras
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(context, PreLogin.class);
				startActivity(intent);

				finish();	// para que no pueda regresar al presionar el boton de ir para atras
			}
		});

		// Of the listener's three callbacks, only onPageSelected has a body.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int i, float v, int i1) {}

			@Override
			public void onPageScrollStateChanged(int i) {}

			@Override
			public void onPageSelected(int position)
			{
				// Pages 0 to 2 differ only in which indicator is marked selected. Each hides the
				// start button and shows the next area.
				if(position == 0)
				{
					firstIndicator.setImageResource(R.drawable.intro_indicator_selected);
					secondIndicator.setImageResource(R.drawable.intro_indicator_white);
					thirdIndicator.setImageResource(R.drawable.intro_indicator_white);
					fourthIndicator.setImageResource(R.drawable.intro_indicator_white);

					startButton.setVisibility(View.GONE);
					nextLayout.setVisibility(View.VISIBLE);
				}

				else if(position == 1)
				{
					firstIndicator.setImageResource(R.drawable.intro_indicator_white);
					secondIndicator.setImageResource(R.drawable.intro_indicator_selected);
					thirdIndicator.setImageResource(R.drawable.intro_indicator_white);
					fourthIndicator.setImageResource(R.drawable.intro_indicator_white);

					startButton.setVisibility(View.GONE);
					nextLayout.setVisibility(View.VISIBLE);
				}

				else if(position == 2)
				{
					firstIndicator.setImageResource(R.drawable.intro_indicator_white);
					secondIndicator.setImageResource(R.drawable.intro_indicator_white);
					thirdIndicator.setImageResource(R.drawable.intro_indicator_selected);
					fourthIndicator.setImageResource(R.drawable.intro_indicator_white);

					startButton.setVisibility(View.GONE);
					nextLayout.setVisibility(View.VISIBLE);
				}

				else if(position == 3)
				{
					firstIndicator.setImageResource(R.drawable.intro_indicator_white);
					secondIndicator.setImageResource(R.drawable.intro_indicator_white);
					thirdIndicator.setImageResource(R.drawable.intro_indicator_white);
					fourthIndicator.setImageResource(R.drawable.intro_indicator_selected);

					nextLayout.setVisibility(View.GONE);
					startButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	@Override
	protected void onResume()
	{
		// Only calls super.
		super.onResume();
	}
}

/*
 * Shows the interlude between steps of a game, with its text and tip chosen by the shared
 * PreferencesBean.livello, and opens the activity for that level on a tap. When that activity
 * returns RESULT_OK, any score extras are added to the totals and the level goes up by one. The
 * preferences are then saved and the screen is redrawn for the new level. Any other result closes
 * this screen as well.
 */
package com.bellarix.datingsim;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellarix.model.PreferencesBean;
import com.bellarix.model.RegistroDomande;
import com.bellarix.utility.FullScreenActivity;

public class InterludioActivity extends FullScreenActivity implements View.OnClickListener
{
	protected int interludio_delay;
	protected int max_livello;
	private Resources res;
	private TextView text;
	private TextView text_solo; 
	private TextView tips;
	private Thread splashTread;
	private RelativeLayout rl;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interludio);

		res = getResources();
		max_livello = Integer.parseInt(res.getString(R.string.max_livello));

		rl = findViewById(R.id.clickarea);
		rl.setOnClickListener(this);
		
		text = findViewById(R.id.text);
		text_solo = findViewById(R.id.text_solo);
		tips = findViewById(R.id.tips);

		initScreen();
	}

	private void initScreen()
	{
		// R.array.tips needs an entry at index livello; an empty tip shows text_solo alone instead
		// of text plus tip.
		String textTip = res.getStringArray(R.array.tips)[PreferencesBean.livello];

		if (textTip.equals(""))
		{
			text.setVisibility(View.GONE);
			tips.setVisibility(View.GONE);
			text_solo.setVisibility(View.VISIBLE);
		}
		else
		{
			text.setVisibility(View.VISIBLE);
			tips.setVisibility(View.VISIBLE);
			text_solo.setVisibility(View.GONE);
		}
		
		tips.setText(textTip);

		// With max_livello 7: level 0 shows start_day, 1 to 5 intro_day with the level number, 6
		// last_day, 7 departure, 8 end, and 9 or more shows nothing.
		if (PreferencesBean.livello == 0) // all'inizio di tutto
		{
			// Done only at level 0, before any stage of the new game asks RegistroDomande for its
			// register.
			RegistroDomande.destroy();
			text_solo.setText(String.format(res.getString(R.string.start_day)));
			text.setText(String.format(res.getString(R.string.start_day)));
		}
		else if (PreferencesBean.livello < max_livello - 1)
		{
			text_solo.setText(String.format(res.getString(R.string.intro_day), PreferencesBean.livello));
			text.setText(String.format(res.getString(R.string.intro_day), PreferencesBean.livello));
		}
		else if (PreferencesBean.livello == max_livello - 1)
		{
			text_solo.setText(R.string.last_day);
			text.setText(R.string.last_day);
		}
		else if (PreferencesBean.livello == max_livello)
		{
			text_solo.setText(R.string.departure);
			text.setText(R.string.departure);
		}
		else if (PreferencesBean.livello == max_livello + 1)
		{
			text_solo.setText(R.string.end);
			text.setText(R.string.end);
		}
		else if (PreferencesBean.livello > max_livello + 1)
		{
			text.setVisibility(View.GONE);
			tips.setVisibility(View.GONE);
			text_solo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		nextScreen();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// The PreferencesBean fields are static; saving them here lets them come back when the
		// activity is recreated.
		savedInstanceState.putInt("punteggio", PreferencesBean.punteggio);
		savedInstanceState.putInt("punteggioMin", PreferencesBean.punteggioMin);
		savedInstanceState.putInt("punteggioMax", PreferencesBean.punteggioMax);
		savedInstanceState.putInt("livello", PreferencesBean.livello);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		PreferencesBean.punteggio = savedInstanceState.getInt("punteggio");
		PreferencesBean.punteggioMin = savedInstanceState.getInt("punteggioMin");
		PreferencesBean.punteggioMax = savedInstanceState.getInt("punteggioMax");
		PreferencesBean.livello = savedInstanceState.getInt("livello");
		initScreen();
	}

	public void nextScreen()
	{
		// Uses the same level bands as initScreen; above max_livello + 1 the interlude just
		// closes.
		if (PreferencesBean.livello == 0) // all'inizio di tutto
		{
			Intent i = new Intent(this, EndingActivity.class);
			i.putExtra("starting", "true");
			startActivityForResult(i, 0);
		}
		else if (PreferencesBean.livello < max_livello) // scelta del luogo
		{
			Intent i = new Intent(this, LocationsActivity.class);
			startActivityForResult(i, 0);
		}
		else if (PreferencesBean.livello == max_livello) // partenza
		{
			Intent i = new Intent(this, EndingActivity.class);
			startActivityForResult(i, 0);
		}
		else if (PreferencesBean.livello == max_livello + 1) // se devo ringraziare
		{
			Intent i = new Intent(this, AboutActivity.class);
			startActivityForResult(i, 0);
		}
		else if (PreferencesBean.livello > max_livello + 1)
		{
			finish(); //exit se sono in un livello troppo alto
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// requestCode is always 0 and is not checked; any non-OK result, such as GameActivity's
		// cancel, ends this screen too.
		if (resultCode == RESULT_OK)
		{
			nextInterludio(data);
		}
		else
		{
			super.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.back_alert).setCancelable(false).setNegativeButton(R.string.back_no,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});

			final AlertDialog alert = builder.create();
			alert.show();
		}
		// Consumes back, so it never closes the screen; the dialog offers only a "no" button.
		// Other keys, such as volume, go on to the system.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Aggiorna punteggi e livello e li salva nelle preferenze
	 */
	private void nextInterludio(Intent data)
	{
		// A result without score extras still moves the level on.
		if (data.hasExtra("punteggio"))
		{
			PreferencesBean.punteggio += data.getExtras().getInt("punteggio");
			PreferencesBean.punteggioMin += data.getExtras().getInt("punteggioMin");
			PreferencesBean.punteggioMax += data.getExtras().getInt("punteggioMax");
		}

		PreferencesBean.livello++;

		// Saved on every step, so the score and level are written to the preferences file after
		// each finished step.
		SharedPreferences settings = getBaseContext().getSharedPreferences(res.getString(R.string.save_file), Context.MODE_PRIVATE);
		PreferencesBean.save(settings);
		
		initScreen();
	}

}

/*
 * Runs one stage of the dating game at the location set through setLocationSelected, loading that
 * place's background and its day or night dialogue. mainloop drives a state machine from question
 * to shuffled answers to her reaction and back until every dialogue slot is used. It then shows a
 * closing image chosen from the score and returns the score, minimum and maximum to the caller.
 * Taps go through toggleFortune, which moves on at once or after a fade-out whose end calls
 * mainloop. Images come from the Session.emotions cache or, failing that, from an R.drawable field
 * looked up by name.
 */
package com.bellarix.datingsim;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellarix.model.CSVReader;
import com.bellarix.model.DomandaBean;
import com.bellarix.model.PreferencesBean;
import com.bellarix.model.RegistroDomande;
import com.bellarix.model.Session;
import com.bellarix.utility.AdActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

public class GameActivity extends AdActivity implements View.OnClickListener
{
	/**
	 * Index into R.array.locations and R.array.notte; it is static, so it has to be set before the
	 * activity is created.
	 */
	private static int locationSelected;
	private LinearLayout message_box;
	private ImageView her;
	private ImageView background;
	private Animation fadein;
	private Animation fadeout;
	private Resources res;
	/**
	 * savedParams is the message box's own layout params object, edited and set back to resize it;
	 * savedHeight is the height from the layout, the base that the three-answer scaling starts
	 * from.
	 */
	private ViewGroup.LayoutParams savedParams;
	private int savedHeight;
	private TextView pg_name;
	private TextView domanda;

	private TextView[] risposta;
	/**
	 * ordine[i] is the original answer (0 for risposta1, 1, 2) shown in button i; choice indexes
	 * it, so points, image and reaction follow the answer text rather than the button.
	 */
	private int[] ordine;

	private ImageView[] linea;

	/**
	 * One entry per question slot, each a list of alternative DomandaBean objects; one alternative
	 * is drawn per slot.
	 */
	private ArrayList<ArrayList> dialogo;
	private int counter;
	private Random randInt;
	/**
	 * Running score of this stage, plus the sums of the lowest and highest points each answered
	 * question could have given.
	 */
	private int punt_temp;
	private int punt_tempMin;
	private int punt_tempMax;

	private DomandaBean daEsporre;
	private RegistroDomande rd;
	// giornonotte=1 se notte
	private int giornonotte;
	// e' la risposta scelta. Serve per mostrare la reazione dopo la scelta
	private int choice;
	private int estratto;
	/**
	 * -1 before the first question, 0 question shown, 1 answers shown, 2 reaction shown, 3 closing
	 * screen; mainloop switches on it.
	 */
	private int stato = -1;

	Handler hRefresh;
	private Thread spotTread;
	protected int spot_delay;
	protected int spot_time;
	private String tag = GameActivity.class.toString();
	public static boolean beach = false; //se siamo in spiaggia usiamo le figure senza mutandine
	TypedArray emotions;

	public static void setLocationSelected(int loc) {
		GameActivity.locationSelected = loc;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState, R.layout.game);

		res = getResources();
		spot_delay = Integer.parseInt(res.getString(R.string.spot_delay));
		spot_time = Integer.parseInt(res.getString(R.string.spot_time));
		// leggo dalle risorse l'immagine di sfondo del luogo scelto

		TypedArray locations = res.obtainTypedArray(R.array.locations);
		// The same index picks the background and, below, the notte value, which is passed to
		// CSVReader.parse and selects the closing reactions.
		Drawable backgroundSelected = locations.getDrawable(GameActivity.locationSelected);
		locations.recycle();

		TypedArray notte = res.obtainTypedArray(R.array.notte);
		giornonotte = notte.getInteger(GameActivity.locationSelected, 0);
		notte.recycle();

		CSVReader reader = new CSVReader();
		reader.parse(this, giornonotte);

		dialogo = reader.dialogo;


		int max_livello = Integer.parseInt(res.getString(R.string.max_livello));
		// dialogo must be filled first because the register is sized by its number of slots.
		rd = RegistroDomande.get(dialogo.size(), max_livello);

		fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
		fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);

		// When her image has faded out it fades back in while mainloop moves to the next state, so
		// the picture changes out of sight.
		fadeout.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				her.startAnimation(fadein);
				mainloop();
			}
		});

		background = findViewById(R.id.background);
		background.setBackgroundDrawable(backgroundSelected);

		her = findViewById(R.id.her);

		pg_name = findViewById(R.id.pg_name);
		domanda = findViewById(R.id.domanda);

		message_box = findViewById(R.id.message_box);
		// Captured before any state changes the box height, so later states can restore it.
		savedParams = message_box.getLayoutParams();
		savedHeight = savedParams.height;

		risposta = new TextView[3];
		risposta[0] = findViewById(R.id.risposta1);
		risposta[1] = findViewById(R.id.risposta2);
		risposta[2] = findViewById(R.id.risposta3);

		linea = new ImageView[2];
		linea[0] = findViewById(R.id.linea);
		linea[1] = findViewById(R.id.linea2);

		// impostazioni iniziali
		counter = 0;
		randInt = new Random();
		punt_temp = 0;
		punt_tempMin=0;
		punt_tempMax=0;

		// Views and dialogo must be ready here: this first call shows the first question, or the
		// closing screen if dialogo is empty.
		mainloop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		unbindDrawables(findViewById(R.id.RootView));
		System.gc();

	}

	/**
	 * Walks the view tree depth first, detaching each background's callback and emptying every
	 * ViewGroup after its children are handled.
	 */
	private void unbindDrawables(View view)
	{
		if (view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				unbindDrawables( ((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.game_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		boolean ret = true;
		switch (item.getItemId())
		{
		case R.id.option_exit:
			salvaEdEsci();
			break;
		case R.id.my_answare:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]
			{ res.getString(R.string.suggestion_address) });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.my_answare_subject));
			emailIntent.setType("text/plain");
			// Puts the question now on screen into the mail text; daEsporre is set only once a
			// question has been shown.
			emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(res.getString(R.string.my_answare_question), daEsporre.domanda));
			startActivity(Intent.createChooser(emailIntent, res.getString(R.string.suggestion_with)));
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	/**
	 * Funzione che implementa il loop del gioco
	 */
	private void mainloop()
	{
		// Case 2 (reaction shown) has no label and falls into default, which draws the next
		// question.
		switch (stato)
		{
		default: // domandaState->rispostaState
			if (counter < dialogo.size())
			{
				// Redraws until the register has no record of this alternative for this slot and
				// the current level.
				do
					estratto = randInt.nextInt(dialogo.get(counter).size());
				while (rd.isUsed(counter, PreferencesBean.livello, estratto));
				daEsporre = (DomandaBean) dialogo.get(counter).get(estratto);
				domandaState(daEsporre);
				rd.memorize(counter, estratto);

				ordine = new int[3];
				ordine[0] = 0;
				ordine[1] = 1;
				ordine[2] = 2;

				int n = 2;
				if (daEsporre.risposta3 != null)
					n = 3;

				int sposta, temp, j;
				// Each position swaps with the next one, wrapping at n, on a coin flip. With n = 2
				// both steps swap slots 0 and 1, so they end swapped only if exactly one flip
				// hits. Slot 2 is never touched and keeps answer 2.
				for (int i = 0; i < n; i++)
				{
					sposta = randInt.nextInt(2);
					j = (i + 1) % n;
					if (sposta == 1)
					{
						temp = ordine[i];
						ordine[i] = ordine[j];
						ordine[j] = temp;
					}
				}
				// counter now points past the slot just shown, which onRestoreInstanceState relies
				// on.
				counter++;
			}
			else seraState();
			break;

		case 0: // rispostaState->reazioneState
			rispostaState(daEsporre);
			break;

		case 1: // reazioneState->domandaState
			reazioneState(daEsporre);
			break;
		case 3: // seraState->exit
			Intent result = new Intent();
			result.putExtra("punteggio", punt_temp);
			result.putExtra("punteggioMin", punt_tempMin);
			result.putExtra("punteggioMax", punt_tempMax);

			setResult(RESULT_OK, result);
			super.finish();
			break;
		}

	}

	@SuppressWarnings(
	{ "static-access" })
	private void domandaState(DomandaBean d)
	{

		stato = 0;
		try
		{
			Log.i("beach", "emozione da caricare: " + d.img0);
			// The suffix is cut from the bean itself, so the shortened name stays in dialogo.
			if (GameActivity.beach && d.img0.endsWith("_n"))
			{
				d.img0 = d.img0.substring(0, d.img0.length() - 2);

			}
			if (Session.emotions.containsKey(d.img0))
				her.setImageDrawable(Session.emotions.get(d.img0));
			else
			{
				Class<R.drawable> resClass = R.drawable.class;
				try
				{
					// On a cache miss the suffix is cut whether or not beach is set, so the
					// resource is looked up under the shorter name.
					if (d.img0.endsWith("_n")) //in spiaggia non ci sono le mutande!
						d.img0 = d.img0.substring(0, d.img0.length() - 2);

					// The name is resolved by reflection on R.drawable; a missing field is only
					// logged and the previous image stays.
					Field imgField = resClass.getField(d.img0);
					Log.i("beach", "emozione modificata: " + d.img0);
					her.setImageResource(imgField.getInt(null));
				} catch (NoSuchFieldException e)
				{
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
			Log.d(tag, d.img0);
			pg_name.setText(R.string.her_name);
			pg_name.setTextAppearance(this, R.style.MessageFont);
			domanda.setVisibility(View.VISIBLE);
			domanda.setEnabled(true);
			domanda.setText(d.domanda);
			domanda.requestFocus();
			linea[0].setVisibility(View.GONE);
			linea[1].setVisibility(View.GONE);
			risposta[0].setVisibility(View.GONE);
			risposta[1].setVisibility(View.GONE);
			risposta[2].setVisibility(View.GONE);
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putInt("punteggio", punt_temp);
		savedInstanceState.putInt("punteggioMin", punt_tempMin);
		savedInstanceState.putInt("punteggioMax", punt_tempMax);
		savedInstanceState.putInt("counter", counter);
		savedInstanceState.putInt("stato", stato);
		savedInstanceState.putInt("estratto", estratto);
		savedInstanceState.putInt("choice", choice);
		// ordine is saved with the rest so the restored answers keep the same button order.
		savedInstanceState.putIntArray("ordine", ordine);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		punt_temp = savedInstanceState.getInt("punteggio");
		punt_tempMin = savedInstanceState.getInt("punteggioMin");
		punt_tempMax = savedInstanceState.getInt("punteggioMax");
		counter = savedInstanceState.getInt("counter");
		stato = savedInstanceState.getInt("stato");
		estratto = savedInstanceState.getInt("estratto");
		choice = savedInstanceState.getInt("choice");
		ordine = savedInstanceState.getIntArray("ordine");
		// Needs dialogo to be filled again by onCreate before this runs; the question on screen
		// is the one of slot counter-1.
		daEsporre = (DomandaBean) dialogo.get(counter - 1).get(estratto);
		// stato is stepped back so that mainloop redraws the saved state: with stato 1 saved,
		// rispostaState runs again, with 2 reazioneState, with 3 seraState. With stato 0 saved,
		// counter is stepped back too and the default branch draws a new question for the same slot.
		if (stato == 0)
			counter--;
		stato--;
		mainloop();
		// reazioneState adds the answer's points once more; the saved totals already hold them.
		punt_temp = savedInstanceState.getInt("punteggio");
		punt_tempMin = savedInstanceState.getInt("punteggioMin");
		punt_tempMax = savedInstanceState.getInt("punteggioMax");
	}

	private void rispostaState(DomandaBean d)
	{
		stato = 1;
		pg_name.setText(R.string.his_name);
		pg_name.setTextAppearance(this, R.style.HisFont);
		domanda.setVisibility(View.GONE);
		domanda.setEnabled(false);
		linea[0].setVisibility(View.VISIBLE);
		risposta[0].setVisibility(View.VISIBLE);
		risposta[0].requestFocus();
		risposta[1].setVisibility(View.VISIBLE);
		// The height is reset first because savedParams is reused; without the reset, each
		// three-answer question would grow the box again, e.g. 200 to 300, then 450.
		savedParams.height = savedHeight;
		message_box.setLayoutParams(savedParams);
		if (d.risposta3 != null)
		{
			linea[1].setVisibility(View.VISIBLE);
			risposta[2].setVisibility(View.VISIBLE);
			savedParams.height = (int) (savedParams.height * 1.5);
			message_box.setLayoutParams(savedParams);
		}
		// All three buttons get text; with two answers the third stays hidden.
		for (int i = 0; i < 3; i++)
		{
			switch (ordine[i])
			{
			case 0:
				risposta[i].setText(d.risposta1);
				break;
			case 1:
				risposta[i].setText(d.risposta2);
				break;
			case 2:
				risposta[i].setText(d.risposta3);
				break;
			}
		}
	}

	@SuppressWarnings(
	{ "static-access" })
	private void reazioneState(DomandaBean d)
	{
		stato = 2;
		savedParams.height = savedHeight;
		message_box.setLayoutParams(savedParams);
		try
		{
			String emozione = "";
			// ordine[choice] maps the pressed button back to the original answer, e.g. button 0
			// showing risposta2 gives 1, so img2 is used.
			switch (ordine[choice])
			{
			case 0:
				emozione = d.img1;
				break;
			case 1:
				emozione = d.img2;
				break;
			case 2:
				emozione = d.img3;
				break;
			}
			Log.i("emozione", emozione);
			if (GameActivity.beach && emozione.endsWith("_n"))
			{
				emozione = emozione.substring(0, emozione.length() - 2);

			}
			if (Session.emotions.containsKey(emozione))
				her.setImageDrawable(Session.emotions.get(emozione));
			else
			{
				Class<R.drawable> resClass = R.drawable.class;
				try
				{
					if (emozione.endsWith("_n")) //in spiaggia non ci sono le mutande!
						emozione = emozione.substring(0, emozione.length() - 2);
					Field imgField = resClass.getField(emozione);
					her.setImageResource(imgField.getInt(null));
				} catch (NoSuchFieldException e)
				{
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		pg_name.setText(R.string.her_name);
		pg_name.setTextAppearance(this, R.style.MessageFont);
		domanda.setVisibility(View.VISIBLE);
		domanda.setEnabled(true);

		//calcolo punteggio minimo massimo
		if (d.punti2 < d.punti1)
		{
			if (d.punti3 < d.punti2)
			{
				punt_tempMin += d.punti3;
				punt_tempMax += d.punti1;
			}
			else
			{
				punt_tempMin += d.punti2;
				if (d.punti3 < d.punti1)
				{
					punt_tempMax += d.punti1;
				}
				else
				{
					punt_tempMax += d.punti3;
				}
			}
		}
		else
		{
			if (d.punti3 < d.punti1)
			{
				punt_tempMin += d.punti3;
				punt_tempMax += d.punti2;
			}
			else
			{
				punt_tempMin += d.punti1;
				if (d.punti3 < d.punti2)
				{
					punt_tempMax += d.punti2;
				}
				else
					punt_tempMax += d.punti3;
			}
		}

		// Same mapping as for the image: the reaction and points of the answer the button showed.
		String reazione = d.reazione1;
		switch (ordine[choice])
		{
		case 0:
			reazione = d.reazione1;
			punt_temp += d.punti1;
			break;
		case 1:
			reazione = d.reazione2;
			punt_temp += d.punti2;
			break;
		case 2:
			reazione = d.reazione3;
			punt_temp += d.punti3;
			break;
		}
		domanda.setText(reazione);
		linea[0].setVisibility(View.GONE);
		linea[1].setVisibility(View.GONE);
		risposta[0].setVisibility(View.GONE);
		risposta[1].setVisibility(View.GONE);
		risposta[2].setVisibility(View.GONE);

	}

	@SuppressWarnings(
	{ "static-access" })
	private void seraState()
	{
		stato = 3;

		try
		{
			// The closing image depends on where the stage score falls between its minimum and
			// maximum.
			String emozione = calcola_emozione(punt_temp, punt_tempMax, punt_tempMin);

			if (GameActivity.beach && emozione.endsWith("_n")) //in spiaggia non ci sono le mutande!
			{
				emozione = emozione.substring(0, emozione.length() - 2);

			}
			if (Session.emotions.containsKey(emozione))
				her.setImageDrawable(Session.emotions.get(emozione));
			else
			{
				Class<R.drawable> resClass = R.drawable.class;
				try
				{
					if (emozione.endsWith("_n")) //in spiaggia non ci sono le mutande!
						emozione = emozione.substring(0, emozione.length() - 2);
					Field imgField = resClass.getField(emozione);
					her.setImageResource(imgField.getInt(null));
				} catch (NoSuchFieldException e)
				{
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}

		// With stato 3, the next tap calls mainloop, which returns the scores and finishes.
		pg_name.setVisibility(View.GONE);
		domanda.setVisibility(View.VISIBLE);
		domanda.setEnabled(true);
		domanda.setText(R.string.end_day);
		risposta[0].setVisibility(View.GONE);
		risposta[1].setVisibility(View.GONE);
		risposta[2].setVisibility(View.GONE);

	}

	/**
	 * Funzione richiamata al click: avanza il gioco o avvia la dissolvenza.
	 * 
	 * @param v
	 *            pulsante premuto.
	 */
	public void toggleFortune(View v)
	{
		// States 0 and 3 advance at once; states 1 and 2 advance only when the fade-out ends,
		// through its listener. The answer buttons set choice before calling this, so the reaction
		// state reads the right answer.
		if (stato == 0 || stato == 3)
			mainloop();
		else
			her.startAnimation(fadeout);
	}

	/**
	 * Funziona richiamata premendo il pulsante scelta1
	 * 
	 * @param v
	 *            pulsante premuto.
	 */
	public void onScelta1(View v)
	{
		choice = 0;
		toggleFortune(v);
	}

	/**
	 * Funzione richiamata premendo il pulsante scelta2
	 * 
	 * @param v
	 *            pulsante premuto.
	 */
	public void onScelta2(View v)
	{
		choice = 1;
		toggleFortune(v);
	}

	/**
	 * Funzione richiamata premendo il pulsante scelta3
	 * 
	 * @param v
	 *            pulsante premuto.
	 */
	public void onScelta3(View v)
	{
		choice = 2;
		toggleFortune(v);
	}

	/**
	 * Semplice funzione di sicurezza che avvisa l'utente che sta per perdere i progressi.
	 */
	private void salvaEdEsci()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.back_alert).setCancelable(false).setPositiveButton(R.string.back_yes,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						final Intent result = new Intent();

						// RESULT_CANCELED without score extras is what the caller receives when
						// the player leaves mid-stage.
						setResult(RESULT_CANCELED, result);
						finish();
					}
				}).setNegativeButton(R.string.back_no, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();

			}
		});

		final AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false lets the system handle the key too.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			salvaEdEsci();

		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		}
	}

	/**
	 * Splits max - min into as many bands as there are reactions and picks the band holding the
	 * score. E.g. 5 reactions, min -10, max 20: step 6; score 7 is rounded down to 6, giving index
	 * (6 + 10) / 6 = 2. A score at or past the top is clamped to the last reaction, and step is at
	 * least 1, so a zero range cannot divide by zero.
	 */
	private String calcola_emozione(int punteggio, int max, int min)
	{
		String[] reazioni;
		if (giornonotte == 0)
			reazioni = res.getStringArray(R.array.reactions);
		else reazioni = res.getStringArray(R.array.reactions_notte);

		int nReazioni = reazioni.length;

		//calcolo il punteggio "equo" in base a punteggio e max e min
		int step = Math.max(1, (max - min) / nReazioni);
		int modulo = punteggio % step;
		// Java's % keeps the sign of the score, so a negative score has a non-positive remainder
		// and is left as it is.
		if (modulo > 0) //verso il basso reazioni eque
		punteggio = punteggio - modulo;
		int indice = (punteggio - min) / step;
		if (indice > nReazioni - 1)
			indice = nReazioni - 1;

		return reazioni[indice];
	}
}

/*
 * Main menu that reloads the saved game from preferences each time it comes to the front, and
 * shows only the options that the save allows. onStart copies the level, the score and its bounds,
 * and the five ending flags into the static fields of PreferencesBean. Start clears the level and
 * the scores before opening InterludioActivity. Load opens the same activity and leaves the saved
 * values in place.
 */
package com.bellarix.datingsim;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellarix.model.PreferencesBean;
import com.bellarix.utility.FullScreenActivity;

public class MenuActivity extends FullScreenActivity implements View.OnClickListener{
	private TextView start, exit, load, gallery, extra;
	// Storico
	private int livelloSalvato;
	private int punteggioSalvato;
	/**
	 * Ending flags: a value of exactly 1 marks that ending as reached, and that is what unlocks
	 * the gallery.
	 */
	private int finale1;
	private int finale2;
	private int finale3;
	private int finale4;
	private int finale5;
	
	Resources res;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		res = getResources();
		
		start = findViewById(R.id.start);
		start.setOnTouchListener(new MenuTouchListener());
		start.setOnClickListener(this);
		
		load = findViewById(R.id.load);
		load.setOnTouchListener(new MenuTouchListener());
		load.setOnClickListener(this);
		
		gallery = findViewById(R.id.gallery);
		gallery.setOnTouchListener(new MenuTouchListener());
		gallery.setOnClickListener(this);
		
		extra = findViewById(R.id.extra);
		extra.setOnTouchListener(new MenuTouchListener());
		extra.setOnClickListener(this);
		
		exit = findViewById(R.id.exit);
		exit.setOnTouchListener(new MenuTouchListener());
		exit.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {	// Avvisa l'utente della disponibilita' di un salvataggio
		super.onStart();

		// The save is read in onStart rather than onCreate, so the buttons reflect a save written
		// while another screen was on top. Load is shown only when the saved level is nonzero and
		// at most max_livello, which must parse as an integer: level 3 with a maximum of 10 shows
		// it, while level 0 hides it.
		SharedPreferences settings = getSharedPreferences(res.getString(R.string.save_file), Context.MODE_PRIVATE);
	    livelloSalvato = settings.getInt("livello", 0);
	    punteggioSalvato = settings.getInt("punteggio", 0);
	    PreferencesBean.punteggioMin = settings.getInt("punteggioMin", 0);
	    PreferencesBean.punteggioMax = settings.getInt("punteggioMax", 0);
	    
	    // Storico
	    finale1 = settings.getInt("finale1", 0);
	    finale2 = settings.getInt("finale2", 0);
	    finale3 = settings.getInt("finale3", 0);
	    finale4 = settings.getInt("finale4", 0);
	    finale5 = settings.getInt("finale5", 0);
	    
	    // Constraint MAX_LIVELLO
		if (livelloSalvato !=0 && livelloSalvato <= Integer.parseInt(res.getString(R.string.max_livello)))
	    	load.setVisibility(View.VISIBLE);
	    else
	    	load.setVisibility(View.GONE);
		
	    // The gallery appears once any of the five flags equals 1; with all five at 0, as when
	    // nothing is saved, it stays hidden.
	    if (finale1 !=1 && finale2 !=1 && finale3 != 1 && finale4!=1 && finale5!=1)
	    	gallery.setVisibility(View.GONE);
	    else
	    	gallery.setVisibility(View.VISIBLE);
	    
	    // These assignments overwrite whatever an earlier game left in PreferencesBean, so Load
	    // resumes from the saved file.
	    PreferencesBean.livello = livelloSalvato;
	    PreferencesBean.punteggio = punteggioSalvato;
	    // Storico
	    PreferencesBean.finale1 = finale1;
	    PreferencesBean.finale2 = finale2;
	    PreferencesBean.finale3 = finale3;
	    PreferencesBean.finale4 = finale4;
	    PreferencesBean.finale5 = finale5;
	}
	
	public void onClick(View v) {	// Gestisce il tocco delle voci del menu'
		switch (v.getId()) {
			case R.id.load:	
				// Relies on onStart having already copied the save into PreferencesBean.
				startActivity(new Intent(this, InterludioActivity.class));
				break;
			case R.id.start:	
				// Only the level and the scores are reset; the ending flags stay, so the gallery
				// keeps what earlier playthroughs unlocked.
				PreferencesBean.livello = 0;
				PreferencesBean.punteggio = 0;
				PreferencesBean.punteggioMin = 0;
				PreferencesBean.punteggioMax = 0;
				startActivity(new Intent(this, InterludioActivity.class));
				break;
			case R.id.gallery:	
				startActivity(new Intent(this, GalleryActivity.class));
				break;
			case R.id.extra:	
				startActivity(new Intent(this, ExtraActivity.class));
				break;
			case R.id.exit:		finish();
				break;
			default:	break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}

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

/**
 * Main menu: reads the save file on every start to decide which entries are shown and to copy
 * saved progress into PreferencesBean.
 */
public class MenuActivity extends FullScreenActivity implements View.OnClickListener{
	private TextView tv, tv1, tv2, tv3, tv4, tv5;
	// Storico
	private int livelloSalvato;
	private int punteggioSalvato;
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
		
		tv = findViewById(R.id.start);
		tv.setOnTouchListener(new MenuTouchListener());
		tv.setOnClickListener(this);
		
		tv2 = findViewById(R.id.load);
		tv2.setOnTouchListener(new MenuTouchListener());
		tv2.setOnClickListener(this);
		
		tv4 = findViewById(R.id.gallery);
		tv4.setOnTouchListener(new MenuTouchListener());
		tv4.setOnClickListener(this);
		
		tv5 = findViewById(R.id.extra);
		tv5.setOnTouchListener(new MenuTouchListener());
		tv5.setOnClickListener(this);
		
		tv1 = findViewById(R.id.exit);
		tv1.setOnTouchListener(new MenuTouchListener());
		tv1.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {	// Avvisa l'utente della disponibilita' di un salvataggio
		super.onStart();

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
	    	tv2.setVisibility(View.VISIBLE);
	    else
	    	tv2.setVisibility(View.GONE);
		
	    // The gallery stays hidden until at least one ending flag equals 1.
	    if (finale1 !=1 && finale2 !=1 && finale3 != 1 && finale4!=1 && finale5!=1)
	    	tv4.setVisibility(View.GONE);
	    else
	    	tv4.setVisibility(View.VISIBLE);
	    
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
				startActivity(new Intent(this, InterludioActivity.class));
				break;
			case R.id.start:	
				// New game clears the shared score state; Load keeps the values copied in onStart.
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

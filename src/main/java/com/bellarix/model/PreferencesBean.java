/*
 * Holds the game state in static fields that every screen reads and writes directly. save writes
 * each field as an int under a key equal to the field's name. It uses commit, which writes
 * synchronously, so the values are stored by the time save returns.
 */
package com.bellarix.model;

import android.content.SharedPreferences;

/**
 * Stato della partita, salvato nelle preferenze con gli stessi nomi dei campi.
 */
public class PreferencesBean {
	public static int livello;
	public static int punteggio;
	public static int punteggioMin;
	public static int punteggioMax;
	// Storico dei finali raggiunti (1 se raggiunto)
	public static int finale1;
	public static int finale2;
	public static int finale3;
	public static int finale4;
	public static int finale5;
	public static int cheatLogo;

	public static void save(SharedPreferences settings) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("livello", livello);
		editor.putInt("punteggio", punteggio);
		editor.putInt("punteggioMin", punteggioMin);
		editor.putInt("punteggioMax", punteggioMax);
		editor.putInt("finale1", finale1);
		editor.putInt("finale2", finale2);
		editor.putInt("finale3", finale3);
		editor.putInt("finale4", finale4);
		editor.putInt("finale5", finale5);
		editor.putInt("cheatLogo", cheatLogo);
		editor.commit();
	}
}

package com.bellarix.model;

import java.util.Arrays;

/**
 * Registro delle varianti mostrate per ogni domanda in ogni giorno, perche' un appuntamento non
 * ripeta le domande dei giorni precedenti.
 */
public class RegistroDomande {
	private static RegistroDomande registro;
	// mostrate[slot][livello]: la variante mostrata quel giorno, -1 se nessuna
	private int[][] mostrate;

	private RegistroDomande(int slots, int maxLivello) {
		mostrate = new int[slots][maxLivello + 1];
		for (int[] giorni : mostrate)
			Arrays.fill(giorni, -1);
	}

	public static RegistroDomande get(int slots, int maxLivello) {
		// Only the first call sizes the array; later arguments are ignored until destroy.
		if (registro == null)
			registro = new RegistroDomande(slots, maxLivello);
		return registro;
	}

	public static void destroy() {
		registro = null;
	}

	public void memorize(int slot, int variant) {
		// The day index is PreferencesBean.livello, which must stay within 0..maxLivello.
		mostrate[slot][PreferencesBean.livello] = variant;
	}

	public boolean isUsed(int slot, int livello, int variant) {
		// Only days before livello count, so the current day may show its own variant again.
		for (int giorno = 0; giorno < livello; giorno++)
			if (mostrate[slot][giorno] == variant)
				return true;
		return false;
	}
}

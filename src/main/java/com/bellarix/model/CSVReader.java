package com.bellarix.model;

import android.content.Context;

import com.bellarix.datingsim.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Legge i dialoghi da R.raw.dialoghi: campi separati da ';', una riga d'intestazione, poi una
 * riga per variante con notte;slot;img0;domanda e, per ogni risposta, testo;punti;img;reazione.
 */
public class CSVReader {
	// dialogo.get(slot): le varianti (DomandaBean) della slot-esima domanda dell'appuntamento
	public ArrayList<ArrayList> dialogo = new ArrayList<ArrayList>();

	public void parse(Context context, int giornonotte) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.dialoghi), StandardCharsets.UTF_8));
		try {
			reader.readLine(); // intestazione
			String riga;
			while ((riga = reader.readLine()) != null) {
				// Limit -1 keeps trailing empty fields, so a two-answer row still reaches
				// campi[15].
				String[] campi = riga.split(";", -1);
				// Rows for the other time of day are skipped. A non-numeric field throws
				// NumberFormatException.
				if (Integer.parseInt(campi[0]) != giornonotte)
					continue;
				int slot = Integer.parseInt(campi[1]);
				// Pads with empty lists so a slot may first appear out of order. Variants keep the
				// file's order.
				while (dialogo.size() <= slot)
					dialogo.add(new ArrayList<DomandaBean>());

				DomandaBean d = new DomandaBean();
				d.img0 = campi[2];
				d.domanda = campi[3];
				d.risposta1 = campi[4];
				d.punti1 = punti(campi[5]);
				d.img1 = campi[6];
				d.reazione1 = campi[7];
				d.risposta2 = campi[8];
				d.punti2 = punti(campi[9]);
				d.img2 = campi[10];
				d.reazione2 = campi[11];
				// Domanda a due risposte: la terza resta null
				if (!campi[12].equals(""))
					d.risposta3 = campi[12];
				d.punti3 = punti(campi[13]);
				d.img3 = campi[14];
				d.reazione3 = campi[15];
				dialogo.get(slot).add(d);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static int punti(String campo) {
		// An empty points field counts as 0, as on a two-answer question.
		return campo.equals("") ? 0 : Integer.parseInt(campo);
	}
}

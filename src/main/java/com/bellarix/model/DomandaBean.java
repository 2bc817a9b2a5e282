package com.bellarix.model;

/**
 * Una domanda di un appuntamento: le risposte (risposta3 null se sono due), le reazioni, i punti e
 * le emozioni di lei (img0 mentre chiede, img1-3 dopo ogni risposta).
 */
public class DomandaBean {
	public String domanda;
	public String risposta1, risposta2, risposta3;
	public String reazione1, reazione2, reazione3;
	/**
	 * A points field is 0 when it is empty, so punti3 is 0 on a two-answer question.
	 */
	public int punti1, punti2, punti3;
	public String img0, img1, img2, img3;
}

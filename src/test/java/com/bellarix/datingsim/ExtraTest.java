/*
 * Robolectric tests of the gallery and extras screens. They check that the gallery lists only
 * reached endings, that each extras entry starts its intent, and that the cheat dialog either
 * saves cheatLogo or shows the error toast. The helper inserisci drives the dialog: it clicks the
 * cheat entry, types into the dialog's text field, confirms, and then idles the main looper so the
 * toast appears. Reached endings and the cheat flag are passed between screens through the saved
 * preferences, which MenuActivity and SplashActivity read when they are created.
 */
package com.bellarix.datingsim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.bellarix.model.PreferencesBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ExtraTest extends ProvaBase {

	@Test
	public void laGalleriaMostraSoloIFinaliRaggiunti() {
		// Endings 2 and 5 are marked reached. MenuActivity is built first so that the saved flags
		// are in PreferencesBean when the gallery reads them.
		salvataggio().edit().putInt("finale2", 1).putInt("finale5", 1).commit();
		Robolectric.setupActivity(MenuActivity.class);
		GalleryActivity galleria = Robolectric.setupActivity(GalleryActivity.class);
		GridView grid = galleria.findViewById(R.id.gridview);
		// Two reached endings give two cells; their indices 1 and 4 select the gal02_t and gal05_t
		// thumbnails.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("gal02_t", immagine(((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable()));
		assertEquals("gal05_t", immagine(((ImageView) grid.getAdapter().getView(1, null, grid)).getDrawable()));

		// Tapping cell 1 swaps in the detail layout with the full picture for ending index 4.
		grid.performItemClick(null, 1, 0);
		assertEquals("finale", immagine(((ImageView) galleria.findViewById(R.id.background)).getDrawable()));
	}

	@Test
	public void leVociExtraAvvianoLeLoroAzioni() {
		ExtraActivity extra = Robolectric.setupActivity(ExtraActivity.class);

		extra.findViewById(R.id.donate).performClick();
		// Each click is checked through the next started intent that the shadow recorded.
		Intent dona = shadowOf(extra).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dona.getAction());
		assertEquals(extra.getString(R.string.donate_uri), dona.getDataString());

		extra.findViewById(R.id.suggestion).performClick();
		// Suggestion and share go through a chooser: the send intent is its EXTRA_INTENT and the
		// chooser's title is its EXTRA_TITLE.
		Intent scelta = shadowOf(extra).getNextStartedActivity();
		Intent mail = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(extra.getString(R.string.suggestion_with), scelta.getStringExtra(Intent.EXTRA_TITLE));
		assertArrayEquals(new String[] { extra.getString(R.string.suggestion_address) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(extra.getString(R.string.suggestion_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		extra.findViewById(R.id.share).performClick();
		scelta = shadowOf(extra).getNextStartedActivity();
		Intent condividi = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(extra.getString(R.string.share_with), scelta.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(extra.getString(R.string.email_subject), condividi.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(extra.getString(R.string.email_body), condividi.getStringExtra(Intent.EXTRA_TEXT));

		extra.findViewById(R.id.about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(extra).getNextStartedActivity().getComponent().getClassName());
		extra.findViewById(R.id.back).performClick();
		// Back finishes the extras screen.
		assertTrue(extra.isFinishing());
	}

	private static void inserisci(ExtraActivity extra, String codice) {
		extra.findViewById(R.id.cheat).performClick();
		AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialogo.findViewById(R.id.text)).setText(codice);
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the toast appear before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unCodiceErratoOVuotoNonSalvaNiente() {
		ExtraActivity extra = Robolectric.setupActivity(ExtraActivity.class);
		// A wrong code and an empty code both get the error toast and leave the preference
		// unwritten.
		inserisci(extra, "ROMA");
		assertEquals(extra.getString(R.string.cheat_error), ShadowToast.getTextOfLatestToast());
		inserisci(extra, "");
		assertEquals(extra.getString(R.string.cheat_error), ShadowToast.getTextOfLatestToast());
		// The key is absent because save never ran.
		assertFalse(salvataggio().contains("cheatLogo"));
		assertEquals(0, PreferencesBean.cheatLogo);
	}

	@Test
	public void ilCodiceDelLogoAccendeIlLogoAColori() {
		ExtraActivity extra = Robolectric.setupActivity(ExtraActivity.class);
		// The right code, read from the same resource the activity compares against.
		inserisci(extra, extra.getString(R.string.cheat_logo));
		assertEquals(extra.getString(R.string.cheat_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(1, salvataggio().getInt("cheatLogo", 0));

		// The static field is reset first, so the colored logo on the splash can only come from
		// the saved preference.
		PreferencesBean.cheatLogo = 0;
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		assertEquals("logo_color", immagine(((ImageView) splash.findViewById(R.id.splash)).getDrawable()));
	}
}

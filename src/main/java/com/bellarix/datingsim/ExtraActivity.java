/*
 * A full-screen extras menu whose six entries all get press feedback and this activity as their
 * click listener; onClick dispatches on the view id. Donation opens a view intent on a URI read
 * from resources. Suggestion and share each send a plain-text intent through a chooser. About
 * starts AboutActivity and back finishes. The cheat entry opens a dialog; a matching code sets
 * PreferencesBean.cheatLogo and saves every preference at once.
 */
package com.bellarix.datingsim;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bellarix.model.PreferencesBean;
import com.bellarix.utility.FullScreenActivity;

/**
 * Voci extra del menu: donazione, suggerimenti, condivisione, codici, ringraziamenti.
 */
public class ExtraActivity extends FullScreenActivity implements View.OnClickListener {
	/**
	 * Set in onCreate so that both the click handler and the dialog's button listener can read
	 * string resources.
	 */
	private Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extra);
		res = getResources();

		int[] voci = { R.id.donate, R.id.suggestion, R.id.share, R.id.cheat, R.id.about, R.id.back };
		for (int voce : voci) {
			View tv = findViewById(voce);
			// Each entry gets its own MenuTouchListener. Because the listener returns false, the
			// same touch still reaches the click listener set on the next line.
			tv.setOnTouchListener(new MenuTouchListener());
			tv.setOnClickListener(this);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.donate:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(res.getString(R.string.donate_uri))));
			break;
		case R.id.suggestion:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			// EXTRA_EMAIL takes an array of addresses; here it holds the single address read from
			// resources.
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { res.getString(R.string.suggestion_address) });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.suggestion_subject));
			emailIntent.setType("text/plain");
			startActivity(Intent.createChooser(emailIntent, res.getString(R.string.suggestion_with)));
			break;
		case R.id.share:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.email_subject));
			shareIntent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.email_body));
			shareIntent.setType("text/plain");
			startActivity(Intent.createChooser(shareIntent, res.getString(R.string.share_with)));
			break;
		case R.id.cheat:
			chiediCodice();
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Chiede un codice: quello di cheat_logo attiva il logo a colori.
	 */
	private void chiediCodice() {
		// The root of R.layout.cheatcode must itself be an EditText, or this cast throws.
		final EditText codice = (EditText) getLayoutInflater().inflate(R.layout.cheatcode, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.cheat_title).setView(codice).setNegativeButton(R.string.cheat_no, null)
				.setPositiveButton(R.string.cheat_send, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The comparison is exact and case-sensitive. A wrong or empty code only
						// shows the error toast and saves nothing.
						if (codice.getText().toString().equals(res.getString(R.string.cheat_logo))) {
							PreferencesBean.cheatLogo = 1;
							PreferencesBean.save(getSharedPreferences(res.getString(R.string.save_file), MODE_PRIVATE));
							Toast.makeText(ExtraActivity.this, R.string.cheat_ok, Toast.LENGTH_SHORT).show();
						}
						else
							Toast.makeText(ExtraActivity.this, R.string.cheat_error, Toast.LENGTH_SHORT).show();
					}
				});
		builder.create().show();
	}
}

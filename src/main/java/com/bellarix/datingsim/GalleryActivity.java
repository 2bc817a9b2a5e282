/*
 * Fills a grid with thumbnails of the endings whose flags in PreferencesBean equal 1. Tapping a
 * cell replaces the whole screen, inside this same activity, with the detail layout showing the
 * full picture. The list finali maps each grid position to an ending index, and that index is used
 * in both R.array.gallery_t and R.array.gallery, so the two arrays must share one order.
 */
package com.bellarix.datingsim;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bellarix.model.PreferencesBean;
import com.bellarix.utility.FullScreenActivity;

import java.util.ArrayList;

/**
 * Le miniature dei finali raggiunti; un tocco mostra l'immagine intera.
 */
public class GalleryActivity extends FullScreenActivity {
	// indici in R.array.gallery dei finali raggiunti
	private ArrayList<Integer> finali = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		// Example: finale2 and finale5 equal to 1 give finali = [1, 4], so grid position 0 shows
		// the second thumbnail and position 1 the fifth.
		int[] storico = { PreferencesBean.finale1, PreferencesBean.finale2, PreferencesBean.finale3,
				PreferencesBean.finale4, PreferencesBean.finale5 };
		for (int i = 0; i < storico.length; i++)
			if (storico[i] == 1)
				finali.add(i);

		final TypedArray miniature = getResources().obtainTypedArray(R.array.gallery_t);
		GridView grid = findViewById(R.id.gridview);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return finali.size();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused as an ImageView and only its drawable changes.
				ImageView v = convertView != null ? (ImageView) convertView : new ImageView(GalleryActivity.this);
				v.setImageDrawable(miniature.getDrawable(finali.get(position)));
				return v;
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// After this call the grid is gone and Back leaves the activity itself.
				setContentView(R.layout.dettaglio);
				ImageView immagine = findViewById(R.id.background);
				immagine.setImageDrawable(getResources().obtainTypedArray(R.array.gallery).getDrawable(finali.get(position)));
			}
		});
	}
}

/*
 * Shows a grid of location thumbnails and, when one is tapped, records the choice and starts image
 * preloading for it. The tap handler reads two parallel resource arrays at the same grid position:
 * the thumbnails that fill the grid, and the notte flags that choose day or night. Positions 0 and
 * 1 also switch the shared dress to beach wear and set the beach flag on GameActivity. Back asks
 * for confirmation before leaving with a cancelled result. Any result that comes back to this
 * screen is passed on to its caller before the screen closes.
 */
package com.bellarix.datingsim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bellarix.model.CachingImage;
import com.bellarix.model.Session;
import com.bellarix.utility.FullScreenActivity;

public class LocationsActivity extends FullScreenActivity{
	
    GridView grid;  
    private ProgressBar progressBar = null;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locations);
        
        progressBar = findViewById(R.id.progressBar);

        grid = findViewById(R.id.gridview);
        // The adapter's item count, and so the range of positions a tap can report, comes from the
        // length of the trumbnails array.
        grid.setAdapter(new LocationAdapter(this));
        
        // Reagisce al tocco
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		
  			  	// The same position indexes both the thumbnails and the notte array, so both
  			  	// arrays must list the locations in the same order.
  			  	GameActivity.setLocationSelected(position);
  			  	
  			  	boolean dayTime = true;
  			  	TypedArray notte =  getResources().obtainTypedArray(R.array.notte);
  			  
  			  	// Any nonzero value selects night: with notte = {0, 1}, position 1 reads 1 and
  			  	// dayTime becomes false, and an entry with no value falls back to 0, meaning day.
  			  	// The array is recycled right after this read, so it must not be used further
  			  	// down.
  			  	int giornonotte = notte.getInteger(position, 0);
  			  	notte.recycle();
  			  	
  			  Log.i("beach", "------------------------------- location: " + position);
  			  	
  			  	boolean beach;
  			  	
  			  	// For special location, dress up must be change default!
  			  	if (position <= 1) // Spiaggia (sera e giorno)
  			  	{
  			  		// Only the two beach positions overwrite Session.newDress; every other
  			  		// position keeps whatever dress it already holds.
  			  		Session.newDress = "beach";
  			  		beach=true;
  			  		Log.i("beach", "beach flag: true");
  			  		GameActivity.beach = true;
  			  	}
  			  	else
  			  	{
  			  		beach=false;
  			  	Log.i("beach", "beach flag: false");
  			  		GameActivity.beach = false;
  			  	}
  			  	
  			  	if (giornonotte == 0)
  			  		dayTime=true;	// Giorno
  			  	else
  			  		dayTime = false;	// notte
  			  	
  			  // For example, tapping position 1 with notte[1] = 1 passes the dress "beach",
  			  // dayTime false and beach true.
  			  CachingImage.preLoading(LocationsActivity.this, progressBar, Session.newDress, dayTime, beach);
        	
        	}
        });
        
        grid.setOnKeyListener(new View.OnKeyListener() {
        	@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Back is handled here; every other key returns false, so the grid keeps its
				// normal key navigation.
				switch (keyCode){
				
				// Tasto back
				case KeyEvent.KEYCODE_BACK:
					// The question is shown once, at the key's release; both events are consumed,
					// so the screen stays until it is answered.
					if (event.getAction() != KeyEvent.ACTION_UP)
						return true;
					AlertDialog.Builder builder = new AlertDialog.Builder(LocationsActivity.this);
					// The dialog is not cancelable, so only its two buttons can close it.
					builder.setMessage(R.string.back_alert)
					       .setCancelable(false)
					       .setPositiveButton(R.string.back_yes, 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Send back an empty result
									Intent resultData = new Intent();
									// The caller receives RESULT_CANCELED with an intent that
									// carries no extras.
									LocationsActivity.this.setResult(Activity.RESULT_CANCELED, resultData);
									LocationsActivity.this.finish();
					           }
					}
					).setNegativeButton(R.string.back_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
					});
 
					AlertDialog alert = builder.create();
					alert.show();
					return true;

				default:
					return false;
				}
			}});
    }


    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Runs when an activity this screen started for a result returns, and passes its outcome
    	// on to this screen's own caller.
    	Intent resultData = new Intent();
    	if (resultCode == RESULT_OK) {	// success!
    		// Bundle.getInt yields 0 for any score key that the returned extras lack.
    		resultData.putExtra("punteggio", data.getExtras().getInt("punteggio"));
    		resultData.putExtra("punteggioMin", data.getExtras().getInt("punteggioMin"));
    		resultData.putExtra("punteggioMax", data.getExtras().getInt("punteggioMax"));
    		// Send back data
    		setResult(RESULT_OK, resultData);
    	}
    	else{
			setResult(Activity.RESULT_CANCELED, resultData);	// Error
    	}

        // The screen closes after either outcome, so the player does not come back to the grid.
        super.finish();
      }
    
	/**
	 * Supplies one ImageView for each entry of the trumbnails array. getItem and getItemId only
	 * return placeholders, because the click handler works from the position alone.
	 */
	public class LocationAdapter extends BaseAdapter {
        Context mContext;
        private TypedArray icons;
        
        public LocationAdapter(Context c) {
             mContext = c;   
             icons = getResources().obtainTypedArray(R.array.trumbnails);
        }

        public int getCount() {
            return icons.length();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // Analizza il convertView (immagine).
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView v = new ImageView(mContext);

            // A recycled view already has its scale type and padding, so only the picture needs
            // replacing.
            if (convertView != null) {   // recupera l'oggetto se esiste gia'.
            	v = (ImageView) convertView;
            }
            else {
                v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                v.setPadding(12, 12, 12, 12);
            }
            
            Drawable icon = icons.getDrawable(position);
            
            v.setImageDrawable(icon);   // set la foto
            
            return v;
        }
    }

    
    @Override
    public void finish(){
    	super.finish(); 
    }

}

/*
 * Shows the splash image for a delay read from resources, then closes itself and opens the main
 * menu from a background thread. A nonzero cheatLogo in the save file swaps in the colour logo.
 * Destroying the screen before the delay ends interrupts the thread, which then returns without
 * starting the menu.
 */
package com.bellarix.datingsim;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ImageView;

import com.bellarix.model.PreferencesBean;
import com.bellarix.utility.FullScreenActivity;

/**
 * Schermata iniziale (Splash screen)
 */

public class SplashActivity extends FullScreenActivity {
    // Durata dello Splash Screen
    protected int splash_delay;
    
    // Thread
    private Thread splashTread;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept in a variable because, inside the anonymous Thread below, this
        // refers to the thread rather than to the activity.
        final SplashActivity activity = this;
        setContentView(R.layout.splash_screen);
        
        // Preferences
        Resources res = getResources();
        // The resource holds whole seconds, multiplied by 1000 for wait; it must be a positive
        // integer string, since wait(0) would block until the thread is interrupted.
        splash_delay = Integer.parseInt(res.getString(R.string.splash_delay));

        // Cheat code
        SharedPreferences settings = getSharedPreferences(res.getString(R.string.save_file), Context.MODE_PRIVATE);
        PreferencesBean.cheatLogo = settings.getInt("cheatLogo", 0);

        ImageView img = findViewById(R.id.splash);

        if (PreferencesBean.cheatLogo != 0){
		 img.setImageDrawable(res.getDrawable(R.drawable.logo_color));
        }
        
        // Thread asincrono
        splashTread = new Thread() {
            @Override
            public void run() {
            	try {
                    // wait needs the thread's own monitor; onDestroy interrupts it, and then the
                    // menu does not open.
                    synchronized(this){
                        // Wait given period of time
                        wait(splash_delay*1000);
                    }
                }
                catch(InterruptedException ex){                    
                	return;
                }
                
                // The splash is finished so that Back from the menu does not return to it.
                finish();
                
                // Run next activity
                Intent i = new Intent(activity, MenuActivity.class);
                startActivity(i);
            }
        };
        // Inizio dello Splash
        splashTread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also runs after the thread's own finish(); by then run is past its wait, so the
        // interrupt does not stop the menu from starting.
        splashTread.interrupt();
    }
}

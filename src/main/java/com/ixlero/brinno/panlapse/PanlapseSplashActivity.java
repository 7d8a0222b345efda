/*
 * Shows the splash layout for 2000 ms, delayed through a Handler of the creating thread, before
 * StartMainRunnable takes over.
 */
package com.ixlero.brinno.panlapse;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: shows the splash, then StartMainRunnable opens the main screen.
 */
public class PanlapseSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new Handler().postDelayed(new StartMainRunnable(this), 2000);
	}
}

/*
 * Start button handler for the second intro page: marks the first start as done in preferences,
 * then asks the host SplashActivity to start recording.
 */
package com.linecorp.linesnapmovie.intro;

import android.view.View;

import com.linecorp.linesnapmovie.AppPreferenceKeys;
import com.linecorp.linesnapmovie.SnapMovieApplication;

final class Intro2StartListener implements View.OnClickListener {

	final Intro2Fragment fragment;
	
	Intro2StartListener(final Intro2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Disabling clicks first keeps a fast second tap from starting recording twice.
		v.setClickable(false);
		
		final SnapMovieApplication application = (SnapMovieApplication) fragment.activity.getApplicationContext();
		application.preferencesEditor.putBoolean(AppPreferenceKeys.firstStartKey, false);
		application.preferencesEditor.commit();

		fragment.activity.startRecord();
	}
}

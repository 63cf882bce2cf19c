/*
 * Second intro page: inflates its layout and wires the shared terms and privacy links and a start
 * button. Except on one device model, it also wires four video thumbnails. Every listener gets
 * this fragment and reads its activity field when clicked.
 */
package com.linecorp.linesnapmovie.intro;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.linesnapmovie.activity.SplashActivity;
import com.linecorp.snapmovie.R;

public class Intro2Fragment extends IntroFragment {

	/**
	 * Host activity, null until onCreateView runs; the listeners read it on click, so they work
	 * only once the view exists.
	 */
	SplashActivity activity = null;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_intro_2,
				container, false);
		bindClickListeners(rootView);
		// The cast throws ClassCastException if this fragment is hosted by anything other than
		// SplashActivity.
		activity = (SplashActivity) getActivity();
		

		((TextView) rootView.findViewById(R.id.splash_intro2_start))
				.setOnClickListener(new Intro2StartListener(
						Intro2Fragment.this));
		
		// Video links are not enabled on this device model
		if (!Build.MODEL.equals("GT-S7562i")) {
			((ImageView) rootView.findViewById(R.id.img_intro2_4_2))
					.setOnClickListener(new Intro2Video2Listener(
							Intro2Fragment.this));

			((ImageView) rootView.findViewById(R.id.img_intro2_4_4))
					.setOnClickListener(new Intro2Video4Listener(
							Intro2Fragment.this));

			((ImageView) rootView.findViewById(R.id.img_intro2_4_3))
					.setOnClickListener(new Intro2Video3Listener(
							Intro2Fragment.this));

			((ImageView) rootView.findViewById(R.id.img_intro2_4_1))
					.setOnClickListener(new Intro2Video1Listener(
							Intro2Fragment.this));
		}
		
		if (Build.MODEL.equals("GT-S7562i")) {
		}
		
		return rootView;
	}
}

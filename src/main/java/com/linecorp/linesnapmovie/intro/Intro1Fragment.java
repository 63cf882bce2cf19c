/*
 * First intro page: inflates its layout without attaching it, because the fragment manager
 * attaches the returned view. It then wires the shared terms and privacy links through
 * IntroFragment.
 */
package com.linecorp.linesnapmovie.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.snapmovie.R;

public class Intro1Fragment extends IntroFragment {

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_intro_1,
				container, false);
		bindClickListeners(rootView);
		return rootView;
	}

}

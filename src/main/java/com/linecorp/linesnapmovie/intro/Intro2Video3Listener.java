/*
 * Click handler for the third intro video thumbnail: opens one of two fixed video pages through
 * AppUtil.gotoWeb using the fragment's host activity, which must be set before the click.
 */
package com.linecorp.linesnapmovie.intro;

import android.view.View;

import com.linecorp.linesnapmovie.AppPreferenceKeys;

import jp.quatenex.app.util.AppUtil;

final class Intro2Video3Listener implements View.OnClickListener {

	final Intro2Fragment fragment;
	
	Intro2Video3Listener(final Intro2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// chinaRegion picks the host: YouTube when false, Youku when true.
		if (!AppPreferenceKeys.chinaRegion)
			AppUtil.gotoWeb(fragment.activity,
					"http://www.youtube.com/embed/tQzzQYSMYSU");
		else
			AppUtil.gotoWeb(fragment.activity,
					"http://v.youku.com/v_show/id_XNzgzMzU4Nzg4.html");
	}
}

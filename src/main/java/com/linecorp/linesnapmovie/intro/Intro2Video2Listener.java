package com.linecorp.linesnapmovie.intro;

import android.view.View;

import com.linecorp.linesnapmovie.AppPreferenceKeys;

import jp.quatenex.app.util.AppUtil;

final class Intro2Video2Listener implements View.OnClickListener {

	final Intro2Fragment fragment;
	
	Intro2Video2Listener(final Intro2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Same choice as the other video listeners: YouTube when chinaRegion is false, otherwise
		// Youku.
		if (!AppPreferenceKeys.chinaRegion)
			AppUtil.gotoWeb(fragment.activity,
					"http://www.youtube.com/embed/Oh73tTWbeZE");
		else
			AppUtil.gotoWeb(fragment.activity,
					"http://v.youku.com/v_show/id_XNzgzMzU3ODgw.html");
	}
}

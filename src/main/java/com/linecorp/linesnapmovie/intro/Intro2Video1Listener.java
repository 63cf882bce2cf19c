package com.linecorp.linesnapmovie.intro;

import android.view.View;

import com.linecorp.linesnapmovie.AppPreferenceKeys;

import jp.quatenex.app.util.AppUtil;

final class Intro2Video1Listener implements View.OnClickListener {

	final Intro2Fragment fragment;
	
	Intro2Video1Listener(final Intro2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// When chinaRegion is false the YouTube link opens; otherwise the Youku link opens.
		if (!AppPreferenceKeys.chinaRegion)
			AppUtil.gotoWeb(fragment.activity,
					"http://www.youtube.com/embed/ySqaHTxkL4E");
		else
			AppUtil.gotoWeb(fragment.activity,
					"http://v.youku.com/v_show/id_XNzgzMzUzMjg0.html");
	}
};

package com.linecorp.linesnapmovie.intro;

import android.view.View;

import com.linecorp.linesnapmovie.AppPreferenceKeys;

import jp.quatenex.app.util.AppUtil;

final class Intro2Video4Listener implements View.OnClickListener {

	final Intro2Fragment fragment;
	
	Intro2Video4Listener(final Intro2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The video host depends only on the static chinaRegion flag, not on the device.
		if (!AppPreferenceKeys.chinaRegion)
			AppUtil.gotoWeb(fragment.activity,
					"http://www.youtube.com/embed/seBefbD7Oq8");
		else
			AppUtil.gotoWeb(fragment.activity,
					"http://v.youku.com/v_show/id_XNzgzMzU5MTY0.html");
	}
}

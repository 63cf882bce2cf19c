/*
 * Click handler that opens the notice board's terms category on the SnapMovie terms document.
 * NoticeConfig is global, so the third-party target and service id are set on every click,
 * replacing what PrivacyClickListener set.
 */
package com.linecorp.linesnapmovie.intro;

import android.view.View;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.board.BoardActions;
import jp.quatenex.common.android.notice.model.LineTarget;

final class TermsClickListener implements View.OnClickListener {

	final IntroFragment fragment;
	
	TermsClickListener(final IntroFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		NoticeConfig.setLineTarget(LineTarget.LINE3RD);
		NoticeConfig.setServiceId("SnapMovie");
		BoardActions.openBoard("terms", "SnapMovie_20140917");
	}
}

/*
 * Click handler that opens the notice board's terms category on the line_rules document.
 * NoticeConfig is global, so the target and service id are set on every click before openBoard,
 * replacing whatever TermsClickListener left.
 */
package com.linecorp.linesnapmovie.intro;

import android.view.View;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.board.BoardActions;
import jp.quatenex.common.android.notice.model.LineTarget;

final class PrivacyClickListener implements View.OnClickListener {

	final IntroFragment fragment;
	
	PrivacyClickListener(final IntroFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		NoticeConfig.setLineTarget(LineTarget.LINE);
		NoticeConfig.setServiceId("line");
		BoardActions.openBoard("terms", "line_rules");
	}
}

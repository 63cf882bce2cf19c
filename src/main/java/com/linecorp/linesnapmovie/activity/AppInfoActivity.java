/*
 * Shows the installed app version with an update button, then starts an AppInfoTask whose listener
 * gets this activity; showLatestVersion relabels the button and enables or disables it from the
 * latest version it is given. The two click handlers each set the static NoticeConfig target and
 * service id before opening a terms board. NoticeConfig is global, so each handler sets both
 * values itself rather than relying on what onCreate or the other handler left behind.
 */
package com.linecorp.linesnapmovie.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.linecorp.snapmovie.R;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.appinfo.AppInfoTask;
import jp.quatenex.common.android.notice.appinfo.model.AppInfoData;
import jp.quatenex.common.android.notice.board.BoardActions;
import jp.quatenex.common.android.notice.model.LineTarget;
import jp.quatenex.common.android.notice.util.DeviceInfo;
import jp.quatenex.common.android.notice.util.VersionUtil;

public class AppInfoActivity extends Activity {

	private TextView versionText;
	TextView updateButton;
	Dialog dialog;
	private TextView boardTitleView;


	String currentVersion;
	AppInfoData noticeCallback;

	/**
	 * True only after a check finds the current version not older than the latest; it stays at its
	 * default false before any result and when the check fails.
	 */
	boolean hasLatestVersion;

	/**
	 * Closes the dialog it is attached to on any button, ignoring which index was pressed.
	 */
	final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog, int clickIndex) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.record_setting_panel_app_info);

		// Read once here so the label below and the later comparison in showLatestVersion use the
		// same string.
		currentVersion = DeviceInfo.getAppVersion();

		versionText = (TextView) findViewById(R.id.setting_version_txt);
		boardTitleView = (TextView)findViewById(R.id.board_title);
		updateButton = (TextView) findViewById(R.id.setting_update_button);

		updateButton.setOnClickListener(new AppInfoVersionClickListener(this));

		versionText.setText(getString(R.string.message_app_info_now_ver) + " " + currentVersion);
		boardTitleView.setText(R.string.title_setting_app_info);
		
		
		// These NoticeConfig values stay in effect for later board opens until a click handler
		// overwrites them.
		NoticeConfig.setAppInfoCache(10L);
        NoticeConfig.setLineTarget(LineTarget.LINE3RD);
        NoticeConfig.setServiceId("SnapMovie");
        new AppInfoTask(new AppInfoNoticeListener(this)).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Shows the update state for the latest version; a null version means the check failed.
	static void showLatestVersion(AppInfoActivity activity, String latestVersion) {
		if (latestVersion == null) {
			activity.updateButton.setText(activity.getString(R.string.popup_message_ver_info_networkerror));
			activity.updateButton.setEnabled(false);
		} else if (VersionUtil.compareVersion(activity.currentVersion, latestVersion) < 0) {
			activity.updateButton.setText(activity.getString(R.string.btn_app_info_update_ver) + " v" + latestVersion);
			activity.updateButton.setEnabled(true);
			activity.hasLatestVersion = false;
		} else {
			activity.updateButton.setText(activity.getString(R.string.popup_message_ver_info));
			activity.updateButton.setEnabled(false);
			activity.hasLatestVersion = true;
		}
	}

	public void onClickSettingProtocol(View v) {
        NoticeConfig.setLineTarget(LineTarget.LINE3RD);
        NoticeConfig.setServiceId("SnapMovie");        
        BoardActions.openBoard("terms", "SnapMovie_20140917");
	}

	public void onClickSettingPolicy(View v) {
        // This board uses a different target and service id, replacing what onCreate set;
        // onClickSettingProtocol sets them back before its own board.
        NoticeConfig.setLineTarget(LineTarget.LINE);
        NoticeConfig.setServiceId("line");        
        BoardActions.openBoard("terms", "line_rules");
        
	}
}

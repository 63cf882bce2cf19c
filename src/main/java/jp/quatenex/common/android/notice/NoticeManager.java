/*
 * init stores the context, loads the config, and registers an ActivityWatcher when given the
 * Application. It then posts the poll runnable on the main looper, which starts a
 * UnifiedNoticesTask when notices are enabled and reschedules itself. The task's result updates
 * the stored notifications, the board's new-document count and the app info. showDueNotice then
 * shows the first due notice as a popup on the resumed activity. ActivityWatcher tracks which
 * activity is resumed and retries the popup on each resume, and PopupClickListener acts on the
 * popup's buttons and records "do not show".
 */
package jp.quatenex.common.android.notice;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import jp.quatenex.common.android.notice.config.NoticeConfigLoader;
import jp.quatenex.common.android.notice.config.NoticeTask;
import jp.quatenex.common.android.notice.http.StringUtil;
import jp.quatenex.common.android.notice.model.DefaultCallbackResult;
import jp.quatenex.common.android.notice.model.CallbackResult;
import jp.quatenex.common.android.notice.notification.db.NotificationDatabase;
import jp.quatenex.common.android.notice.notification.db.NotificationDatabase.NotificationRow;
import jp.quatenex.common.android.notice.notification.manager.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.manager.NotificationParamsRequest;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationResult;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.UnifiedNoticesData;
import jp.quatenex.common.android.notice.notification.validator.NotificationValidator;
import jp.quatenex.common.android.notice.notification.view.NoticeDialogBuilder;
import jp.quatenex.common.android.notice.parser.JsonConverter;
import jp.quatenex.common.android.notice.parser.NoticeResponseParser;
import jp.quatenex.common.android.notice.resource.NoticeLanguage;
import jp.quatenex.common.android.notice.resource.PopupResources;
import jp.quatenex.common.android.notice.url.NoticeUrls;
import jp.quatenex.common.android.notice.util.DeviceInfo;
import jp.quatenex.common.android.notice.util.LanLinkUtil;
import jp.quatenex.common.android.notice.util.PrefUtil;

/**
 * 공지 라이브러리의 시작점. init 후 바로, 그리고 polling 간격마다 공지, 게시판 새 글 수, 앱 정보를 함께 받아
 * 저장하고, 보여줄 때가 된 공지를 앞에 있는 화면에 팝업으로 띄운다.
 */
public final class NoticeManager {

	/** 새 글 수를 받는 게시판. */
	private static final String BOARD = "notice";

	/**
	 * Bound to the main looper, so each poll run happens on the main thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Null while no activity is resumed. showDueNotice then shows nothing and waits for the next
	 * resume.
	 */
	private static Activity resumedActivity;
	/**
	 * The last dialog shown. While it is showing, no other notice pops up.
	 */
	private static Dialog popup;
	/** startupOnly 공지는 앱 시작 후 첫 polling 때만 보여준다. */
	private static boolean startup = true;

	/**
	 * Reschedules itself even when notices are disabled, so enabling them later takes effect at
	 * the next round. The delay is read fresh on each run.
	 */
	private static final Runnable poll = new Runnable() {
		@Override
		public void run() {
			if (NoticeConfig.isNoticeEnabled()) {
				new UnifiedNoticesTask().execute();
			}
			// With the default 10 minutes the delay is 10 * 60 * 1000 = 600,000 ms.
			handler.postDelayed(this, NoticeConfig.getNotificationPolling() * 60L * 1000L);
		}
	};

	public static void init(Context context) {
		NoticeConfig.setContext(context);
		DeviceInfo.init();
		NoticeConfigLoader.loadConfig();
		// Only an Application can register lifecycle callbacks. For any other context
		// resumedActivity stays null and no popup is shown.
		if (context instanceof Application) {
			((Application) context).registerActivityLifecycleCallbacks(new ActivityWatcher());
		}
		// 앱이 설정을 마친 뒤 첫 polling을 한다.
		startup = true;
		// Removing a pending poll before posting keeps a second init call from starting a second
		// polling chain.
		handler.removeCallbacks(poll);
		handler.post(poll);
	}

	public static void setEventListener(NoticeEventListener listener) {
		NoticeConfig.setListener(listener);
	}

	/**
	 * 공지, 새 글 수, 앱 정보를 한 번에 받는다.
	 */
	static final class UnifiedNoticesTask extends NoticeTask<UnifiedNoticesData> {

		UnifiedNoticesTask() {
			super(null);
		}

		@Override
		protected DefaultCallbackResult<UnifiedNoticesData> fetch() {
			NotificationParamsRequest<UnifiedNoticesData> request = new NotificationParamsRequest<UnifiedNoticesData>();
			request.setParser(new JsonConverter<UnifiedNoticesData>(new NoticeResponseParser()));
			// Asks for the new-document count of the BOARD board in the same request.
			request.setBoardId(BOARD);
			return request.fetch(NoticeUrls.getApiUrl());
		}

		@Override
		protected void onResult(CallbackResult<UnifiedNoticesData> result) {
			// With no data, the stored notifications, counts and app info stay as they were, and
			// startup stays true. Startup-only notices can then still show after the next
			// successful poll.
			if (result.hasNoData()) {
				return;
			}
			UnifiedNoticesData data = result.getData();
			long timestamp = System.currentTimeMillis();
			NotificationResult notifications = data.notifications;
			if (notifications != null) {
				// Merges the fetched list with the stored one using the server's last revision,
				// then stores the result together with the server and local timestamps.
				NotificationDataManager.setNotifications(
						NotificationDataManager.mergeNotifications(notifications.getNotifications(), notifications.getLastRv()));
				NotificationDataManager.saveServerTimestamp(notifications.getTimestamp());
				NotificationDataManager.saveLocalTimestamp(timestamp);
				// From here timestamp is server time. The board timestamp below is therefore
				// server time when notifications came back and local time otherwise.
				timestamp = notifications.getTimestamp();
			}
			if (data.newCount != null) {
				// With BOARD the keys become "new_document_count_notice" and
				// "board_request_timestamp_notice".
				PrefUtil.putIntPref("new_document_count_" + BOARD, data.newCount.getNewCount());
				PrefUtil.putLongPref("board_request_timestamp_" + BOARD, timestamp);
			}
			if (data.appInfo != null) {
				PrefUtil.saveAppInfo(data.appInfo);
			}
			// Runs before startup turns false, so startup-only notices can still be due while this
			// first successful result is handled.
			showDueNotice();
			startup = false;
		}
	}

	/**
	 * 앞에 있는 화면에, 보여줄 때가 됐고 아직 읽지 않은 공지를 하나 띄운다.
	 */
	static void showDueNotice() {
		Activity activity = resumedActivity;
		if (activity == null || (popup != null && popup.isShowing())) {
			return;
		}
		NotificationDatabase db = new NotificationDatabase(NoticeConfig.getContext());
		List<NotificationData> notifications = NotificationDataManager.getNotifications();
		for (NotificationData data : notifications) {
			// Only notifications that have a database row are considered; one with no row is
			// skipped.
			NotificationRow row = db.selectNotification(data.getId());
			if (row != null && isDue(data, row.readTimestamp)) {
				showPopup(activity, data);
				// The read time is set to now, so a repeat notice next comes due after its
				// interval.
				db.insertOrUpdate(data.getId(), null, System.currentTimeMillis());
				if (NoticeConfig.getListener() != null) {
					NoticeConfig.getListener().onNotification(data);
				}
				// Stops at the first due notice, in the order getNotifications returns them, so
				// each call shows at most one popup.
				return;
			}
		}
	}

	/**
	 * 열려 있는 기간이고, 읽은 적이 없거나 반복 공지의 간격(분)이 지났다. 다시 보지 않기를 누른 공지는 Long.MAX_VALUE.
	 */
	static boolean isDue(NotificationData data, long readTimestamp) {
		// Closed notices are never due. Startup-only notices are not due after the first
		// successful poll either.
		if (!NotificationValidator.isOpen(data) || (data.isStartupOnly() && !startup)) {
			return false;
		}
		// 0 means the notice has never been read.
		if (readTimestamp == 0) {
			return true;
		}
		// Example: with interval 30, a notice read 20 minutes ago gives 1,200,000 < 1,800,000 ms
		// and is not due; at 30 minutes it is. The Long.MAX_VALUE mark is excluded outright.
		return data.isRepeat() && readTimestamp != Long.MAX_VALUE
				&& System.currentTimeMillis() - readTimestamp >= data.getInterval() * 60L * 1000L;
	}

	/**
	 * 버튼은 종류를 따른다: update/forceupdate는 업데이트, maintenance는 종료, 링크가 있으면 링크 보기, 그 외는 확인.
	 * btnType 1은 나중에(업데이트)나 닫기를, 2는 다시 보지 않기를 더한다.
	 */
	private static void showPopup(Activity activity, NotificationData data) {
		NotificationType type = NotificationType.parse(data.type);
		PopupClickListener listener = new PopupClickListener(activity, data, type);
		NoticeDialogBuilder builder = new NoticeDialogBuilder(activity);
		builder.setTitle(data.getTitle());
		builder.setMessage(data.getBody());
		// When loadDrawable gives null, no icon is set.
		Drawable icon = PopupResources.loadDrawable(activity, "images/notice_icon.png");
		if (icon != null) {
			builder.setIcon(icon);
		}
		String positive;
		// Tests run in order, so an update notice with a link still gets the update button, not
		// go_link.
		if (type == NotificationType.update || type == NotificationType.forceupdate) {
			positive = "update";
		} else if (type == NotificationType.maintenance) {
			positive = "terminate";
		} else if (StringUtil.isNotEmpty(data.getLinkUrl())) {
			positive = "go_link";
		} else {
			positive = "ok";
		}
		builder.setPositiveButton(NoticeLanguage.getString(positive), listener);
		if (data.getBtnType() == 1) {
			// Only update gets "later". forceupdate with btnType 1 gets "close".
			builder.setNegativeButton(NoticeLanguage.getString(type == NotificationType.update ? "later" : "close"), listener);
		} else if (data.getBtnType() == 2) {
			builder.setNegativeButton(NoticeLanguage.getString("do_not_show"), listener);
		}
		// forceupdate and maintenance dialogs cannot be cancelled with back, which leaves only
		// their buttons.
		builder.setCancelable(type != NotificationType.forceupdate && type != NotificationType.maintenance);
		// Kept in the static field so showDueNotice can tell that a dialog is already up.
		popup = builder.create();
		popup.show();
	}

	static final class PopupClickListener implements DialogInterface.OnClickListener {
		private final Activity activity;
		private final NotificationData data;
		private final NotificationType type;

		PopupClickListener(Activity activity, NotificationData data, NotificationType type) {
			this.activity = activity;
			this.data = data;
			this.type = type;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// For btnType 2 the negative button stores Long.MAX_VALUE as the read time, which
			// isDue treats as never again. For btnType 1 nothing is recorded.
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				if (data.getBtnType() == 2) {
					new NotificationDatabase(NoticeConfig.getContext()).insertOrUpdate(data.getId(), null, Long.MAX_VALUE);
				}
			} else if (type == NotificationType.update || type == NotificationType.forceupdate) {
				// When the market link cannot be opened, the link URL goes to a browser instead.
				if (!LanLinkUtil.openGooglePlay(activity, data.getMarketAppLink())) {
					LanLinkUtil.sendToBrowser(activity, data.getLinkUrl());
				}
			} else if (type == NotificationType.maintenance) {
				// Maintenance ends the activity the popup was shown on.
				activity.finish();
			} else if (StringUtil.isNotEmpty(data.getLinkUrl())
					&& !LanLinkUtil.handleLanLink(activity, data.getLinkUrl())) {
				// A link that handleLanLink does not take is opened as an http URL.
				LanLinkUtil.openHttpUrl(activity, data.getLinkUrl());
			}
		}
	}

	/** 앞에 있는 화면을 알아 두고, 화면이 돌아오면 기다리던 공지를 띄운다. */
	static final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityResumed(Activity activity) {
			// Each resume retries, so a notice that came due while no activity was resumed shows
			// on the next screen.
			resumedActivity = activity;
			showDueNotice();
		}

		@Override
		public void onActivityPaused(Activity activity) {
			// Cleared only when the paused activity is the current one. A late pause of an earlier
			// activity, after the next one has resumed, then leaves the current one in place.
			if (resumedActivity == activity) {
				resumedActivity = null;
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}

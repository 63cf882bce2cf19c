/*
 * Decides whether a notice may be kept and whether it may be shown now. isValid filters on status,
 * on close time and on every target condition, while isOpen is the later check against the open
 * and close window. A target matches when the device's platform or app version, compared through
 * VersionUtil, satisfies the condition.
 */
package jp.quatenex.common.android.notice.notification.validator;

import java.util.List;

import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationStatus;
import jp.quatenex.common.android.notice.notification.model.TargetCondition;
import jp.quatenex.common.android.notice.util.DeviceInfo;
import jp.quatenex.common.android.notice.util.VersionUtil;

/**
 * 저장하고 보여줄 수 있는 공지인지 검사한다: 상태, 종료시각, 대상 조건(platformVer/appVer).
 */
public final class NotificationValidator {

	public static boolean isValid(NotificationData data) {
		NotificationStatus status = data.getStatus();
		// 아직 열리지 않은(예약) 공지도 남겨 두고, 보여줄 때 open 시각을 본다.
		if (status != NotificationStatus.OPENED && status != NotificationStatus.SCHEDULED
				&& status != NotificationStatus.PREOPEN) {
			return false;
		}
		// Close is exclusive: a notice whose close time equals now is already dropped, in line
		// with now < close in isOpen.
		if (System.currentTimeMillis() >= data.getClose()) {
			return false;
		}
		List<TargetCondition> targets = data.getTargets();
		// Null targets means no restriction, and when there is a list, all of its conditions must
		// match.
		if (targets != null) {
			for (TargetCondition target : targets) {
				if (!matches(target)) {
					return false;
				}
			}
		}
		return true;
	}

	/** 지금 보여줄 시각인지. */
	public static boolean isOpen(NotificationData data) {
		long now = System.currentTimeMillis();
		// Open is inclusive and close is exclusive: with open 1000 and close 2000, now 1000 shows
		// the notice and now 2000 does not.
		return data.getOpen() <= now && now < data.getClose();
	}

	/**
	 * condition: eq, ne, gt, ge, lt, le. 버전은 숫자 단위로 비교한다.
	 */
	private static boolean matches(TargetCondition target) {
		String version;
		switch (target.getType()) {
			case platformVer:
				version = DeviceInfo.getPlatformVersion();
				break;
			case appVer:
				version = DeviceInfo.getAppVersion();
				break;
			// A target type other than these two makes the whole notice invalid rather than being
			// skipped.
			default:
				return false;
		}
		// Each condition reads as "device version <op> target value" and is decided only by the
		// sign of cmp.
		int cmp = VersionUtil.compareVersion(version, target.getValue());
		String condition = target.getCondition();
		if ("eq".equalsIgnoreCase(condition)) {
			return cmp == 0;
		} else if ("ne".equalsIgnoreCase(condition)) {
			return cmp != 0;
		} else if ("gt".equalsIgnoreCase(condition)) {
			return cmp > 0;
		} else if ("ge".equalsIgnoreCase(condition)) {
			return cmp >= 0;
		} else if ("lt".equalsIgnoreCase(condition)) {
			return cmp < 0;
		} else if ("le".equalsIgnoreCase(condition)) {
			return cmp <= 0;
		}
		// An unknown or null condition fails the match; calling equalsIgnoreCase on the literal
		// means a null condition doesn't throw.
		return false;
	}
}

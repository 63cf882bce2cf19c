/*
 * Checks, under Robolectric, the notice library's rules: URLs by line target and server mode,
 * which pages a WebView loads with the cookie, version order, notice validity, merging and the
 * last revision, when a notice is due, popup words per language, and how long cached app info
 * lasts. NoticeConfig is set through static setters, so each test sets the values it asserts on.
 */
package jp.quatenex.common.android.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import jp.quatenex.common.android.notice.appinfo.model.AppInfoData;
import jp.quatenex.common.android.notice.model.LineTarget;
import jp.quatenex.common.android.notice.model.ServerMode;
import jp.quatenex.common.android.notice.notification.manager.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.TargetCondition;
import jp.quatenex.common.android.notice.notification.validator.NotificationValidator;
import jp.quatenex.common.android.notice.resource.NoticeLanguage;
import jp.quatenex.common.android.notice.url.NoticeUrls;
import jp.quatenex.common.android.notice.util.LanLinkUtil;
import jp.quatenex.common.android.notice.util.PrefUtil;
import jp.quatenex.common.android.notice.util.VersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Robolectric supplies the application that the WebView and the preferences need, and its shadow
 * lets a test read the WebView's last loaded URL.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeRulesTest {

    @Test
    public void urlsFollowTheTargetAndTheServerMode() {
        NoticeConfig.setLineTarget(LineTarget.LINE);
        NoticeConfig.setServerMode(ServerMode.ALPHA);
        assertEquals("https://notice.alpha.example/SnapMovie/android/document/7", NoticeUrls.getDocumentUrl("7"));
        assertEquals("https://lan.alpha.example/v1/SnapMovie/android/app/external", NoticeUrls.getAppExternalUrl());
        NoticeConfig.setLineTarget(LineTarget.LINE3RD);
        // setPhase takes a ServerMode, and the beta hosts asserted next show it moves the URLs as
        // setServerMode does.
        NoticeConfig.setPhase(ServerMode.BETA);
        assertEquals("https://terms2.beta.example/SnapMovie/android/p/sp", NoticeUrls.getTermsUrl("p"));
        // With true the support URL ends in pc, where the terms URL ends in sp.
        assertEquals("https://help2.beta.example/SnapMovie/android/pc", NoticeUrls.getSupportUrl(true));
        // Under LINE3RD, SANDBOX puts document and log URLs on the one lan3rd host, unlike the
        // separate notice and lan hosts seen under LINE.
        NoticeConfig.setServerMode(ServerMode.SANDBOX);
        assertEquals("https://lan3rd.sandbox.example/SnapMovie/android/document/7", NoticeUrls.getDocumentUrl("7"));
        assertEquals("https://lan3rd.sandbox.example/v1/log", NoticeUrls.getLogUrl());
        NoticeConfig.setServerMode(ServerMode.REAL);
        assertEquals("https://lan3rd.live.example/v1/SnapMovie/android", NoticeUrls.getApiUrl());
    }

    @Test
    public void onlyWhitelistedHttpsPagesAreLoadedWithTheCookie() {
        WebView web = new WebView(RuntimeEnvironment.getApplication());
        // A host off the whitelist and a whitelisted host over plain http must both be refused, so
        // no load has been recorded afterwards.
        LanLinkUtil.setCookieAndLoadUrl(web, "https://evil.example/SnapMovie/android/sp");
        LanLinkUtil.setCookieAndLoadUrl(web, "http://help2.live.example/SnapMovie/android/sp");
        assertNull(shadowOf(web).getLastLoadedUrl());
        // The same host over https loads, so scheme and host are both checked.
        LanLinkUtil.setCookieAndLoadUrl(web, "https://help2.live.example/SnapMovie/android/sp");
        assertEquals("https://help2.live.example/SnapMovie/android/sp", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // Parts compare as numbers: 9 < 10, although as text "9" would sort after "10".
        assertTrue(VersionUtil.compareVersion("2.9.0", "2.10.0") < 0);
        assertTrue(VersionUtil.compareVersion("2.10.0", "2.9.9") > 0);
        // A missing part counts as zero, so 2.2 equals 2.2.0.
        assertEquals(0, VersionUtil.compareVersion("2.2", "2.2.0"));
        // A suffix such as -beta does not stop the ordering: 2.2.5-beta still sorts below 2.2.6.
        assertTrue(VersionUtil.compareVersion("2.2.5-beta", "2.2.6") < 0);
    }

    private static NotificationData notice(long id, String status, long close, TargetCondition... targets) {
        NotificationData data = new NotificationData();
        data.setId(id);
        data.setStatus(status);
        data.setOpen(0);
        data.setClose(close);
        data.type = "system";
        // No conditions gives null targets rather than an empty list.
        data.setTargets(targets.length == 0 ? null : Arrays.asList(targets));
        return data;
    }

    private static TargetCondition target(String type, String condition, String value) {
        TargetCondition target = new TargetCondition();
        target.setType(type);
        target.setCondition(condition);
        target.setValue(value);
        return target;
    }

    @Test
    public void noticesAreValidByStatusWindowAndTargets() {
        // One minute ahead, so the close time has not passed during the test.
        long future = System.currentTimeMillis() + 60000L;
        // Status is matched regardless of case, and CLOSED is rejected.
        assertTrue(NotificationValidator.isValid(notice(1, "opened", future)));
        assertTrue(NotificationValidator.isValid(notice(1, "SCHEDULED", future)));
        assertFalse(NotificationValidator.isValid(notice(1, "CLOSED", future)));
        // A close time 1 ms in the past makes an otherwise open notice invalid.
        assertFalse(NotificationValidator.isValid(notice(1, "OPENED", System.currentTimeMillis() - 1)));
        // the app is 2.2.5
        assertTrue(NotificationValidator.isValid(notice(1, "OPENED", future, target("appVer", "ge", "2.2.0"), target("appVer", "lt", "2.10"))));
        // Equal is not greater, so gt 2.2.5 fails for the app's own 2.2.5.
        assertFalse(NotificationValidator.isValid(notice(1, "OPENED", future, target("appVer", "gt", "2.2.5"))));
        // An unknown condition makes the notice invalid instead of being skipped.
        assertFalse(NotificationValidator.isValid(notice(1, "OPENED", future, target("appVer", "about", "2.2.5"))));
        assertFalse(NotificationValidator.isValid(notice(1, "OPENED", future, target("osVer", "eq", "15"))));
    }

    @Test
    public void mergingKeepsTheValidNoticesAndTheLastRevision() {
        // Cleared first so notices and revision from another test don't change the counts.
        NotificationDataManager.clear();
        long future = System.currentTimeMillis() + 60000L;
        List<NotificationData> merged = NotificationDataManager.mergeNotifications(
                Arrays.asList(notice(1, "OPENED", future), notice(2, "CLOSED", future)), 5);
        assertEquals(1, merged.size());
        assertEquals(5, NotificationDataManager.getLastRevision());
        // Revision 0 doesn't lower the stored 5, and notice 3 is added to the kept notice 1.
        merged = NotificationDataManager.mergeNotifications(Arrays.asList(notice(3, "OPENED", future)), 0);
        assertEquals(2, merged.size());
        assertEquals(5, NotificationDataManager.getLastRevision());
        // A CLOSED copy of notice 1 removes the stored one, leaving only 3.
        merged = NotificationDataManager.mergeNotifications(Arrays.asList(notice(1, "CLOSED", future)), 6);
        assertEquals(3, merged.get(0).getId());
        assertEquals(1, merged.size());
    }

    @Test
    public void aNoticeIsDueOnceUnlessItRepeats() {
        NotificationData data = notice(1, "OPENED", System.currentTimeMillis() + 60000L);
        // A second argument of 0 makes a one-time notice due.
        assertTrue(NoticeManager.isDue(data, 0));
        assertFalse(NoticeManager.isDue(data, System.currentTimeMillis()));
        data.setRepeat(true);
        // With interval 1, a time 60000 ms back is due while the current time is not, so one
        // interval unit is at most a minute.
        data.setInterval(1);
        assertFalse(NoticeManager.isDue(data, System.currentTimeMillis()));
        assertTrue(NoticeManager.isDue(data, System.currentTimeMillis() - 60000L));
        // A time in the future, here Long.MAX_VALUE, never makes the notice due.
        assertFalse(NoticeManager.isDue(data, Long.MAX_VALUE));
    }

    @Test
    public void popupWordsFollowTheLanguageIndonesianToo() {
        NoticeConfig.setLanguage("id");
        assertEquals("Tutup", NoticeLanguage.getString("close"));
        // A script-tagged code must resolve to its own word table.
        NoticeConfig.setLanguage("zh-Hant");
        assertEquals("稍後", NoticeLanguage.getString("later"));
        NoticeConfig.setLanguage("en");
        assertEquals("Don't show again", NoticeLanguage.getString("do_not_show"));
    }

    @Test
    public void theCachedAppInfoLastsItsMinutes() {
        AppInfoData info = new AppInfoData();
        info.version = "2.3.0";
        PrefUtil.saveAppInfo(info);
        // Cached app info lasts 10 minutes.
        NoticeConfig.setAppInfoCache(10L);
        assertNotNull(PrefUtil.getCachedAppInfo(true));
        // Backdates the saved time by 600000 ms plus 1 ms, just past the ten-minute limit.
        PrefUtil.putLongPref("appInfo_timestamp", System.currentTimeMillis() - 10 * 60 * 1000L - 1);
        assertNull(PrefUtil.getCachedAppInfo(true));
        // With false the age is ignored and the stored info still comes back.
        assertEquals("2.3.0", PrefUtil.getCachedAppInfo(false).version);
    }
}

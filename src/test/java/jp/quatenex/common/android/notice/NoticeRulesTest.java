package jp.quatenex.common.android.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import jp.quatenex.common.android.notice.appinfo.model.AppInfoData;
import jp.quatenex.common.android.notice.model.LineTarget;
import jp.quatenex.common.android.notice.model.ServerMode;
import jp.quatenex.common.android.notice.url.NoticeUrls;
import jp.quatenex.common.android.notice.util.LanLinkUtil;
import jp.quatenex.common.android.notice.util.PrefUtil;
import jp.quatenex.common.android.notice.util.VersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeRulesTest {

    @Test
    public void urlsFollowTheTargetAndTheServerMode() {
        NoticeConfig.setLineTarget(LineTarget.LINE);
        NoticeConfig.setServerMode(ServerMode.ALPHA);
        assertEquals("https://notice.alpha.example/SnapMovie/android/document/7", NoticeUrls.getDocumentUrl("7"));
        assertEquals("https://lan.alpha.example/v1/SnapMovie/android/app/external", NoticeUrls.getAppExternalUrl());
        NoticeConfig.setLineTarget(LineTarget.LINE3RD);
        NoticeConfig.setPhase(ServerMode.BETA);
        assertEquals("https://terms2.beta.example/SnapMovie/android/p/sp", NoticeUrls.getTermsUrl("p"));
        assertEquals("https://help2.beta.example/SnapMovie/android/pc", NoticeUrls.getSupportUrl(true));
        NoticeConfig.setServerMode(ServerMode.SANDBOX);
        assertEquals("https://lan3rd.sandbox.example/SnapMovie/android/document/7", NoticeUrls.getDocumentUrl("7"));
        assertEquals("https://lan3rd.sandbox.example/v1/log", NoticeUrls.getLogUrl());
        NoticeConfig.setServerMode(ServerMode.REAL);
        assertEquals("https://lan3rd.live.example/v1/SnapMovie/android", NoticeUrls.getApiUrl());
    }

    @Test
    public void onlyWhitelistedHttpsPagesAreLoadedWithTheCookie() {
        WebView web = new WebView(RuntimeEnvironment.getApplication());
        LanLinkUtil.setCookieAndLoadUrl(web, "https://evil.example/SnapMovie/android/sp");
        LanLinkUtil.setCookieAndLoadUrl(web, "http://help2.live.example/SnapMovie/android/sp");
        assertNull(shadowOf(web).getLastLoadedUrl());
        LanLinkUtil.setCookieAndLoadUrl(web, "https://help2.live.example/SnapMovie/android/sp");
        assertEquals("https://help2.live.example/SnapMovie/android/sp", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void versionsCompareNumberByNumber() {
        assertTrue(VersionUtil.compareVersion("2.9.0", "2.10.0") < 0);
        assertTrue(VersionUtil.compareVersion("2.10.0", "2.9.9") > 0);
        assertEquals(0, VersionUtil.compareVersion("2.2", "2.2.0"));
        assertTrue(VersionUtil.compareVersion("2.2.5-beta", "2.2.6") < 0);
    }

    @Test
    public void theCachedAppInfoLastsItsMinutes() {
        AppInfoData info = new AppInfoData();
        info.version = "2.3.0";
        PrefUtil.saveAppInfo(info);
        NoticeConfig.setAppInfoCache(10L);
        assertNotNull(PrefUtil.getCachedAppInfo(true));
        PrefUtil.putLongPref("appInfo_timestamp", System.currentTimeMillis() - 10 * 60 * 1000L - 1);
        assertNull(PrefUtil.getCachedAppInfo(true));
        assertEquals("2.3.0", PrefUtil.getCachedAppInfo(false).version);
    }
}

/*
 * Robolectric tests of how the application, started from the manifest, sets up NoticeConfig and
 * its preferences. The first test reads each NoticeConfig value set at start and checks that
 * preferencesEditor writes to the snapmovie preferences file. The second changes the
 * lineNoticePhase meta-data in the package info and calls onCreate again for each value, showing
 * that the server mode is chosen from meta-data on every start.
 */
package com.linecorp.linesnapmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.linecorp.linesnapmovie.activity.LANCustomBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.model.LineTarget;
import jp.quatenex.common.android.notice.model.ServerMode;

@RunWith(RobolectricTestRunner.class)
public class SnapMovieApplicationTest {

    @Test
    public void startFromManifestSetsUpNoticeAndPreferences() {
        SnapMovieApplication app = (SnapMovieApplication) RuntimeEnvironment.getApplication();

        // One application instance serves as ApplicationHolder's application and NoticeConfig's
        // context.
        assertSame(app, ApplicationHolder.getApplication());
        assertSame(app, NoticeConfig.getContext());
        assertSame(app.noticeCallback, NoticeConfig.getListener());
        assertEquals(ServerMode.REAL, NoticeConfig.getServerMode());
        assertEquals(LineTarget.LINE3RD, NoticeConfig.getTarget());
        assertEquals("SnapMovie", NoticeConfig.getAppId());
        assertEquals("googleplay", NoticeConfig.getMarketCode());
        assertEquals("en", NoticeConfig.getLanguage());
        assertEquals("US", NoticeConfig.getCountryCode());
        assertSame(LANCustomBoardActivity.class, NoticeConfig.getBoardActivity());
        assertTrue(NoticeConfig.getCustomParams().isEmpty());

        assertNotNull(app.preferences);
        // Writing false through preferencesEditor and reading it back with a default of true from
        // the file named snapmovie proves the write reached that file.
        app.preferencesEditor.putBoolean("isFirstStart", false).commit();
        assertEquals(false, app.getSharedPreferences("snapmovie", 0).getBoolean("isFirstStart", true));
    }

    @Test
    public void noticePhaseComesFromMetaDataAndFallsBackToReal() {
        SnapMovieApplication app = (SnapMovieApplication) RuntimeEnvironment.getApplication();
        // Upper-case names give their own modes, while lower-case alpha and a missing value (null)
        // both fall back to REAL, so the match is case-sensitive.
        String[] phases = {"ALPHA", "BETA", "SANDBOX", "REAL", "alpha", null};
        ServerMode[] modes = {ServerMode.ALPHA, ServerMode.BETA, ServerMode.SANDBOX, ServerMode.REAL,
                ServerMode.REAL, ServerMode.REAL};
        for (int i = 0; i < phases.length; i++) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("lineNoticePhase", phases[i]);
            // onCreate runs again on the same app, so NoticeConfig is overwritten each round; each
            // assertion's message names its phase.
            app.onCreate();
            assertEquals(String.valueOf(phases[i]), modes[i], NoticeConfig.getServerMode());
        }
    }
}

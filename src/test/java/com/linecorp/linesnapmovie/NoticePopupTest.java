/*
 * Checks the in-app notice popups that come from the notice library's polling. Each test writes a
 * JSON answer file from the template under stubs/server and serves it through NoticeServer. Every
 * NotificationData passed to the listener is collected in heard. serve must run before start(),
 * because the first poll happens at launch. waitForPolls counts the server's API requests, and
 * nextPoll moves the main looper ahead by the polling interval to force one more request. The
 * tests cover showing a notice and opening its link, filtering by status and open time, error
 * answers, the board's new count, and error logs sent when the app id is missing.
 */
package com.linecorp.linesnapmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.NoticeEventListener;
import jp.quatenex.common.android.notice.NoticeManager;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.util.PrefUtil;
import standin.Device;
import standin.Launcher;
import standin.NoticeServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoticePopupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Launcher launcher = new Launcher();
    /**
     * Counts how often the library reported a notice, which shows whether a popup was shown once
     * or repeated.
     */
    private final List<NotificationData> heard = new ArrayList<NotificationData>();
    private NoticeServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        Device.install();
        data = folder.newFile("notice-data.json");
        // An empty notice list is written before the server starts, so any request finds a valid
        // answer. Tests call serve again before start() with their own content.
        serve(new JSONArray(), 0);
        server = NoticeServer.start(data);
        NoticeManager.setEventListener(new NoticeEventListener() {
            @Override
            public void onNotification(NotificationData data) {
                heard.add(data);
            }

            @Override
            public void onDeeplink(String url) {
            }
        });
    }

    private void serve(JSONArray notices, int newCount) throws Exception {
        // Each call starts again from the template, so nothing from an earlier call carries over.
        // Only notifications and newCount are replaced.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/notice-data.json").toPath()), StandardCharsets.UTF_8));
        json.put("notifications", notices).put("newCount", newCount);
        Files.write(data.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds one notice whose title and link contain its id, so the dialog text and the opened URL
     * can be matched to the notice that produced them.
     */
    private static JSONObject notice(long id, long revision, String status, String type) throws Exception {
        return new JSONObject().put("id", id).put("revision", revision).put("status", status).put("type", type)
                .put("format", 0).put("open", 0).put("close", 4102444800000L).put("title", "Hello " + id)
                .put("body", "New filters are here.").put("linkUrl", "https://notice2.live.example/SnapMovie/android/document/" + id)
                .put("btnType", 1);
    }

    /** Starts the app to its camera screen and waits for the first poll's answer. */
    private void start() {
        ((SnapMovieApplication) RuntimeEnvironment.getApplication()).preferencesEditor.putBoolean("isFirstStart", false).commit();
        launcher.start();
        // The app polls on launch, so start() returns once that first answer has been fetched and
        // handled.
        waitForPolls(1);
    }

    private void waitForPolls(final int polls) {
        // The wait lasts up to 10000 for the server to have counted at least polls API requests. A
        // further 500 of looper time then lets the answer be processed.
        launcher.runUntil(new Launcher.Condition() {
            @Override
            public boolean met() {
                return server.apiRequests.get() >= polls;
            }
        }, 10000);
        launcher.run(500);
    }

    private void nextPoll() {
        // For example, after one poll, the main looper is idled by the polling interval in
        // minutes, and the wait continues until the count reaches 2.
        int polls = server.apiRequests.get();
        ShadowLooper.idleMainLooper(NoticeConfig.getNotificationPolling(), TimeUnit.MINUTES);
        waitForPolls(polls + 1);
    }

    @Test
    public void aDueNoticeShowsOnceAndItsButtonOpensTheLink() throws Exception {
        serve(new JSONArray().put(notice(1, 1, "OPENED", "page")), 0);
        start();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Hello 1", shadowOf(popup).getTitle().toString());
        assertEquals("New filters are here.", shadowOf(popup).getMessage().toString());
        // The popup and the listener come from the same notice: one dialog and exactly one report.
        assertEquals(1, heard.size());
        assertEquals("Check now", popup.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Close", popup.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button's intent goes outside the app. follow() records it in
        // launcher.outside, whose first entry carries the notice's linkUrl.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        launcher.follow();
        assertEquals("https://notice2.live.example/SnapMovie/android/document/1", launcher.outside.get(0).getDataString());

        // A second poll returns the same id and revision. The latest dialog is still the first one
        // and heard is still 1, so a notice already shown is not shown again.
        nextPoll();
        assertSame(popup, ShadowDialog.getLatestDialog());
        assertEquals(1, heard.size());
    }

    @Test
    public void closedOrNotYetOpenNoticesAreNotShown() throws Exception {
        // Notice 1 is CLOSED, and notice 2 has its open value moved forward so it is not yet open.
        // Neither gives a dialog, and the listener is never called.
        JSONObject later = notice(2, 2, "SCHEDULED", "system").put("open", 4000000000000L);
        serve(new JSONArray().put(notice(1, 1, "CLOSED", "system")).put(later), 0);
        start();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void aServerErrorAnswerStoresNothing() throws Exception {
        // The answer carries a notice and newCount 3, but status 503 is patched in after serve. No
        // popup appears, and the stored new-document count for "notice" stays null.
        serve(new JSONArray().put(notice(1, 1, "OPENED", "page")), 3);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        Files.write(data.toPath(), json.put("status", 503).toString().getBytes(StandardCharsets.UTF_8));
        start();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(null, PrefUtil.getNewDocumentCount("notice"));
    }

    @Test
    public void theBoardNewCountIsKeptForTheBoard() throws Exception {
        // With no notices and newCount 3, the board's count is stored as 3, together with a
        // positive request timestamp for the notice board.
        serve(new JSONArray(), 3);
        start();
        assertEquals(3, PrefUtil.getNewDocumentCount("notice").getNewCount());
        assertTrue(PrefUtil.getLongPref("board_request_timestamp_notice") > 0);
    }

    @Test
    public void withoutAnAppIdTheErrorLogReachesTheServer() throws Exception {
        start();
        // The app id is cleared after launch, and the looper is moved ahead by the polling
        // interval. The next poll then leads to an error log that reaches the server.
        NoticeConfig.setAppId(null);
        ShadowLooper.idleMainLooper(NoticeConfig.getNotificationPolling(), TimeUnit.MINUTES);
        assertTrue(launcher.runUntil(new Launcher.Condition() {
            @Override
            public boolean met() {
                return !server.logs.isEmpty();
            }
        }, 10000));
        JSONObject log = new JSONObject(server.logs.get(0));
        // The logged user agent has null where the app id belongs, the market field is googleplay,
        // and there is no appId key at all.
        assertTrue(log.getString("log").startsWith("invalid userAgent : LAN/0.3.5 (null; 2.2.5; android"));
        assertEquals("googleplay", log.getString("market"));
        assertFalse(log.has("appId"));
    }
}

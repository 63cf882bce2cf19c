/*
 * Covers the web-view screens that the notice library opens (terms, privacy, notice and help
 * boards), the links handled inside them, the app-info version check, and the library's HTTP
 * client. setUp clears cookies, writes a notice-data answer with a given status and app version,
 * and starts NoticeServer on it; tests call serve again when they need another answer. camera()
 * skips the first-start intro, launches, runs 2500 and returns the camera on top. appInfo() opens
 * the app-info screen from there and waits for its update button to get text. Web views are found
 * by walking the view tree, and their loaded URL and WebViewClient are read through Robolectric
 * shadows.
 */
package com.linecorp.linesnapmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.linecorp.linesnapmovie.activity.AppInfoActivity;
import com.linecorp.linesnapmovie.activity.CameraActivity;
import com.linecorp.linesnapmovie.activity.LANCustomBoardActivity;
import com.linecorp.snapmovie.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.NoticeEventListener;
import jp.quatenex.common.android.notice.NoticeManager;
import jp.quatenex.common.android.notice.http.GzipResponses;
import jp.quatenex.common.android.notice.http.HttpClientWrapper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.url.NoticeUrls;
import jp.quatenex.common.android.notice.util.CookieUtil;
import standin.Device;
import standin.Launcher;
import standin.NoticeServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoticeScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Launcher launcher = new Launcher();
    private NoticeServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        Device.install();
        // Cookies are cleared so that the terms test sees only the cookie set during its own run.
        CookieUtil.clearCookies();
        data = folder.newFile("notice-data.json");
        serve(200, "2.2.5");
        server = NoticeServer.start(data);
    }

    /**
     * Only status and app.version are replaced in the template. The test that serves 2.10.0
     * expects an update to be offered over the installed 2.2.5, so the version check must rank 10
     * above 2 part by part, not compare the versions as text.
     */
    private void serve(int status, String version) throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/notice-data.json").toPath()), StandardCharsets.UTF_8));
        json.put("status", status);
        json.getJSONObject("app").put("version", version);
        Files.write(data.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private CameraActivity camera() {
        ((SnapMovieApplication) RuntimeEnvironment.getApplication()).preferencesEditor.putBoolean("isFirstStart", false).commit();
        launcher.start();
        launcher.run(2500);
        return (CameraActivity) launcher.top();
    }

    /**
     * Depth-first search that checks the root before its children and returns the first match in
     * child order, or null if the tree has no view of that type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WebView webView(Activity board) {
        return find(board.getWindow().getDecorView(), WebView.class);
    }

    private static String title(Activity board) {
        return ((TextView) board.findViewById(R.id.board_title)).getText().toString();
    }

    @Test
    public void termsFromTheIntroOpenTheTermsPageWithTheUserCookie() {
        Activity splash = launcher.start();
        launcher.run(2500);
        // This intro hint opens the board with category terms, titled as the terms-of-service
        // link.
        splash.findViewById(R.id.intro3_hint_txt2).performClick();
        launcher.follow();
        Activity board = launcher.top();
        assertSame(LANCustomBoardActivity.class, board.getClass());
        assertEquals("terms", board.getIntent().getStringExtra("category"));
        assertEquals(board.getString(R.string.link_terms_of_service), title(board));
        assertEquals("https://terms2.live.example/SnapMovie/android/SnapMovie_20140917/sp", shadowOf(webView(board)).getLastLoadedUrl());
        // The cookie for the terms host starts with LANUSERINFO and carries the module version,
        // app id and app version. It is URL-encoded: %3A is a colon and %2C a comma.
        String cookie = CookieManager.getInstance().getCookie("https://terms2.live.example/");
        assertTrue(cookie, cookie.startsWith("LANUSERINFO=moduleVer%3A0.3.5%2CappId%3ASnapMovie%2CappVer%3A2.2.5"));
    }

    @Test
    public void privacyFromTheAppInfoScreenOpensTheLinePolicy() {
        camera().onClickSettingVersion(null);
        launcher.follow();
        ((AppInfoActivity) launcher.top()).onClickSettingPolicy(null);
        launcher.follow();
        Activity board = launcher.top();
        assertEquals(board.getString(R.string.link_privacy_policy), title(board));
        assertEquals("https://terms.live.example/line/android/line_rules/sp", shadowOf(webView(board)).getLastLoadedUrl());
    }

    @Test
    public void noticeAndHelpBoardsOpenFromTheSettings() {
        CameraActivity camera = camera();
        camera.onClickSettingNotice(null);
        launcher.follow();
        Activity notice = launcher.top();
        assertEquals(camera.getString(R.string.btn_setting_notice), title(notice));
        assertEquals("https://notice2.live.example/SnapMovie/android/document/", shadowOf(webView(notice)).getLastLoadedUrl());
        // The notice board is finished and followed back to the camera before help is opened from
        // the same camera.
        notice.finish();
        launcher.follow();
        camera.onClickSettingHelp(null);
        launcher.follow();
        assertEquals("https://help2.live.example/SnapMovie/android/sp", shadowOf(webView(launcher.top())).getLastLoadedUrl());
    }

    @Test
    public void linksInsideABoardGoWhereTheirSchemeSays() {
        final List<String> deeplinks = new ArrayList<String>();
        NoticeManager.setEventListener(new NoticeEventListener() {
            @Override
            public void onNotification(NotificationData data) {
            }

            @Override
            public void onDeeplink(String url) {
                deeplinks.add(url);
            }
        });
        camera().onClickSettingHelp(null);
        launcher.follow();
        Activity board = launcher.top();
        WebView web = webView(board);
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "LAN://browser?https://help2.live.example/faq"));
        assertTrue(client.shouldOverrideUrlLoading(web, "LAN://coupon?id=7"));
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.linecorp.snapmovie"));
        launcher.follow();
        assertEquals("https://help2.live.example/faq", launcher.outside.get(0).getDataString());
        assertEquals("com.android.vending", launcher.outside.get(1).getPackage());
        assertEquals("coupon?id=7", deeplinks.get(0));

        assertTrue(client.shouldOverrideUrlLoading(web, "LAN://board?terms&line_rules"));
        launcher.follow();
        Activity terms = launcher.top();
        assertEquals("https://terms2.live.example/SnapMovie/android/line_rules/sp", shadowOf(webView(terms)).getLastLoadedUrl());
        assertTrue(shadowOf(webView(terms)).getWebViewClient().shouldOverrideUrlLoading(webView(terms), "LAN://close"));
        assertTrue(terms.isFinishing());
    }

    private AppInfoActivity appInfo() {
        camera().onClickSettingVersion(null);
        launcher.follow();
        final AppInfoActivity info = (AppInfoActivity) launcher.top();
        // The update button's text is filled in when the version answer arrives, so an empty text
        // means the check has not finished. The wait lasts up to 10000.
        launcher.runUntil(new Launcher.Condition() {
            @Override
            public boolean met() {
                return ((TextView) info.findViewById(R.id.setting_update_button)).getText().length() > 0;
            }
        }, 10000);
        return info;
    }

    private static TextView updateButton(Activity info) {
        return (TextView) info.findViewById(R.id.setting_update_button);
    }

    @Test
    public void appInfoOffersANewerVersionFromTheMarket() throws Exception {
        serve(200, "2.10.0");
        AppInfoActivity info = appInfo();
        assertEquals(info.getString(R.string.message_app_info_now_ver) + " 2.2.5",
                ((TextView) info.findViewById(R.id.setting_version_txt)).getText().toString());
        assertEquals(info.getString(R.string.btn_app_info_update_ver) + " v2.10.0", updateButton(info).getText().toString());
        updateButton(info).performClick();
        launcher.follow();
        // Tapping update sends one outside intent to the Play Store package, with a market details
        // URI.
        Intent market = launcher.outside.get(0);
        assertEquals("com.android.vending", market.getPackage());
        assertEquals("market://details?id=com.linecorp.snapmovie", market.getDataString());
    }

    @Test
    public void appInfoIsUpToDateAndCachedForItsMinutes() throws Exception {
        AppInfoActivity info = appInfo();
        assertEquals(info.getString(R.string.popup_message_ver_info), updateButton(info).getText().toString());
        // One API request was made for the first opening.
        assertEquals(1, server.apiRequests.get());
        info.finish();
        launcher.follow();
        ((CameraActivity) launcher.top()).onClickSettingVersion(null);
        launcher.follow();
        launcher.run(500);
        assertEquals(info.getString(R.string.popup_message_ver_info), updateButton(launcher.top()).getText().toString());
        // Opening the screen a second time shows the same text without a second request, so the
        // first answer is reused.
        assertEquals(1, server.apiRequests.get());
    }

    @Test
    public void aServerErrorOrNoNetworkShowsTheNetworkError() throws Exception {
        // A 500 status gives the network-error text instead of a version.
        serve(500, "2.2.5");
        AppInfoActivity info = appInfo();
        String error = info.getString(R.string.popup_message_ver_info_networkerror);
        assertEquals(error, updateButton(info).getText().toString());
        info.finish();
        launcher.follow();

        serve(200, "2.10.0");
        // A good, newer answer is served now, but there is no active network. The screen reopened
        // from the camera still shows the network error after 3000.
        shadowOf((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((CameraActivity) launcher.top()).onClickSettingVersion(null);
        launcher.follow();
        launcher.run(3000);
        assertEquals(error, updateButton(launcher.top()).getText().toString());
    }

    @Test
    public void closingOneClientLeavesAnotherWorkingAndABodilessAnswerPasses() throws Exception {
        camera();
        // Two wrappers are created. Closing the first must not stop the second from fetching the
        // app URL with status 200. Each response is closed through closeResponse before its client
        // is closed.
        HttpClientWrapper first = new HttpClientWrapper("SnapMovie");
        HttpClientWrapper second = new HttpClientWrapper("SnapMovie");
        first.close();
        HttpResponse response = second.get(NoticeUrls.getAppExternalUrl(), null);
        assertEquals(200, response.getStatusLine().getStatusCode());
        HttpClientWrapper.closeResponse(response);
        second.close();

        // A 204 answer has no entity, and wrapGzipEntity returns the same response object
        // unchanged.
        HttpResponse noContent = new BasicHttpResponse(HttpVersion.HTTP_1_1, 204, "No Content");
        assertSame(noContent, GzipResponses.wrapGzipEntity(noContent));
    }
}

/*
 * Shows a board page full-screen as a title row stacked above a WebView, both built in code rather
 * than from a layout file. onCreate reads the category and documentId extras, lets addHeader add
 * the title, then passes the URL picked by BoardActions.getBoardUrl to LanLinkUtil, which sets the
 * cookie and loads it. Links tapped inside the page go through BoardWebViewClient, which handles
 * LAN and market links itself instead of loading them in the WebView.
 */
package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.common.android.notice.model.LanSchemePair;
import jp.quatenex.common.android.notice.resource.NoticeLanguage;
import jp.quatenex.common.android.notice.util.LanLinkUtil;

/**
 * 게시판 화면: 헤더 아래 WebView에 게시판 페이지를 쿠키와 함께 연다.
 */
public class NoticeBoardActivity extends Activity {

	/**
	 * Protected so subclasses can reach the page view; it stays null until onCreate has run.
	 */
	protected WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why it runs ahead of
		// building the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String category = getIntent().getStringExtra("category");
		String documentId = getIntent().getStringExtra("documentId");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The header is added before the WebView so it sits on top in the vertical layout; a
		// subclass can override addHeader to change it.
		addHeader(layout);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BoardWebViewClient());
		// MATCH_PARENT lets the WebView fill the rest of the screen below the header.
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout);

		LanLinkUtil.setCookieAndLoadUrl(webView, BoardActions.getBoardUrl(category, documentId));
	}

	/**
	 * 헤더를 붙인다. 기본은 게시판 제목.
	 */
	public void addHeader(LinearLayout layout) {
		String category = getIntent().getStringExtra("category");
		String title = BoardActions.forBoard(category).headerTitle;
		// An empty headerTitle falls back to a localized string, for example the key
		// "board_title_notice" for category "notice", while "terms" uses
		// "board_title_terms_service".
		if (title.length() == 0) {
			title = NoticeLanguage.getString("terms".equals(category) ? "board_title_terms_service" : "board_title_" + category);
		}
		TextView titleView = new TextView(this);
		titleView.setText(title);
		layout.addView(titleView);
	}

	/**
	 * LAN:// 명령은 close면 닫고 그 외는 LanLinkUtil로, market://은 마켓 앱으로, http(s)는 브라우저로 보낸다.
	 */
	final class BoardWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			if (LanLinkUtil.isLanScheme(uri)) {
				LanSchemePair pair = LanLinkUtil.getLanSchemePair(url);
				if (pair != null && LanLinkUtil.isCloseCommand(pair.host)) {
					finish();
				} else {
					LanLinkUtil.handleLanLink(NoticeBoardActivity.this, url);
				}
				// Every LAN link returns true, close command or not, so the WebView never tries to
				// load that scheme.
				return true;
			}
			if (LanLinkUtil.isMarketScheme(uri)) {
				LanLinkUtil.openGooglePlay(NoticeBoardActivity.this, url);
				return true;
			}
			// For any other URL, the boolean from openHttpUrl decides whether the WebView still
			// loads the link itself.
			return LanLinkUtil.openHttpUrl(NoticeBoardActivity.this, url);
		}
	}
}

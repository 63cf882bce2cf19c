/*
 * Replaces the notice board's header with a custom one whose title depends on the "category" and
 * "documentId" extras of the launching intent. addHeader reads those extras, inflates the header
 * at a fixed scaled height and picks a string resource by category, falling back to blank text.
 * The lifecycle overrides only call the superclass.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.snapmovie.R;

import jp.quatenex.common.android.notice.board.NoticeBoardActivity;
import jp.quatenex.common.android.notice.http.StringUtil;
import jp.quatenex.library.android.core.common.util.DimensionUtils;

public class LANCustomBoardActivity extends NoticeBoardActivity{
	private TextView titleView;  
	private String category;  
	private String documentId;


	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);


	}

	@Override
	protected void onResume() {
	super.onResume();
	}


	// Adds the custom header, titled by the board category and document.
	@Override
	public final void addHeader(LinearLayout layout) {
		// The extras are reread on every call; with no intent the fields keep earlier values,
		// which are null the first time, so the title ends up blank.
		Intent intent = getIntent();
		if (intent != null) {
			category = intent.getStringExtra("category");
			documentId = intent.getStringExtra("documentId");
		}

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The height starts at 54 units, goes through DimensionUtils.scale and is then converted
		// by toPixelSize; the width fills the parent.
		FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				DimensionUtils.toPixelSize(this, DimensionUtils.scale(this, 54F)));
		// Inflated with a null parent, so the layout's own root params are not applied; the params
		// built above are passed to addView instead.
		FrameLayout header = (FrameLayout)inflater.inflate(R.layout.lan_board_custom_header, null);
		titleView = (TextView)header.findViewById(R.id.board_title);

		// Covers a missing category extra as well as an empty one, so category.equals below never
		// runs on null.
		if (StringUtil.isEmpty(category)) {
			titleView.setText("");
		} else {
			// Document ids must match those passed to BoardActions.openBoard by AppInfoActivity; any other terms
			// document gets a blank title.
			if (category.equals("notice")) {
			titleView.setText(getResources().getString(R.string.btn_setting_notice));
			} else if (category.equals("help")) {
				titleView.setText(getResources().getString(R.string.btn_setting_help));
			} else if(category.equals("terms") && "SnapMovie_20140917".equals(documentId)) {
				titleView.setText(getResources().getString(R.string.link_terms_of_service));	
			} else if(category.equals("terms") && "line_rules".equals(documentId)) {
				titleView.setText(getResources().getString(R.string.link_privacy_policy));
			} else {
				titleView.setText("");
			} 
		}

		// The header is appended to the layout the base board supplies.
		layout.addView(header, headerParams);
	}

	@Override
	protected void onPause() {
	super.onPause();
	}

	@Override
	protected void onDestroy() {
	super.onDestroy();
	}
}

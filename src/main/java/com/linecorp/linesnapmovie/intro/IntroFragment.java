/*
 * Base class for intro pages. Subclasses pass their inflated root to bindClickListeners, and that
 * root must contain both hint TextViews, which get the terms and privacy board listeners.
 */
package com.linecorp.linesnapmovie.intro;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.linecorp.snapmovie.R;

public class IntroFragment extends Fragment {

	protected final void bindClickListeners(final View rootView) {
		((TextView) rootView.findViewById(R.id.intro3_hint_txt2))
				.setOnClickListener(new TermsClickListener(IntroFragment.this));

		((TextView) rootView.findViewById(R.id.intro3_hint_txt4))
				.setOnClickListener(new PrivacyClickListener(
						IntroFragment.this));
	}
}

/*
 * Ends theme text editing when the keyboard's Done action fires, calling the same finishTextEdit
 * as the finish button.
 */
package com.linecorp.linesnapmovie.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ThemeEditEditorActionListener implements TextView.OnEditorActionListener
{
	final ThemeEditActivity activity;

	ThemeEditEditorActionListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if(actionId == EditorInfo.IME_ACTION_DONE)
		{
			ThemeEditActivity.finishTextEdit(activity);
			// True consumes Done, while other actions return false so their default handling
			// continues.
			return true;
		} else
		{
			return false;
		}
	}
}

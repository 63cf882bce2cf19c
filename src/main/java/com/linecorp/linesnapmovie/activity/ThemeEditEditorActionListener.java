package com.linecorp.linesnapmovie.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class ThemeEditEditorActionListener implements TextView.OnEditorActionListener
{
	final ThemeEditActivity activity;

	ThemeEditEditorActionListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Only the Done action closes the text editor; returning false lets the IME deal with every
	 * other action.
	 */
	public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
	{
		// EditorInfo.IME_ACTION_DONE
		if(i == 6)
		{
			ThemeEditActivity.finishTextEdit(activity);
			return true;
		} else
		{
			return false;
		}
	}
}

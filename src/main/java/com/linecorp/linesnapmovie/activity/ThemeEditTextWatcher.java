/*
 * Watches the theme text editor. It enables the finish button only for non-blank text and caps
 * input at 15 characters. It also mirrors the text into pendingText and its length into
 * wordCountText. Only onTextChanged does any work.
 */
package com.linecorp.linesnapmovie.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

final class ThemeEditTextWatcher implements TextWatcher
{
	final ThemeEditActivity activity;

	ThemeEditTextWatcher(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void afterTextChanged(Editable editable)
	{
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		Editable editable = activity.textEditor.getText();
		int length = editable.length();
		if(editable.toString().trim().length() > 0)
			activity.finishTextButton.setEnabled(true);
		else
			activity.finishTextButton.setEnabled(false);
		// Cut the text to 15 characters and keep the cursor inside it
		if(length > 15)
		{
			// The cursor is read before setText moves it; for example, a 16th character typed at
			// the end gives 16, which is clamped to 15.
			int cursor = Selection.getSelectionEnd(editable);
			String text = editable.toString().substring(0, 15);
			// setText makes this watcher run again with 15 characters, and that pass takes the
			// else branch.
			activity.textEditor.setText(text);
			Editable cutText = activity.textEditor.getText();
			int newCursor;
			if(cursor > cutText.length())
				newCursor = cutText.length();
			else
				newCursor = cursor;
			Selection.setSelection(cutText, newCursor);
			activity.pendingText = text;
			activity.wordCountText.setText(String.valueOf(text.length()));
			return;
		} else
		{
			// The count uses the trimmed length, so "  ab " shows 2, while pendingText keeps the
			// spaces.
			activity.wordCountText.setText(String.valueOf(String.valueOf(s).trim().length()));
			activity.pendingText = String.valueOf(s);
			return;
		}
	}
}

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

	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	/**
	 * The text is read again from the editor, because setText below causes this method to run
	 * again with the cut text.
	 */
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
		Editable editable = activity.textEditor.getText();
		int l = editable.length();
		// Text made only of spaces can't be confirmed.
		if(editable.toString().trim().length() > 0)
			activity.finishTextButton.setEnabled(true);
		else
			activity.finishTextButton.setEnabled(false);
		// Cut the text to 15 characters and keep the cursor inside it
		if(l > 15)
		{
			int i1 = Selection.getSelectionEnd(editable);
			String s = editable.toString().substring(0, 15);
			activity.textEditor.setText(s);
			Editable editable1 = activity.textEditor.getText();
			int j1;
			// The old cursor may lie past the cut end, e.g. 17 on 15 characters, so it is clamped
			// to 15.
			if(i1 > editable1.length())
				j1 = editable1.length();
			else
				j1 = i1;
			Selection.setSelection(editable1, j1);
			activity.pendingText = s;
			activity.wordCountText.setText(String.valueOf(s.length()));
			return;
		} else
		{
			// The count shows the trimmed length, but pendingText keeps the spaces.
			activity.wordCountText.setText(String.valueOf(String.valueOf(charsequence).trim().length()));
			activity.pendingText = String.valueOf(charsequence);
			return;
		}
	}
}

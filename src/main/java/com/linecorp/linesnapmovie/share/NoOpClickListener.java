/*
 * Dialog button listener that does nothing; the AlertDialog still dismisses itself when the button
 * is pressed.
 */
package com.linecorp.linesnapmovie.share;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		/* Do nothing */
	}
}

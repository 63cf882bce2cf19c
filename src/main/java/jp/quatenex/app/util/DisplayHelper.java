package jp.quatenex.app.util;

import android.app.Activity;

/**
 * Display facts the camera screen lays its preview out by.
 */
public interface DisplayHelper {

    /** The display's rotation in degrees. */
    int getDisplayRotation(Activity activity);
}

/*
 * Resolves recording paths: the bundled encoder library and a hidden record directory on internal
 * or external storage, chosen by mode. It can also wipe those directories. getRecordDir creates
 * the directory as a side effect, so clearing first recreates each directory, then removes it.
 */
package com.linecorp.linesnapmovie.share;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import jp.quatenex.app.util.AppLog;
import jp.quatenex.app.util.StorageUtil;

public final class RecordStorage {

	public static String getEncoderPath(final Context context) {
	     return context.getApplicationInfo().nativeLibraryDir + "/libffmpegencoder.so";
	}

	public static java.io.File getRecordDir(final boolean isInternalStorage,
			final boolean isLine) {
		String dirName = null;

		if (isLine) {
			dirName = ".line-snapmovie";
		} else {
			dirName = ".snapmovie";
		}

		File dir = null;
		// Internal storage uses StorageUtil's directory; otherwise the directory sits under the
		// public Movies folder, e.g. isLine false gives Movies/.snapmovie.
		if (isInternalStorage == true) {
			dir = new File(StorageUtil.getInternalStorageDir(), dirName);
		} else {
			dir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
					dirName);
		}

		AppLog.debugWithTag("DIR", "dir trace -- > getRecordBaseDir : path = "
				+ dir.getAbsolutePath());
		dir.mkdirs();
		return dir;
	}

	public static void clearRecordDirs(final boolean isLine) {
		// Errors are swallowed, so the internal directory is still cleared after the external one
		// fails.
		try {
			deleteRecursively(getRecordDir(false, isLine));
		} catch (Exception e) {
		}

		try {
			deleteRecursively(getRecordDir(true, isLine));
		} catch (Exception e) {
		}
	}

	// Renames the directory first so a fresh one can be created at the old path at once
	private static void deleteRecursively(final File dir) {
		// e.g. .snapmovie becomes .snapmovie followed by the current millisecond count; if the
		// rename fails, the isDirectory check normally finds nothing and no files are removed.
		File renamed = new File(dir.getAbsolutePath() + System.currentTimeMillis());
		dir.renameTo(renamed);
		if (renamed.isDirectory()) {
			String[] children = renamed.list();
			for (int i = 0; i < children.length; i++) {
				File child = new File(renamed, children[i]);
				if (child.isDirectory()) {
					deleteRecursively(child);
				} else {
					child.delete();
				}
			}
			renamed.delete();
		}
	}
}

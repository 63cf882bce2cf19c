/*
 * Shares a video file through an ACTION_SEND intent. With FROMSYSTEM, the file is looked up in the
 * MediaStore video table, or added to it, so the intent carries a content URI and any matching app
 * can answer. With any other target, the intent is limited to that target's package; if starting
 * it fails, a dialog offers to install the app. The caller's context is kept in a static field
 * that ShareMarketListener reads later, and several paths cast it to Activity, so it must be one.
 */
package com.linecorp.linesnapmovie.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.linecorp.snapmovie.R;

import java.io.File;

import jp.quatenex.app.util.AppLog;

public final class ShareHelper {
	private static String targetClassName = "";

	// package name for share to external target
	public enum ShareTarget {
		/**
		 * Each constant holds the package name that toString returns; FROMSYSTEM holds an empty
		 * one and only selects the untargeted branch.
		 */
		LINE("jp.quatenex.line.android"),
		YOUTUBE("com.google.android.youtube"),
		INSTAGRAM("com.instagram.android"),
		FACEBOOK("com.facebook.katana"),
		QQ("com.tencent.mobileqq"),
		WEIXIN("com.tencent.mm"),
		FROMSYSTEM("");

		private String packageName;

		ShareTarget(String packageName) {
			this.packageName = packageName;
		}

		@Override
		public String toString() {
			return String.valueOf(this.packageName); 
		}
	}

	/**
	 * Overwritten on every shareVideo call and read later by ShareMarketListener, so it holds the
	 * most recent caller's context.
	 */
	public static Context appContext;

	public static void shareVideo(final Context context, final String path, ShareTarget target) {
		appContext = context;

		if (target.equals(ShareTarget.FROMSYSTEM)){
			Uri uri = findVideoUri(path);
			if (uri == null) {
				// MediaStore dates are in seconds, e.g. 1,500,000 ms gives 1500.
				long timestamp = System.currentTimeMillis() / 1000;
				final ContentValues values = new ContentValues(4);
				values.put(MediaStore.Video.Media._ID, timestamp);
				values.put(MediaStore.Video.Media.DATE_ADDED, timestamp);
				values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
				values.put(MediaStore.Video.Media.DATA, path);
				final ContentResolver contentResolver = appContext.getContentResolver();
				uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
				if (uri == null){
					AppLog.debugWithTag("ShareHelper", "shareToTarget, uri == null");
					String[] projection = new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED};
					
					// If insertion fails, the existing entries are scanned for one with the file name
					// of path, case-insensitively; uri stays null when none matches.
					Cursor cursor = ((Activity) appContext).managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATA + " DESC");
					// Rows are walked by count, and the cursor advances at the end of each step;
					// break stops at the first name match.
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++){
						int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
						String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						
						// Only file names are compared, so /a/CLIP.MP4 matches the path
						// /b/clip.mp4 even though the directories differ.
						if (videoPath.substring(videoPath.lastIndexOf(File.separator) + 1).equalsIgnoreCase(new File(path).getName())){
							uri = Uri.parse("content://media/external/video/media/" + videoId);
							break;
						}
						
						cursor.moveToNext();
					}
				}else{
					// Tells observers of the video collection that a row was added.
					contentResolver.notifyChange(Uri.parse("content://media/external/video/media"), null, true);
				}
			}

			// Start choose target screen
			AppLog.debugWithTag("ShareHelper", "shareToTarget, startActivity TargetClass=" + targetClassName);

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// send video file
			shareIntent.setType("video/mp4");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Title_text");
			// uri can still be null here if the lookup, the insert and the scan all found nothing.
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			if(!target.equals(ShareTarget.FROMSYSTEM)) {
				shareIntent.setComponent(new ComponentName(target.toString(), targetClassName));
			}
			appContext.startActivity(shareIntent);

		}else{
			// Any exception while building or starting the intent, such as no activity in the
			// target package, is treated as the app being missing.
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("video/mp4");
				shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
				shareIntent.setPackage(target.toString());
						
				// Unlike the FROMSYSTEM branch, no MediaStore row is created here, so the stream
				// extra is null when the file has not been indexed.
				Uri uri = findVideoUri(path);
								
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Title_text");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				appContext.startActivity(shareIntent);
			} catch (Exception e) {
				// Target app is missing: offer to install it from the market
				final Activity activity = (Activity) appContext;
				final AlertDialog shareMarketDialog = new AlertDialog.Builder(appContext).create();
				// Positive is cancel and does nothing; negative is setup and opens this target's
				// market page.
				shareMarketDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getText(R.string.popup_btn_cancel), new NoOpClickListener());
				shareMarketDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getText(R.string.popup_btn_setup), new ShareMarketListener(target));
				final String message = activity.getString(R.string.popup_message_ask_install_app);
				final View msgview = ((Activity) appContext).getLayoutInflater().inflate(R.layout.share_pop_notice_common, null);
				((TextView) msgview.findViewById(R.id.share_notice_msg_1)).setText(message);
				shareMarketDialog.setView(msgview);
				shareMarketDialog.setCanceledOnTouchOutside(false);
				shareMarketDialog.show();
			}
		}
	}
	
	/**
	 * Returns the content URI of the first video whose data column matches path, or null when the
	 * query returns no cursor or no rows. The cursor is always closed. e.g. _ID 42 gives the media
	 * base URI ending in /42.
	 */
	private static Uri findVideoUri(final String path) {
		Uri uri = null;

		final ContentResolver contentResolver = appContext.getContentResolver();
		final Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.Media._ID }, MediaStore.Video.Media.DATA + " LIKE ?", new String[] { path }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					uri = Uri.parse("content://media/external/video/media/" + cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
				}
			} finally {
				cursor.close();
			}
		}
		
		return uri;
	}


}

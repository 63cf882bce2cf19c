/*
 * Loads image assets for the notice popup and turns them into Drawables sized for the screen.
 * loadDrawable opens the file through openResource and decodes it as if drawn for 240 dpi, scaled
 * to the device density. It returns a NinePatchDrawable when the bitmap carries a nine-patch
 * chunk, and a BitmapDrawable otherwise. A missing asset or failed decode gives null.
 */
package jp.quatenex.common.android.notice.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.http.NoticeLogger;

/**
 * Notice기능 Popup View에서 사용하는 리소스 취득한다.
 * 화면 해상도 자동 조정한다.
 */
public final class PopupResources {

	public static final NoticeLogger log = new NoticeLogger("PopupNotice");

	/**
	 * 기본 리소스 패키지내의 Resource를 취득한다.
	 * 
	 * @param name
	 *            리소스 경로
	 * @return 리소스의 InputStream, 실패시 null
	 */
	private static InputStream openResource(String name) {

		String assetPath = NoticeConfig.getResourceRoot() + name;

		InputStream input = null;

		try{
			input = NoticeConfig.openStream(assetPath);
		}catch(Exception e) {
			log.error("getResourceAsStream " + assetPath, e);
		}
		return input;
	}

	public static Drawable loadDrawable(final Context context, final String uri) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		final int screenDensity = context.getResources().getDisplayMetrics().densityDpi;

		// 240 dpi is the hdpi bucket, so on a 480 dpi screen a 100 px wide source decodes to about
		// 200 px.
		options.inDensity = 240; // 9patch 기본 설정 (hdpi)
		options.inTargetDensity = screenDensity;
		options.inScreenDensity = screenDensity;
		options.inDither = true;
		options.inScaled = true;

		final InputStream input = openResource(uri);

		if (input == null) {
			return null;
		}

		Drawable dr = null;
		Bitmap bitmap = null;

		try {
			bitmap = BitmapFactory.decodeStream(input, null, options);
			input.close();
			// decodeStream returns null for data it cannot read, which is passed on to the caller
			// as null.
			if (bitmap == null) {
				return null;
			}
		} catch (Exception e) {
			log.error("decodeStream " , e);
			return null;
		}

		// ninepatch chunk인가 검증
		byte[] chunk = bitmap.getNinePatchChunk();
		// Plain bitmaps may get a second scaling step below. Nine-patch bitmaps keep the
		// decode-time scaling and get an empty Rect as padding.
		if (!NinePatch.isNinePatchChunk(chunk)) {
			int target = 0;
			PackageManager pm = context.getPackageManager();

			try {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
						0);
				final ApplicationInfo ai = pi.applicationInfo;
				target = ai.targetSdkVersion;
			} catch (NameNotFoundException e) {
				log.error("NameNotFoundException " , e);
			}

			// SDK 4이상이라면 디바이스 해상도
			if (target >= 4) {
				float scale = context.getResources().getDisplayMetrics().scaledDensity;

				bitmap = Bitmap.createScaledBitmap(bitmap,
						(int) ((bitmap.getWidth() * scale) + 0.5f),
						(int) ((bitmap.getHeight() * scale) + 0.5f), true);
			}

			dr = new BitmapDrawable(bitmap);
		} else {
			dr = new NinePatchDrawable(bitmap,
					chunk, new Rect(), null);
		}

		return dr;
	}

}

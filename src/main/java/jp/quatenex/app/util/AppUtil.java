package jp.quatenex.app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.widget.Toast;

import com.linecorp.linesnapmovie.error.EmptyException;
import com.linecorp.linesnapmovie.error.WrappedException;
import com.linecorp.linesnapmovie.share.RecordStorage;
import com.linecorp.snapmovie.R;

import java.util.List;

public final class AppUtil {
    private static int[] tmpPosition = new int[2];
    private static float scale = 1.0F;

    /**
     * A null list counts as not containing the item.
     */
    public static boolean containsItem(String item, List<String> list) {
        if ((list != null) && (list.indexOf(item) >= 0)) {
            return true;
        }
        return false;
    }

    public static boolean isAutoExposureLockSupported(Camera.Parameters parameter) {
        // Reads the raw camera parameter string; any value other than "true", including null,
        // means unsupported.
        return "true".equals(parameter.get("auto-exposure-lock-supported"));
    }

    public static boolean isAutoWhiteBalanceLockSupported(Camera.Parameters parameter) {
        return "true".equals(parameter.get("auto-whitebalance-lock-supported"));
    }

    @TargetApi(14)
    public static boolean isMeteringSupported(Camera.Parameters parameter) {
        return parameter.getMaxNumMeteringAreas() > 0;
    }

    @TargetApi(14)
    public static boolean isAutoFocusSupported(Camera.Parameters parameter) {
        // Requires both at least one focus area and the "auto" focus mode.
        return (parameter.getMaxNumFocusAreas() > 0) && (containsItem("auto", parameter.getSupportedFocusModes()));
    }

    public static Camera openCamera(int cameraId) throws WrappedException, EmptyException {
        try {
            return CameraManager.getInstance().open(cameraId);
        } catch (WrappedException e) {
            // On "eng" builds the failure is rethrown unchecked so it crashes loudly; other builds
            // get the checked exception back.
            if ("eng".equals(Build.TYPE)) {
                throw new RuntimeException("openCamera failed", e);
            }
            throw e;
        }
    }

    public static void showMessageDialog(Activity activity, String message) {
        // Tapping OK finishes the activity, and the dialog cannot be cancelled, so this is a
        // terminal message.
        FinishOnClickListener listener = new FinishOnClickListener(activity);
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.alertDialogIcon, typedValue, true);
        new AlertDialog.Builder(activity).setCancelable(false).setMessage(message)
                .setNeutralButton(R.string.popup_btn_ok, listener).setIcon(typedValue.resourceId).show();
    }

    /**
     * Limits x to 0..max; when max is negative, max is returned.
     */
    public static int clamp(int x, int max) {
        if (x > max)
            return max;
        if (x < 0) {
            return 0;
        }
        return x;
    }

    /**
     * Maps the Surface rotation constants to degrees; any other value yields 0.
     */
    public static int getDisplayRotation(Activity activity) {
        int degree = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }
        return degree;
    }

    public static int getCameraDisplayOrientation(int degree, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so the angle is inverted: orientation 270, degree 90
            // gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degree) % 360) % 360;
        }
        // Adding 360 keeps the value non-negative: orientation 90, degree 270 gives (360 - 180) %
        // 360 = 180.
        return (360 + (info.orientation - degree)) % 360;
    }

    public static int getNearestRotation(int degree, int nowDegree) {
        boolean changeOrientation = true;
        // -1 means no current rotation, so the result always snaps.
        if (nowDegree != -1) {
            int i = Math.abs(degree - nowDegree);
            // Compares the shorter way round the circle; under 50 degrees of change keeps the
            // current value, so small wobbles near a boundary do not flip it. Example: 10 and 350
            // differ by 20, so nothing changes.
            if (Math.min(i, 360 - i) < 50) {
                changeOrientation = false;
            }
        }
        if (changeOrientation) {
            // Snap to the nearest multiple of 90 degrees
            return ((degree + 45) / 90 * 90) % 360;
        }
        return nowDegree;
    }

    public static Camera.Size getOptimalPreviewSize(int width, int height, List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        double d = Double.MAX_VALUE;
        // The shorter side is the target height, which assumes sizes are listed in landscape.
        int targetHeight = Math.min(width, height);
        double ratio = (double) width / height;
        Camera.Size optimalSize = null;
        for (Camera.Size size : sizes) {
            // Keeps sizes whose aspect ratio is within 0.001 of the target, then prefers the one
            // whose height is closest.
            if ((Math.abs((double) size.width / size.height - ratio) <= 0.001D) && (Math.abs(size.height - targetHeight) < d)) {
                optimalSize = size;
                d = Math.abs(size.height - targetHeight);
            }
        }
        // No size matches the aspect ratio, so the ratio is ignored and only height closeness
        // counts. An empty list still returns null.
        if (optimalSize == null) {
            Log.w("Util", "No preview size match the aspect ratio");
            d = Double.MAX_VALUE;
            for (Camera.Size sizeTmp : sizes) {
                if (Math.abs(sizeTmp.height - targetHeight) < d) {
                    optimalSize = sizeTmp;
                    d = Math.abs(sizeTmp.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    public static void toRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    public static void setFocusMatrix(Matrix matrix, boolean mirror, int rotation,
            int viewWidth, int viewHeight) {
        int i;
        if (mirror) {
            i = -1;
        } else {
            i = 1;
        }
        // Builds the mapping from camera driver coordinates (-1000..1000) to view pixels: mirror,
        // rotate, scale the 2000-wide range, then move the origin to the view centre. The order of
        // these steps matters.
        matrix.setScale(i, 1.0F);
        matrix.postRotate(rotation);
        matrix.postScale(viewWidth / 2000.0F, viewHeight / 2000.0F);
        matrix.postTranslate(viewWidth / 2.0F, viewHeight / 2.0F);
    }

    public static void runInBackground(boolean flag) {
        // Clears the record directories on a new unmanaged thread; nothing waits for it or reports
        // failure.
        new Thread(new FlagRunnable(flag)).start();
    }

    private static final class FlagRunnable implements Runnable {
        private boolean flag = false;

        public FlagRunnable(boolean flag) {
            this.flag = flag;
        }

        @Override
        public final void run() {
            RecordStorage.clearRecordDirs(this.flag);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        // A null context is reported as no network.
        if (context == null) {
            return available;
        }
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null) {
            available = info.isAvailable();
        }
        return available;
    }

    public static void gotoWeb(Context context, String webUrl) {
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.popup_message_send_date_error, Toast.LENGTH_SHORT).show();
        } else {
            AppLog.debugWithTag("Util", "gotoWeb, webUrl=" + webUrl);
            Uri uri = Uri.parse(webUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // SINGLE_TOP has no effect on the browser task unless the target activity is already
            // on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    public static boolean isPackageInstalled(final Context context, String packageName) {
        boolean isInstalled = false;

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }

        if (packageInfo != null) {
            isInstalled = true;
        }

        return isInstalled;
    }
}

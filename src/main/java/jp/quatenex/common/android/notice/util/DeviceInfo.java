package jp.quatenex.common.android.notice.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.http.NoticeLogger;
import jp.quatenex.common.android.notice.http.StringUtil;

public final class DeviceInfo
{
	/**
	 * Fields start as "" so the getters see them as unset; volatile makes writes visible across
	 * threads, but the check-then-load in the getters is not atomic.
	 */
	private volatile static String device = "";
	private volatile static String platformVersion = "";
	private volatile static String appVersion = "";
	private volatile static String moduleVersion = "";
	
	private static final NoticeLogger logger = NoticeLogger.defaultLogger;
	
	public static void init() {
		loadAppVersion();
		loadPlatformVersion();
		loadDevice();
		
		// The same literal is restored by getModuleVersion whenever the field is empty.
		moduleVersion = "0.3.5";
	}
	
	public static String getAppVersion() {		
		// reload when the version is missing or only the fallback value
		if(StringUtil.isEmpty(appVersion) || appVersion.equals("0.0.0.0")) {
			loadAppVersion();
		}
		
		return appVersion;
	}
	
	private static void loadAppVersion() {
		Context context;
		try {
			context = NoticeConfig.getContext();
		} catch (Exception ne) {
			setAppVersion("0.0.0.0");
			logger.error("setAppVer", ne);
			return;
		}
		
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			setAppVersion(packageInfo.versionName);
			
		} catch(PackageManager.NameNotFoundException e) {
			setAppVersion("0.0.0.0");
			logger.error("setAppVer", e);
			return;
		} catch (Exception ex) {
			setAppVersion("0.0.0.0");
			logger.error("setAppVer", ex);
			return;
		}
	}
	
	private static void setAppVersion(String appVersion) {
		DeviceInfo.appVersion = appVersion;
		logger.debug("setAppVer : "+DeviceInfo.appVersion);
	}
	

	public static String getModuleVersion() {
		if(StringUtil.isEmpty(moduleVersion)) {
			moduleVersion = "0.3.5";
		}
		return moduleVersion;
	}
	
	public static String getPlatformVersion() {
		if(StringUtil.isEmpty(platformVersion) ) {
			loadPlatformVersion();
		}
		return platformVersion;
	}
	
	private static void loadPlatformVersion() {
		// RELEASE is the user-visible OS version string, such as "4.4.2", which
		// setCookieAndLoadUrl trims to two parts.
		DeviceInfo.platformVersion = Build.VERSION.RELEASE;
		logger.debug("setPlatfromVer : "+DeviceInfo.platformVersion);
	}
	

	public static String getDevice() {
		if(StringUtil.isEmpty(device)) {
			loadDevice();
		}
		return device;
	}
	
	private static void loadDevice() {
		DeviceInfo.device = Build.MODEL;
		logger.debug("setDevice : "+DeviceInfo.device);
	}

}

/*
 * Reports whether Build.MODEL is exactly "Nexus 6", compared case-sensitively.
 */
package com.linecorp.linesnapmovie.device;

import android.os.Build;

public final class DeviceCheck {
	public static boolean isNexus6() {
		String model = Build.MODEL;
		return "Nexus 6".equals(model);
	}
}

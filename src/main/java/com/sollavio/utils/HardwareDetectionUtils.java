/*
 * Reports whether the device declares GPS or camera hardware, as PackageManager.hasSystemFeature
 * answers for the given context.
 */
package com.sollavio.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class HardwareDetectionUtils {
	
	public boolean isGPSHardware(Context context){
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}
	public boolean isCameraHardware(Context context){
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

}

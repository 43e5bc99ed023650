package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' error for a device without Play services. The stand-in
 * services are always present, so it is only the type the place picker's build declares.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}

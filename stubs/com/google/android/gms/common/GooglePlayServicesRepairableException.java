package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' error for Play services that need repair. The stand-in
 * services never need it, so it is only the type the place picker's build declares.
 */
public class GooglePlayServicesRepairableException extends Exception {
}

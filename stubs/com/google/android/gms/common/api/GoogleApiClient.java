package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' API client. The app only declares a field of this type and
 * never connects one, so the stand-in is the type alone.
 */
public interface GoogleApiClient {
}

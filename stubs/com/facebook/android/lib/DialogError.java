package com.facebook.android.lib;

/**
 * Stand-in for the Facebook SDK's login dialog error. The stand-in's login has no dialog that can
 * fail, so it is only the type that DialogListener.onError receives.
 */
public class DialogError extends Throwable {
}

package com.sollavio.activity;

/**
 * Holds the app's C2D_MESSAGE permission name.
 */
public final class Manifest {
  /** Permission necessary to receive GCM messages. */
  public static final class permission {
    /**
     * Must equal the package name plus ".permission.C2D_MESSAGE" to receive GCM messages.
     */
    public static final String C2D_MESSAGE = "com.sollavio.activity.permission.C2D_MESSAGE";
  }
}

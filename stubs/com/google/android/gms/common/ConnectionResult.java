package com.google.android.gms.common;

/**
 * Stand-in for the Google Play services connection result: the app only logs it.
 */
public class ConnectionResult {
}

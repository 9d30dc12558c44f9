package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash reporting kit, which the registry does not serve. It does
 * nothing: no crash is reported anywhere.
 */
public class Crashlytics {
}

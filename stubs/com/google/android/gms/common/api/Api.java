package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API token, whose options have the type O.
 */
public class Api<O> {
}

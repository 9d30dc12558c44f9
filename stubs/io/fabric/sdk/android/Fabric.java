package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric kit loader, which the registry does not serve. It does nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}

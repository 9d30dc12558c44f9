package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the Google Play services instance id client. The token service is part of the
 * Google Play services app, which is not on these machines, so the token is made on the spot.
 */
public class InstanceID {

    private InstanceID() {
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope, android.os.Bundle options) throws IOException {
        return authorizedEntity + ":" + scope + ":" + UUID.randomUUID();
    }
}

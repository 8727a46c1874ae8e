// Plain stand-in for Google Play services' FusedLocationProviderClient: the app only obtains it,
// so it is an empty holder. Not Google's code.
package com.google.android.gms.location;

import android.content.Context;

public final class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }
}

// Stand-in for LocationServices of Google Play services location: Play services is not on this host, so
// its fused location client is the stand-in beside this file, which asks Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}

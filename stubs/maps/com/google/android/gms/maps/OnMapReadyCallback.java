/*
 * Stand-in for the Google Maps SDK, which no registry serves: it keeps what it is given so that a
 * caller can read it back, and draws no map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

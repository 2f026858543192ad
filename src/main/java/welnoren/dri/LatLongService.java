/*
 * Tracks GPS fixes while the service is started and sends each one as a Constants.LOCATION_UPDATE
 * broadcast carrying "latitude" and "longitude" as doubles. onCreate registers with
 * LocationManager and onDestroy unregisters. onBind returns null, so the service cannot be bound.
 */
package welnoren.dri;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import welnoren.dri.util.Constants;

/**
 * Follows the GPS location and sends each fix as a Constants.LOCATION_UPDATE broadcast with
 * "latitude" and "longitude". Started only once the location permission is granted.
 */
public class LatLongService extends Service implements LocationListener {
    /**
     * These are hints to the provider: updates come no sooner than about 5 seconds apart and after
     * at least 10 metres of movement.
     */
    private static final long MIN_TIME_MS = 5000;
    private static final float MIN_DISTANCE_M = 10;
    private LocationManager manager;

    /**
     * Lint is silenced because LandingActivity starts this service only once fine location is
     * granted. Started without that permission, requestLocationUpdates throws a SecurityException.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        sendBroadcast(new Intent(Constants.LOCATION_UPDATE)
                .putExtra("latitude", location.getLatitude())
                .putExtra("longitude", location.getLongitude()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this call the manager keeps calling back into a destroyed service.
        manager.removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

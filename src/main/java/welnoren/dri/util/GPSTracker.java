/*
 * Takes one snapshot in the constructor: whether GPS or network location is switched on and, if
 * fine location is granted, the last known fix from GPS or else from the network. The getters read
 * only that snapshot and nothing here refreshes it. showSettingsAlert offers to open the system
 * location settings.
 */
package welnoren.dri.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import welnoren.dri.R;

/**
 * The device's last known location, from the GPS provider or else the network provider, read
 * once when the tracker is made.
 */
public class GPSTracker {
    /**
     * Used for the settings dialog and its activity launch; showing the dialog needs an Activity
     * context.
     */
    private Context mContext;
    private Location location;
    private boolean canGetLocation;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either provider is enabled, even when no fix has been cached yet.
        canGetLocation = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Until the driver grants the permission there is no location to read.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // GPS is tried first. A null from it, such as when no fix is cached, falls through to
            // the network provider, and if both give null the location stays null.
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    public double getLatitude() {
        // With no fix this returns 0, so a 0, 0 pair may mean there is no location rather than a
        // real position.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle(R.string.attention);
        alert.setMessage(R.string.gps_settings);
        alert.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location settings. This tracker does not see any change made
                // there; a new GPSTracker is needed for that.
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alert.setNegativeButton(R.string.cancel, null);
        alert.show();
    }
}

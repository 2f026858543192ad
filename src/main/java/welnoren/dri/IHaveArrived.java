/*
 * Shows a ride's pickup point on a map. onCreate inflates the layout and asks the map fragment for
 * its map, and onMapReady, called back once the map has loaded, reads the coordinates from the
 * starting intent, drops a pickup marker there and centres the camera on it.
 */
package welnoren.dri;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import welnoren.dri.util.Constants;

/**
 * Opened once a ride is accepted: shows the pickup point given as "pick_lat" and
 * "pick_longitude" on the map.
 */
public class IHaveArrived extends AppCompatActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold a SupportMapFragment with the id map, because the cast and
        // getMapAsync below depend on it.
        setContentView(R.layout.i_have_arrived);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both extras must be present as decimal strings such as "12.97". A missing one comes back
        // as null, and parseDouble then throws.
        LatLng pickUp = new LatLng(Double.parseDouble(getIntent().getStringExtra("pick_lat")),
                Double.parseDouble(getIntent().getStringExtra("pick_longitude")));
        googleMap.addMarker(new MarkerOptions().position(pickUp)
                .title(getString(R.string.secondpoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.home_markers_pickup)));
        // Moves the camera at once, without animation, so the marker is in view at
        // Constants.MAP_ZOOM as soon as the map shows.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pickUp, Constants.MAP_ZOOM));
    }
}

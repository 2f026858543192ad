/*
 * Builds the driver's main screen. It opens one PubNub client for the activity's lifetime, fills
 * the side menu, places Home in the container on first creation, and starts LatLongService. The
 * service starts right away if fine location is already granted, or after the permission dialog
 * grants it. Fragments reach the client through getPubNubObject, and onDestroy shuts it down, so
 * the client is usable only between onCreate and onDestroy.
 */
package welnoren.dri;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pubnub.api.Pubnub;

import java.util.Arrays;

import welnoren.dri.adapter.MenuListAdapter;
import welnoren.dri.fragments.Home;
import welnoren.dri.util.Constants;

/**
 * The driver's main screen: hosts Home, owns the one PubNub client, follows the location with
 * LatLongService once the permission is there, and has the menu that leads to the wallet.
 */
public class LandingActivity extends AppCompatActivity {
    /**
     * This is the wallet row's position, matching the second icon passed to the adapter. A click
     * on any other row only closes the drawer.
     */
    private static final int MENU_WALLET = 1;
    /**
     * Request code for the location permission dialog, which onRequestPermissionsResult matches
     * on.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 1;
    private Pubnub pubnub;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing);
        pubnub = new Pubnub(Constants.PUBNUB_PUBLISH_KEY, Constants.PUBNUB_SUBSCRIBE_KEY);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        ListView menuList = (ListView) findViewById(R.id.menu_list);
        // Titles come from menu_items and icons from this list, both in the same order, so the
        // home icon belongs to position 0 and the wallet icon to position 1.
        menuList.setAdapter(new MenuListAdapter(this, Arrays.asList(getResources().getStringArray(R.array.menu_items)),
                Arrays.asList(R.drawable.ic_menu_home, R.drawable.ic_menu_wallet)));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawer.closeDrawers();
                if (position == MENU_WALLET) {
                    startActivity(new Intent(LandingActivity.this, WalletMain.class));
                }
            }
        });
        // On recreation, for example after rotation, the fragment manager restores Home by itself.
        // Replacing it again here would throw away the restored fragment for a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new Home()).commit();
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, LatLongService.class));
        } else {
            // Both fine and coarse location are requested, but only the fine-location check above
            // decides whether the service starts at once.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first result belongs to ACCESS_FINE_LOCATION, the first permission asked for. An
        // empty array means the request was interrupted, and then the service is not started.
        if (requestCode == PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, LatLongService.class));
        }
    }

    public Pubnub getPubNubObject() {
        return pubnub;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client; the object handed out by getPubNubObject must not be used after this.
        pubnub.shutdown();
    }
}

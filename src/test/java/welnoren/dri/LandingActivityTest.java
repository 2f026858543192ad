/*
 * Checks two landing-screen behaviours after a real login through HomeTest.open. The location
 * service starts only once a granted permission result arrives, and the second menu entry opens
 * the wallet.
 */
package welnoren.dri;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    @Test
    public void asksForLocationThenStartsTheService() {
        LandingActivity activity = HomeTest.open("9000000001", "asha-pass");
        // No service has started yet, and the screen has asked for fine location.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // Passes request code 1 with a granted result straight to the callback. Only after this is
        // LatLongService started.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(LatLongService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void walletMenuEntryOpensTheWallet() {
        LandingActivity activity = HomeTest.open("9000000001", "asha-pass");
        ListView menu = activity.findViewById(R.id.menu_list);
        // Two entries. Clicking position 1, with a row built by the adapter itself, must start
        // WalletMain.
        assertEquals(2, menu.getAdapter().getCount());
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        assertEquals(WalletMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives the driver's landing screen under Robolectric. Each test logs in, starts LandingActivity
 * and waits for Home's first status reply, then acts on the screen. It then reads back views,
 * prefs, started or stopped activities and services, and the map. Setup grants location
 * permissions, enables GPS with a fixed position, and registers the beep sound with the media
 * player shadow. Replies are counted from Home's log lines containing "Status updated", so every
 * wait on the network is a wait for an exact total of replies. Constants.checkedValue is a static
 * shared with the app.
 */
package welnoren.dri;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import welnoren.dri.fragments.Home;
import welnoren.dri.util.Constants;
import welnoren.dri.util.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welnoren.dri.AppSteps.alertMessage;
import static welnoren.dri.AppSteps.login;
import static welnoren.dri.AppSteps.volleyThreads;
import static welnoren.dri.AppSteps.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsHelper prefs = new PrefsHelper(app);
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() {
        // checkedValue is static and outlives a single test in the same JVM, so it is reset here.
        // True means the screen opens as available. The PubNub test sets it false to start
        // unavailable.
        Constants.checkedValue = true;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Every test starts from 12.95, 77.6. The PubNub test expects exactly these values in the
        // published message.
        shadowOf(locations).simulateLocation(location(12.95, 77.6));
        // Registers the raw beep resource as a 300 ms clip with no preparation delay, so the media
        // player shadow knows how to handle that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://welnoren.dri/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * ShadowLog keeps every log line of the current test, so this count grows by one for each
     * status reply Home handles. Tests wait for exact totals of it.
     */
    static long statusReplies() {
        return ShadowLog.getLogsForTag(Home.class.getName()).stream().filter(log -> log.msg.contains("Status updated")).count();
    }

    /** Logs in and opens the landing screen, once Home's first status reply is handled. */
    static LandingActivity open(String mobile, String password) {
        // The returned login screen is not needed. Logging in leaves the session in prefs that the
        // landing screen reads.
        login(mobile, password);
        LandingActivity activity = Robolectric.setupActivity(LandingActivity.class);
        // Waiting for the first reply keeps later counts exact: each test adds the replies its own
        // actions cause on top of this one.
        waitUntil(() -> statusReplies() == 1);
        return activity;
    }

    /** The map of the screen's map fragment; Home's is in Home's own fragment manager. */
    static GoogleMap map(FragmentManager fragments) {
        // Finds the map fragment in the given manager. For Home this must be Home's child fragment
        // manager.
        SupportMapFragment fragment = (SupportMapFragment) fragments.findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // The map arrives through a callback, so a one-slot array holds it, because a lambda can
        // only write through an effectively final reference.
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        // Idling the main looper runs the callback, so map[0] is filled before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static FragmentManager homeFragments(LandingActivity activity) {
        // Home sits in the activity's container, and its map fragment is nested inside Home. It is
        // therefore found through Home's child fragment manager, not the activity's.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void newRequest(Activity activity, String appointmentId) {
        // Broadcasts the new-appointment action with response "6" and the booking id, as a push
        // would. The screen then loads that booking.
        activity.sendBroadcast(new Intent("com.newAppointment.notification").putExtra("response", "6").putExtra("appointment_id", appointmentId));
    }

    private static void clickAlertButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling runs any work the click handler posted before the test reads its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void availabilityOffThenOnReachesTheServer() {
        LandingActivity activity = open("9000000001", "asha-pass");
        // Taken before the clicks. An equal count afterwards means the two toggles left no extra
        // Volley network threads alive.
        long threads = volleyThreads();
        activity.findViewById(R.id.available_on_off).performClick();
        assertEquals("Not available", text(activity, R.id.available));
        activity.findViewById(R.id.available_on_off).performClick();
        assertEquals("Available", text(activity, R.id.available));
        // Five replies in total: the opening one plus two for each toggle.
        waitUntil(() -> statusReplies() == 5);
        assertTrue(Constants.checkedValue);
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void availabilityOnIsPublishedOnTheServerChannel() throws Exception {
        BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        CountDownLatch connected = new CountDownLatch(1);
        Pubnub server = new Pubnub(Constants.PUBNUB_PUBLISH_KEY, Constants.PUBNUB_SUBSCRIBE_KEY);
        // Listens on cab_server as the server would, before the app starts, so the app's first
        // publish is not missed.
        server.subscribe("cab_server", new Callback() {
            @Override
            public void connectCallback(String channel, Object message) {
                connected.countDown();
            }

            @Override
            public void successCallback(String channel, Object message) {
                received.add((JSONObject) message);
            }
        });
        // Waits for the connect callback so the subscription is live before anything is published.
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        // Starting unavailable makes the first published status 0, and the toggle then publishes
        // 1.
        Constants.checkedValue = false;
        LandingActivity activity = open("9000000001", "asha-pass");
        // The first message comes from opening the screen. poll returns null after 10 seconds if
        // nothing arrived.
        assertEquals(0, received.poll(10, TimeUnit.SECONDS).getInt("status"));
        activity.findViewById(R.id.available_on_off).performClick();
        // Three replies: the opening one and two from the toggle. By then the second publish has
        // been made.
        waitUntil(() -> statusReplies() == 3);
        JSONObject message = received.poll(10, TimeUnit.SECONDS);
        // Shutting down before the assertions stops the subscription even when an assertion fails.
        server.shutdown();
        assertEquals(1, message.getInt("status"));
        // The id is the logged-in driver's, and lt and lg are the fix simulated in setUp.
        assertEquals("1", message.getString("id"));
        assertEquals(12.95, message.getDouble("lt"), 1e-9);
        assertEquals(77.6, message.getDouble("lg"), 1e-9);
    }

    @Test
    public void deadSessionAlertClearsPrefsAndRestarts() {
        // Opens the screen with this token and no login, and expects the session-expired alert in
        // reply.
        prefs.savePref("session_token", "dead");
        LandingActivity activity = Robolectric.setupActivity(LandingActivity.class);
        assertEquals("Your session has expired. Please log in again.", alertMessage());
        // The positive button clears the session token, starts Splash and finishes the landing
        // screen.
        clickAlertButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", prefs.getPref("session_token", ""));
        assertEquals(Splash.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newRequestShowsThePickupPanel() {
        LandingActivity activity = open("9000000001", "asha-pass");
        newRequest(activity, "102");
        // The pickup address is filled only after the booking details are loaded, so it is the
        // condition to wait on.
        waitUntil(() -> text(activity, R.id.pick_up_address).equals("4 Park Street"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.accept_reject_layout).getVisibility());
        assertEquals("Booking ID: 102", text(activity, R.id.booking_id));
        assertEquals("18 Dec 2026 11:00 AM", text(activity, R.id.notes_text));
        assertEquals("102", prefs.getPref("appointment_id", ""));
        // The second marker on Home's map is the pickup. Its icon is compared by resource id, and
        // its position by the booking's latitude.
        Marker pickup = map(homeFragments(activity)).getMarkers().get(1);
        assertEquals(R.drawable.home_markers_pickup, pickup.getIcon().resourceId);
        assertEquals(12.9352, pickup.getPosition().latitude, 1e-9);
    }

    @Test
    @Config(qualifiers = "fa")
    public void unansweredRequestExpiresInAnyDigits() {
        LandingActivity activity = open("9000000001", "asha-pass");
        newRequest(activity, "102");
        waitUntil(() -> activity.findViewById(R.id.accept_reject_layout).getVisibility() == View.VISIBLE);
        // Advances the main looper clock by 61 seconds without answering. The panel must then be
        // gone and the availability switch back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, activity.findViewById(R.id.accept_reject_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.on_off_layout).getVisibility());
    }

    @Test
    public void acceptOpensIHaveArrivedWithThePickup() {
        LandingActivity activity = open("9000000001", "asha-pass");
        newRequest(activity, "101");
        waitUntil(() -> activity.findViewById(R.id.accept_reject_layout).getVisibility() == View.VISIBLE);
        // Accepting must finish the landing screen and store the passenger channel and status "5".
        // It must also stop LatLongService and pass the pickup coordinates to the next screen as
        // string extras.
        activity.findViewById(R.id.accept_layout).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("wutherpass_passenger_101", prefs.getPref("server_channel", ""));
        assertEquals("5", prefs.getPref("status", ""));
        assertEquals(LatLongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent arrived = shadowOf(activity).getNextStartedActivity();
        assertEquals("12.9716", arrived.getStringExtra("pick_lat"));

        // Builds IHaveArrived from the exact intent that was started, so its first marker comes
        // from those pickup extras.
        IHaveArrived next = Robolectric.buildActivity(IHaveArrived.class, arrived).setup().get();
        assertEquals(77.5946, map(next.getSupportFragmentManager()).getMarkers().get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void rejectResetsThePanelAndTellsAStaleRequest() {
        LandingActivity activity = open("9000000001", "asha-pass");
        newRequest(activity, "102");
        waitUntil(() -> activity.findViewById(R.id.accept_reject_layout).getVisibility() == View.VISIBLE);
        // A reject hides both panels, shows the switch again and resets the saved appointment id
        // to "0".
        activity.findViewById(R.id.reject_layout).performClick();
        waitUntil(() -> activity.findViewById(R.id.accept_reject_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.pick_up_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.on_off_layout).getVisibility());
        assertEquals("0", prefs.getPref("appointment_id", ""));
        // A second reject, with no pending booking, is answered with the no-longer-available
        // alert.
        activity.findViewById(R.id.reject_layout).performClick();
        assertEquals("This booking is no longer available.", alertMessage());

        // Booking 103 gets a different alert on reject, the one for a booking taken by another
        // driver.
        newRequest(activity, "103");
        waitUntil(() -> prefs.getPref("appointment_id", "").equals("103"));
        activity.findViewById(R.id.reject_layout).performClick();
        assertEquals("This booking was taken by another driver.", alertMessage());
    }

    @Test
    public void myLocationRecentresAndDrawsTheCar() {
        LandingActivity activity = open("9000000001", "asha-pass");
        // A new fix after start-up. The button must use this one, not the fix from setUp.
        shadowOf(locations).simulateLocation(location(12.99, 77.55));
        activity.findViewById(R.id.get_my_location).performClick();
        GoogleMap map = map(homeFragments(activity));
        assertEquals(12.99, map.getCameraPosition().target.latitude, 1e-9);
        // The camera moves to the new fix at zoom 15 and shows exactly one marker: the car, drawn
        // with the suv icon, whose info window shows the vehicle model.
        assertEquals(15, map.getCameraPosition().zoom, 0);
        assertEquals(1, map.getMarkers().size());
        assertEquals(R.drawable.suv, map.getMarkers().get(0).getIcon().resourceId);
        View window = map.getInfoWindowAdapter().getInfoWindow(map.getMarkers().get(0));
        assertEquals("Toyota Innova", ((TextView) window.findViewById(R.id.model_no)).getText().toString());
    }

    @Test
    public void myLocationWithoutProviderAsksForTheSettings() {
        // Both GPS and network are turned off, so the button must offer the location settings
        // instead of a position.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LandingActivity activity = open("9000000001", "asha-pass");
        activity.findViewById(R.id.get_my_location).performClick();
        assertEquals("Location is off. Turn it on in the settings?", alertMessage());
    }

    @Test
    public void mapTypeToggleIsSavedAndAppliedWhenReady() {
        login("9000000001", "asha-pass");
        // Saved after login but before the screen opens, so the map starts in satellite mode.
        prefs.savePref("mapType", "1");
        LandingActivity activity = Robolectric.setupActivity(LandingActivity.class);
        GoogleMap map = map(homeFragments(activity));
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        // The test expects the first click to leave satellite mode and "1" in place, and the
        // second click to switch to normal and save "0".
        activity.findViewById(R.id.change_map_type).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals("1", prefs.getPref("mapType", ""));
        activity.findViewById(R.id.change_map_type).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals("0", prefs.getPref("mapType", ""));
        // Ends the test only once the screen's first status reply has been handled.
        waitUntil(() -> statusReplies() == 1);
    }

    @Test
    public void stripeConnectIsSavedAndTheStatusSentAgain() {
        // This driver's login leads to an alert once the screen opens, and its positive button
        // starts StripeConnect.
        LandingActivity activity = open("9000000002", "ravi-pass");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        clickAlertButton(DialogInterface.BUTTON_POSITIVE);
        Intent connect = shadowOf(activity).getNextStartedActivity();
        assertEquals(StripeConnect.class.getName(), connect.getComponent().getClassName());

        StripeConnect stripe = Robolectric.buildActivity(StripeConnect.class, connect).setup().get();
        WebView web = stripe.findViewById(R.id.web_view);
        // Sends the web client a redirect to REDIRECT_URL that carries a JSON response. The client
        // must intercept it, finish and set RESULT_OK with a result intent.
        String redirect = StripeConnect.REDIRECT_URL + "?response={\"access_token\":\"tok_1\",\"stripe_user_id\":\"acct_9\"}";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        assertTrue(stripe.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stripe).getResultCode());

        // Hands that result back to the landing screen. The screen must save connect status "1"
        // and send the status again, for two replies in total.
        shadowOf(activity).receiveResult(connect, Activity.RESULT_OK, shadowOf(stripe).getResultIntent());
        waitUntil(() -> prefs.getPref("stripe_connect_status", "").equals("1") && statusReplies() == 2);
    }

    @Test
    public void locationFromTheServiceIsSaved() {
        open("9000000001", "asha-pass");
        // Starts the location service directly. The new fix must reach prefs as the plain decimal
        // strings "13.01" and "77.71".
        Robolectric.setupService(LatLongService.class);
        shadowOf(locations).simulateLocation(location(13.01, 77.71));
        waitUntil(() -> prefs.getPref("driver_latitude", "").equals("13.01"));
        assertEquals("77.71", prefs.getPref("driver_longitude", ""));
    }
}

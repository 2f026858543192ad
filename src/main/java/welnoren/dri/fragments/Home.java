/*
 * Drives the driver's home map screen: it shows the driver's position, reports availability to the
 * server and over PubNub, and turns an incoming ride-request broadcast into a timed accept/reject
 * panel. A broadcast with response "6" stores the appointment id and fetches its details over
 * Volley. For appointment status "6" or "12" it starts animatedUiHomePage, whose CountDownTimer
 * keeps the panel up until it expires or acceptRequest/rejectRequest cancels it. The static
 * latitude and longitude are seeded from GPSTracker, refreshed by the GPSLocationUpdates
 * broadcast, and feed both the map marker and the PubNub status message. onCreate must run first
 * because it creates the PrefsHelper and the PubNub subscription that the view code relies on; the
 * two receivers are registered in onResume and removed in onPause.
 */
package welnoren.dri.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import welnoren.dri.IHaveArrived;
import welnoren.dri.LandingActivity;
import welnoren.dri.LatLongService;
import welnoren.dri.R;
import welnoren.dri.Splash;
import welnoren.dri.StripeConnect;
import welnoren.dri.util.CommonMethods;
import welnoren.dri.util.ConnectionDetector;
import welnoren.dri.util.Constants;
import welnoren.dri.util.GPSTracker;
import welnoren.dri.util.PrefsHelper;
import welnoren.dri.util.Scaler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the map through OnMapReadyCallback and every button tap through the single onClick
 * below, which tells the controls apart by view id. The pending appointment, the countdown and the
 * UI references are kept in fields that the Volley callbacks read and change later on the main
 * thread.
 */
public class Home extends Fragment implements OnMapReadyCallback, View.OnClickListener {

    private static final String TAG = Home.class.getName();
    /**
     * These views are looked up in init, so any method touching them must run after onCreateView;
     * the network callbacks rely on that when they toggle visibility.
     */
    private TextView note, accept, reject, pickUp, distance, available, notesText, bookingId, pickUpAddress;
    private GoogleMap mGoogleMap;
    private GPSTracker tracker;
    ToggleButton change_map_type;
    private PrefsHelper mHelper;
    private ConnectionDetector detector;
    private ProgressDialog mDialog;
    private ToggleButton availableOnOff;
    private ImageView getMyLocation;
    private String currentDate;
    private LinearLayout notesLayout, onOffLayout, rejectLayout, acceptLayout, pickUpLayout;
    private TextView modelno, carname;
    private BroadcastReceiver receiver;
    /**
     * Id of the request on screen. It is set by the new-request broadcast or from the
     * "appointment_id" pref in onCreateView, and passed as is to acceptRequest and rejectRequest
     * when their buttons are tapped.
     */
    private String appointmentID;
    private ProgressBar circularProgressBar;
    /**
     * Non-null only while a request countdown runs. Accept, reject and onFinish cancel or drop it
     * and set it to null, and their null checks decide whether the progress bar must be hidden.
     */
    private CountDownTimer countDownTimer;
    private LinearLayout acceptRejectLayout;
    private RelativeLayout progressBarLayout;
    private TextView progressText;
    /**
     * Assigned only by showInputDialog. The dialog's own buttons dismiss it through this field,
     * and onFinish dismisses it if it is still showing when the countdown ends.
     */
    private AlertDialog alert;
    /**
     * Static so the values outlive this instance. They are seeded from GPSTracker in onCreate and
     * overwritten by every GPSLocationUpdates broadcast; a value of exactly 0 stops
     * updateStatusOnPubNub from publishing.
     */
    public static double latitude;
    public static double longitude;
    /**
     * Public static and assigned in init, so other classes can reach the network banner; each init
     * overwrites them with the views of the newest Home view.
     */
    public static TextView networkText;
    public static RelativeLayout networkBar;
    private IntentFilter filter, mMessageFilter;
    private BroadcastReceiver mMessageReceiver;
    /**
     * The prices arrive as strings from getAppointmentDetail and are parsed with Integer.parseInt
     * in showInputDialog. rideAmount starts at "0" and holds the last amount submitted there.
     */
    private String minimumPrice, maximumPrice, rideAmount = "0";
    private LandingActivity mainActivity;
    /**
     * Static reference to the host activity's PubNub client. It is taken in onCreate before
     * subscribe uses it, and pubnubPublish also sends through it.
     */
    private static Pubnub pubnub;
    private String listenerChannel;
    private String stripeUserId = "";
    /**
     * Set from the appointment details. The countdown's onTick shows the booking id and the
     * accept/reject buttons only when it equals "1", and hides them for any other value, including
     * the default "0".
     */
    private String base_fare_type = "0";
    /**
     * Pickup coordinates kept as the server's strings. getAppointmentDetail parses them for the
     * marker, and acceptRequest forwards them unparsed to IHaveArrived.
     */
    private String pick_latitude, pick_longitude;
    /**
     * Beep player for a new request. stopPlaying stops, releases and nulls it, so a fresh player
     * is created for each request.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Prepares the non-view state the rest of the class needs: preferences, a first location fix,
     * the PubNub subscription and the two broadcast receivers. The receivers are only built here
     * and are registered later in onResume. The cast of getActivity() throws ClassCastException
     * unless the host is a LandingActivity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new PrefsHelper(getActivity());
        tracker = new GPSTracker(getActivity());
        latitude = tracker.getLatitude();
        longitude = tracker.getLongitude();
        mainActivity = (LandingActivity) getActivity();
        // Set true here and in onResume, and false in onPause, so the stored flag is true from
        // creation and while the fragment is resumed.
        mHelper.savePref("ish_ome_open", true);
        // The client must be taken before subscribe, since subscribe calls the static pubnub
        // field; the channel name comes from the "pubnub_channel" pref.
        pubnub = mainActivity.getPubNubObject();
        listenerChannel = mHelper.getPref("pubnub_channel", "");
        subscribe(listenerChannel);
        filter = new IntentFilter();
        mMessageFilter = new IntentFilter();
        filter.addAction("com.newAppointment.notification");
        mMessageFilter.addAction("GPSLocationUpdates");

        // New-request receiver. It reacts only when the "response" extra is "6" and the
        // "appointment_id" extra is neither "" nor "0"; it then saves the id, fetches the details
        // and plays a beep. A missing extra makes equals throw a NullPointerException, which the
        // catch below prints and ignores.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getStringExtra("response").equals("6")) {
                        appointmentID = intent.getStringExtra("appointment_id");
                        if (!appointmentID.equals("") && !appointmentID.equals("0")) {
                            mHelper.savePref("appointment_id", appointmentID);
                            getAppointmentDetail(appointmentID);
                            // Releases any beep still held from an earlier request before a new
                            // player replaces the field, so the old one is not left playing.
                            stopPlaying();
                            mediaPlayer = MediaPlayer.create(getContext(), R.raw.beep);
                            mediaPlayer.start(); // no need to call prepare(); create() does that for you
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Location receiver. A missing extra reads as 0, which keeps updateStatusOnPubNub from
        // publishing until a real fix arrives. The coordinates are also stored as strings under
        // driver_latitude and driver_longitude.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                latitude = intent.getDoubleExtra("latitude", 0);
                longitude = intent.getDoubleExtra("longitude", 0);
                mHelper.savePref("driver_latitude", String.valueOf(latitude));
                mHelper.savePref("driver_longitude", String.valueOf(longitude));
            }
        };
    }

    /**
     * Subscribes the shared PubNub client to this driver's channel. The callbacks only print
     * connection events and incoming messages, so nothing here changes the screen. Any exception
     * thrown by subscribe is printed and swallowed.
     */
    private void subscribe(String channel){
        try {
            pubnub.subscribe(channel,new Callback() {
                @Override
                public void connectCallback(String channel, Object message) {
                    System.out.println("SUBSCRIBE : CONNECT on channel:");


                }

                @Override
                public void disconnectCallback(String channel, Object message) {
                    System.out.println("SUBSCRIBE : DISCONNECT on channel:");
                }

                public void reconnectCallback(String channel, Object message) {
                    System.out.println("SUBSCRIBE : RECONNECT on channel:");
                }

                public void successCallback(String channel, Object message) {

                    // Incoming messages are posted to the activity's UI thread before they are
                    // printed.
                    mainActivity.runOnUiThread(new Runnable() {
                        public void run() {

                            System.out.println("successCallback message="+message);
                        }
                    }); // end runnable

                }

            }); // end subscribe Callback
        } // end try

        catch (Exception e) {
            System.out.println("Exception in subscribe 1 "+e);

        } // end catch

    }
    /**
     * Builds the view and wires it up in init before anything else, because getAppointmentDetail
     * shows mDialog and changes views that init creates. A request id left in prefs ("0" or ""
     * mean none) is fetched again, so a pending request reappears when the view is rebuilt.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home, container, false);
        init(view);

        appointmentID = mHelper.getPref("appointment_id", "0");
        if (!appointmentID.equals("0") && !appointmentID.equals("")) {
            getAppointmentDetail(appointmentID);
        }
        return view;
    }

    /**
     * Creates the progress dialog and the connection checker, asks for the map asynchronously,
     * binds the views, and applies the header font and click listeners. It also pushes the saved
     * availability to the server. mGoogleMap stays null until onMapReady runs.
     */
    private void init(View view) {
        mDialog = new ProgressDialog(getActivity());
        detector = new ConnectionDetector(getActivity());

        // The map is a child fragment declared in the home layout, so it is looked up through the
        // child fragment manager rather than the activity's.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        note = (TextView) view.findViewById(R.id.note);
        accept = (TextView) view.findViewById(R.id.accept);
        reject = (TextView) view.findViewById(R.id.reject);
        pickUp = (TextView) view.findViewById(R.id.pick_up);
        distance = (TextView) view.findViewById(R.id.distance);
        available = (TextView) view.findViewById(R.id.available);
        notesText = (TextView) view.findViewById(R.id.notes_text);
        bookingId = (TextView) view.findViewById(R.id.booking_id);
        progressText = (TextView) view.findViewById(R.id.text_onbar);
        networkText = (TextView) view.findViewById(R.id.network_text);
        networkBar = (RelativeLayout) view.findViewById(R.id.network_bar);
        notesLayout = (LinearLayout) view.findViewById(R.id.notes_layout);
        pickUpAddress = (TextView) view.findViewById(R.id.pick_up_address);
        onOffLayout = (LinearLayout) view.findViewById(R.id.on_off_layout);
        getMyLocation = (ImageView) view.findViewById(R.id.get_my_location);
        rejectLayout = (LinearLayout) view.findViewById(R.id.reject_layout);
        acceptLayout = (LinearLayout) view.findViewById(R.id.accept_layout);
        pickUpLayout = (LinearLayout) view.findViewById(R.id.pick_up_layout);
        circularProgressBar = (ProgressBar) view.findViewById(R.id.myProgress);
        availableOnOff = (ToggleButton) view.findViewById(R.id.available_on_off);
        progressBarLayout = (RelativeLayout) view.findViewById(R.id.progress_rel);
        change_map_type = (ToggleButton) view.findViewById(R.id.change_map_type);
        acceptRejectLayout = (LinearLayout) view.findViewById(R.id.accept_reject_layout);
        mDialog.setCancelable(false);
        Date date = new Date();
        // Formatted once when the view is built, using the pattern from R.string.date_format.
        // acceptRequest and rejectRequest send this value as request_date, so it is the view's
        // creation date rather than the time of the tap.
        currentDate = new SimpleDateFormat(getString(R.string.date_format), Locale.US).format(date);
        note.setTypeface(CommonMethods.headerFont(getActivity()));
        accept.setTypeface(CommonMethods.headerFont(getActivity()));
        reject.setTypeface(CommonMethods.headerFont(getActivity()));
        pickUp.setTypeface(CommonMethods.headerFont(getActivity()));
        distance.setTypeface(CommonMethods.headerFont(getActivity()));
        available.setTypeface(CommonMethods.headerFont(getActivity()));
        notesText.setTypeface(CommonMethods.headerFont(getActivity()));
        bookingId.setTypeface(CommonMethods.headerFont(getActivity()));
        pickUpAddress.setTypeface(CommonMethods.headerFont(getActivity()));
        acceptLayout.setOnClickListener(this);
        rejectLayout.setOnClickListener(this);
        getMyLocation.setOnClickListener(this);
        availableOnOff.setOnClickListener(this);
        acceptRejectLayout.setOnClickListener(this);
        change_map_type.setOnClickListener(this);

        // Constants.checkedValue is a static flag that carries the toggle's state across fragment
        // instances. The state is applied before the change listener is attached, so setChecked
        // here does not trigger it. updateDriverStatus reports the state to the server each time
        // the view is built.
        if (Constants.checkedValue) {
            availableOnOff.setChecked(true);
            available.setText(getString(R.string.availability));
            updateDriverStatus(1);

        } else {
            availableOnOff.setChecked(false);
            available.setText(getString(R.string.not_availability));
            updateDriverStatus(0);
        }

        // Updates the shared flag on every change. The label and the server are updated only when
        // online, so offline the flag and the toggle move while the label keeps its old text.
        availableOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (detector.isConnectingToInternet()) {
                        available.setText(getString(R.string.availability));
                        updateDriverStatus(1);
                        Constants.checkedValue = true;
                    } else {
                        Constants.checkedValue = true;
                    }
                } else if (!b) {
                    if (detector.isConnectingToInternet()) {
                        available.setText(getString(R.string.not_availability));
                        updateDriverStatus(0);
                        Constants.checkedValue = false;
                    } else {
                        Constants.checkedValue = false;
                    }
                }
            }
        });
        // Aligns the availability label by language: left for "ar", right for "en"; any other
        // value keeps the layout's gravity.
        if (mHelper.getPref("app_language").equals("ar")) {
            available.setGravity(Gravity.LEFT);
        }

        if (mHelper.getPref("app_language").equals("en")) {
            available.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Applies the saved map type. It then centres the camera, saves the coordinates and draws the
     * car marker, but only if fine or coarse location permission is granted; without either, the
     * map keeps its default camera and shows no marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        // "mapType" is written by the change_map_type toggle in onClick: "0" means normal and "1"
        // satellite. A missing or other value leaves the normal type set just above.
        if (mHelper.getPref("mapType", "").equals("0")) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (mHelper.getPref("mapType", "").equals("1")) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }

        LatLng latLng = new LatLng(latitude, longitude);
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The built-in location layer is turned off; the driver's position is shown by
            // drawMarker's custom icon instead.
            googleMap.setMyLocationEnabled(false);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Constants.MAP_ZOOM));
            mHelper.savePref("driver_latitude", String.valueOf(latitude));
            mHelper.savePref("driver_longitude", String.valueOf(longitude));
            drawMarker(latLng);
        }
    }
  // Get longitudes and latitudes and Status to publish.
        private void updateStatusOnPubNub(int status) {
            if (latitude != 0 && longitude != 0) {
                JSONObject mObject = new JSONObject();
                try {
                    mObject.put("rq_tp", "2");
                    mObject.put("id", mHelper.getPref("user_id", ""));
                    mObject.put("lt", latitude);
                    mObject.put("lg", longitude);
                    mObject.put("status", status);
                    mObject.put("chn", mHelper.getPref("pubnub_channel", ""));
                    Log.d(TAG + " Publish ", mObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent to the channel in the "server_channel" pref. acceptRequest later replaces
                // that pref with a fixed prefix plus the passenger's channel.
                pubnubPublish(mHelper.getPref("server_channel", ""),mObject);
            }
        }

    //Method to Publish a message on the given channel
    public void pubnubPublish(final String channel, final JSONObject jsonObject) {

        Callback callback = new Callback() {
            public void successCallback(String channel, Object response) {
                System.out.println(response.toString());
            }
            public void errorCallback(String channel, PubnubError error) {
                System.out.println(error.toString());
            }
        };
        pubnub.publish(channel,jsonObject, callback);
    }

    /**
     * Clears every marker first, so the pickup marker added by getAppointmentDetail disappears
     * whenever this runs. The icon depends on the "vehicletype" pref: "8", "10" and "7" have their
     * own drawables, and anything else gets the default car. The camera moves to the point and
     * keeps its current zoom.
     */
    private void drawMarker(LatLng point) {
        mGoogleMap.clear();
        // Creating an instance of MarkerOptions
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point);
        markerOptions.title("Position");

        if (mHelper.getPref("vehicletype").toString().equalsIgnoreCase("8")) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.suv));
        } else if (mHelper.getPref("vehicletype").toString().equalsIgnoreCase("10")) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mini));
        } else if (mHelper.getPref("vehicletype").toString().equalsIgnoreCase("7")) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.van));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.home_caricon_red));
        }

        // Adding Marker on the Google Map
        mGoogleMap.addMarker(markerOptions);
        // Because getInfoWindow returns a whole view, the map uses it for the entire info window
        // and does not consult getInfoContents. The window shows the saved vehicle make title and
        // registration number, and reassigns the modelno and carname fields each time it is built.
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View v = getActivity().getLayoutInflater().inflate(R.layout.map_marker, null);
                modelno = (TextView) v.findViewById(R.id.model_no);
                carname = (TextView) v.findViewById(R.id.car_name);
                modelno.setText(mHelper.getPref("vehicle_make_title", ""));
                carname.setText(mHelper.getPref("vehicle_reg_no", ""));
                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(point));
    }

    /**
     * Posts the availability (1 or 0) with the session token and language. On a valid reply it
     * forwards the same status over PubNub, while response_invalid "1" routes to the reset path in
     * showAlert. A reply missing any expected key throws JSONException and shows the generic
     * error. Offline, nothing is sent and an alert is shown.
     */
    public void updateDriverStatus(final int status) {
        if (detector.isConnectingToInternet()) {
            StringRequest mRequest = new StringRequest(Request.Method.POST, "https://rides.example/admin/driverapi/updatestatus", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response.toString());
                    try {
                        JSONObject mObject = new JSONObject(response);
                        String invalidResponse = mObject.getString("response_invalid");
                        String message = mObject.getString("response_msg");
                        if (invalidResponse.equals("1")) {
                            showAlert(getActivity(), getString(R.string.message), message);
                        } else {
                            // Both branches publish the same status; the only difference is the
                            // extra log line when going offline.
                            if(status==1){
                                updateStatusOnPubNub(status);
                            }else{
                                updateStatusOnPubNub(status);
                                Log.d(TAG, "Service Stopped");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonMethods.showAlert(getActivity(), getString(R.string.attention), getString(R.string.something_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, error.toString());
                    CommonMethods.showAlert(getActivity(), getString(R.string.attention), getString(R.string.something_wrong));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> mParams = new HashMap<String, String>();
                    mParams.put("device_type", "1");
                    mParams.put("session_token", mHelper.getPref("session_token", ""));
                    mParams.put("status", "" + status);
                    mParams.put("language", mHelper.getPref("app_language", ""));
                    return mParams;
                }
            };
            // Uses the app's socket timeout with Volley's default retry count and backoff
            // multiplier. The same policy is applied to every request in this class.
            mRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            CommonMethods.requestQueue(getActivity()).add(mRequest);
        } else {
            CommonMethods.showAlert(getActivity(), getString(R.string.no_internet), getString(R.string.internet_toast));
        }
    }

    /**
     * Dispatches on view id. The ids are distinct, so at most one of these blocks runs per tap.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.available_on_off) {
            if (availableOnOff.isChecked()) {
                available.setText(getString(R.string.availability));
                updateDriverStatus(1);
            } else {
                available.setText(getString(R.string.not_availability));
                updateDriverStatus(0);
            }
        }

        if (view.getId() == R.id.accept_reject_layout) {
            // Stops the parent from intercepting touches on the accept/reject panel, so touches
            // there stay with the panel.
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (view.getId() == R.id.get_my_location) {
            // canGetLocation is checked on the old tracker, then a new GPSTracker is made to get a
            // fresh fix. That fix only moves the camera and the marker; it does not update the
            // static latitude and longitude.
            if (tracker.canGetLocation()) {
                tracker = new GPSTracker(getActivity());
                LatLng latLng = new LatLng(tracker.getLatitude(), tracker.getLongitude());
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, Constants.MAP_ZOOM));
                drawMarker(latLng);
            } else {
                tracker.showSettingsAlert();
            }
        }
        if (view.getId() == R.id.change_map_type) {
            // Switching the map type also requires location to be available. The saved "1" or "0"
            // is what onMapReady reads next time.
            if (tracker.canGetLocation()) {
                if (change_map_type.isChecked()) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    mHelper.savePref("mapType", "1");
                } else {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mHelper.savePref("mapType", "0");
                }
            } else {
                tracker.showSettingsAlert();
            }
        }

        // Both act on the appointmentID field and silence the beep at once, without waiting for
        // the server.
        if (view.getId() == R.id.accept_layout) {
            acceptRequest(appointmentID);
            stopPlaying();
        }

        if (view.getId() == R.id.reject_layout) {
            rejectRequest(appointmentID);
            stopPlaying();
        }

    }

    /**
     * Returns at once for ids "0" and "", otherwise shows the blocking dialog and posts the id. On
     * response_status 1 with real data it adds the pickup marker; for appointment status "6" or
     * "12" it also shows the request panel and starts the countdown, while other statuses only
     * leave the marker on the map. A status other than 1 shows the server message, with
     * response_invalid "1" taking the showAlert reset path.
     */
    private void getAppointmentDetail(final String appointmentId) {
        if (appointmentId.equals("0") || appointmentId.equals("")) {
            return;
        }

        if (detector.isConnectingToInternet()) {
            mDialog.setMessage(getString(R.string.please_wait));
            mDialog.show();
            StringRequest mRequest = new StringRequest(Request.Method.POST, "https://rides.example/admin/driverapi/getappointment", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mDialog.dismiss();
                    Log.d(TAG, response);
                    try {
                        JSONObject mObject = new JSONObject(response);
                        int status = mObject.getInt("response_status");
                        String message = mObject.getString("response_msg");
                        String responseInvalid = mObject.getString("response_invalid");
                        if (status == 1) {
                            String data = mObject.getString("response_data");
                            // org.json's getString returns the text "null" for a JSON null, so
                            // this check treats a null response_data as nothing to show.
                            if (!data.equals("null")) {
                                JSONObject dataObject = new JSONObject(data);
                                String appAppointmentId = dataObject.getString("app_appointment_id");
                                String appointmentDate = dataObject.getString("appointment_date");
                                String pAddress = dataObject.getString("pick_address");
                                pick_latitude = dataObject.getString("pick_latitude");
                                pick_longitude = dataObject.getString("pick_longitude");
                                String bookingType = dataObject.getString("booking_type");
                                String extraNotes = dataObject.getString("extra_notes");
                                // Stored in fields because other methods need them later:
                                // base_fare_type by onTick, the prices by showInputDialog, and the
                                // pickup coordinates by acceptRequest.
                                base_fare_type = dataObject.getString("base_fare_type");
                                String distance_in_mts = dataObject.getString("distance_in_mts");
                                minimumPrice = dataObject.getString("min_price_per_distance");
                                maximumPrice = dataObject.getString("max_price_per_distance");
                                String appointmentStatus = dataObject.getString("status");
                                Double destinationLat = Double.parseDouble(pick_latitude);
                                Double destinationLng = Double.parseDouble(pick_longitude);
                                LatLng latLng = new LatLng(destinationLat, destinationLng);
                                // isAdded guards getResources, which throws IllegalStateException
                                // if the fragment is no longer attached when the reply arrives.
                                if (isAdded()) {
                                    mGoogleMap.addMarker(new
                                            MarkerOptions().position(latLng)
                                            .title(getResources().getString(R.string.secondpoint))
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.home_markers_pickup)));
                                }

                                if(appointmentStatus.equals("6") || appointmentStatus.equals("12")){
                                    // The countdown length comes from Constants.AIMATION_TIME. The
                                    // pref saves the server's app_appointment_id, while the
                                    // booking label shows the id that was requested.
                                    animatedUiHomePage(Constants.AIMATION_TIME);
                                    mHelper.savePref("appointment_id", appAppointmentId);
                                    notesLayout.setVisibility(View.VISIBLE);
                                    bookingId.setVisibility(View.VISIBLE);
                                    bookingId.setText(getString(R.string.booking_id) + appointmentId);
                                    note.setText("Pickup time");
                                    notesText.setText(CommonMethods.getConvertedDateWithTime(appointmentDate));
                                    onOffLayout.setVisibility(View.GONE);
                                    getMyLocation.setVisibility(View.GONE);
                                    change_map_type.setVisibility(View.GONE);
                                    pickUpLayout.setVisibility(View.VISIBLE);
                                    acceptRejectLayout.setVisibility(View.VISIBLE);
                                    pickUpAddress.setText(pAddress);
                                    distance.setText(distance_in_mts + " mi");
                                }
                            }
                        } else {
                            // response_invalid "1" goes through showAlert, whose OK clears prefs
                            // and restarts; any other failure shows the server message in a plain
                            // alert.
                            if (responseInvalid.equals("1")) {
                                showAlert(getActivity(), getString(R.string.message), message);
                            } else {
                                CommonMethods.showAlert(getActivity(), getString(R.string.message), message);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonMethods.showAlert(getActivity(), getString(R.string.attention), getString(R.string.something_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mDialog.dismiss();
                    Log.d(TAG, error.toString());
                    CommonMethods.showAlert(getActivity(), getString(R.string.attention), getString(R.string.something_wrong));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> mParams = new HashMap<String, String>();
                    mParams.put("device_type", "1");
                    mParams.put("session_token", mHelper.getPref("session_token", ""));
                    mParams.put("app_appointment_id", appointmentId);
                    mParams.put("language", mHelper.getPref("app_language", ""));
                    return mParams;
                }
            };
            mRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            CommonMethods.requestQueue(getActivity()).add(mRequest);
        } else {
            Toast.makeText(getActivity(), getString(R.string.internet_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the acceptance with status "5", request_date, timezone and language. On success it
     * stops the countdown, stops LatLongService, and records status "5" and the passenger's
     * channel in prefs. It then starts IHaveArrived with the pickup coordinates and finishes the
     * host activity; the prefs are written before that activity starts.
     */
    private void acceptRequest(final String appointmentID) {
        if (detector.isConnectingToInternet()) {
            mDialog.setMessage(getString(R.string.please_wait));
            mDialog.show();
            StringRequest mRequest = new StringRequest(Request.Method.POST, "https://rides.example/admin/driverapi/acceptrequest", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mDialog.dismiss();
                    Log.d(TAG + "accept response", response);
                    try {
                        JSONObject mObject = new JSONObject(response);
                        int status = mObject.getInt("response_status");
                        String message = mObject.getString("response_msg");
                        String invalidResponse = mObject.getString("response_invalid");
                        // response_key is not used here, but getString throws if it is missing. A
                        // reply without it therefore falls into the catch, which resets the saved
                        // appointment id to "0".
                        String key = mObject.getString("response_key");
                        if (status == 1) {
                            mGoogleMap.clear();
                            String data = mObject.getString("response_data");
                            JSONObject dataObject = new JSONObject(data);
                            String passengerPubNubChannel = dataObject.getString("passenger_device_id");
                            // Cancelling and nulling the timer keeps its onFinish from running
                            // after the host activity has been finished. The null check skips this
                            // when the countdown has already expired.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                                progressBarLayout.setVisibility(View.GONE);
                            }
                            onOffLayout.setVisibility(View.VISIBLE);
                            getMyLocation.setVisibility(View.VISIBLE);
                            change_map_type.setVisibility(View.VISIBLE);
                            bookingId.setVisibility(View.VISIBLE);
                            pickUpLayout.setVisibility(View.GONE);
                            acceptRejectLayout.setVisibility(View.GONE);
                            getActivity().stopService(new Intent(getActivity(), LatLongService.class));
                            mHelper.savePref("status","5");
                            mHelper.savePref("service_rq_tp","5");
                            // The publish target for updateStatusOnPubNub becomes a fixed prefix
                            // plus the passenger_device_id from the reply, replacing the previous
                            // server channel.
                            mHelper.savePref("server_channel","wutherpass_"+passengerPubNubChannel);
                            getActivity().startActivity(new Intent(getActivity(), IHaveArrived.class)
                                    .putExtra("pick_lat", pick_latitude)
                                    .putExtra("pick_longitude", pick_longitude));
                            getActivity().overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                            getActivity().finish();
                        } else {
                            if (invalidResponse.equals("1")) {
                                showAlert(getActivity(), getString(R.string.message), message);
                            } else {
                                // A refused acceptance that is not a session error hides the
                                // request panel and restores the idle controls before showing the
                                // server's message.
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                    progressBarLayout.setVisibility(View.GONE);
                                }

                                bookingId.setVisibility(View.VISIBLE);
                                pickUpLayout.setVisibility(View.GONE);
                                onOffLayout.setVisibility(View.VISIBLE);
                                getMyLocation.setVisibility(View.VISIBLE);
                                change_map_type.setVisibility(View.VISIBLE);
                                acceptRejectLayout.setVisibility(View.GONE);
                                CommonMethods.showAlert(getActivity(), getString(R.string.message), message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHelper.savePref("appointment_id", "0");
                        CommonMethods.showAlert(getActivity(), getString(R.string.attention), getString(R.string.something_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mDialog.dismiss();
                    Log.d(TAG, error.toString());
                    mHelper.savePref("appointment_id", "0");
                    onOffLayout.setVisibility(View.GONE);
                    getMyLocation.setVisibility(View.GONE);
                    pickUpLayout.setVisibility(View.VISIBLE);
                    bookingId.setVisibility(View.VISIBLE);
                    acceptRejectLayout.setVisibility(View.VISIBLE);
                    CommonMethods.showAlert(getActivity(), getString(R.string.attention), getString(R.string.something_wrong));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> mParams = new HashMap<String, String>();
                    mParams.put("device_type", "1");
                    mParams.put("session_token", mHelper.getPref("session_token", ""));
                    mParams.put("app_appointment_id", appointmentID);
                    mParams.put("request_date", currentDate);
                    mParams.put("language", mHelper.getPref("app_language", ""));
                    mParams.put("driver_timezone", TimeZone.getDefault().getID());
                    mParams.put("status","5");
                    return mParams;
                }
            };
            mRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            CommonMethods.requestQueue(getActivity()).add(mRequest);
        } else {
            CommonMethods.showAlert(getActivity(), getString(R.string.no_internet), getString(R.string.internet_toast));
        }
    }

    /**
     * Posts the rejection with request_date, timezone and language. On success it cancels the
     * countdown, redraws the driver marker at the static coordinates, hides the panel and sets the
     * saved id to "0". Failure keys "27" and "63" are handled the same way, stopping the countdown
     * and restoring the idle controls; other keys only show the message and let the countdown
     * continue.
     */
    private void rejectRequest(final String appointmentID) {
        if (detector.isConnectingToInternet()) {
            mDialog.setMessage(getString(R.string.please_wait));
            mDialog.show();
            StringRequest mRequest = new StringRequest(Request.Method.POST, "https://rides.example/admin/driverapi/rejectrequest", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);
                    mDialog.dismiss();
                    try {
                        JSONObject mObject = new JSONObject(response);
                        int status = mObject.getInt("response_status");
                        String message = mObject.getString("response_msg");
                        String invalidResponse = mObject.getString("response_invalid");
                        String key = mObject.getString("response_key");
                        if (status == 1) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                                progressBarLayout.setVisibility(View.GONE);
                            }
                            mGoogleMap.clear();

                            // Redraws at the static coordinates from the last location broadcast,
                            // not at a fresh fix.
                            LatLng latLng = new LatLng(latitude, longitude);
                            drawMarker(latLng);
                            bookingId.setVisibility(View.VISIBLE);
                            pickUpLayout.setVisibility(View.GONE);
                            onOffLayout.setVisibility(View.VISIBLE);
                            getMyLocation.setVisibility(View.VISIBLE);
                            acceptRejectLayout.setVisibility(View.GONE);
                            mHelper.savePref("appointment_id", "0");
                        } else {
                            if (invalidResponse.equals("1")) {
                                showAlert(getActivity(), getString(R.string.message), message);
                            } else {
                                if (key.equals("27")) {
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                        progressBarLayout.setVisibility(View.GONE);
                                    }
                                    bookingId.setVisibility(View.VISIBLE);
                                    pickUpLayout.setVisibility(View.GONE);
                                    onOffLayout.setVisibility(View.VISIBLE);
                                    getMyLocation.setVisibility(View.VISIBLE);
                                    CommonMethods.showAlert(getActivity(), getString(R.string.message), message);
                                } else if (key.equals("63")) {
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                        progressBarLayout.setVisibility(View.GONE);
                                    }
                                    bookingId.setVisibility(View.VISIBLE);
                                    pickUpLayout.setVisibility(View.GONE);
                                    onOffLayout.setVisibility(View.VISIBLE);
                                    getMyLocation.setVisibility(View.VISIBLE);
                                    CommonMethods.showAlert(getActivity(), getString(R.string.message), message);
                                } else {
                                    CommonMethods.showAlert(getActivity(), getString(R.string.message), message);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d(TAG, e.toString());
                        mHelper.savePref("appointment_id", "0");
                        CommonMethods.showAlert(getActivity(), getString(R.string.attention), getString(R.string.something_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // As in acceptRequest, a transport error clears the saved id but keeps the
                    // panel visible with the in-memory id, so the driver can tap again.
                    mDialog.dismiss();
                    mHelper.savePref("appointment_id", "0");
                    onOffLayout.setVisibility(View.GONE);
                    getMyLocation.setVisibility(View.GONE);
                    bookingId.setVisibility(View.VISIBLE);
                    pickUpLayout.setVisibility(View.VISIBLE);
                    acceptRejectLayout.setVisibility(View.VISIBLE);
                    CommonMethods.showAlert(getActivity(), getString(R.string.attention), getString(R.string.something_wrong));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> mParams = new HashMap<String, String>();
                    mParams.put("device_type", "1");
                    mParams.put("session_token", mHelper.getPref("session_token", ""));
                    mParams.put("app_appointment_id", appointmentID);
                    mParams.put("request_date", currentDate);
                    mParams.put("language", mHelper.getPref("app_language", ""));
                    mParams.put("driver_timezone", TimeZone.getDefault().getID());
                    return mParams;
                }
            };
            mRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            CommonMethods.requestQueue(getActivity()).add(mRequest);
        } else {
            CommonMethods.showAlert(getActivity(), getString(R.string.no_internet), getString(R.string.internet_toast));
        }
    }

    /**
     * Hides the idle controls, slides the panel into place and starts the countdown that drives
     * the request panel; timeScheduled is the total length in milliseconds.
     */
    @SuppressLint("NewApi")
    private void animatedUiHomePage(long timeScheduled) {
        System.out.println("Animation action Animated UI CAME");
        onOffLayout.setVisibility(View.GONE);
        getMyLocation.setVisibility(View.GONE);
        double[] arrayOfscallingfactor = Scaler.getScalingFactor(getActivity());
        int topstriplayoutmarigin = 80;
        int topMarginMap = 5;
        // The margins are base units scaled by the second entry of Scaler's factor array, then
        // rounded. With a factor of 1.5, the pickup panel goes to y = round(80 × 1.5) = 120 and
        // the booking id to y = round(5 × 1.5) = 8, since 7.5 rounds up.
        int topstriptopmarging = (int) Math.round(topstriplayoutmarigin * arrayOfscallingfactor[1]);
        int topMapmargin = (int) Math.round(topMarginMap * arrayOfscallingfactor[1]);
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(pickUpLayout, "y", topstriptopmarging);
        animation2.setDuration(500);
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(bookingId, "y", topMapmargin);
        animation1.setDuration(500);
        // Both 500 ms animations run together as one AnimatorSet.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animation1, animation2);
        set.start();
        System.out.println("Animation started");
        System.out.println(" Animation CountDown Timer IS NULL");
        // Ticks every 500 ms, so a given whole second is usually shown on two ticks. The timer is
        // stored in the field so accept and reject can cancel it.
        countDownTimer = new CountDownTimer(timeScheduled, 500) {

            public void onTick(long leftTimeInMilliseconds) {
                // Integer division floors the remaining time: 29,600 ms gives 29, so the bar is
                // set to 29 and the label reads "29". With 75,000 ms left, the bar gets 75 but the
                // label shows 75 % 60 = 15 as "15".
                long seconds = leftTimeInMilliseconds / 1000;
                System.out.println("Animation action Animated UI TICK TICK");
                int barVal = (int) seconds;
                circularProgressBar.setProgress(barVal);
                progressText.setText(String.format("%02d", seconds % 60));

                // Visibility is set again on every tick, so anything that hides these views while
                // the timer runs is overridden at the next tick.
                progressBarLayout.setVisibility(View.VISIBLE);
                pickUpLayout.setVisibility(View.VISIBLE);
                acceptRejectLayout.setVisibility(View.VISIBLE);
                // For base_fare_type "1", the booking id and the accept/reject buttons stay
                // visible. For any other value both are hidden on each tick, leaving only the
                // pickup details and the timer.
                if (base_fare_type.equals("1")) {
                    bookingId.setVisibility(View.VISIBLE);
                } else {
                    bookingId.setVisibility(View.GONE);
                    acceptRejectLayout.setVisibility(View.GONE);
                }
            }

            // Runs when the time runs out without a cancel. It sets the final label by language,
            // closes any amount dialog, silences the beep, restores the idle controls and redraws
            // the driver marker. It then nulls the field, so the later null checks in accept and
            // reject skip cancelling.
            public void onFinish() {
                // A last label in other digits is set to zero; the request has expired either way
                if (!progressText.getText().toString().equalsIgnoreCase("00") && !progressText.getText().toString().equalsIgnoreCase("٠٠")) {
                    if (mHelper.getPref("app_language").equals("en")) {
                        progressText.setText("00");
                        mGoogleMap.clear();
                    }
                    if (mHelper.getPref("app_language").equals("ar")) {
                        progressText.setText("..");
                        mGoogleMap.clear();
                    }
                }
                System.out.println("Animation action Animated UI Finish");
                if (alert != null && alert.isShowing()) {
                    alert.dismiss();
                }
                // Silences the beep so an unanswered request stops sounding.
                stopPlaying();
                progressBarLayout.setVisibility(View.GONE);
                pickUpLayout.setVisibility(View.GONE);
                bookingId.setVisibility(View.GONE);
                acceptRejectLayout.setVisibility(View.GONE);
                onOffLayout.setVisibility(View.VISIBLE);
                getMyLocation.setVisibility(View.VISIBLE);
                mGoogleMap.clear();
                LatLng latLng = new LatLng(latitude, longitude);
                drawMarker(latLng);
                countDownTimer = null;
            }
        }.start();
    }

    /**
     * While the saved stripe_connect_status is "0", shows a non-cancelable prompt on every resume;
     * the lookup uses "-1" as its fallback value. "Connect" opens StripeConnect with request code
     * 2, which onActivityResult handles, and "Cancel" just closes the prompt. The receivers
     * registered here are removed in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mHelper.getPref("stripe_connect_status", "-1").equals("0")) {
            // This local builder shadows the alert field, so onFinish does not dismiss this
            // prompt.
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(getString(R.string.message));
            alert.setMessage("Please connect with stripe for getting appointment request.");
            alert.setCancelable(false);
            alert.setPositiveButton("Connect", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForResult(new Intent(getActivity(), StripeConnect.class), 2);
                    getActivity().overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);

                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            alert.show();
        }
        mHelper.savePref("ish_ome_open", true);
        // Registered here and unregistered in onPause, so the pair stays balanced across each
        // resume and pause. receiver is built in onCreate, so the null check passes whenever
        // onCreate has run.
        getActivity().registerReceiver(mMessageReceiver, mMessageFilter);
        if (receiver != null) {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Must mirror onResume, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHelper.savePref("ish_ome_open", false);
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds an amount dialog whose hint shows the allowed range. Submit accepts a whole number
     * between minimumPrice and maximumPrice inclusive, and Cancel rejects the saved request. The
     * alert field is assigned before show, so both buttons can dismiss the dialog through it.
     */
    protected void showInputDialog(String title) {
        View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_editable_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle);
        alertDialogBuilder.setView(promptView);
        TextView titletext = (TextView) promptView.findViewById(R.id.title);
        final EditText editText = (EditText) promptView.findViewById(R.id.edittext);
        final Button cancel = (Button) promptView.findViewById(R.id.cancel);
        final Button submit = (Button) promptView.findViewById(R.id.submit);
        editText.setHint(getString(R.string.enter_amount_between) + "Rs" + minimumPrice + " - Rs" + maximumPrice);
        titletext.setText(title);
        alertDialogBuilder.setCancelable(false);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace with min "50" and max "200": "" shows the enter-amount toast, "30" the
                // too-low toast and "250" the too-high toast; "120" closes the dialog and shows
                // the come-soon message.
                rideAmount = editText.getText().toString().trim();
                if (rideAmount.equals("")) {
                    Toast.makeText(getActivity(), R.string.please_enter_correct_amount, Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(rideAmount) < Integer.parseInt(minimumPrice)) {
                    Toast.makeText(getActivity(), getString(R.string.amount_greater_than) + "Rs" + minimumPrice, Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(rideAmount) > Integer.parseInt(maximumPrice)) {
                    Toast.makeText(getActivity(), getString(R.string.amount_less_than) + "Rs" + maximumPrice, Toast.LENGTH_SHORT).show();
                } else {
                    alert.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.come_soon), Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                // Cancel rejects using the id saved in prefs rather than the appointmentID field.
                rejectRequest(mHelper.getPref("appointment_id", ""));
            }
        });
        alert = alertDialogBuilder.create();
        alert.show();
    }

    // Clears all stored data and restarts from the splash screen once the user confirms.
    private void showAlert(Context context, String title, String string) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(string);
        alert.setCancelable(false);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mHelper.clearAllPref();
                getActivity().stopService(new Intent(getActivity(), LatLongService.class));
                Intent intent = new Intent(getActivity(), Splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
        });
        alert.show();
    }

    /**
     * Handles request code 2 from the Connect prompt. The returned url is split on "=", and the
     * second piece is parsed as JSON carrying stripe_user_id, which is stored and sent to the
     * server; for "x={...}" that piece is "{...}". Any exception while parsing or sending is
     * caught and shown as the generic error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    String url = data.getStringExtra("url");
                    String[] separate = url.split("=");
                    String s = separate[0];
                    String stripeResponse = separate[1];
                    try {
                        JSONObject mObject = new JSONObject(stripeResponse);
                        String access_token = mObject.getString("access_token");
                        stripeUserId = mObject.getString("stripe_user_id");
                        updateStripeDetails(stripeUserId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonMethods.showAlert(getActivity(), getString(R.string.attention), getString(R.string.something_wrong));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts the account id as stripe_account_no. On success it reads response_data and then its
     * nested profile, each delivered as JSON text and parsed again, and saves
     * stripe_connect_status so onResume stops prompting once it is no longer "0". It then resends
     * the current toggle state through updateDriverStatus.
     */
    private void updateStripeDetails(final String stripeUserId) {
        if (detector.isConnectingToInternet()) {
            mDialog.setMessage(getString(R.string.please_wait));
            mDialog.show();
            StringRequest mRequest = new StringRequest(Request.Method.POST, "https://rides.example/admin/driverapi/editstripeconnect", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mDialog.dismiss();
                    Log.d(TAG, response);
                    try {
                        JSONObject mObject = new JSONObject(response);
                        int status = mObject.getInt("response_status");
                        String message = mObject.getString("response_msg");
                        String invalidResponse = mObject.getString("response_invalid");
                        if (status == 1) {
                            String data = mObject.getString("response_data");
                            JSONObject dataObject = new JSONObject(data);
                            String profile = dataObject.getString("profile");
                            JSONObject profileObject = new JSONObject(profile);
                            String stripeConnectStatus = profileObject.getString("stripe_connect_status");
                            mHelper.savePref("stripe_connect_status", stripeConnectStatus);
                            if (availableOnOff.isChecked()) {
                                available.setText(getString(R.string.availability));
                                updateDriverStatus(1);
                            } else {
                                available.setText(getString(R.string.not_availability));
                                updateDriverStatus(0);
                            }
                        } else {
                            // Same failure handling as the other requests: "1" takes the showAlert
                            // reset path, and anything else shows the server message.
                            if (invalidResponse.equals("1")) {
                                showAlert(getActivity(), getString(R.string.message), message);
                            } else {
                                CommonMethods.showAlert(getActivity(), getString(R.string.attention), message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, e.toString());
                        CommonMethods.showAlert(getActivity(), getString(R.string.attention), getString(R.string.something_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mDialog.dismiss();
                    Log.d(TAG, error.toString());
                    CommonMethods.showAlert(getActivity(), getString(R.string.attention), getString(R.string.something_wrong));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> mParams = new HashMap<String, String>();
                    mParams.put("device_type", "1");
                    mParams.put("session_token", mHelper.getPref("session_token", ""));
                    mParams.put("stripe_account_no", stripeUserId);
                    mParams.put("language", mHelper.getPref("app_language", ""));
                    return mParams;
                }
            };
            mRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            CommonMethods.requestQueue(getActivity()).add(mRequest);
        } else {
            CommonMethods.showAlert(getActivity(), getString(R.string.no_internet), getString(R.string.internet_toast));
        }
    }

    /**
     * Stops and releases the player, then clears the field; with no player it does nothing. It is
     * called before a new beep is created, on accept or reject, and when the countdown ends.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

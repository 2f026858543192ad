/*
 * Logs the driver in. onClick checks the two fields and the connection, then posts the credentials
 * with Volley. On status 1, each PROFILE_KEYS entry found in data.profile is saved through
 * PrefsHelper and the landing screen replaces the whole task. On any other status the server's
 * message is shown, and bad JSON or a network failure shows a generic alert. The progress dialog
 * is shown before the request and dismissed first thing in both callbacks.
 */
package welnoren.dri;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import welnoren.dri.util.CommonMethods;
import welnoren.dri.util.ConnectionDetector;
import welnoren.dri.util.Constants;
import welnoren.dri.util.PrefsHelper;

/**
 * Logs the driver in with a mobile number or email and a password, saves the profile of the
 * reply under the keys the other screens read, and opens the landing screen.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {
    /**
     * These profile fields are copied into preferences under the same key names. A key missing
     * from the reply keeps whatever value was stored before.
     */
    private static final String[] PROFILE_KEYS = {Constants.SESSION_TOKEN, Constants.USER_ID,
            Constants.USER_NAME, Constants.USER_EMAIL, Constants.USER_MOBILE, Constants.USER_IMAGE,
            Constants.PUBNUB_CHANNEL, Constants.PUBNUB_SERVER_CHANNEL, Constants.VEHICLETYPE,
            Constants.VEHICLE_MAKE_TITLE, Constants.VEHICLE_REG_NO, Constants.STRIPE_STATUS,
            Constants.APP_LANGUAGE};
    private EditText mobile, password;
    private PrefsHelper mHelper;
    private ConnectionDetector detector;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mHelper = new PrefsHelper(this);
        detector = new ConnectionDetector(this);
        mDialog = new ProgressDialog(this);
        // The dialog is not cancellable, so the driver cannot start a second login while one is
        // pending; only the two callbacks dismiss it.
        mDialog.setCancelable(false);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        Button login = (Button) findViewById(R.id.login);
        login.setTypeface(CommonMethods.headerFont(this));
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The identifier is trimmed, but the password is sent as typed, so spaces in it count.
        final String user = mobile.getText().toString().trim();
        final String pass = password.getText().toString();
        // Checks run in order: empty fields first, then connectivity. No request is built unless
        // both pass.
        if (user.equals("") || pass.equals("")) {
            CommonMethods.showAlert(this, getString(R.string.attention), getString(R.string.fill_all_fields));
        } else if (!detector.isConnectingToInternet()) {
            CommonMethods.showAlert(this, getString(R.string.no_internet), getString(R.string.internet_toast));
        } else {
            mDialog.setMessage(getString(R.string.please_wait));
            mDialog.show();
            StringRequest mRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + Constants.LOGIN, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mDialog.dismiss();
                    try {
                        JSONObject mObject = new JSONObject(response);
                        // A missing status key or a missing data.profile object throws
                        // JSONException, which lands in the generic alert below.
                        if (mObject.getInt(Constants.RESPONSE_STATUS) == 1) {
                            JSONObject profile = mObject.getJSONObject(Constants.RESPONSE_DATA).getJSONObject("profile");
                            for (String key : PROFILE_KEYS) {
                                if (profile.has(key)) {
                                    // getString stores every value as text, so a number such as 5
                                    // is saved as "5".
                                    mHelper.savePref(key, profile.getString(key));
                                }
                            }
                            Intent intent = new Intent(Login.this, LandingActivity.class);
                            // Clears the back stack, so pressing Back on the landing screen leaves
                            // the app instead of returning here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            // Sets the fade animations for this screen switch; it runs after
                            // startActivity and finish.
                            overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                        } else {
                            CommonMethods.showAlert(Login.this, getString(R.string.message), mObject.getString(Constants.RESPONSE_MSG));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonMethods.showAlert(Login.this, getString(R.string.attention), getString(R.string.something_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mDialog.dismiss();
                    CommonMethods.showAlert(Login.this, getString(R.string.attention), getString(R.string.something_wrong));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> mParams = new HashMap<>();
                    mParams.put("device_type", "1");
                    mParams.put(user.contains("@") ? Constants.EMAIL : Constants.MOBILE, user);
                    mParams.put("password", pass);
                    // Falls back to "en" when no app language has been saved yet.
                    mParams.put("language", mHelper.getPref(Constants.APP_LANGUAGE, "en"));
                    return mParams;
                }
            };
            // Replaces Volley's default timeout with Constants.MY_SOCKET_TIMEOUT_MS while keeping
            // the default retry count and backoff multiplier.
            mRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Goes onto the shared queue from CommonMethods. Volley delivers the listeners on the
            // main thread, which is why they can touch the dialog and start activities.
            CommonMethods.requestQueue(this).add(mRequest);
        }
    }
}

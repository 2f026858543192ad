/*
 * Signs up a driver. onClick gathers the four fields into one parameter map, refuses if any is
 * empty or there is no connection, then adds the device type and language and posts the map with
 * Volley. On status 1 the server's message is toasted and the login screen replaces this one. On
 * any other status the message appears in an alert, and unreadable JSON or a network failure gives
 * a generic alert.
 */
package welnoren.dri;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
 * Signs a new driver up with a name, email, mobile number and password; on success the login
 * screen opens.
 */
public class Register extends AppCompatActivity implements View.OnClickListener {
    private EditText name, email, mobile, password;
    private PrefsHelper mHelper;
    private ConnectionDetector detector;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        mHelper = new PrefsHelper(this);
        detector = new ConnectionDetector(this);
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        Button register = (Button) findViewById(R.id.register);
        register.setTypeface(CommonMethods.headerFont(this));
        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This one map is checked, extended and then returned by getParams, so its contents at
        // send time are exactly what the server receives.
        final HashMap<String, String> mParams = new HashMap<>();
        mParams.put("name", name.getText().toString().trim());
        mParams.put(Constants.EMAIL, email.getText().toString().trim());
        mParams.put(Constants.MOBILE, mobile.getText().toString().trim());
        // Only the password is left untrimmed; the other three fields lose any surrounding spaces.
        mParams.put("password", password.getText().toString());
        // Catches any empty field, for example a name of only spaces, which trims to "" and fails
        // here. device_type and language are added only after this check, so they cannot affect
        // it.
        if (mParams.containsValue("")) {
            CommonMethods.showAlert(this, getString(R.string.attention), getString(R.string.fill_all_fields));
        } else if (!detector.isConnectingToInternet()) {
            CommonMethods.showAlert(this, getString(R.string.no_internet), getString(R.string.internet_toast));
        } else {
            mParams.put("device_type", "1");
            // Uses the saved app language, or "en" when none has been stored.
            mParams.put("language", mHelper.getPref(Constants.APP_LANGUAGE, "en"));
            mDialog.setMessage(getString(R.string.please_wait));
            mDialog.show();
            StringRequest mRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + Constants.SIGN_UP, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mDialog.dismiss();
                    try {
                        JSONObject mObject = new JSONObject(response);
                        // The message is read before the status so both branches can use it. A
                        // reply without the message key goes to the catch even when its status is
                        // 1.
                        String message = mObject.getString(Constants.RESPONSE_MSG);
                        if (mObject.getInt(Constants.RESPONSE_STATUS) == 1) {
                            Toast.makeText(Register.this, message, Toast.LENGTH_SHORT).show();
                            // Unlike Login, this keeps the back stack: only this screen finishes,
                            // so Back from Login goes to the screen below it.
                            startActivity(new Intent(Register.this, Login.class));
                            finish();
                            overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                        } else {
                            CommonMethods.showAlert(Register.this, getString(R.string.message), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonMethods.showAlert(Register.this, getString(R.string.attention), getString(R.string.something_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mDialog.dismiss();
                    CommonMethods.showAlert(Register.this, getString(R.string.attention), getString(R.string.something_wrong));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return mParams;
                }
            };
            // Same policy as Login: a Constants.MY_SOCKET_TIMEOUT_MS timeout with Volley's default
            // retry count and backoff.
            mRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Uses the app-wide Volley queue, whose callbacks run on the main thread.
            CommonMethods.requestQueue(this).add(mRequest);
        }
    }
}

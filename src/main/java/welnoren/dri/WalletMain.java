/*
 * Shows the signed-in driver's wallet balance and transaction history on one screen, with two tabs
 * that switch between the "1" and "2" history lists. onCreate calls init to bind the views and
 * helpers, then loads list "1". Each tab click calls getWallet with its list type and recolours
 * both buttons. getWallet posts the session token, language and list type with Volley and parses
 * the JSON reply into the shared mList. It then shows and stores the balance and attaches a new
 * adapter of the matching type to lvAmount.
 */
package welnoren.dri;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welnoren.dri.model.WalletModelDriver;
import welnoren.dri.util.CommonMethods;
import welnoren.dri.util.ConnectionDetector;
import welnoren.dri.util.Constants;
import welnoren.dri.util.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, so the back button and both tab buttons all route through onClick.
 */
public class WalletMain extends AppCompatActivity implements View.OnClickListener {
    private TextView headerTxt, tvNoTrans, tvText, tvCurrency, tvCurrencyValue;
    private ImageView ibBack;
    private Context context;
    private ProgressDialog mDialog;
    private PrefsHelper mHelper;
    private ConnectionDetector detector;
    private Button btnAdded, btnDeduced;
    private WalletAdapterAdded walletAdapterAdded;
    private WalletAdapterDeducted walletAdapterDeducted;
    /**
     * One list is shared by both tabs; each reply clears it and refills it, and the new adapter is
     * given this same list.
     */
    private List<WalletModelDriver> mList;
    private ListView lvAmount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_main);
        init();
        // The first load uses list type "1", matching the tab that starts out selected.
        getWallet("1");
    }

    /**
     * Get the List for added and deducted
     */
    private void getWallet(final String listType) {
        // With no connection no request is made; only the no-internet alert is shown and the
        // current list stays on screen.
        if (detector.isConnectingToInternet()) {
            mDialog.setMessage(getString(R.string.please_wait));
            mDialog.show();
            // Volley delivers both callbacks on the main thread, so they can touch views directly.
            StringRequest mRequest = new StringRequest(Request.Method.POST, "https://cab-service.example/admin/driverapi/wallethistory", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is dismissed before parsing, so it closes even when the JSON
                    // handling below throws.
                    mDialog.dismiss();
                    try {
                        JSONObject mObject = new JSONObject(response);
                        // getInt and getString throw JSONException when a key is missing, which
                        // falls to the catch and shows the generic alert; response_invalid must be
                        // present even on success.
                        int status = mObject.getInt("response_status");
                        String responseMsg = mObject.getString("response_msg");
                        // The list is cleared before the status is checked, so a failed status
                        // leaves it empty.
                        mList.clear();
                        String invalidResponse = mObject.getString("response_invalid");
                        if (status == 1) {
                            JSONObject response_data = mObject.getJSONObject("response_data");
                            JSONArray wallet_list = response_data.getJSONArray("wallet_list");
                            for (int i = 0; i < wallet_list.length(); i++) {
                                JSONObject appObject = wallet_list.getJSONObject(i);
                                WalletModelDriver model = new WalletModelDriver();
                                model.setMessage(appObject.getString("payment_title"));
                                model.setTransactionId(appObject.getString("transaction_id"));
                                model.setAppointmnetId(appObject.getString("app_appointment_id"));
                                // created_dt is reformatted by CommonMethods.getConvertedDate, and
                                // the amount gets an "Rs" prefix with no space, so "250" becomes
                                // "Rs250".
                                model.setDate(CommonMethods.getConvertedDate(appObject.getString("created_dt")));
                                model.setAmount("Rs" + appObject.getString("payment_amount"));
                                mList.add(model);
                            }
                            tvNoTrans.setVisibility(View.GONE);
                            // The balance is shown as the server sent it and also saved under
                            // "wallet_balance" so other screens can read it from preferences.
                            tvCurrencyValue.setText(response_data.getString("total_wallet_balance"));
                            mHelper.savePref("wallet_balance", response_data.getString("total_wallet_balance"));
                            // Type "1" uses the added-entries adapter and type "2" the deducted
                            // one; any other value parses the data but attaches no adapter.
                            if (listType.equalsIgnoreCase("1")) {
                                walletAdapterAdded = new WalletAdapterAdded(context, mList);
                                lvAmount.setAdapter(walletAdapterAdded);
                                walletAdapterAdded.notifyDataSetChanged();
                            }
                            if (listType.equalsIgnoreCase("2")) {
                                walletAdapterDeducted = new WalletAdapterDeducted(context, mList);
                                lvAmount.setAdapter(walletAdapterDeducted);
                                walletAdapterDeducted.notifyDataSetChanged();
                            }
                        } else {
                            // On a non-success status the empty-state text appears unless
                            // response_invalid is "1". It is hidden again only on a later
                            // successful reply.
                            if (!invalidResponse.equals("1")) {
                                tvNoTrans.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonMethods.showAlert(context, getString(R.string.attention), getString(R.string.something_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mDialog.dismiss();
                    CommonMethods.showAlert(context, getString(R.string.attention), getString(R.string.something_wrong));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Sent as form parameters of the POST body; a missing session token or
                    // language preference is sent as an empty string.
                    HashMap<String, String> mParams = new HashMap<>();
                    mParams.put("device_type", "1");
                    mParams.put("session_token", mHelper.getPref("session_token", ""));
                    mParams.put("list_type", listType);
                    mParams.put("language", mHelper.getPref("app_language", ""));
                    return mParams;
                }
            };
            // Uses the app's socket timeout from Constants with Volley's default retry count and
            // backoff multiplier.
            mRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Every call adds to the app's one RequestQueue.
            CommonMethods.requestQueue(context).add(mRequest);
        } else {
            CommonMethods.showAlert(context, getString(R.string.no_internet), getString(R.string.internet_toast));
        }
    }

    /**
     * Initialization of objects
     */
    private void init() {
        // context must be set first because the callbacks and alerts above use it.
        context = this;
        mList = new ArrayList<>();
        mHelper = new PrefsHelper(this);
        mDialog = new ProgressDialog(this);
        detector = new ConnectionDetector(this);
        btnAdded = (Button) findViewById(R.id.btnAdded);
        btnDeduced = (Button) findViewById(R.id.btnDeducted);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(this);
        btnAdded.setOnClickListener(this);
        btnDeduced.setOnClickListener(this);
        // The progress dialog can't be cancelled, so the screen is blocked until the request
        // returns or fails.
        mDialog.setCancelable(false);
        headerTxt = (TextView) findViewById(R.id.headerTxt);
        tvNoTrans = (TextView) findViewById(R.id.tvNoTrans);
        tvText = (TextView) findViewById(R.id.tvText);
        tvCurrency = (TextView) findViewById(R.id.tvCurrency);
        tvCurrencyValue = (TextView) findViewById(R.id.tvCurrencyValue);
        lvAmount = (ListView) findViewById(R.id.lvAmount);
        headerTxt.setTypeface(CommonMethods.headerFont(this));
        tvCurrency.setTypeface(CommonMethods.headerFont(this));
        tvCurrencyValue.setTypeface(CommonMethods.headerFont(this));
        btnAdded.setTypeface(CommonMethods.headerFont(this));
        btnAdded.setTypeface(CommonMethods.headerFont(this));
        btnDeduced.setTypeface(CommonMethods.headerFont(this));
        tvText.setTypeface(CommonMethods.headerFont(this));
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen; the tab buttons reload the list and swap highlight
        // colours.
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.btnAdded:
                // The request is asynchronous, so the highlight changes at once while the list
                // updates only when the reply arrives.
                getWallet("1");
                btnAdded.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                btnAdded.setTextColor(context.getResources().getColor(R.color.white));
                btnDeduced.setBackgroundColor(context.getResources().getColor(R.color.lightgrybtn));
                btnDeduced.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case R.id.btnDeducted:
                getWallet("2");
                btnDeduced.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                btnDeduced.setTextColor(context.getResources().getColor(R.color.white));
                btnAdded.setBackgroundColor(context.getResources().getColor(R.color.lightgrybtn));
                btnAdded.setTextColor(context.getResources().getColor(R.color.black));
                break;
        }
    }
}

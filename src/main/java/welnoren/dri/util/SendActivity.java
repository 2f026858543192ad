/*
 * Screen with three actions: a back icon that closes it, a text link that opens Register, and a
 * next button that restarts the task at Login. init runs once from onCreate and wires all three
 * listeners. The link text is a string resource followed by an HTML fragment, which is picked from
 * the saved APP_LANGUAGE preference and rendered with Html.fromHtml. The progress dialog,
 * preference helper and connection detector are created in init, but only the preference helper is
 * read here.
 */
package welnoren.dri.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import welnoren.dri.Login;
import welnoren.dri.R;
import welnoren.dri.Register;

public class SendActivity extends AppCompatActivity
{
    private static final String TAG = SendActivity.class.getName();

    private Button next;
    private PrefsHelper mHelper;
    private String otpNumber;
    private ConnectionDetector detector;
    private ProgressDialog mDialog;
    private TextView title, notAccount;
    private ImageView back;
    /**
     * Stays empty unless the saved language is "en" or "ar". It is appended to the resource string
     * to form the link text.
     */
    String nextlogin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        init();
    }

    private void init()
    {
        mDialog = new ProgressDialog(SendActivity.this);
        mHelper = new PrefsHelper(SendActivity.this);
        detector = new ConnectionDetector(SendActivity.this);

        next = (Button) findViewById(R.id.next);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        notAccount = (TextView) findViewById(R.id.not_account);

        // Once cancelable is false, the dialog cannot be dismissed with Back or by tapping outside
        // it.
        mDialog.setCancelable(false);

        title.setTypeface(CommonMethods.headerFont(SendActivity.this));
        notAccount.setTypeface(CommonMethods.headerFont(SendActivity.this));
        String firstlogin =getString(R.string.alreadyhaevanaccount);

        // The preference defaults to "en", so a user with no saved language gets the English
        // fragment. The two checks are separate ifs, but their values exclude each other, so at
        // most one assigns.
        if(mHelper.getPref(Constants.APP_LANGUAGE, "en").equalsIgnoreCase("en")) {

            nextlogin = " <b><u><font color='#f4cb4f'>Login</font></u></b>";
        }


        if(mHelper.getPref(Constants.APP_LANGUAGE, "en").equalsIgnoreCase("ar")) {

            nextlogin = " <b><u><font color='#f4cb4f'>تسجيل الدخول</font></u></b>";

        }

        // The Html.fromHtml overload with a mode flag exists only from API 24 (N). Earlier
        // versions fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notAccount.setText(Html.fromHtml(firstlogin+nextlogin, Html.FROM_HTML_MODE_LEGACY));

        }
        else
        {
            notAccount.setText(Html.fromHtml(firstlogin+nextlogin ));
        }



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The whole text view is the click target, so a tap anywhere on it, not only on the
        // highlighted word, opens Register.
        notAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SendActivity.this, Register.class));
                overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SendActivity.this, Login.class);
                // NEW_TASK combined with CLEAR_TASK removes every activity already in the task, so
                // Login becomes the root and Back cannot return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                // Called after startActivity and finish, so the given enter and exit animations
                // replace the default transition.
                overridePendingTransition(R.anim.activity_close_translate, R.anim.activity_open_scale);
            }
        });

    }


}

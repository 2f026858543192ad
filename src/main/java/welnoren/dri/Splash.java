package welnoren.dri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import welnoren.dri.util.Constants;
import welnoren.dri.util.PrefsHelper;
import welnoren.dri.util.SendActivity;

/**
 * The launcher: a driver with a stored session goes to the landing screen, any other to the
 * welcome screen.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefsHelper mHelper = new PrefsHelper(this);
        if (mHelper.getPref(Constants.SESSION_TOKEN, "").equals("")) {
            startActivity(new Intent(this, SendActivity.class));
        } else {
            startActivity(new Intent(this, LandingActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
    }
}

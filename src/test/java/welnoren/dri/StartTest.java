/*
 * Checks the start-up flow through real requests. The splash screen routes by whether a session is
 * saved. Registration requires every field, refuses a taken mobile number and then allows login by
 * email. A wrong password shows an alert and saves no session.
 */
package welnoren.dri;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import welnoren.dri.util.PrefsHelper;
import welnoren.dri.util.SendActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static welnoren.dri.AppSteps.alertMessage;
import static welnoren.dri.AppSteps.login;
import static welnoren.dri.AppSteps.type;
import static welnoren.dri.AppSteps.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Returns null when nothing was started, so a missing start fails as a mismatch instead of a
     * crash.
     */
    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashRoutesBySession() {
        // Without a session, Splash opens the welcome screen. After a login saves one, both the
        // login screen and a new Splash go to LandingActivity.
        assertEquals(SendActivity.class.getName(), started(Robolectric.setupActivity(Splash.class)));
        Login login = login("9000000001", "asha-pass");
        assertEquals(LandingActivity.class.getName(), started(login));
        assertEquals(LandingActivity.class.getName(), started(Robolectric.setupActivity(Splash.class)));
    }

    @Test
    public void registerThenLoginSavesTheProfile() {
        Register register = Robolectric.setupActivity(Register.class);
        register.findViewById(R.id.register).performClick();
        // Pressing register with every field empty gives this alert.
        assertEquals("Please fill in every field.", alertMessage());

        type(register, R.id.name, "Meena Das");
        type(register, R.id.email, "meena@example.com");
        type(register, R.id.mobile, "9000000077");
        type(register, R.id.password, "meena-pass");
        register.findViewById(R.id.register).performClick();
        waitUntil(register::isFinishing);
        assertEquals(Login.class.getName(), started(register));

        // Same mobile number with a new email is still refused.
        Register again = Robolectric.setupActivity(Register.class);
        type(again, R.id.name, "Meena Das");
        type(again, R.id.email, "other@example.com");
        type(again, R.id.mobile, "9000000077");
        type(again, R.id.password, "x");
        again.findViewById(R.id.register).performClick();
        assertEquals("This mobile number or email is already registered.", alertMessage());

        // Logs in with the email instead of the mobile number.
        Login login = login("meena@example.com", "meena-pass");
        assertEquals(LandingActivity.class.getName(), started(login));
        PrefsHelper prefs = new PrefsHelper(login);
        assertEquals("Meena Das", prefs.getPref("user_name", ""));
        // A new account starts with Stripe not connected, "0".
        assertEquals("0", prefs.getPref("stripe_connect_status", ""));
        assertFalse(prefs.getPref("session_token", "").isEmpty());
    }

    @Test
    public void wrongPasswordIsTold() {
        // AppSteps.login returns once the alert shows, so the screen must still be open with no
        // token saved.
        Login login = login("9000000001", "wrong");
        assertEquals("Wrong mobile number, email or password.", alertMessage());
        assertFalse(login.isFinishing());
        assertEquals("", new PrefsHelper(login).getPref("session_token", ""));
    }
}

/*
 * Checks the welcome screen: the login link text and how it follows the saved app_language, where
 * each button leads, and that back closes the screen.
 */
package welnoren.dri;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welnoren.dri.util.PrefsHelper;
import welnoren.dri.util.SendActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {

    @Test
    public void welcomeScreenLeadsToLoginAndRegister() {
        SendActivity activity = Robolectric.setupActivity(SendActivity.class);
        // With no language saved, the link reads fully in English.
        assertEquals("Already have an account? Login", link(activity));

        activity.findViewById(R.id.not_account).performClick();
        assertEquals(Register.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Register opens on top and leaves the welcome screen running.
        assertTrue(!activity.isFinishing());

        activity.findViewById(R.id.next).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Login replaces the whole task: the intent has exactly NEW_TASK plus CLEAR_TASK, and the
        // welcome screen finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkTextFollowsTheLanguage() {
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        // With "ar" the Login part of the link is translated. With "fr" only the question remains.
        prefs.savePref("app_language", "ar");
        assertEquals("Already have an account? تسجيل الدخول", link(Robolectric.setupActivity(SendActivity.class)));
        prefs.savePref("app_language", "fr");
        assertEquals("Already have an account?", link(Robolectric.setupActivity(SendActivity.class)));
    }

    private static String link(SendActivity activity) {
        return ((TextView) activity.findViewById(R.id.not_account)).getText().toString();
    }

    @Test
    public void backClosesTheWelcomeScreen() {
        SendActivity activity = Robolectric.setupActivity(SendActivity.class);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}

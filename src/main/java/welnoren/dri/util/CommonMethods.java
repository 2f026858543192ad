package welnoren.dri.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import welnoren.dri.R;

/**
 * Helpers shared by the screens: the alert with an OK button, the header typeface, the display
 * forms of the server's "yyyy-MM-dd HH:mm:ss" dates and the one request queue.
 */
public class CommonMethods {
    private static RequestQueue requestQueue;

    /** The app's one Volley queue, so its dispatcher threads start once. */
    public static RequestQueue requestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void showAlert(Context context, String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(R.string.ok, null);
        alert.show();
    }

    public static Typeface headerFont(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * E.g. "2026-12-18 14:05:09" gives "18 Dec 2026"; a date that cannot be read is returned as
     * it came.
     */
    public static String getConvertedDate(String date) {
        return convert(date, "dd MMM yyyy");
    }

    /**
     * E.g. "2026-12-18 14:05:09" gives "18 Dec 2026 02:05 PM".
     */
    public static String getConvertedDateWithTime(String date) {
        return convert(date, "dd MMM yyyy hh:mm a");
    }

    private static String convert(String date, String pattern) {
        try {
            SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return new SimpleDateFormat(pattern, Locale.US).format(server.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }
}

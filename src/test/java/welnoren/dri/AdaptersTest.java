/*
 * Checks under Robolectric that each list adapter binds its model rows into views. One row at a
 * time is built through getView with a throwaway FrameLayout parent, and the texts and
 * visibilities are read back by view id. All tests share one activity and one PrefsHelper field,
 * so a test saves the prefs an adapter reads (user name, user id) before it builds the adapter.
 * The chat test also sets the JVM default time zone, and its expected local times depend on that
 * zone.
 */
package welnoren.dri;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TimeZone;

import welnoren.dri.adapter.ChatAdapter;
import welnoren.dri.adapter.MenuListAdapter;
import welnoren.dri.adapter.MyBookingAdapter;
import welnoren.dri.adapter.RechargeAdapter;
import welnoren.dri.model.ChatModel;
import welnoren.dri.model.MyBookingModel;
import welnoren.dri.model.WalletModel;
import welnoren.dri.util.PrefsHelper;
import welnoren.dri.util.SendActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity and
     * prefs. SendActivity is started here to supply a context for building rows and reading prefs.
     */
    private final Activity activity = Robolectric.setupActivity(SendActivity.class);
    private final PrefsHelper prefs = new PrefsHelper(activity);

    /**
     * A null convertView makes every call build a new row, and the FrameLayout gives the adapter a
     * parent to build against.
     */
    private View row(BaseAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(activity));
    }

    /**
     * A wrong id or a view that is not a TextView throws here instead of failing an assertion.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /**
     * Every chat model gets the same text and a server-style time string. The name given here is
     * shown only on the other party's side.
     */
    private static ChatModel chat(String userType, String name) {
        ChatModel model = new ChatModel();
        model.setUserType(userType);
        model.setUserName(name);
        model.setMessage("On my way");
        model.setChatTime("2026-12-18 14:05:09");
        return model;
    }

    @Test
    public void chatRowsSideAndLocalTime() {
        // Fixing the zone at UTC+5:30 makes the conversion predictable: 14:05:09 read as UTC
        // becomes 19:35, which is shown as 07:35 PM.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The own-side row takes its name from this pref, not from the model, which is why the
        // first model's name never appears.
        prefs.savePref("user_name", "Asha");
        // User type "1" is drawn on the right as the user's own message, and "2" on the left as
        // the other party's.
        ChatAdapter adapter = new ChatAdapter(activity, Arrays.asList(chat("1", "ignored"), chat("2", "Passenger")));

        View mine = row(adapter, 0);
        assertEquals(View.VISIBLE, visibility(mine, R.id.right_layout));
        assertEquals(View.GONE, visibility(mine, R.id.left_layout));
        assertEquals("Asha", text(mine, R.id.user_name));
        assertEquals("On my way", text(mine, R.id.right_message));
        assertEquals("07:35 PM", text(mine, R.id.message_date));
        // getLocalTime called directly gives the same shift: 07:05:09 plus 5:30 is 12:35, shown in
        // 12-hour form with AM/PM.
        assertEquals("12:35 PM", adapter.getLocalTime("2026-12-18 07:05:09"));

        View theirs = row(adapter, 1);
        assertEquals(View.VISIBLE, visibility(theirs, R.id.left_layout));
        assertEquals(View.GONE, visibility(theirs, R.id.right_layout));
        assertEquals("Passenger", text(theirs, R.id.left_user_name));
        assertEquals("07:35 PM", text(theirs, R.id.left_message_date));
    }

    @Test
    public void menuRowsPairLabelAndIconByPosition() {
        // Labels and icons come as two parallel lists matched by index, so position 1 must pair
        // the second label with the second drawable.
        MenuListAdapter adapter = new MenuListAdapter(activity, Arrays.asList("Home", "Wallet"),
                Arrays.asList(R.drawable.ic_menu_home, R.drawable.ic_menu_wallet));
        View wallet = row(adapter, 1);
        assertEquals("Wallet", text(wallet, R.id.text));
        // The drawable shadow records the resource id the drawable was created from, and that is
        // how the icon is compared.
        assertEquals(R.drawable.ic_menu_wallet,
                shadowOf(((ImageView) wallet.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Every field a booking row can show is set, so only the type and status decide what the test
     * sees.
     */
    private static MyBookingModel booking(String type, String status) {
        MyBookingModel model = new MyBookingModel();
        model.setBookingType(type);
        model.setStatus(status);
        model.setApp_appointment_id("77");
        model.setPick_address("12 MG Road");
        model.setDrop_address("Airport");
        model.setDate("18 Dec 2026");
        model.setTime("10:15 AM");
        model.setPackage_Time("4");
        model.setPackageType("Hrs");
        model.setPackage_Distance("40");
        model.setGetPackage_Price("800");
        return model;
    }

    @Test
    public void bookingRowsByTypeAndStatus() {
        // Type "1" rows use the booking layout and type "3" the package layout. On the booking
        // layout, status "3" shows the status label and "5" hides it. On the package layout,
        // status "2" hides it.
        MyBookingAdapter adapter = new MyBookingAdapter(activity,
                Arrays.asList(booking("1", "3"), booking("1", "5"), booking("3", "2")));

        View trip = row(adapter, 0);
        assertEquals(View.VISIBLE, visibility(trip, R.id.llBooking));
        assertEquals(View.GONE, visibility(trip, R.id.llPackage));
        assertEquals("Airport", text(trip, R.id.tvAdrressTo));
        assertEquals(View.VISIBLE, visibility(trip, R.id.tvStatus));
        assertEquals(View.GONE, visibility(row(adapter, 1), R.id.tvStatus));

        View pack = row(adapter, 2);
        assertEquals(View.GONE, visibility(pack, R.id.llBooking));
        assertEquals(View.VISIBLE, visibility(pack, R.id.llPackage));
        // The package line joins time and unit, distance and price: "4 Hrs", "40 Kms", "Rs 800",
        // with two spaces between the parts.
        assertEquals("Package:4 Hrs  40 Kms  Rs 800", text(pack, R.id.tvPackageDetails));
        assertEquals(View.GONE, visibility(pack, R.id.tvStatusPack));
        assertEquals("10:15 AM", text(pack, R.id.tvTime));
        assertEquals(View.VISIBLE, visibility(pack, R.id.tvTime));
    }

    /**
     * The amount and date are the same in every row, so only the type and the owner id change the
     * sign and the label.
     */
    private static WalletModel recharge(String type, String userId) {
        WalletModel model = new WalletModel();
        model.setTransaction_type(type);
        model.setUser_id(userId);
        model.setPayment_amount("50");
        model.setCreated_dt("2026-12-01 09:30:00");
        return model;
    }

    @Test
    public void rechargeRowsSignAndLabelByType() {
        // The adapter reads this saved id. In the rows below, only type "4" gives a different
        // result for owner "12" than for owner "13".
        prefs.savePref("user_id", "12");
        RechargeAdapter adapter = new RechargeAdapter(activity, Arrays.asList(recharge("1", "12"),
                recharge("2", "12"), recharge("3", "12"), recharge("4", "12"), recharge("4", "13")));
        // Types 1 and 3 show as credits and type 2 as a debit. Type 4 shows a minus for the saved
        // user "12" and no sign for "13". The created time 2026-12-01 09:30:00 is shown as 01 Dec
        // 2026 in every row.
        String[][] expected = {{"Rs50", "Through voucher"}, {"-Rs50", "For driver cash"},
                {"Rs50", "For appointment"}, {"-Rs50", "Transfer"}, {"Rs50", "Transfer"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(adapter, i);
            assertEquals(expected[i][0], text(row, R.id.balance));
            assertEquals(expected[i][1], text(row, R.id.through_voucher));
            assertEquals("01 Dec 2026", text(row, R.id.redeem_date));
        }
    }
}

/*
 * Robolectric tests of the WalletMain screen. The first three tests set up a session, either by
 * logging in or by saving a session_token preference, then start the activity with
 * Robolectric.setupActivity. Because the screen fills in after setup returns, they poll with
 * waitUntil before asserting. Together they cover the added and deducted transaction lists, the
 * balance shown and saved as wallet_balance, an empty history, a session token no login issued,
 * and a device with no network.
 */
package welnoren.dri;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import welnoren.dri.util.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welnoren.dri.AppSteps.alertMessage;
import static welnoren.dri.AppSteps.login;
import static welnoren.dri.AppSteps.volleyThreads;
import static welnoren.dri.AppSteps.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class WalletMainTest {

    /**
     * Builds the row through the adapter with a throwaway FrameLayout as parent, so the row can be
     * read without being laid out on screen, then returns the text of the view with the given id.
     * That view must be a TextView or the cast throws.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, new FrameLayout(list.getContext()));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addedAndDeductedListsAndBalance() {
        login("9000000001", "asha-pass");
        WalletMain wallet = Robolectric.setupActivity(WalletMain.class);
        ListView list = wallet.findViewById(R.id.lvAmount);
        // History arrives asynchronously, so this waits for the added-list adapter to hold both
        // rows before reading them.
        waitUntil(() -> list.getAdapter() instanceof WalletAdapterAdded && list.getAdapter().getCount() == 2);
        assertEquals("Voucher recharge", rowText(list, 0, R.id.tvMessage));
        assertEquals("Rs500", rowText(list, 0, R.id.tvAmount));
        assertEquals("01 Dec 2026", rowText(list, 0, R.id.tvDate));
        assertEquals("700", ((TextView) wallet.findViewById(R.id.tvCurrencyValue)).getText().toString());
        assertEquals("700", new PrefsHelper(wallet).getPref("wallet_balance", ""));

        // The count is taken before the tap, so the assert after it shows that switching to the
        // deducted list leaves the number of Volley threads unchanged.
        long threads = volleyThreads();
        wallet.findViewById(R.id.btnDeducted).performClick();
        waitUntil(() -> list.getAdapter() instanceof WalletAdapterDeducted);
        assertEquals(threads, volleyThreads());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("-Rs50", rowText(list, 0, R.id.tvAmount));
        assertEquals("Booking ID: 88", rowText(list, 0, R.id.tvId));
        assertEquals(View.GONE, wallet.findViewById(R.id.tvNoTrans).getVisibility());

        wallet.findViewById(R.id.ibBack).performClick();
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void emptyListShowsNoTransactions() {
        login("9000000002", "ravi-pass");
        WalletMain wallet = Robolectric.setupActivity(WalletMain.class);
        waitUntil(() -> wallet.findViewById(R.id.tvNoTrans).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deadSessionShowsNoNoTransactionsText() {
        // Saves a token that no login produced, so the wallet request is answered as an expired
        // session. The test waits for the dialog to close and expects the no-transactions text to
        // stay hidden.
        new PrefsHelper(RuntimeEnvironment.getApplication()).savePref("session_token", "dead");
        WalletMain wallet = Robolectric.setupActivity(WalletMain.class);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, wallet.findViewById(R.id.tvNoTrans).getVisibility());
    }

    @Test
    public void noConnectionShowsTheAlert() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the app sees no connection, so the alert is checked straight
        // after setup, with no wait.
        shadowOf(manager).setActiveNetworkInfo(null);
        Robolectric.setupActivity(WalletMain.class);
        assertEquals("Please check your internet connection.", alertMessage());
    }
}

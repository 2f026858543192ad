package welnoren.dri;

import android.content.Context;

import java.util.List;

import welnoren.dri.model.WalletModelDriver;

/**
 * Rows of the money deducted from the wallet: the amount with a minus sign, and the booking the
 * deduction was for.
 */
public class WalletAdapterDeducted extends WalletAdapterAdded {

    public WalletAdapterDeducted(Context context, List<WalletModelDriver> mList) {
        super(context, mList);
    }

    @Override
    protected String getAmount(WalletModelDriver model) {
        return "-" + model.getAmount();
    }

    @Override
    protected String getId(WalletModelDriver model) {
        return context.getString(R.string.booking_id) + model.getAppointmnetId();
    }
}

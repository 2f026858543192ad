/*
 * Lists wallet transactions, recycling rows through a view holder kept in each row's tag.
 * transaction_type picks both the amount sign and the caption. For a transfer, the sign depends on
 * whether the row's user_id matches the user_id saved in preferences. The created date is always
 * shown, converted through CommonMethods.getConvertedDate.
 */
package welnoren.dri.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import welnoren.dri.R;
import welnoren.dri.model.WalletModel;
import welnoren.dri.util.CommonMethods;
import welnoren.dri.util.PrefsHelper;

/**
 * Adapter for the Recharge amount
 */
public class RechargeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<WalletModel> dataList;
    private PrefsHelper mHelper;

    public RechargeAdapter(Context context, List<WalletModel> dataList) {
        this.context = context;
        this.dataList = dataList;
        mHelper = new PrefsHelper(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflated with a null parent, so layout parameters come from the list when the row is
        // added.
        if (view == null) {
            view = inflater.inflate(R.layout.recharge_list_items, null);
            holder = new ViewHolder();
            holder.amount = (TextView) view.findViewById(R.id.balance);
            holder.rechargeDate = (TextView) view.findViewById(R.id.redeem_date);
            holder.rechargeThrough = (TextView) view.findViewById(R.id.through_voucher);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.amount.setTypeface(CommonMethods.headerFont(context));
        holder.rechargeDate.setTypeface(CommonMethods.headerFont(context));
        holder.rechargeThrough.setTypeface(CommonMethods.headerFont(context));
        // Type "1" is a positive voucher credit, "2" a negative driver-cash debit and "3" a
        // positive appointment entry. For an unmatched type no branch runs, and a reused row keeps
        // its previous amount and caption.
        if (dataList.get(i).getTransaction_type().equals("1")) {
            holder.amount.setText("Rs" + dataList.get(i).getPayment_amount());
            holder.rechargeThrough.setText(context.getString(R.string.through_voucher));
        }
        if (dataList.get(i).getTransaction_type().equals("2")) {
            holder.amount.setText("-Rs" + dataList.get(i).getPayment_amount());
            holder.rechargeThrough.setText(context.getString(R.string.for_driver_cash));
        }
        if (dataList.get(i).getTransaction_type().equals("3")) {
            holder.amount.setText("Rs" + dataList.get(i).getPayment_amount());
            holder.rechargeThrough.setText(context.getString(R.string.for_appointment));
        }
        if (dataList.get(i).getTransaction_type().equals("4")) {
            // A transfer made by the current user shows as "-Rs". With a saved user_id of "7", a
            // row whose user_id is "7" shows "-Rs" plus the amount, while a row with "9" shows
            // "Rs" plus the amount.
            if (mHelper.getPref("user_id", "").equals(dataList.get(i).getUser_id())) {
                holder.amount.setText("-Rs" + dataList.get(i).getPayment_amount());
            } else {
                holder.amount.setText("Rs" + dataList.get(i).getPayment_amount());
            }
            holder.rechargeThrough.setText(context.getString(R.string.transfer));
        }

        // The date is set for every row, whatever the type.
        holder.rechargeDate.setText(CommonMethods.getConvertedDate(dataList.get(i).getCreated_dt()));

        return view;
    }

    class ViewHolder {
        TextView amount, rechargeDate, rechargeThrough;
    }
}

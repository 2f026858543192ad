/*
 * Binds a list of WalletModelDriver entries to wallet_item rows for a ListView, reusing recycled
 * rows through a ViewHolder kept in each view's tag. getView fills the message, amount, date and
 * id. It takes the amount and id text from getAmount and getId, which a subclass can override to
 * change those two columns without touching the binding.
 */
package welnoren.dri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import welnoren.dri.model.WalletModelDriver;
import welnoren.dri.util.CommonMethods;

/**
 * Rows of the money added to the wallet: message, amount, date and the transaction id.
 */
public class WalletAdapterAdded extends BaseAdapter {
    /**
     * Protected so subclasses can build their own resource strings in getId.
     */
    protected Context context;
    private List<WalletModelDriver> mList;
    private LayoutInflater inflater;

    public WalletAdapterAdded(Context context, List<WalletModelDriver> mList) {
        this.context = context;
        // The list is held by reference, so changes to it show only after the owner calls
        // notifyDataSetChanged.
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is nothing to recycle, so the row is inflated and its four
        // TextViews are looked up once. Otherwise the cached holder is reused and findViewById is
        // skipped.
        if (view == null) {
            view = inflater.inflate(R.layout.wallet_item, parent, false);
            holder = new ViewHolder();
            holder.tvMessage = (TextView) view.findViewById(R.id.tvMessage);
            holder.tvAmount = (TextView) view.findViewById(R.id.tvAmount);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holder.tvId = (TextView) view.findViewById(R.id.tvId);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        WalletModelDriver model = mList.get(position);
        // Set on every bind, because a recycled row may come from any position.
        holder.tvMessage.setTypeface(CommonMethods.headerFont(context));
        holder.tvMessage.setText(model.getMessage());
        holder.tvAmount.setText(getAmount(model));
        holder.tvDate.setText(model.getDate());
        holder.tvId.setText(getId(model));
        return view;
    }

    protected String getAmount(WalletModelDriver model) {
        return model.getAmount();
    }

    protected String getId(WalletModelDriver model) {
        // The transaction_id text is followed directly by the raw id, with no separator added
        // here.
        return context.getString(R.string.transaction_id) + model.getTransactionId();
    }

    private static class ViewHolder {
        TextView tvMessage, tvAmount, tvDate, tvId;
    }
}

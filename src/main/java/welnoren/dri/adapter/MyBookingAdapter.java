/*
 * Fills the bookings list, reusing rows through a view holder kept in each row's tag. A booking
 * type of "1" shows the ride layout with pickup and drop addresses. A type of "3" shows the
 * package layout with a composed package summary and time. Each row shows its status label only
 * when the status is "3". Fonts are applied to all text views on every bind.
 */
package welnoren.dri.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import welnoren.dri.R;
import welnoren.dri.model.MyBookingModel;
import welnoren.dri.util.CommonMethods;

public class MyBookingAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MyBookingModel> dataList;

    public MyBookingAdapter(Context context, List<MyBookingModel> dataList) {
        this.context = context;
        this.dataList = dataList;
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
    public View getView(int position, View v, ViewGroup parent) {
        View view = v;
        ViewHolder holder;
        // A new row is inflated only when none is handed back for reuse; otherwise the holder is
        // read back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.my_booking_item, parent, false);
            holder = new ViewHolder();
            holder.tvBookingNo = (TextView) view.findViewById(R.id.tvBookingNo);
            holder.tvAdrressFrom = (TextView) view.findViewById(R.id.tvAdrressFrom);
            holder.tvAdrressTo = (TextView) view.findViewById(R.id.tvAdrressTo);
            holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            holder.tvAdrressFromPack = (TextView) view.findViewById(R.id.tvAdrressFromPack);
            holder.tvPackageDetails = (TextView) view.findViewById(R.id.tvPackageDetails);
            holder.tvStatusPack = (TextView) view.findViewById(R.id.tvStatusPack);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.llPackage = (LinearLayout) view.findViewById(R.id.llPackage);
            holder.llBooking = (LinearLayout) view.findViewById(R.id.llBooking);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Typefaces are set on every bind, including reused rows.
        holder.tvBookingNo.setTypeface(CommonMethods.headerFont(context));
        holder.tvAdrressFrom.setTypeface(CommonMethods.headerFont(context));
        holder.tvAdrressTo.setTypeface(CommonMethods.headerFont(context));
        holder.tvStatus.setTypeface(CommonMethods.headerFont(context));
        holder.tvAdrressFromPack.setTypeface(CommonMethods.headerFont(context));
        holder.tvPackageDetails.setTypeface(CommonMethods.headerFont(context));
        holder.tvStatusPack.setTypeface(CommonMethods.headerFont(context));
        holder.tvDate.setTypeface(CommonMethods.headerFont(context));
        holder.tvTime.setTypeface(CommonMethods.headerFont(context));
        // For any type other than "1" or "3" neither branch runs, so the row keeps the visibility
        // and text it already had.
        if (dataList.get(position).getBookingType().equalsIgnoreCase("1")) {
            holder.llBooking.setVisibility(View.VISIBLE);
            holder.llPackage.setVisibility(View.GONE);
            holder.tvBookingNo.setText(dataList.get(position).getApp_appointment_id());
            holder.tvAdrressFrom.setText(dataList.get(position).getPick_address());
            holder.tvAdrressTo.setText(dataList.get(position).getDrop_address());
            // In the ride layout the status view's own text is left as is; only its visibility
            // depends on status "3".
            if (dataList.get(position).getStatus().equalsIgnoreCase("3")) {
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else {
                holder.tvStatus.setVisibility(View.GONE);
            }

            holder.tvDate.setText(dataList.get(position).getDate());

        }
        if (dataList.get(position).getBookingType().equalsIgnoreCase("3")) {
            holder.llBooking.setVisibility(View.GONE);
            holder.llPackage.setVisibility(View.VISIBLE);
            holder.tvBookingNo.setText(dataList.get(position).getApp_appointment_id());
            // The package status view shows the raw status value but is visible only when that
            // value is "3".
            holder.tvStatusPack.setText(dataList.get(position).getStatus());
            if (dataList.get(position).getStatus().equalsIgnoreCase("3")) {
                holder.tvStatusPack.setVisibility(View.VISIBLE);
            } else {
                holder.tvStatusPack.setVisibility(View.GONE);
            }
            holder.tvAdrressFromPack.setText(dataList.get(position).getPick_address());
            // Builds the summary from four fields. With time "4", type "Hrs", distance "40" and
            // price "800" it reads "Package:4 Hrs  40 Kms  Rs 800", with two spaces before the
            // distance and before "Rs".
            holder.tvPackageDetails.setText("Package:" + dataList.get(position).getPackage_Time() + " " +
                    dataList.get(position).getPackageType() + "  " + dataList.get(position).getPackage_Distance() + " Kms  " + "Rs " + dataList.get(position).getGetPackage_Price());
            // Only the package branch shows and fills the time view; the ride branch sets neither.
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(dataList.get(position).getTime());
            holder.tvDate.setText(dataList.get(position).getDate());

        }
        return view;
    }

    /**
     * Holds the lookups for both layouts, since one row contains both and only one is visible at a
     * time.
     */
    private static class ViewHolder {
        TextView tvBookingNo, tvAdrressFrom, tvAdrressTo, tvStatus;
        TextView tvAdrressFromPack, tvPackageDetails, tvStatusPack, tvDate, tvTime;
        LinearLayout llPackage, llBooking;
    }
}

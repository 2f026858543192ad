/*
 * Fills a chat list from ChatModel entries. Messages whose user type is "1" use the right-hand
 * bubble with the current user's name and picture from preferences. All others use the left-hand
 * bubble with the sender's own name and picture. Each timestamp is shown as a local 12-hour time
 * through getLocalTime. Pictures load with Glide, with a default placeholder while loading.
 */
package welnoren.dri.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import welnoren.dri.R;
import welnoren.dri.model.ChatModel;
import welnoren.dri.util.PrefsHelper;

public class ChatAdapter extends BaseAdapter {
    private List<ChatModel> mList;
    private PrefsHelper mHelper;
    private static final String TAG = ChatAdapter.class.getName();
    private Activity context;

    /**
     * Keeps the caller's list reference, so changes to that list show after notifyDataSetChanged.
     */
    public ChatAdapter(Activity context, List<ChatModel> myList) {
        this.context = context;
        this.mList = myList;
        mHelper = new PrefsHelper(context);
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
        // Row ids are plain positions, not message ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated every time; convertView is not reused
        View row = null;
        ViewHolder holder = null;
        LayoutInflater vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (row == null) {
            row = vi.inflate(R.layout.list_item_message, null);
            holder = createViewHolder(row);
            row.setTag(holder);
        }

        // User type "1" marks the current user's own message; every other value is shown as
        // incoming.
        boolean isOutgoing = mList.get(position).getUserType().equals("1");
        if (isOutgoing) {
            // Exactly one of the two bubble layouts is visible per row.
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.chat1.setText(mList.get(position).getMessage());
            holder.userName.setText(mHelper.getPref("user_name", ""));
            holder.messageDate.setText(getLocalTime(mList.get(position).getChatTime()));
            // The picture URL is the media base path plus the file name stored in preferences; an
            // empty name still loads the base path, and the placeholder is shown.
            Glide.with(context).load("https://cab-service.example/admin/public/media/customer/" + mHelper.getPref("user_image", "")).placeholder(R.drawable.default_user_pic).crossFade().into(holder.rightUserImage);
        } else {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.chat.setText(mList.get(position).getMessage());
            holder.leftUserName.setText(mList.get(position).getUserName());
            holder.leftMessageDate.setText(getLocalTime(mList.get(position).getChatTime()));
            // Incoming messages use the image file name carried on the message itself.
            Glide.with(context).load("https://cab-service.example/admin/public/media/customer/" + mList.get(position).getUserImage()).placeholder(R.drawable.default_user_pic).crossFade().into(holder.leftUserImage);
        }
        return row;
    }

    private ViewHolder createViewHolder(View v) {

        ViewHolder holder = new ViewHolder();
        holder.chat = (TextView) v.findViewById(R.id.left_message);
        holder.chat1 = (TextView) v.findViewById(R.id.right_message);
        holder.leftMessageDate = (TextView) v.findViewById(R.id.left_message_date);
        holder.messageDate = (TextView) v.findViewById(R.id.message_date);
        holder.userName = (TextView) v.findViewById(R.id.user_name);
        holder.leftUserName = (TextView) v.findViewById(R.id.left_user_name);
        holder.leftLayout = (RelativeLayout) v.findViewById(R.id.left_layout);
        holder.rightLayout = (RelativeLayout) v.findViewById(R.id.right_layout);
        holder.leftUserImage = (ImageView) v.findViewById(R.id.left_user_image);
        holder.rightUserImage = (ImageView) v.findViewById(R.id.right_user_image);
        return holder;
    }

    private static class ViewHolder {
        TextView chat, chat1, leftMessageDate, messageDate, userName, leftUserName;
        RelativeLayout leftLayout, rightLayout;
        ImageView leftUserImage, rightUserImage;
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" UTC timestamp into a local "hh:mm a" time. The input is parsed
     * as UTC, formatted again in the device zone, and the time token is kept and reparsed. For
     * example, a UTC time part of 18:30:00 on a device two hours ahead becomes 20:30:00 and then
     * "08:30 PM".
     */
    public String getLocalTime(String time) {
        String dateInString = time;
        String mTime = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            date = df.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Switching the same formatter to the device zone makes format render local wall-clock
        // time.
        df.setTimeZone(TimeZone.getDefault());
        String formattedDate = df.format(date);
        // StringTokenizer splits on whitespace, so the formatted string gives two tokens, the date
        // and then the time.
        StringTokenizer tk = new StringTokenizer(formattedDate);
        // skip the date part, keep the time part
        tk.nextToken();
        mTime = tk.nextToken();
        // The time part is on the 24-hour clock, so "12" is noon and "19" is 7 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // "hh" with "a" gives a 12-hour clock with an AM/PM marker.
        SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
        Date dt;
        try {
            dt = sdf.parse(mTime);
            dateInString = sdfs.format(dt);
            System.out.println("Time Display: " + sdfs.format(dt));
            System.out.println("Time Display Start time: " + dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If the time token fails to parse, the original input string is returned unchanged.
        return dateInString;
    }
}

/*
 * Fills a menu list by pairing each label with the icon resource at the same index, so iconList
 * must be at least as long as mList. Every call inflates a new row against the parent without
 * attaching it, and no views are recycled.
 */
package welnoren.dri.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import welnoren.dri.R;
import welnoren.dri.util.PrefsHelper;

public class MenuListAdapter extends BaseAdapter {

    private Context context;
    private List<String> mList;
    private List<Integer> iconList;
    private PrefsHelper mHelper;

    public MenuListAdapter(Context context,List<String> mList,List<Integer> menuIconList) {

        this.context=context;
        this.mList=mList;
        this.iconList=menuIconList;
        mHelper=new PrefsHelper(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the label.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView=inflater.inflate(R.layout.menu_item,viewGroup,false);
        TextView textView=(TextView)rowView.findViewById(R.id.text);
        TextView view1 =(TextView) rowView.findViewById(R.id.tvAmount);
        ImageView image=(ImageView)rowView.findViewById(R.id.image);
        // Icons are resource ids matched to labels by index.
        image.setImageResource(iconList.get(position));
        textView.setText(mList.get(position));
        return rowView;
    }
}

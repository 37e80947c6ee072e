package bravatra.com.bigticket.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.moudle.mine.Mobile_MineSave;

import java.util.List;

/**
 * Lists the saved goods: headline, origin to destination, and time.
 */
public class Adapter_MineSave extends BaseAdapter {
    Context context;
    List<? extends Mobile_MineSave> list;

    public Adapter_MineSave(Context context, List<? extends Mobile_MineSave> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_mine_save, null);
            holder.tv_headline = (TextView) convertView.findViewById(R.id.tv_headline_save);
            holder.tv_route = (TextView) convertView.findViewById(R.id.tv_route_save);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_save);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Mobile_MineSave save = list.get(position);
        holder.tv_headline.setText(save.getHeadline());
        holder.tv_route.setText(save.getProvince() + save.getCity() + " → " + save.getProvinces_MDD() + save.getCitys_MDD());
        holder.tv_time.setText(save.getTime());
        return convertView;
    }

    class ViewHolder {
        TextView tv_headline;
        TextView tv_route;
        TextView tv_time;
    }
}

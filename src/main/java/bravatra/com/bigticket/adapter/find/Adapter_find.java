package bravatra.com.bigticket.adapter.find;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.moudle.find.Mobile_history_search;

import java.util.List;

/**
 * 历史搜索：出发地和目的地。
 */
public class Adapter_find extends BaseAdapter {
    Context context;
    List<Mobile_history_search> list;

    public Adapter_find(Context context, List<Mobile_history_search> list) {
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_history, null);
        }
        Mobile_history_search search = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_history_start)).setText(search.getProvince() + search.getCity() + search.getCounty());
        ((TextView) convertView.findViewById(R.id.tv_history_end)).setText(search.getProvinces_MDD() + search.getCitys_MDD() + search.getCountys_MDD());
        return convertView;
    }
}

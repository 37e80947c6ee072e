/*
 * Fills one adapter_history row per past search with its origin and its destination, each built by
 * joining province, city and county with nothing between them.
 */
package bravatra.com.bigticket.adapter.find;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.adapter.Adapter_List;
import bravatra.com.bigticket.moudle.find.Mobile_history_search;

import java.util.List;

/**
 * 历史搜索：出发地和目的地。
 */
public class Adapter_find extends Adapter_List<Mobile_history_search> {
    public Adapter_find(Context context, List<Mobile_history_search> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the ListView offers one; the two TextViews are looked up
        // again on each bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_history, null);
        }
        Mobile_history_search search = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_history_start)).setText(search.getProvince() + search.getCity() + search.getCounty());
        ((TextView) convertView.findViewById(R.id.tv_history_end)).setText(search.getProvinces_MDD() + search.getCitys_MDD() + search.getCountys_MDD());
        return convertView;
    }
}

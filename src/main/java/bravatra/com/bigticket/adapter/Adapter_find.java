/*
 * Fills one adapter_find row per goods record: its time, its headline, and its origin and
 * destination, each built by joining province, city and county with nothing between them.
 */
package bravatra.com.bigticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.moudle.find.MobileFind;

import java.util.List;

/**
 * 货源列表：发货时间、出发地、目的地和货物。
 */
public class Adapter_find extends Adapter_List<MobileFind> {
    public Adapter_find(Context context, List<MobileFind> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view handed back by the ListView for reuse is filled again rather than inflated; its
        // TextViews are still looked up on every call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_find, null);
        }
        // Joining is plain string concatenation, so parts "A", "B" and "C" show as "ABC", and a
        // null part shows as the text null.
        MobileFind goods = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_find_time)).setText(goods.getTime());
        ((TextView) convertView.findViewById(R.id.tv_find_start)).setText(goods.getProvince() + goods.getCity() + goods.getCounty());
        ((TextView) convertView.findViewById(R.id.tv_find_end)).setText(goods.getProvinces_MDD() + goods.getCitys_MDD() + goods.getCountys_MDD());
        ((TextView) convertView.findViewById(R.id.tv_find_headline)).setText(goods.getHeadline());
        return convertView;
    }
}

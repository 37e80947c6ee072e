/*
 * Binds goods records to adapter_mine_save rows, caching each row's three TextViews in a
 * ViewHolder kept as the row's tag, so recycled rows skip the lookups.
 */
package bravatra.com.bigticket.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.adapter.Adapter_List;
import bravatra.com.bigticket.moudle.find.MobileFind;

import java.util.List;

/**
 * Lists goods the user saved (and, through Adapter_SendGoods, posted): headline, origin to
 * destination, and time.
 */
public class Adapter_MineSave extends Adapter_List<MobileFind> {
    /**
     * The wildcard list type lets subclasses such as Adapter_SendGoods pass lists of a MobileFind
     * subtype straight through to Adapter_List.
     */
    public Adapter_MineSave(Context context, List<? extends MobileFind> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row gets a new holder; the tag set here is what the else branch
        // reads back, so both branches must use the same ViewHolder type.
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
        MobileFind save = list.get(position);
        holder.tv_headline.setText(save.getHeadline());
        // The route shows province and city only, with the counties left out: parts A, B, C and D
        // give "AB → CD".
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

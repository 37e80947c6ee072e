/*
 * Binds a list of Mobile_Speed entries to list rows showing name, address and distance. Distance
 * is measured from each entry's coordinates to the search position held in SpeedAty's static
 * fields and shown in kilometres. Rows are recycled through a ViewHolder stored in each view's
 * tag.
 */
package bravatra.com.bigticket.adapter.speed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.adapter.Adapter_List;
import bravatra.com.bigticket.activity.speed.SpeedAty;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.moudle.speed.Mobile_Speed;

import java.util.List;

public class Adapter_Speed extends Adapter_List<Mobile_Speed> {

    public Adapter_Speed() {
        super(null, null);
    }

    public Adapter_Speed(Context context, List<Mobile_Speed> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and looked up; recycled rows reuse the holder from their
        // tag, avoiding findViewById on every scroll.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter__speed, null);
            holder.tv_nameSpeed = (TextView) convertView.findViewById(R.id.tv_name_speed);
            holder.tv_addressSpeed = (TextView) convertView.findViewById(R.id.tv_address_speed);
            holder.tv_distanceSpeed = (TextView) convertView.findViewById(R.id.tv_distance_speed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_nameSpeed.setText(list.get(position).getName());
        holder.tv_addressSpeed.setText(list.get(position).getAddress());
        // Distance returns metres, or 0 when both item coordinates are empty strings; Decimal2
        // then turns 1234.5 m into "1.23", shown as "1.23公里".
        double metres = Utiles.Distance(list.get(position).getLatitude(), list.get(position).getLongitude(), SpeedAty.search_mLatitude, SpeedAty.search_mLongtitude);
        String distance = Utiles.Decimal2(metres);
        holder.tv_distanceSpeed.setText(distance + "公里");

        return convertView;
    }

    class ViewHolder {
        TextView tv_nameSpeed;
        TextView tv_addressSpeed;
        TextView tv_distanceSpeed;

    }
}

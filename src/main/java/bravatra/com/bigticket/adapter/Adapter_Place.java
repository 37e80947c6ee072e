package bravatra.com.bigticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.Application;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.moudle.Mobile_Place;

import java.util.List;

/**
 * Rows of name, address and distance in kilometres from the last location fix, as Adapter_Speed
 * shows them. The nearby lists' adapters are this with their own place type.
 */
public class Adapter_Place<T extends Mobile_Place> extends Adapter_List<T> {
    public Adapter_Place(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter__speed, null);
        }
        T place = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name_speed)).setText(place.getName());
        ((TextView) convertView.findViewById(R.id.tv_address_speed)).setText(place.getAddress());
        double metres = Utiles.Distance(place.getLatitude(), place.getLongitude(), Application.location_lat, Application.location_lon);
        ((TextView) convertView.findViewById(R.id.tv_distance_speed)).setText(Utiles.Decimal2(metres) + "公里");
        return convertView;
    }
}

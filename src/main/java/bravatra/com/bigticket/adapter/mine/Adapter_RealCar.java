/*
 * Binds the user's car records to adapter_real_car rows: the plate number as text, and the photo
 * at the record's link, loaded by Universal Image Loader into the row's ImageView.
 */
package bravatra.com.bigticket.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.adapter.Adapter_List;
import bravatra.com.bigticket.moudle.mine.Mobile_car_left;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists the user's cars: the plate and the licence photo.
 */
public class Adapter_RealCar extends Adapter_List<Mobile_car_left> {
    public Adapter_RealCar(Context context, List<Mobile_car_left> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The plate TextView and the photo ImageView are found once per inflated row and kept in
        // its tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_real_car, null);
            holder.tv_cph = (TextView) convertView.findViewById(R.id.tv_cph);
            holder.ic_car = (ImageView) convertView.findViewById(R.id.ic_car);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_cph.setText(list.get(position).getCph());
        // The image is requested again on every bind, so a recycled row is pointed at the current
        // record's link rather than keeping the last one.
        ImageLoader.getInstance().displayImage(list.get(position).getLink(), holder.ic_car);
        return convertView;
    }

    class ViewHolder {
        TextView tv_cph;
        ImageView ic_car;
    }
}

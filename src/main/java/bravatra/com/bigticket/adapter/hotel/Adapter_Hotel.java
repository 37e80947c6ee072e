/*
 * Shows lodging records through Adapter_Place, which builds each row with name, address and
 * distance; only the element type is fixed here.
 */
package bravatra.com.bigticket.adapter.hotel;

import android.content.Context;

import bravatra.com.bigticket.adapter.Adapter_Place;
import bravatra.com.bigticket.moudle.hotel.Mobile_Hotel;

import java.util.List;

/**
 * 住宿：名称、地址和距离。
 */
public class Adapter_Hotel extends Adapter_Place<Mobile_Hotel> {
    public Adapter_Hotel(Context context, List<Mobile_Hotel> list) {
        super(context, list);
    }
}

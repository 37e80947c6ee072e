/*
 * Shows repair and parts dealer records through Adapter_Place, which builds every row; only the
 * element type is fixed here.
 */
package bravatra.com.bigticket.adapter.repair;

import android.content.Context;

import bravatra.com.bigticket.adapter.Adapter_Place;
import bravatra.com.bigticket.moudle.repair.Mobile_repair;

import java.util.List;

/**
 * 维修商、配件商和设备维修商：名称、地址和距离。
 */
public class Adapter_repair extends Adapter_Place<Mobile_repair> {
    public Adapter_repair(Context context, List<Mobile_repair> list) {
        super(context, list);
    }
}

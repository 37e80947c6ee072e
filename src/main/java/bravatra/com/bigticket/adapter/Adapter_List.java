package bravatra.com.bigticket.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list's adapter over a list of rows; each subclass shows its own row in getView.
 */
public abstract class Adapter_List<T> extends BaseAdapter {
    protected Context context;
    protected List<? extends T> list;

    public Adapter_List(Context context, List<? extends T> list) {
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
}

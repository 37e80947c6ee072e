/*
 * Stand-in for the PullToRefresh library's PullToRefreshListView (see PullToRefreshBase): a
 * ListView whose row 0 is the pull header, as in the real one, so item positions count it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Wraps a ListView whose row-0 header can't be selected and only shows the pull text. Item click
 * positions therefore run one above adapter indices.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private TextView header;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView list = new ListView(context);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 16, 0, 16);
        list.addHeaderView(header, null, false);
        onRefreshing(false);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
    }

    @Override
    protected void onRefreshing(boolean refreshing) {
        header.setText(refreshing ? "正在刷新…" : "下拉刷新");
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}

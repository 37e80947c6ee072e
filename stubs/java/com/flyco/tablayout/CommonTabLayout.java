/*
 * Stand-in for the FlycoTabLayout library's CommonTabLayout: a row with each tab's title; a tap
 * shows that tab's fragment in the container and hides the others; the first is shown at start.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * Shows only each tab's title, unlike the library, which also draws the tab icons. A tap adds the
 * chosen fragment to the container the first time and shows it after that. Every other added
 * fragment is hidden, and all of this goes in one committed transaction.
 */
public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED = 0xFF1E6FD9, UNSELECTED = 0xFF666666;

    private FragmentActivity activity;
    private int containerId;
    private ArrayList<Fragment> fragments;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabs, FragmentActivity activity, int containerId,
                           ArrayList<Fragment> fragments) {
        this.activity = activity;
        this.containerId = containerId;
        this.fragments = fragments;
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            final int index = i;
            tab.setOnClickListener(v -> setCurrentTab(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(0);
    }

    public void setCurrentTab(int index) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index && !fragment.isAdded()) {
                transaction.add(containerId, fragment);
            } else if (i == index) {
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            ((TextView) getChildAt(i)).setTextColor(i == index ? SELECTED : UNSELECTED);
        }
        transaction.commit();
    }
}

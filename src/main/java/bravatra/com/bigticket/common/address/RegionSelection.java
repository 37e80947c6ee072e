/*
 * Lets the user drill down through three levels of the same regions string array, showing at each
 * level only the names whose earlier parts match what was already picked. One ArrayAdapter wraps
 * the shown list, which show refills in place after every pick. pick records the choice and
 * advances the level; after the third pick it returns the three names and closes.
 */
package bravatra.com.bigticket.common.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bravatra.com.bigticket.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省市区: province, then city, then district, from the regions array ("province city district"
 * a line). The result's extras are Provice, City and District; back gives no result.
 */
public class RegionSelection extends Activity {
    private static final String[] TITLES = {"选择省份", "选择城市", "选择区县"};
    /**
     * The adapter wraps this very list, so show clears and refills it instead of replacing it,
     * then notifies the adapter.
     */
    private final List<String> shown = new ArrayList<>();
    private final String[] picked = new String[3];
    /**
     * level is both the count of names picked so far and the index into picked and TITLES for the
     * next choice, from 0 to 2.
     */
    private int level;
    private ArrayAdapter<String> adapter;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.region_selection);
        ImageView ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_back.setVisibility(View.VISIBLE);
        ic_back.setOnClickListener(v -> finish());
        tv_title = (TextView) findViewById(R.id.tv_title);
        ListView list = (ListView) findViewById(R.id.lv_region);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shown);
        list.setAdapter(adapter);
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> pick(shown.get(position)));
        show();
    }

    private void pick(String name) {
        // Stores the name at the current level, then advances it: picking a province moves level
        // from 0 to 1, so the next show lists cities.
        picked[level++] = name;
        if (level < picked.length) {
            show();
        } else {
            setResult(RESULT_OK, new Intent().putExtra("Provice", picked[0]).putExtra("City", picked[1])
                    .putExtra("District", picked[2]));
            finish();
        }
    }

    /** Lists the names at this level under the ones picked so far. */
    private void show() {
        tv_title.setText(TITLES[level]);
        shown.clear();
        for (String region : getResources().getStringArray(R.array.regions)) {
            // Each line must hold at least level plus one space-separated parts, or parts[level]
            // throws.
            String[] parts = region.split(" ");
            boolean under = true;
            for (int i = 0; i < level; i++) {
                // A line is kept only if every earlier part equals the pick made at that level.
                under &= parts[i].equals(picked[i]);
            }
            // contains drops repeats and keeps first-seen order: lines P1 C1 D1, P1 C1 D2 and P1
            // C2 D3 show P1 at level 0, then C1 and C2, then D1 and D2 after C1 is picked.
            if (under && !shown.contains(parts[level])) {
                shown.add(parts[level]);
            }
        }
        adapter.notifyDataSetChanged();
    }
}

/*
 * Shows a route plan screen whose start and end points come as four string extras on the launching
 * Intent and are printed as bracketed latitude/longitude pairs. The back icon is the only control:
 * it returns result code 1 to the caller and closes the screen.
 */
package bravatra.com.bigticket.activity.repair;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bravatra.com.bigticket.R;

/**
 *
 * 导航方案
 */
public class MapDetials_Aty extends Activity implements View.OnClickListener {
    private TextView tv_start, tv_end, tv_title;
    private ImageView ic_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_detials);
        initview();

    }

    private void initview() {
        ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_back.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("导航方案(AMapRoute)");
        tv_start = (TextView) findViewById(R.id.tv_mapdetals_start);
        tv_end = (TextView) findViewById(R.id.tv_mapdetals_end);
        // Each value is wrapped in angle brackets, so startLat 38.04 and startLon 114.51 print as
        // <38.04><114.51>. A missing extra prints as <null>, since concatenating a null String
        // gives "null".
        tv_start.setText("<" + getIntent().getStringExtra("startLat") + ">" + "<" + getIntent().getStringExtra("startLon") + ">");
        tv_end.setText("<" + getIntent().getStringExtra("endLat") + ">" + "<" + getIntent().getStringExtra("endLon") + ">");
        ic_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                setResult(1);//设置一个结果给上一个界面
                finish();
                break;
        }
    }
}

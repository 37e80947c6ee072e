/*
 * Displays a static real-name verification screen from its layout. It shows the normally hidden
 * back arrow and sets the title; tapping the arrow finishes the activity, and nothing else on the
 * screen is wired here.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bravatra.com.bigticket.R;

public class RealDemo_Aty extends Activity {

    private ImageView ic_back;
    private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_demo);
        initview() ;
    }

    private void initview() {
        ic_back = (ImageView)findViewById(R.id.ic_back);
        tv_title = (TextView)findViewById(R.id.tv_title);
        ic_back.setVisibility(View.VISIBLE);
        tv_title.setText("实名认证");
        // Uses an anonymous listener because this activity does not implement OnClickListener
        // itself.
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

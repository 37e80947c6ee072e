/*
 * Shows a membership payment screen whose back arrow and submit button share one click handler.
 * Back closes the screen. Submit only shows a confirmation toast and sends no request.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.Utiles;

public class PaymomenAty extends Activity implements View.OnClickListener {
    private Context context;
    private ImageView ic_back;
    private TextView tv_submit;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymomen);
        context = this;
        initview();
    }

    /**
     * Must run after setContentView in onCreate, since findViewById looks views up in the layout
     * set there.
     */
    private void initview() {
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_submit = (TextView) findViewById(R.id.tvSubmitPay);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ic_back.setVisibility(View.VISIBLE);
        tv_title.setText("开通会员");
        ic_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id falls through without effect.
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.tvSubmitPay:
                Utiles.toast(context,"确认支付");
                break;
        }
    }
}

/*
 * Feedback screen with two tabs, toggled by tv_left and tv_right: a report form and a proposal
 * form. The report form takes another person's phone and text. The proposal form uses the stored
 * phone, a type from the spinner and text. Each submit checks for a non-empty, 11-character phone
 * and non-empty content, then sends a GET to URL.REPORT or URL.PROPOSAL. A "0" retMessage toasts
 * success and closes the screen, and "-1" toasts failure. The two phone labels start a direct call
 * intent.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class Report_proposal_Aty extends Activity implements View.OnClickListener {

    private Context context;

    private ImageView ic_back;
    /**
     * ed_mine is a TextView filled from Utiles.getPhone, so the proposal phone is not typed; tv
     * holds the last selected spinner row view.
     */
    private TextView tv_left, tv_right, ed_mine, tv_submit_report, tv_submit_proposal, tv_report_phone, tv_proposal_phone
            , tv;

    private EditText ed_other, ed_report, ed_proposal;

    private LinearLayout ll_Report, ll_Proposal;

    private Spinner spinner_report;

    private ArrayAdapter<String> adapter_spinner;

    /**
     * The order must match the spinner positions, because onItemSelected indexes this array by
     * position.
     */
    private final String[] arr_type = {"软件错误", "改进建议", "其他问题"};

    /**
     * Starts at the first entry, matching the spinner's initial position, and is sent by
     * SubmitProposal as the type.
     */
    private String report = "软件错误";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_proposal);
        context = this;
        initview();
        spinner();
    }


    private void initview() {
        ic_back = (ImageView) findViewById(R.id.ic_back_report);
        tv_left = (TextView) findViewById(R.id.tv_left_Report);
        tv_right = (TextView) findViewById(R.id.tv_right_Proposal);
        ed_mine = (TextView) findViewById(R.id.ed_mine_phone);
        ed_mine.setText(Utiles.getPhone(Report_proposal_Aty.this));
        ed_other = (EditText) findViewById(R.id.ed_other_phone);
        ed_report = (EditText) findViewById(R.id.ed_report);
        ed_proposal = (EditText) findViewById(R.id.ed_proposal);
        tv_submit_report = (TextView) findViewById(R.id.tv_submit_report);
        tv_submit_proposal = (TextView) findViewById(R.id.tv_submit_proposal);
        tv_report_phone = (TextView) findViewById(R.id.tv_Report);
        tv_proposal_phone = (TextView) findViewById(R.id.tv_Proposal);
        ll_Report = (LinearLayout) findViewById(R.id.ll_report);
        ll_Proposal = (LinearLayout) findViewById(R.id.ll_proposal);
        spinner_report = (Spinner) findViewById(R.id.spinner_type_report);
        ic_back.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_submit_report.setOnClickListener(this);
        tv_submit_proposal.setOnClickListener(this);
        tv_report_phone.setOnClickListener(this);
        tv_proposal_phone.setOnClickListener(this);
    }

    private void spinner() {
        adapter_spinner = new ArrayAdapter<String>(context, R.layout.spinner_report_itme, arr_type);
        adapter_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_report.setAdapter(adapter_spinner);
        spinner_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on rows inflated from spinner_report_itme being TextViews; each
                // selection recolours the chosen row grey at 15sp.
                tv = (TextView) view;
                tv.setTextColor(0xff999999);
                tv.setTextSize(15f);
                report = arr_type[position];
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * phone here is the number typed into ed_other, sent with the content as query parameters.
     */
    private void SubmitReport(String phone, String content) {
        OkHttpUtils.get()
                .url(URL.REPORT)
                .addParams("phone", phone)
                .addParams("content", content)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(context, "服务器未连接");
            }

            @Override
            public void onResponse(String response, int id) {
                ReturnMobile returnMobile = new Gson().fromJson(response, ReturnMobile.class);
                if (returnMobile != null && "0".equals(returnMobile.getRetMessage())) {
                    Utiles.toast(context, "举报成功");
                    finish();
                } else if (returnMobile != null && "-1".equals(returnMobile.getRetMessage())) {
                    Utiles.toast(context, "举报失败，修改后请选择重新提交");
                }
            }
        });
    }


    private void SubmitProposal(String content) {
        OkHttpUtils.get()
                .url(URL.PROPOSAL)
                .addParams("phone", Utiles.getPhone(context))
                .addParams("content", content)
                .addParams("type", report)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(context, "服务器未连接");
            }

            @Override
            public void onResponse(String response, int id) {
                ReturnMobile returnMobile = new Gson().fromJson(response, ReturnMobile.class);
                // "0" thanks the user and closes the screen, "-1" asks them to resubmit, and other
                // values leave the form as is.
                if (returnMobile != null && returnMobile.getRetMessage().equals("0")) {

                    Utiles.toast(context, "提交成功，感谢您宝贵的建议");
                    finish();
                } else if (returnMobile != null && "-1".equals(returnMobile.getRetMessage())) {
                    Utiles.toast(context, "提交失败，麻烦您重新提交");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back_report:
                finish();
                break;
            case R.id.tv_left_Report:
                // The tabs exclude each other: selecting one gives it the dark text and selected
                // drawable, shows its panel and hides the other panel.
                tv_left.setTextColor(0xff1e3a62);
                tv_left.setBackgroundResource(R.drawable.bank_left);
                ll_Report.setVisibility(View.VISIBLE);
                tv_right.setTextColor(0xffffffff);
                tv_right.setBackgroundResource(R.drawable.bank_unselect_right);
                ll_Proposal.setVisibility(View.GONE);
                break;
            case R.id.tv_right_Proposal:
                tv_left.setTextColor(0xffffffff);
                tv_left.setBackgroundResource(R.drawable.bank_unselect_left);
                ll_Report.setVisibility(View.GONE);
                tv_right.setTextColor(0xff1e3a62);
                tv_right.setBackgroundResource(R.drawable.bank_right);
                ll_Proposal.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_submit_report:
                String phone = ed_other.getText().toString();
                String content = ed_report.getText().toString();
                // Checks run in order and only the first failing one toasts. For example, an empty
                // phone gives the missing-phone message, "1381234" (7 characters) gives the
                // wrong-phone message, and 11 characters with empty content give the
                // missing-content message. Only the length is checked, not the digits.
                if (phone.length() == 0)
                    Utiles.toast(context, "亲，您还没有输入手机号哦！");
                else if (phone.length() != 11)
                    Utiles.toast(context, "亲，您填写的手机号不正确，请重新填写");
                else if (content.length() == 0)
                    Utiles.toast(context, "亲，您还没有填写举报内容哦！");
                else {
                    SubmitReport(phone, content);
                }
                break;
            case R.id.tv_Report:
                // ACTION_CALL places the call directly instead of opening the dialer, which on
                // Android needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-0000000"));
                startActivity(intent);
                break;
            case R.id.tv_submit_proposal:
                // Uses the same rules as the report form; SubmitProposal reads the phone again
                // from Utiles.getPhone rather than from this text.
                String phone_s = ed_mine.getText().toString();
                String content_s = ed_proposal.getText().toString();
                if (phone_s.length() == 0)
                    Utiles.toast(context, "亲，您还没有输入手机号哦！");
                else if (phone_s.length() != 11)
                    Utiles.toast(context, "亲，您填写的手机号不正确，请重新填写");
                else if (content_s.length() == 0)
                    Utiles.toast(context, "亲，您还没有填写宝贵建议哦！");
                else SubmitProposal(content_s);
                break;
            case R.id.tv_Proposal:
                Intent itme = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-0000000"));
                context.startActivity(itme);
                break;
        }
    }
}

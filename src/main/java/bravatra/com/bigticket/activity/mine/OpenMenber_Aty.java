/*
 * Lets the user pick one of three membership periods and go on to payment. Each period has a row
 * and a checkbox, and a tap on either one checks that period's box and unchecks the other two, so
 * the boxes behave as a single choice. The payment button opens PaymomenAty through the shared
 * intent field without adding any extras, so the chosen period is not passed on.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.Utiles;

public class OpenMenber_Aty extends Activity
		implements View.OnClickListener
{

	private ImageView ic_back;
	private TextView tv_title,tv_payment;

	private CheckBox checkbox_one,checkbox_two,checkbox_three;
	private RelativeLayout rl_OneYear,rl_TwoYear,rl_ThreeYear;
	private Context context;
	Intent intent = new Intent();


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_menber);
		context=this;
		initview();
	}
	
	private void initview()
	{
		ic_back=(ImageView)findViewById(R.id.ic_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_payment=(TextView)findViewById(R.id.tv_payment);

		checkbox_one=(CheckBox)findViewById(R.id.checkbox_one);
		checkbox_two=(CheckBox)findViewById(R.id.checkbox_two);
		checkbox_three=(CheckBox)findViewById(R.id.checkbox_three);

		rl_OneYear=(RelativeLayout)findViewById(R.id.rl_oneyear);
		rl_TwoYear=(RelativeLayout)findViewById(R.id.rl_twoyear);
		rl_ThreeYear=(RelativeLayout)findViewById(R.id.rl_threeyear);
		
		
		ic_back.setVisibility(View.VISIBLE);
		tv_title.setText("开通会员");
		
		ic_back.setOnClickListener(this);
		tv_payment.setOnClickListener(this);
		rl_OneYear.setOnClickListener(this);
		rl_TwoYear.setOnClickListener(this);
		rl_ThreeYear.setOnClickListener(this);

		checkbox_one.setOnClickListener(this);
		checkbox_two.setOnClickListener(this);
		checkbox_three.setOnClickListener(this);


	}
	
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
			{
                // The row case and the checkbox case for the same period set identical states, so
                // tapping either gives the same result.
                case R.id.rl_oneyear:
                    checkbox_one.setChecked(true);
                    checkbox_two.setChecked(false);
                    checkbox_three.setChecked(false);
                    break;
					// A CheckBox flips its own state before onClick runs, so setting it back to
					// true keeps an already-checked box selected when it is tapped again, instead
					// of clearing it.
					case R.id.checkbox_one:
						checkbox_one.setChecked(true);
						checkbox_two.setChecked(false);
						checkbox_three.setChecked(false);
						break;

				case R.id.rl_twoyear:
					checkbox_one.setChecked(false);
					checkbox_two.setChecked(true);
					checkbox_three.setChecked(false);
					break;

					case R.id.checkbox_two:
						checkbox_one.setChecked(false);
						checkbox_two.setChecked(true);
						checkbox_three.setChecked(false);
						break;
				case R.id.rl_threeyear:
					checkbox_one.setChecked(false);
					checkbox_two.setChecked(false);
					checkbox_three.setChecked(true);
					break;
				case R.id.checkbox_three:
					checkbox_one.setChecked(false);
					checkbox_two.setChecked(false);
					checkbox_three.setChecked(true);
					break;

				case R.id.tv_payment:
                    // The toast appears and the payment screen starts on the same tap, whatever
                    // period is checked.
                    Utiles.toast(context,"去支付");
					intent.setClass(context,PaymomenAty.class);
					startActivity(intent);
					break;
			case R.id.ic_back:
                //返回
				finish();
				break;

			}
	}
}

/*
 * Shows bank and ATM records through Adapter_Place, which does all the row work; only the element
 * type is fixed here.
 */
package bravatra.com.bigticket.adapter.bank;

import android.content.Context;

import bravatra.com.bigticket.adapter.Adapter_Place;
import bravatra.com.bigticket.moudle.bank.Mobile_Bank;

import java.util.List;

/**
 * 银行和ATM：名称、地址和距离。
 */
public class Adapter_BankBank extends Adapter_Place<Mobile_Bank> {
    public Adapter_BankBank(Context context, List<Mobile_Bank> list) {
        super(context, list);
    }
}

/*
 * Screen that shows the order detail title and the passed order as text; start puts the
 * LoanOrderInfo under "LOAN_ORDER", the key onCreate reads back.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormevio.data.LoanOrderInfo;
import com.lormevio.fundzj.R;

/** 订单详情 (plain screen: shows the order it was opened with). */
public class LoanDetailOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // String.valueOf turns the order into its toString text, and a missing extra into the text
        // "null".
        showPlainScreen(getString(R.string.loan_order_detail_title), String.valueOf(getIntent().getSerializableExtra("LOAN_ORDER")));
    }

    public static void start(Context context, LoanOrderInfo order) {
        Intent intent = new Intent(context, LoanDetailOrderActivity.class);
        intent.putExtra("LOAN_ORDER", order);
        context.startActivity(intent);
    }
}

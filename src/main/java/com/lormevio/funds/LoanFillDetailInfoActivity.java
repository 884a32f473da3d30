/*
 * Screen that shows the fill-details title and the "LOAN_APPLY_ID" extra as its body; start sets
 * that extra and opens it, so both sides use one key.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormevio.fundzj.R;

/** 完善资料 (plain screen: shows the apply id it was opened with). */
public class LoanFillDetailInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen(getString(R.string.loan_fill_detail_title), getIntent().getStringExtra("LOAN_APPLY_ID"));
    }

    public static void start(Context context, String applyId) {
        Intent intent = new Intent(context, LoanFillDetailInfoActivity.class);
        intent.putExtra("LOAN_APPLY_ID", applyId);
        context.startActivity(intent);
    }
}

/*
 * Screen that only shows the loan guide title through showPlainScreen, with no body text.
 */
package com.lormevio.funds;

import android.os.Bundle;

import com.lormevio.fundzj.R;

/** 贷款攻略 (plain screen). */
public class LoanGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen(getString(R.string.loan_guide_title), null);
    }
}

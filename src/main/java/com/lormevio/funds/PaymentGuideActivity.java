/*
 * Screen that only shows the payment guide title through showPlainScreen, with no body text.
 */
package com.lormevio.funds;

import android.os.Bundle;

import com.lormevio.fundzj.R;

/** 缴存攻略 (plain screen). */
public class PaymentGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen(getString(R.string.payment_guide_title), null);
    }
}

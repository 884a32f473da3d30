package com.lormevio.funds;

import android.os.Bundle;

/**
 * 引导页: has no content of its own; opens the home screen and finishes.
 */
public class IntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openActivity(FundHomeActivity.class);
        finish();
    }
}

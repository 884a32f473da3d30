/*
 * Screen that only shows the extraction guide title through showPlainScreen, with no body text.
 */
package com.lormevio.funds;

import android.os.Bundle;

import com.lormevio.fundzj.R;

/** 提取攻略 (plain screen). */
public class ExtractGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen(getString(R.string.extract_guide_title), null);
    }
}

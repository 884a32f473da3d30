package com.lormevio.funds;

import com.lormevio.fundzj.R;

/**
 * 提取攻略 (plain screen).
 */
public class ExtractGuideActivity extends BaseActivity2 {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    protected int getTitleRes() {
        return R.string.extract_guide_title;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }
}

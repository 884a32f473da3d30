package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;

import com.lormevio.fundzj.R;

/** 添加公积金账户 (plain screen): opened from the home balance when no balance is held. */
public class AddAccountActivity extends BaseActivity2 {

    public static Intent getIntent(Context context) {
        return new Intent(context, AddAccountActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    protected int getTitleRes() {
        return R.string.add_account_title;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }
}

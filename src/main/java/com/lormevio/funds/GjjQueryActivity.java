package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;

import com.lormevio.fundzj.R;

/** 公积金查询 (plain screen): its title and the discover banners (GjjQueryAdvertisingFragment). */
public class GjjQueryActivity extends BaseActivity2 {

    public static Intent getIntent(Context context) {
        return new Intent(context, GjjQueryActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gjj_query;
    }

    @Override
    protected int getTitleRes() {
        return R.string.gjj_query_title;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }
}

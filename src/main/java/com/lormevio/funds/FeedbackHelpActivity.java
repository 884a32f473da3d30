package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;

import com.lormevio.fundzj.R;

/**
 * 咨询与帮助 (plain screen).
 */
public class FeedbackHelpActivity extends BaseActivity2 {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackHelpActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    protected int getTitleRes() {
        return R.string.feedback_help_title;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }
}

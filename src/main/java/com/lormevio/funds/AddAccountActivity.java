package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormevio.fundzj.R;

/** 添加公积金账户 (plain screen): opened from the home balance when no balance is held. */
public class AddAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen(getString(R.string.add_account_title), null);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, AddAccountActivity.class);
    }
}

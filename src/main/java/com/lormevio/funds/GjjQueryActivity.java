/*
 * Screen with the query layout and its title in the toolbar; the static getIntent builds the
 * intent that opens it.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormevio.fundzj.R;

/** 公积金查询 (plain screen): its title and the discover banners (GjjQueryAdvertisingFragment). */
public class GjjQueryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gjj_query);
        setupToolbar(getString(R.string.gjj_query_title));
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, GjjQueryActivity.class);
    }
}

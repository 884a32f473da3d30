package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lormevio.fundzj.R;

/**
 * A loan page opened from the loan tab's web page (plain screen: its title and token shown).
 */
public class LoanWebActivity extends BaseActivity {

    public static void start(Context context, String title, String token) {
        context.startActivity(new Intent(context, LoanWebActivity.class)
                .putExtra("title", title).putExtra("token", token));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.tv_plain_content)).setText(getIntent().getStringExtra("token"));
    }
}

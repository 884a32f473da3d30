package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormevio.fundzj.R;

/** A loan page opened from the loan tab's web page (plain screen: its title and token shown). */
public class LoanWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen(getIntent().getStringExtra("title"), getIntent().getStringExtra("token"));
    }

    public static void start(Context context, String title, String token) {
        context.startActivity(new Intent(context, LoanWebActivity.class)
                .putExtra("title", title).putExtra("token", token));
    }
}

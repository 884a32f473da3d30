package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lormevio.fundzj.R;

/**
 * 完善资料 (plain screen: shows the apply id it was opened with)
 */
public class LoanFillDetailInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.loan_fill_detail_title);
        setSupportActionBar(toolbar);
        TextView contentTv = (TextView) findViewById(R.id.tv_plain_content);
        contentTv.setText(getIntent().getStringExtra("LOAN_APPLY_ID"));
    }

    public static void start(Context context, String applyId) {
        Intent intent = new Intent(context, LoanFillDetailInfoActivity.class);
        intent.putExtra("LOAN_APPLY_ID", applyId);
        context.startActivity(intent);
    }
}

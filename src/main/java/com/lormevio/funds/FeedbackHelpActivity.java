/*
 * Screen that shows the help title through showPlainScreen with no body text; start opens it from
 * any context.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormevio.fundzj.R;

/** 咨询与帮助 (plain screen). */
public class FeedbackHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen(getString(R.string.feedback_help_title), null);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackHelpActivity.class));
    }
}

/*
 * Screen that shows the forum detail title and, as its body, the "articleId" extra; newIntent
 * builds the intent carrying that extra, so callers and onCreate share the key.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormevio.fundzj.R;

/** 帖子详情 (plain screen: shows the article id it was opened with). */
public class ForumDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, getStringExtra gives a null body.
        showPlainScreen(getString(R.string.forum_detail_title), getIntent().getStringExtra("articleId"));
    }

    public static Intent newIntent(Context context, String articleId) {
        Intent intent = new Intent(context, ForumDetailActivity.class);
        intent.putExtra("articleId", articleId);
        return intent;
    }
}

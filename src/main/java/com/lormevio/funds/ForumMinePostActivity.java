/*
 * Shows three tabbed pages in a ViewPager under a switchable title bar, and puts an unread badge
 * on the second tab. The badge count travels as an intent extra that start writes and handleIntent
 * reads. initTabs uses badgeCount when it builds the tabs, so the value must be set before
 * onCreate reaches initTabs. When a tab is selected, the matching page is told if it implements
 * RefreshablePage, and choosing the second tab clears its badge.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.lormevio.adapters.TabFragmentAdapter;
import com.lormevio.fundzj.R;
import com.lormevio.interfaces.RefreshablePage;
import com.lormevio.ui.LormevioSwitchTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的帖子(包括我的帖子、@我和评论)
 */
public class ForumMinePostActivity extends BaseActivity implements LormevioSwitchTitle.OnTabSelectedListener {
    /**
     * Unread count for the second tab. It defaults to 0 when the extra is absent, which keeps the
     * badge hidden.
     */
    private int badgeCount;
    /**
     * Badge holder for the second tab, kept so onTabSelected can hide the badge later. It stays
     * null if the title bar returns no tab text.
     */
    private LormevioSwitchTitle.TabText atTab;

    /**
     * Pages in tab order. onTabSelected indexes this list by tab position, so its order must match
     * the three titles given to setParams.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_post);
        initToolbar();
        initTabs();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The key must match the one start writes.
        badgeCount = intent.getIntExtra("INTENT_KEY_IS_SHOW_BADGE", 0);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.gjj_user_center_msg));
        setSupportActionBar(toolbar);
    }

    private void initTabs() {
        //创建Fragment
        Fragment myPostFragment = new MyPostsFragment();
        Fragment commentMinePostFragment = new ForumCommentMinePostFragment();
        Fragment mineReplyFragment = new MineReplyPostFragment();

        //存储到数据集中
        fragments.add(myPostFragment);
        fragments.add(commentMinePostFragment);
        fragments.add(mineReplyFragment);

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive from any tab, so switching tabs
        // does not rebuild a page.
        viewPager.setOffscreenPageLimit(2);
        LormevioSwitchTitle title = (LormevioSwitchTitle) findViewById(R.id.post_tab_switch);
        title.setParams(viewPager, Arrays.asList(getString(R.string.forum_mine_post), getString(R.string.forum_mine_at), getString(R.string.forum_mine_comment)), this);
        // Index 1 is the second title passed to setParams.
        atTab = title.getTabText(1);
        if (atTab != null) {
            if (badgeCount > 0) {
                atTab.setMargin(-3f, 3f);
                // Counts of 100 or more are capped in the label: 120 shows "99+", while 42 shows
                // "42".
                atTab.showBadge(badgeCount >= 100 ? "99+" : String.valueOf(badgeCount));
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment != null && fragment instanceof RefreshablePage) {
            ((RefreshablePage) fragment).onSelected(position);
        }
        // Only the badge view is hidden; badgeCount keeps its value.
        if (position == 1 && atTab != null) {
            atTab.hideBadge();
        }
    }

    public static void start(Context context, int badgeCount) {
        Intent intent = new Intent(context, ForumMinePostActivity.class);
        intent.putExtra("INTENT_KEY_IS_SHOW_BADGE", badgeCount);
        context.startActivity(intent);
    }
}

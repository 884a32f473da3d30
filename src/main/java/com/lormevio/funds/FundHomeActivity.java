/*
 * Home screen with three pages in a ViewPager kept in step with a row of tab buttons. Paging
 * selects the matching tab and tells the page when it is a RefreshablePage; tapping a tab moves
 * the pager without animation. Key presses go to the current page first when it is a
 * KeyDownHandler. After the views are set up it starts the app config check, whose results reach
 * listeners registered with AppConfigChecker.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.lormevio.adapters.TabFragmentAdapter;
import com.lormevio.fundzj.R;
import com.lormevio.interfaces.RefreshablePage;
import com.lormevio.nets.AppConfigChecker;
import com.lormevio.ui.TabButtonLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: three pages (home, loan, forum) in a pager, switched by the tab buttons below it.
 */
public class FundHomeActivity extends BaseActivity {
    private ViewPager mViewPager;
    private TabButtonLayout mTabLayout;
    /**
     * Pages in tab order: index i is both the pager position and the tab index.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_home);
        mViewPager = (ViewPager) findViewById(R.id.home_pager);
        mTabLayout = (TabButtonLayout) findViewById(R.id.home_tabs);

        // Fresh pages are built each time but used only where no restored page exists.
        Fragment[] pages = {new FundMainFragment(), new LoanWebFragment(), new ForumFragment()};
        for (int i = 0; i < pages.length; i++) {
            // After a recreation the pager shows the pages that the FragmentManager restored.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_pager + ":" + i);
            mFragments.add(restored != null ? restored : pages[i]);
        }
        mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), mFragments));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabLayout.setSelectedIndex(position);
                Fragment page = mFragments.get(position);
                if (page instanceof RefreshablePage) {
                    ((RefreshablePage) page).onSelected(position);
                }
            }
        });
        // The pager starts at position 0, so the first tab is selected to match.
        mTabLayout.setSelectedIndex(0);
        mTabLayout.setOnTabButtonChangedListener(new TabButtonLayout.OnTabButtonChangedListener() {
            @Override
            public void onTabButtonChanged(int oldIndex, int newIndex) {
                // false skips the scroll animation; the pager's page listener then marks the tab
                // and notifies the page.
                mViewPager.setCurrentItem(newIndex, false);
            }
        });

        // 检查应用配置(贷款页面、升级信息)
        AppConfigChecker.check(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: on the loan page (position 1), a key reaches that page first if it is a
        // KeyDownHandler, and the activity handles it only when the page returns false.
        Fragment page = mFragments.get(mViewPager.getCurrentItem());
        if (page instanceof KeyDownHandler && ((KeyDownHandler) page).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 首页顶部区域的默认高度(px)
     */
    public static int getTopFragmentDefaultHeight(Activity activity) {
        // Reads the dimension converted to whole pixels for this device.
        return activity.getResources().getDimensionPixelSize(R.dimen.home_top_default_height);
    }
}

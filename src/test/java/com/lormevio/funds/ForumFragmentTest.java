/*
 * Drives the forum page of the home screen under Robolectric against the in-process server. setUp
 * seeds ConfigStore caches for two list keys before building the activity, so the fragment shows
 * cached posts before any answer arrives. It then moves the pager to page 2 and finds the
 * ForumFragment among the activity's fragments. waitForCount waits until the shared OkHttp
 * dispatcher is idle, runs the main looper so the posted callbacks land, and then checks the list
 * size. tearDown calls it with -1 so no request is still in flight when the activity is destroyed.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.busevents.ForumMsgEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.ForumListData;
import com.lormevio.fundzj.R;
import com.lormevio.nets.HttpClient;
import com.lormevio.utils.ConfigStore;
import com.squareup.okhttp.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The forum home (job 5) in the home screen, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class ForumFragmentTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();
    private ActivityController<FundHomeActivity> controller;
    private FundHomeActivity home;
    private ForumFragment forum;

    @Before
    public void setUp() throws Exception {
        // The caches are written before setup() because the fragment reads them while it is
        // created, and the first test expects the single cached "c1" post before the network
        // answers.
        ConfigStore.putString("LOCAL_FORUM_HOME_LIST_DATA_KEY_110100", "[{\"articleId\":\"c1\"}]");
        // The page key starts at "1-1-1" so the refresh test can see it rewritten to "20-2-1".
        ConfigStore.putString("LOCAL_FORUM_HOME_LIST_PAGE_KEY_110100", "1-1-1");
        // This is the second key's cache, which the city-pick test expects on screen right after
        // the pick and before that city's refresh.
        ConfigStore.putString("LOCAL_FORUM_HOME_LIST_DATA_KEY_310100", "[{\"articleId\":\"c2\"}]");
        controller = Robolectric.buildActivity(FundHomeActivity.class).setup();
        home = controller.get();
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(2);
        // The lookup runs after the pager moves to page 2, so the forum fragment has been added by
        // then.
        forum = find(ForumFragment.class);
    }

    @After
    public void tearDown() throws Exception {
        // Waiting with -1 only drains running and queued calls, whatever the list holds, so no
        // response is handled after destroy.
        waitForCount(-1);
        controller.pause().stop().destroy();
    }

    /**
     * Searches only the activity's top-level fragments and returns the first instance of the type,
     * or null when there is none.
     */
    private <T> T find(Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    private int count() {
        return forum.mForumPostLv.getAdapter().getCount();
    }

    private ForumListData item(int position) {
        return (ForumListData) forum.mForumPostLv.getAdapter().getItem(position);
    }

    /** Waits until no call is running or queued and the list holds n posts (any when n < 0). */
    private void waitForCount(final int n) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dispatcher calls = HttpClient.getClient().getDispatcher();
                // The network must be idle first, because idling the looper earlier could run
                // before the response callbacks are posted.
                if (calls.getRunningCallCount() + calls.getQueuedCallCount() > 0) return false;
                shadowOf(Looper.getMainLooper()).idle();
                // A negative n accepts any size, which is how tearDown waits for the network
                // alone.
                return n < 0 || count() == n;
            }
        });
    }

    @Test
    public void showsCacheThenRefreshesAndLoadsMore() throws Exception {
        // Before the network answers, the list holds only the one post seeded in setUp.
        assertEquals(1, count());
        assertEquals("c1", item(0).articleId);
        // The refresh replaces the cached post with the server's 15 posts, led by "a1".
        waitForCount(15);
        assertEquals("a1", item(0).articleId);
        assertEquals("北京", item(0).cityTag);
        assertEquals("20-2-1", ConfigStore.getString("LOCAL_FORUM_HOME_LIST_PAGE_KEY_110100"));
        // Selecting index 14, the last of the 15 rows, triggers load-more. The list then reaches
        // 20 with "a1" still first, so the new posts are appended.
        forum.mForumPostLv.setSelection(14);
        waitForCount(20);
        assertEquals("a1", item(0).articleId);
    }

    @Test
    public void badgeShowsCountCapsAndHides() throws Exception {
        // The badge is taken as the second child of the message icon's parent.
        TextView badge = (TextView) ((ViewGroup) forum.mForumMsgIv.getParent()).getChildAt(1);
        EventBus.getInstance().post(new ForumMsgEvent(5));
        // The asserts run straight after each post, so the test expects the bus to deliver on the
        // calling thread.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        EventBus.getInstance().post(new ForumMsgEvent(150));
        assertEquals("99+", badge.getText().toString());
        EventBus.getInstance().post(new ForumMsgEvent(0));
        // A zero count hides the badge as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // Back on page 0 the pager unbinds the forum's view, and a later count must not reach it.
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A null mRefreshLayout shows the fragment let go of its view. The post below has no
        // assert: the test passes only if handling it does not throw.
        assertNull(forum.mRefreshLayout);
        EventBus.getInstance().post(new ForumMsgEvent(5));
    }

    @Test
    public void buttonsAskForLoginFirst() {
        View root = forum.getView();
        // No appId or accessToken is stored yet, so the tap only shows the login toast.
        root.findViewById(R.id.btn_post_message).performClick();
        assertEquals("请登录后再操作", ShadowToast.getTextOfLatestToast());
        // The looper is idled because the LoginDialog fragment is only found after its transaction
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("LoginDialog"));

        // Once both values are stored, the three buttons open their screens instead of asking for
        // login.
        ConfigStore.putString("appId", "u1001");
        ConfigStore.putString("accessToken", "token-13800138000");
        int[] ids = {R.id.btn_post_message, R.id.iv_forum_message, R.id.forum_consult_and_help};
        Class<?>[] screens = {ForumEditPostActivity.class, ForumMinePostActivity.class, FeedbackHelpActivity.class};
        // ids and screens are paired by index, and each click takes the next started activity from
        // the shadow.
        for (int i = 0; i < ids.length; i++) {
            root.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cityPickShowsThatCitysCacheThenRefreshes() throws Exception {
        // Waiting for the first refresh makes the first key's cache hold server data before the
        // city changes.
        waitForCount(15);
        forum.getView().findViewById(R.id.tv_forum_city).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CityChooseActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The first key's cache is kept so the test can check later that the other city's refresh
        // left it untouched.
        String beijingCache = ConfigStore.getString("LOCAL_FORUM_HOME_LIST_DATA_KEY_110100");
        CityChooseActivity chooser = TestSupport.pickSecondCity(pick.intent);
        // The chooser's result is handed back as the home activity's result, and the asserts below
        // expect it to carry 上海.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("上海", forum.mCityTv.getText().toString());
        // Before the network answers, the list shows the "c2" post seeded under the 310100 key.
        assertEquals(1, count());
        assertEquals("c2", item(0).articleId);
        // The picked city also reaches the location view of LoanWebFragment.
        TextView loanCity = (TextView) find(LoanWebFragment.class).getView().findViewById(R.id.gjj_location_view);
        assertEquals("上海", loanCity.getText().toString());
        // The refresh for the new city yields 3 posts.
        waitForCount(3);
        assertEquals("上海", item(2).cityTag);
        // Each city has its own cache key, and the refresh writes only the 310100 one.
        assertEquals(beijingCache, ConfigStore.getString("LOCAL_FORUM_HOME_LIST_DATA_KEY_110100"));
        assertTrue(ConfigStore.getString("LOCAL_FORUM_HOME_LIST_DATA_KEY_310100").contains("上海"));
        assertEquals("上海", ConfigStore.getCityName());
    }
}

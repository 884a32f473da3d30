/*
 * Tests the balance fragment on page 0 of the home screen. setUp stores appId and accessToken so
 * the user counts as logged in. startHome builds the activity and idles the main looper.
 * startBalance finds the pager's page-0 fragment by the tag FragmentPagerAdapter gives it, then
 * takes the balance fragment from that fragment's child manager. Later tests cover the query flow,
 * the eye toggle, the logout broadcast, and AsyncToken behaviour: a cancelled token keeps a null
 * result, and a caller that starts waiting late still gets an answer that arrived before it
 * waited.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.lormevio.fundzj.R;
import com.lormevio.nets.AsyncToken;
import com.lormevio.utils.ConfigStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Job 2: the home balance on page 0 of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class FundMainBalanceTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();
    private FundHomeActivity home;

    @Before
    public void setUp() throws Exception {
        ConfigStore.putString("appId", "u1001");
        ConfigStore.putString("accessToken", "token-13800138000");
    }

    private FundHomeActivity startHome() {
        home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private FundMainBalanceFragment startBalance() {
        return (FundMainBalanceFragment) startHome().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.home_pager + ":0").getChildFragmentManager().findFragmentById(R.id.fund_main_balance);
    }

    private static void waitForResult(final AsyncToken<Integer> token) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-null result is the only signal that the token has been answered.
                return token.getResult() != null;
            }
        });
    }

    private String balanceText() {
        return ((TextView) home.findViewById(R.id.gjj_home_balance)).getText().toString();
    }

    /** More digits than a float holds, so the cents show only when the balance keeps its precision. */
    private void cacheBalance() {
        // 12345678.91 has ten significant digits, more than a float keeps, so parsing it through a
        // float would lose the cents.
        ConfigStore.putString("GJJ_USER_DATA_BALANCE_LOCAL_KEY", "12345678.91");
    }

    @Test
    public void queryLoadsBalanceThenOpensDetail() throws Exception {
        startHome().findViewById(R.id.gjj_home_querygjj).performClick();
        // The tap triggers the balance request, and the wait ends once the query screen has been
        // started.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        assertEquals(GjjQueryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The server's balance is stored as the string "12345.67".
        assertEquals("12345.67", ConfigStore.getString("GJJ_USER_DATA_BALANCE_LOCAL_KEY"));
        assertTrue(FundMainFragment.homeBalanceHasLoaded);
        assertEquals(View.GONE, home.findViewById(R.id.gjj_home_querygjj).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.gjj_detail_link).getVisibility());
        // The text is checked only after the main looper clock moves on 1500 ms, so its update is
        // posted with a delay no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("¥12345.67", balanceText());
    }

    @Test
    public void eyeMasksSavedBalance() {
        cacheBalance();
        startHome();
        assertEquals("¥12345678.91", balanceText());
        View eye = home.findViewById(R.id.gjj_eye);
        // The first tap masks the text and stores "false" under PARAMS_EYE_CONTROL. The second tap
        // shows the cached value again.
        eye.performClick();
        assertEquals("****", balanceText());
        assertEquals("false", ConfigStore.getString("PARAMS_EYE_CONTROL"));
        eye.performClick();
        assertEquals("¥12345678.91", balanceText());
    }

    @Test
    public void logoutBroadcastClearsBalance() {
        cacheBalance();
        startHome();
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("MSG_LOGOUT_SUCCESS"));
        // Idling lets the local broadcast receiver run, after which the query button shows again
        // and the cached balance is empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.gjj_home_querygjj).getVisibility());
        assertEquals("", ConfigStore.getString("GJJ_USER_DATA_BALANCE_LOCAL_KEY"));
    }

    @Test
    public void cancelledTokenDropsAnswer() throws Exception {
        FundMainBalanceFragment balance = startBalance();
        AsyncToken<Integer> cancelled = balance.contructAsyncToken();
        balance.doAction(cancelled, true);
        // The first token is cancelled after its action starts. Once the second token's answer (1)
        // has arrived, the cancelled token's result is still null.
        cancelled.cancel();
        AsyncToken<Integer> live = balance.contructAsyncToken();
        balance.doAction(live, true);
        waitForResult(live);
        assertEquals(Integer.valueOf(1), live.getResult());
        assertNull(cancelled.getResult());
    }

    @Test
    public void waitingActionGetsAnAnswerThatLandedFirst() throws Exception {
        final FundMainBalanceFragment balance = startBalance();
        final AsyncToken<Integer> token = balance.contructAsyncToken();
        final Integer[] answer = new Integer[1];
        // The false form of doAction waits on the token, so it runs on its own thread, and its
        // return value is passed back through answer.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception leaves answer[0] null, so the assert below fails.
                    answer[0] = balance.doAction(token, false);
                } catch (Exception ignored) {
                }
            }
        });
        // As a daemon thread, a worker stuck in its wait cannot keep the test JVM alive.
        worker.setDaemon(true);
        // Holding the token's monitor keeps the worker from its wait until the answer has landed.
        synchronized (token) {
            worker.start();
            // The result is set while the worker is still blocked on the monitor, so its wait only
            // starts after the answer is in.
            waitForResult(token);
        }
        // The join is capped at five seconds, so a worker that never returns fails the assert
        // instead of hanging the test.
        worker.join(5000);
        assertEquals(Integer.valueOf(1), answer[0]);
    }
}

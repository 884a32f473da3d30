/*
 * Drives the loan order list activity against the fresh server that TestSupport.ServerRule starts
 * for each test, and checks which screen a tap on an order starts. open() builds the activity and
 * idles the main looper until the list holds two rows. tap() clicks a row, waits until the latest
 * dialog has closed and returns the intent that was started, so every test calls open() before it
 * taps. Between taps the tests edit the server's stored application to steer what the state check
 * answers.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lormevio.fundzj.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 10: the loan order list resumes an application at its step. */
@RunWith(RobolectricTestRunner.class)
public class LoanOrderListTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();
    private Activity activity;
    private ListView list;

    private void open() throws Exception {
        activity = Robolectric.buildActivity(LoanOrderListActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.lv_loan_order);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows come from the server's seeded orders; waitFor fails the test after ten
                // seconds if the count never reaches two.
                return list.getCount() == 2;
            }
        });
    }

    /** Taps the order and returns the screen it opens, after the state check has answered. */
    private Intent tap(int position) throws Exception {
        list.performItemClick(null, position, 0);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A tap counts as answered once the last dialog shown is no longer showing,
                // because the next screen is started only from the answer.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Robolectric removes the intent from its queue when it is read, so each tap sees only its
        // own start, or null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void unfinishedOrderOpensItsStep() throws Exception {
        open();
        Intent next = tap(0);
        assertEquals(LoanAuthActivity.class.getName(), next.getComponent().getClassName());
        // The first row's application id goes along as an extra, so the opened screen knows which
        // application to resume.
        assertEquals("L1001", next.getStringExtra("LOAN_APPLY_ID"));
    }

    @Test
    public void stateSwitchBranches() throws Exception {
        open();
        // The second row opens the order detail screen without any step change on the server.
        assertEquals(LoanDetailOrderActivity.class.getName(), tap(1).getComponent().getClassName());
        Class<?>[] screens = {LoanBankCardActivity.class, LoanFillDetailInfoActivity.class, LoanFillDetailInfoActivity.class};
        for (int step = 1; step <= 3; step++) {
            // The object that getApplication returns is the server's stored application, so this
            // change shows in the next /loan/state answer as istate.
            server.api.getApplication("L1001").addProperty("step", step);
            // Step 1 maps to screens[0], the bank card screen; steps 2 and 3 both map to the
            // detail form.
            assertEquals(screens[step - 1].getName(), tap(0).getComponent().getClassName());
        }
        server.api.getApplication("L1001").addProperty("step", 4);
        // Step 4 starts nothing and shows no toast.
        assertNull(tap(0));
        assertNull(ShadowToast.getTextOfLatestToast());
        server.api.getApplication("L1001").addProperty("step", 7);
        assertNull(tap(0));
        // Step 7 also starts nothing, but it shows the same message that an empty error desc falls
        // back to.
        assertEquals("网络开小差了，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorAnswerShowsDescOrDefault() throws Exception {
        for (final String desc : new String[]{"服务维护中", ""}) {
            // Only the next /loan/orders request answers code 0 with this desc; later requests get
            // the normal answer again.
            server.api.failNext("/loan/orders", 0, desc);
            // A new activity on each pass makes a fresh request, which uses up the forced answer.
            Robolectric.buildActivity(LoanOrderListActivity.class).setup();
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // An empty desc is expected to show the fixed fallback text, any other desc to
                    // be shown as it stands.
                    return (desc.isEmpty() ? "网络开小差了，请稍后再试" : desc).equals(ShadowToast.getTextOfLatestToast());
                }
            });
        }
    }
}

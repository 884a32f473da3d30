/*
 * Opens ForumMinePostActivity through its static start with an unread count, then builds the
 * activity from the intent that start fired, so the extras under test are the ones start sets.
 * badge() reads the @ tab's badge as the second child of tab 1 in the switch title. The tests
 * check that the count shows, that it is capped at "99+", and that it hides once tab 1 is
 * selected.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lormevio.fundzj.R;
import com.lormevio.ui.LormevioSwitchTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumMinePostActivityTest {

    @Test
    public void atTabShowsUnreadCountUntilSelected() {
        ForumMinePostActivity activity = open(42);
        LormevioSwitchTitle title = (LormevioSwitchTitle) activity.findViewById(R.id.post_tab_switch);
        TextView badge = badge(activity);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("42", badge.getText().toString());

        title.getTabText(1).performClick();
        // Clicking the tab text moves the pager to page 1 and marks the tab as selected.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(title.getTabText(1).isSelected());
        // Selecting the tab hides the badge as GONE.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void countsOverNinetyNineShowCapped() {
        assertEquals("99+", badge(open(150)).getText().toString());
    }

    private ForumMinePostActivity open(int unread) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records the intent fired from the application context instead of launching
        // it, and the next line builds the activity from that intent.
        ForumMinePostActivity.start(app, unread);
        return Robolectric.buildActivity(ForumMinePostActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The @ tab's badge: the view after its title. */
    private TextView badge(ForumMinePostActivity activity) {
        LormevioSwitchTitle title = (LormevioSwitchTitle) activity.findViewById(R.id.post_tab_switch);
        return (TextView) title.getTabText(1).getChildAt(1);
    }
}

/*
 * Tests the banner pager of GjjQueryActivity against the in-process server. openPages waits until
 * the pager has an adapter, because the banners arrive from the server, then asks the adapter
 * directly for the page views at positions 0 to 8 without scrolling. The tests check banner order,
 * padding to four views, that views repeat from position 4, and that a banner tap opens an
 * ACTION_VIEW intent built from the server's base URL.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.fundzj.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job 3: the discover banners of the fund-query screen. */
@RunWith(RobolectricTestRunner.class)
public class GjjQueryAdvertisingTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();
    private GjjQueryActivity activity;
    private ViewPager pager;

    /** Opens the screen and returns the pager's page views at positions 0 to 8. */
    private View[] openPages() throws Exception {
        activity = Robolectric.buildActivity(GjjQueryActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.advertising_pager);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        View[] pages = new View[9];
        for (int i = 0; i < pages.length; i++) {
            // Each page is made through instantiateItem, and the adapter is expected to return the
            // page's View.
            pages[i] = (View) adapter.instantiateItem(pager, i);
        }
        return pages;
    }

    private static String image(View page) {
        // Only the image URI's path is compared, so the server's host and port do not matter.
        return ((SimpleDraweeView) page.findViewById(R.id.image)).getImageUri().getPath();
    }

    @Test
    public void showsBannersInOrderAndWraps() throws Exception {
        View[] pages = openPages();
        assertEquals("/images/banner1.png", image(pages[0]));
        assertEquals("/images/banner2.png", image(pages[1]));
        assertEquals("/images/banner1.png", image(pages[2]));
        assertEquals("/images/banner2.png", image(pages[3]));
        // Two banners are padded to four views, then the pager wraps.
        assertNotSame(pages[0], pages[2]);
        // Position 4 returns the very view of position 0, so page views repeat every four
        // positions.
        assertSame(pages[0], pages[4]);
        pages[1].performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The link opened is the server's base URL followed by the second banner's page path.
        assertEquals(server.api.getBaseUrl() + "/loan/page?from=banner2", open.getDataString());
    }

    @Test
    public void oneBannerIsPaddedToFour() throws Exception {
        // With the second discover entry removed, one banner remains, and positions 1 to 3 must be
        // three more distinct views of that same image.
        server.api.getDiscover().remove(1);
        View[] pages = openPages();
        for (int i = 1; i < 4; i++) {
            assertNotSame(pages[0], pages[i]);
            assertEquals("/images/banner1.png", image(pages[i]));
        }
        assertSame(pages[0], pages[4]);
    }
}

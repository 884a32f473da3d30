/*
 * Follows the start of the app from splash through intro to the home pager, and checks how the
 * splash image follows the server's splash version. waitForVersion idles the main looper until
 * HistoryStorage holds the expected SPLASH_VERSION and splash.jpg in the cache directory is not
 * empty. A later launch can then read that file. Each test gets its own server from the rule, so a
 * splash version set in one test does not carry over.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.adapters.TabFragmentAdapter;
import com.lormevio.fundzj.R;
import com.lormevio.push.PushManager;
import com.lormevio.utils.FileUtils;
import com.lormevio.utils.HistoryStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Job 1, and the way the app is started in its host: splash, intro, home. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();
    /**
     * A non-zero length for this file shows that image bytes were written.
     */
    private final File splashFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash.jpg");

    private SimpleDraweeView launchSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return (SimpleDraweeView) splash.findViewById(R.id.splash_image);
    }

    private void waitForVersion(final int version) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The default of -1 makes the wait go on while no version has been stored.
                return HistoryStorage.getInt("SPLASH_VERSION", -1) == version && splashFile.length() > 0;
            }
        });
    }

    @Test
    public void startsToHome() throws Exception {
        server.api.setSplashVersion(3);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SimpleDraweeView view = (SimpleDraweeView) splash.findViewById(R.id.splash_image);
        // On a first launch no image URI is set and only the background drawable shows.
        assertNull(view.getImageUri());
        assertNotNull(view.getBackground());
        waitForVersion(3);

        // Advancing the main looper clock by 1.5 seconds runs the splash's delayed move to the
        // intro.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        // The push stub counts register() calls only while push is enabled and app info is set, so
        // a positive count means the app did both during start.
        assertTrue(PushManager.getInstance(splash).getRegistrations() > 0);
        Intent intro = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // The intro finishes at once here, and the intent it starts opens home.
        assertTrue(introActivity.isFinishing());
        Intent home = shadowOf(introActivity).getNextStartedActivity();
        FundHomeActivity homeActivity = Robolectric.buildActivity(FundHomeActivity.class, home).setup().get();
        ViewPager pager = (ViewPager) homeActivity.findViewById(R.id.home_pager);
        // Idling attaches the pager's fragments before the adapter is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        TabFragmentAdapter pages = (TabFragmentAdapter) pager.getAdapter();
        // The tabs are main, loan and forum, in that order.
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof FundMainFragment);
        assertTrue(pages.getItem(1) instanceof LoanWebFragment);
        assertTrue(pages.getItem(2) instanceof ForumFragment);
        assertTrue(homeActivity.findViewById(R.id.gjj_home_querygjj).isShown());
        ((ViewGroup) homeActivity.findViewById(R.id.home_tabs)).getChildAt(2).performClick();
        // Tapping the third tab view selects page 2.
        assertEquals(2, pager.getCurrentItem());

        // The next launch shows the downloaded image.
        assertEquals(Uri.fromFile(splashFile), launchSplash().getImageUri());
    }

    @Test
    public void versionZeroResetsToDrawable() throws Exception {
        // This starts from stored version 2 with a one-byte file, while the server now says
        // version 0.
        HistoryStorage.putInt("SPLASH_VERSION", 2);
        FileUtils.writeToFile(splashFile, new byte[]{1}, true);
        server.api.setSplashVersion(0);
        // Before the answer arrives, the launch still shows the cached file.
        assertEquals(Uri.fromFile(splashFile), launchSplash().getImageUri());
        // The file still has its one byte, so the wait ends as soon as version 0 is stored.
        waitForVersion(0);
        SimpleDraweeView again = launchSplash();
        // With version 0 stored, the next launch sets no URI and shows the background drawable
        // again.
        assertNull(again.getImageUri());
        assertNotNull(again.getBackground());
    }
}

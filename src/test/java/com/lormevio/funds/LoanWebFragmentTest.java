/*
 * Tests the loan tab of the home screen: its header views, the WebView's loaded URL, the
 * JavaScript bridge registered as FundAndroid, link handling and the back key. setUp builds the
 * home activity, finds its LoanWebFragment and waits until the default page is the last URL
 * loaded, so every test starts from a loaded page. tearDown takes the activity through pause, stop
 * and destroy. Tests change what the server answers, through setLoanPage or by signing in, and
 * read the outcome back from the shadow web view and the fragment's views.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.busevents.WebPageEvent;
import com.lormevio.common.EventBus;
import com.lormevio.fundzj.R;
import com.lormevio.nets.AppConfigChecker;
import com.lormevio.utils.LoginDialog;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The loan tab (job 4) in the home screen, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class LoanWebFragmentTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();
    private ActivityController<FundHomeActivity> controller;
    private FundHomeActivity home;
    private LoanWebFragment loan;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(FundHomeActivity.class).setup();
        home = controller.get();
        // The fragment is looked up among those the home screen has attached, so the test drives
        // the instance that is actually shown.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoanWebFragment) loan = (LoanWebFragment) fragment;
        }
        // The whole URL, query included, must equal the last one loaded before the wait ends.
        waitForPage(server.api.getBaseUrl() + "/loan/page?qd=gongjijin&xt=az&wz=xb");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void waitForPage(final String url) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This compares the last URL the shadow recorded for loadUrl, not what a page
                // rendered.
                return url.equals(shadowOf(loan.webView).getLastLoadedUrl());
            }
        });
    }

    private TextView text(int id) {
        return (TextView) loan.getView().findViewById(id);
    }

    @Test
    public void loadsConfiguredPageAndFollowsPageInfoChange() throws Exception {
        assertEquals("贷款", text(R.id.loan_fragment_title).getText().toString());
        // With the default page the location view is shown and holds the current city.
        assertEquals(View.VISIBLE, text(R.id.gjj_location_view).getVisibility());
        assertEquals("北京", text(R.id.gjj_location_view).getText().toString());

        final List<WebPageEvent> events = new ArrayList<>();
        // An anonymous object with an Otto @Subscribe method collects each WebPageEvent posted
        // while it is registered.
        Object listener = new Object() {
            @Subscribe
            public void onPage(WebPageEvent event) {
                events.add(event);
            }
        };
        EventBus.getInstance().register(listener);
        String url = server.api.getBaseUrl() + "/loan/page?v=2";
        // setLoanPage changes what /config/app returns; AppConfigChecker.check then has the app
        // fetch the config again, and the fragment loads the new URL.
        server.api.setLoanPage(url, "公积金贷款");
        AppConfigChecker.check(home);
        waitForPage(url);
        // The listener is removed before the asserts so it does not stay on the shared bus
        // singleton after the test.
        EventBus.getInstance().unregister(listener);
        assertEquals("公积金贷款", text(R.id.loan_fragment_title).getText().toString());
        // After the change the location view is hidden, and the first collected event carries the
        // new URL.
        assertEquals(View.GONE, text(R.id.gjj_location_view).getVisibility());
        assertEquals(url, events.get(0).getUrl());
    }

    @Test
    public void bridgeLogsInPicksCityAndGoesBack() throws Exception {
        // The bridge is read from the shadow under FundAndroid, the same name the served page's
        // script calls.
        LoanWebFragment.JsBridge js = (LoanWebFragment.JsBridge) shadowOf(loan.webView).getJavascriptInterface("FundAndroid");
        final ShadowWebView web = shadowOf(loan.webView);
        // The bridge reports "0" before sign-in and "1" after it.
        assertEquals("0", js.jsCheckAppLogin());
        js.jsCallLogin();
        // Idling lets the login dialog's fragment transaction commit, so findFragmentByTag can
        // find it.
        shadowOf(Looper.getMainLooper()).idle();
        LoginDialog dialog = (LoginDialog) home.getSupportFragmentManager().findFragmentByTag("LoginDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.et_login_mobile)).setText("13800138000");
        ((EditText) dialog.getDialog().findViewById(R.id.et_login_password)).setText("123456");
        // The typed values must match a seeded user for /user/login to answer with code 1; a
        // successful sign-in makes the web view reload once.
        dialog.getDialog().findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.getReloadInvocations() == 1;
            }
        });
        // The token and app id that the bridge now returns come from the login answer.
        assertEquals("1", js.jsCheckAppLogin());
        assertEquals("token-13800138000", js.jsGetToken());
        assertEquals("u1001", js.jsGetAppID());

        // The chooser is started for a result; the test runs it through pickSecondCity and hands
        // its result intent back to home by hand with receiveResult.
        js.jsCallPickCity();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        CityChooseActivity chooser = TestSupport.pickSecondCity(pick.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("上海", text(R.id.gjj_location_view).getText().toString());
        assertEquals("上海", js.jsGetAdname());
        // Choosing a city reloads the page a second time, after the reload from sign-in.
        assertEquals(2, web.getReloadInvocations());

        // Three history entries leave room for two steps back, one from the back key and one from
        // the bridge.
        web.pushEntryToHistory("a");
        web.pushEntryToHistory("b");
        web.pushEntryToHistory("c");
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(1);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With the loan tab shown, home hands the back key on and reports it as consumed.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        js.jsCallGoBack();
        // Idling runs whatever the bridge call posted to the main looper before the go-back calls
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, web.getGoBackInvocations());
        // After the two steps back the fragment no longer consumes the back key.
        assertFalse(loan.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void linksLeaveTheBridgeOnlyOnTheConfiguredHost() {
        ComponentName browser = new ComponentName("browser.app", "Browser");
        // A browser activity with a VIEW filter for http is registered so that an intent for an
        // outside link can resolve.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, filter);
        WebViewClient client = shadowOf(loan.webView).getWebViewClient();
        // A URL on the server's own host stays in the web view, so the client returns false.
        assertFalse(client.shouldOverrideUrlLoading(loan.webView, server.api.getBaseUrl() + "/loan/page?step=2"));
        // Another host is taken out of the web view and started as a VIEW intent that carries the
        // link.
        assertTrue(client.shouldOverrideUrlLoading(loan.webView, "http://other.example/page"));
        assertEquals("http://other.example/page", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAfterRecreationGoesBackInTheShownPage() {
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(1);
        // recreate destroys the activity and builds a new one from saved state, so home and the
        // fragment have to be looked up again.
        controller.recreate();
        home = controller.get();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoanWebFragment) loan = (LoanWebFragment) fragment;
        }
        // The pager keeps page 1 across the recreation.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.home_pager)).getCurrentItem());
        // Two entries allow one step back, which the back key on home takes, so no history is
        // left.
        shadowOf(loan.webView).pushEntryToHistory("a");
        shadowOf(loan.webView).pushEntryToHistory("b");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(loan.webView.canGoBack());
    }
}

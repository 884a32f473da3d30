/*
 * Shows a loan web page in a WebView, loading the URL and title that ConfigStore holds when the
 * view is created; AppConfigChecker can later replace both through onPageInfoChanged.
 * Pull-to-refresh reloads the page and works only while the WebView sits at its top, and
 * onPageFinished ends each refresh. Page script reaches the app through JsBridge, registered under
 * the name FundAndroid. The bridge hands out the stored token, app id, source and city values and
 * can start login, city picking or a LoanWebActivity. A chosen city is broadcast on the EventBus,
 * and login or city change events reload the page.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lormevio.interfaces.RefreshablePage;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.busevents.LoginSuccessEvent;
import com.lormevio.busevents.WebPageEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.SupportCity;
import com.lormevio.data.UpgradInfo;
import com.lormevio.nets.AppConfigChecker;
import com.lormevio.utils.ConfigStore;
import com.lormevio.utils.LoginDialog;
import com.lormevio.fundzj.R;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.WebView.ScrollWebView;
import com.squareup.otto.Subscribe;

/**
 * 贷款
 */
public class LoanWebFragment extends BaseFragment implements RefreshablePage, KeyDownHandler, AppConfigChecker.OnConfigListener {
    /**
     * ANDing with true leaves the value exactly equal to LormevioFund.DEBUG.
     */
    private static final boolean DEBUG = LormevioFund.DEBUG & true;
    protected ScrollWebView webView;
    private RefreshLayout refreshLayout;
    private TextView cityView;
    private TextView titleView;
    /**
     * JavascriptInterface methods run on a WebView background thread, so work that touches the
     * WebView is posted to this main-thread handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_loan_web, container, false);
        initViews(view);
        String pageUrl = ConfigStore.getString("LOAN_PAGE_INFO_URL");
        //默认加载页缺少参数时补全
        if ("http://loans.example/5/dk/?qd=gongjijin&xt=az&wz=".equals(pageUrl)) {
            pageUrl = "http://loans.example/5/dk/?qd=gongjijin&xt=az&wz=xb";
        }

        // Loading starts only after initViews has assigned refreshLayout, which onPageFinished
        // needs.
        webView.loadUrl(pageUrl);
        refreshLayout.setRefreshing(true);
        AppConfigChecker.addListener(this);
        return view;
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.loan_fragment_title);
        cityView = (TextView) view.findViewById(R.id.gjj_location_view);
        cityView.setText(ConfigStore.getAdname());

        cityView.setOnClickListener(this);
        // The city selector appears only when the title is the default 贷款; any custom title hides
        // it. onPageInfoChanged repeats this rule.
        String titleText = ConfigStore.getValueOrDefault("LOAN_PAGE_INFO_TITLE", "贷款");
        if ("贷款".equals(titleText)) {
            cityView.setVisibility(View.VISIBLE);
            titleView.setText("贷款");
        } else {
            cityView.setVisibility(View.GONE);
            titleView.setText(titleText);
        }
        webView = (ScrollWebView) view.findViewById(R.id.loan_web_view);
        WebSettings settings = webView.getSettings();
        // Required for the page script that calls the FundAndroid bridge.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.requestFocus();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Page script looks the bridge up by this exact name, so renaming it breaks every call
        // from the page.
        webView.addJavascriptInterface(new JsBridge(), "FundAndroid");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge answers every page shown here, so a link stays here only on the
                // configured page's host; any other opens in an app that takes it, if one does.
                Uri uri = Uri.parse(url);
                // The link's host is compared with the host of the page currently shown. If the
                // page is on host a and a link points to host a, the WebView loads it. If the link
                // points to host b, it goes to an ACTION_VIEW intent instead.
                if (uri.getHost() != null && uri.getHost().equals(Uri.parse(view.getUrl()).getHost()))
                    return false;
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getContext().getPackageManager()) != null)
                    startActivity(intent);
                // Returns true even when no app resolves the intent, so such a link is simply
                // dropped.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished load, including reloads started by a swipe, a login, a
                // city change or a new page URL, and ends the refresh state each of them set.
                refreshLayout.finishRefresh(null);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load, so a page with a certificate error is never shown.
                handler.cancel();
            }
        });
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        webView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScrolledToTop(int l, int t, int oldl, int oldt) {
                // Refresh is enabled only at the top, so a downward swipe in the middle of the
                // page scrolls the content instead of reloading it.
                refreshLayout.setEnabled(true);
            }

            @Override
            public void onScrolledAwayFromTop(int l, int t, int oldl, int oldt) {
                refreshLayout.setEnabled(false);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is shared by the city label click and jsCallPickCity, so both results
        // arrive here.
        if (requestCode == 0 && data != null) {
            SupportCity.ListEntity entity = (SupportCity.ListEntity) data.getSerializableExtra("entity");
            //广播事件
            if (entity != null)
                EventBus.getInstance().post(new CityChangeEvent(entity));
        }

    }

    @Override
    public void onSelected(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gjj_location_view:
                startActivityForResult(new Intent(getContext(), CityChooseActivity.class), 0);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when the WebView has history; returning false lets the host
        // handle the back press.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        // Reloaded so the page can read the new login state through jsCheckAppLogin and
        // jsGetToken.
        webView.reload();
        refreshLayout.setRefreshing(true);

    }


    @Subscribe
    public void onCityChangeEvent(CityChangeEvent event) {
        if (cityView != null) {
            SupportCity.ListEntity entity = event.getEntity();
            if (entity != null)
                cityView.setText(entity.getCcityname());
        }
        webView.reload();
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onUpgradeInfo(UpgradInfo info) {

    }


    @Override
    public void onPageInfoChanged(WebPageEvent event) {
        if (event != null) {
            if (webView != null && refreshLayout != null) {
                //判断url 是否是去掉参数的默认加载页
                String defPageUrl = "http://loans.example/5/dk/?qd=gongjijin&xt=az&wz=";
                // The event is changed in place before loading, so the rebroadcast further down
                // carries the completed URL.
                if (defPageUrl.equals(event.getUrl())) {
                    event.setUrl("http://loans.example/5/dk/?qd=gongjijin&xt=az&wz=xb");
                }
                webView.loadUrl(event.getUrl());
                refreshLayout.setRefreshing(true);
                if ("贷款".equals(event.getTitle())) {
                    cityView.setVisibility(View.VISIBLE);
                    titleView.setText("贷款");
                } else {
                    cityView.setVisibility(View.GONE);
                    titleView.setText(event.getTitle());
                }
            }
            //继续向外广播数据
            EventBus.getInstance().post(event);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Releases the WebView together with the fragment.
            webView.destroy();
        }

    }

    /**
     * Each method runs on the WebView's script thread, not on the main thread.
     */
    final class JsBridge {
        @JavascriptInterface
        public String jsGetToken() {
            // Returns the raw stored string to the page.
            return ConfigStore.getString("accessToken");
        }

        @JavascriptInterface
        public String jsGetAppID() {
            return ConfigStore.getString("appId");
        }

        @JavascriptInterface
        public String jsGetSource() {
            return ConfigStore.getSource();
        }

        @JavascriptInterface
        public String jsGetAppVersion() {
            // A fixed string, independent of the installed build.
            return "2.5.0";
        }

        @JavascriptInterface
        public void jsCallClose() {
        }

        @JavascriptInterface
        public void jsCallGoBack() {
            //返回上一级页面
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread through the posted Runnable, since WebView history
                    // may only be used there.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
        }

        @JavascriptInterface
        public void jsCallLogin() {
            LoginDialog.show(getFragmentManager(), LoginDialog.LoginBoxType.NORMAL_LOGIN_BOX, "", null, false);
        }

        @JavascriptInterface
        public String jsCheckAppLogin() {
            // Returned as 1 or 0 strings because the page reads the bridge's answers as strings.
            return ConfigStore.isLoggedIn(getContext()) ? "1" : "0";
        }

        @JavascriptInterface
        public void jsCallPickCity() {
            Intent intent = new Intent(getContext(), CityChooseActivity.class);
            // Uses the same request code 0 as the city label, so onActivityResult handles the
            // result the same way.
            startActivityForResult(intent, 0);
        }

        @JavascriptInterface
        public void callAndroidWithEnvent(String number, String id, String title, String token, String url) {
            // Acts only when id is 0, passing title and token to LoanWebActivity; number and url
            // are not used.
            if ("0".equals(id)) {
                LoanWebActivity.start(getContext(), title, token);
            }

        }

        @JavascriptInterface
        public String jsGetAdcode() {
            return ConfigStore.getAdcode();
        }

        @JavascriptInterface
        public String jsGetAdname() {
            return ConfigStore.getAdname();
        }

    }


}

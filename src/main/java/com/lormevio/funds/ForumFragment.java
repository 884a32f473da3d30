/*
 * Shows the forum post list for the chosen city, with pull-to-refresh and load-more paging, plus
 * guide buttons, a city picker and an unread-message badge. Each city's first page and its paging
 * are cached in ConfigStore under keys ending in the city code. loadLocalCache paints that cache
 * before loadData fetches fresh pages, and mPageRecord holds the page last received to drive the
 * next load-more. Otto @Subscribe handlers refresh the list or update the badge on a new post,
 * unread counts, logout and city changes. The message, post and help buttons require an "appId" in
 * ConfigStore; otherwise a login dialog opens.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.adapter.ForumListAdapter;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.busevents.ForumMsgEvent;
import com.lormevio.busevents.LogOutEvent;
import com.lormevio.busevents.PostSuccessEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.ForumListData;
import com.lormevio.data.RecordCount;
import com.lormevio.data.RequestMsg;
import com.lormevio.data.SupportCity;
import com.lormevio.interfaces.RefreshablePage;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.ConfigStore;
import com.lormevio.utils.JsonUtils;
import com.lormevio.utils.LoginDialog;
import com.lormevio.utils.NumberUtils;
import com.lormevio.utils.StringUtils;
import com.lormevio.fundzj.R;
import com.lormevio.nets.HttpClient;
import com.lormevio.nets.ResponseCallback;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.customview.BadgeTextView;
import com.lormevio.ui.loadMore.LoadMoreHandler;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社区首页;
 */

public class ForumFragment extends BaseFragment implements RefreshablePage {
    @BindView(R.id.refresh_layout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.lv_forum_post)
    ListView mForumPostLv;
    @BindView(R.id.iv_forum_message)
    ImageView mForumMsgIv;
    @BindView(R.id.tv_forum_city)
    TextView mCityTv;

    /**
     * Set in onCreateView and released in onDestroyView, after which the bound view fields are
     * null.
     */
    private Unbinder mUnbinder;
    private BadgeTextView mMsgBadge;
    private ForumListAdapter mAdapter;

    /**
     * 当前分页信息;
     */
    private RecordCount mPageRecord = new RecordCount();
    /**
     * Set on the first successful response; onSelected relies on it to auto-refresh only until
     * data has arrived once.
     */
    private boolean mHasLoaded = false;

    /**
     * Last count from ForumMsgEvent, passed to ForumMinePostActivity when the message icon is
     * tapped.
     */
    private int mUnreadCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forum, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        // 初始化控件;
        initViews(rootView);
        // 加载本地数据;
        loadLocalCache(ConfigStore.getCityCode());

        // The cached list is shown first, so a user without a network still sees the last list.
        if (isNetworkConnected()) mRefreshLayout.autoRefresh();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) mUnbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:   // 城市选择;
                    // Request code 0 is the one given to CityChooseActivity in onClick.
                    SupportCity.ListEntity entity = (SupportCity.ListEntity) data.getSerializableExtra("entity");
                    if (entity != null && StringUtils.isNotEmpty(entity.ccityname)) {
                        mCityTv.setText(entity.ccityname);

                        // 清除已发表的帖子列表;
                        mAdapter.setData(new ArrayList<ForumListData>(), false);

                        // The picker has stored the city, so loadData writes its cache under this code too.
                        loadLocalCache(entity.ccitycode);

                        // 加载指定城市的帖子;
                        mRefreshLayout.autoRefresh();

                        // 发送城市变更事件;
                        EventBus.getInstance().post(new CityChangeEvent(new SupportCity.ListEntity(
                                entity.ccitycode, entity.ccityname, entity.icityid
                        )));
                    }
                    break;
            }
        }
    }

    /**
     * 初始化控件;
     */
    private void initViews(View rootView) {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both gestures go through loadData, which tells them apart by its flag.
                loadData(false);
            }
        });
        mRefreshLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(RecordCount page) {
                loadData(true);
            }
        });
        mAdapter = new ForumListAdapter(getActivity().getLayoutInflater());
        mForumPostLv.setAdapter(mAdapter);

        mMsgBadge = new BadgeTextView(mContext);
        mMsgBadge.setTextSize(10);
        mMsgBadge.setTargetView(mForumMsgIv);
        mMsgBadge.setBadgeMargin(0, 8, 8, 0);

        mCityTv.setText(ConfigStore.getCityName());

        setClickListeners(rootView, new int[]{R.id.iv_forum_message, R.id.forum_search_btn, R.id.btn_post_message,
                R.id.tv_forum_city, R.id.forum_loan_guide_title, R.id.forum_extract_guide_title,
                R.id.forum_capture_guide_title, R.id.forum_consult_and_help});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forum_loan_guide_title:
                openActivity(LoanGuideActivity.class);
                break;
            case R.id.forum_extract_guide_title:
                openActivity(ExtractGuideActivity.class);
                break;
            case R.id.forum_capture_guide_title:
                openActivity(PaymentGuideActivity.class);
                break;
            case R.id.forum_consult_and_help:
                String userId = ConfigStore.getString("appId");
                // The same appId check gates this entry, the message icon and the post button.
                if (TextUtils.isEmpty(userId)) {
                    showToast(getString(R.string.gjj_oprate_afterlogin));
                    LoginDialog.show(getFragmentManager(), LoginDialog.LoginBoxType.NORMAL_LOGIN_BOX, "", null, false);
                } else {
                    FeedbackHelpActivity.start(getContext());
                }
                break;
            case R.id.tv_forum_city:
                openActivityForResult(CityChooseActivity.class, 0);
                break;
            case R.id.forum_search_btn:
                openActivity(ForumPostSearchActivity.class);
                //设置页面切换动画
                getActivity().overridePendingTransition(R.anim.appear, 0);
                break;
            case R.id.iv_forum_message:
                String appId = ConfigStore.getString("appId");
                if (TextUtils.isEmpty(appId)) {
                    showToast(getString(R.string.gjj_oprate_afterlogin));
                    LoginDialog.show(getFragmentManager(), LoginDialog.LoginBoxType.NORMAL_LOGIN_BOX, "", null, false);
                } else {
                    ForumMinePostActivity.start(mActivity, mUnreadCount);
                }

                break;
            case R.id.btn_post_message:
                String userId2 = ConfigStore.getString("appId");
                if (TextUtils.isEmpty(userId2)) {
                    showToast(getString(R.string.gjj_oprate_afterlogin));
                    LoginDialog.show(getFragmentManager(), LoginDialog.LoginBoxType.NORMAL_LOGIN_BOX, "", null, false);
                } else {
                    openActivity(ForumEditPostActivity.class);
                }
                break;
        }
    }

    /**
     * 加载本地缓存数据;
     */
    private void loadLocalCache(String cityCode) {
        String dataJson = ConfigStore.getString("LOCAL_FORUM_HOME_LIST_DATA_KEY_" + cityCode);
        if (!TextUtils.isEmpty(dataJson)) {
            List<ForumListData> list = JsonUtils.parseList(dataJson, ForumListData.class);
            mAdapter.setData(list, false);

            String page = ConfigStore.getString("LOCAL_FORUM_HOME_LIST_PAGE_KEY_" + cityCode);
            if (!TextUtils.isEmpty(page)) {
                // The page string is stored as tr-tp-pn; for example "42-3-1" restores tr 42, tp 3
                // and pn 1. Paging is restored only when list data exists for the same city code.
                String[] pageArr = page.split("-");

                RecordCount recordCount = new RecordCount();
                recordCount.setTr(Integer.valueOf(pageArr[0]));
                recordCount.setTp(Integer.valueOf(pageArr[1]));
                recordCount.setPn(Integer.valueOf(pageArr[2]));

                mRefreshLayout.completeLoad(recordCount);
            }
        }
    }

    @Subscribe
    public void onHomeForumRefreshEvent(PostSuccessEvent event) {
        if (isNetworkConnected()) {
            if (mRefreshLayout != null) {
                mRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * 加载数据;
     *
     * @param isLoadMore true-上拉加载, false-下拉刷新;
     */
    private void loadData(final boolean isLoadMore) {
        if (!isNetworkConnected()) {
            // Offline, the layout is told to stop with the current page unchanged, and no request
            // is made.
            if (!isLoadMore) mRefreshLayout.completeLoad(mPageRecord);
            else mRefreshLayout.completeLoadMore(mPageRecord);

            return;
        }

        final int pn;
        if (isLoadMore) {
            // Load more asks for the page after the last one received, while a refresh starts at
            // page 1 and resets mPageRecord. Example: after receiving pn 2, the next load-more
            // requests pn 3.
            pn = mPageRecord.getPn() + 1;
        } else {
            pn = 1;
            mPageRecord = new RecordCount();
        }
        final int ps = 15;
        String url = AppConfig.getInstance().getForumArticlesUrl();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("pn", String.valueOf(pn));
        params.add("ps", String.valueOf(ps));
        // The city is sent by its displayed name, while the cache below is keyed by the stored
        // city code.
        params.add("cityTag", mCityTv.getText().toString());
        // Read before the request, so the response is cached under the code that was current when
        // the request was sent.
        final String cacheCode = ConfigStore.getCityCode();
        HttpClient.request(getContext(), url, params, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                // Drops responses that arrive after the fragment is no longer added.
                if (!isAdded()) return;
                if (msg.getCode() == 1) {
                    // Set on any code 1, even when the article list comes back empty.
                    mHasLoaded = true;
                    JSONObject result = msg.getResult();
                    JSONObject results = JsonUtils.getJsonObject(result, new String[]{"results"});
                    JSONArray articles = JsonUtils.getJsonArray(results, "articles");
                    JSONObject page = JsonUtils.getJsonObject(results, new String[]{"page"});
                    if (articles != null && articles.length() > 0 && page != null) {
                        List<ForumListData> list = JsonUtils.parseList(articles.toString(), ForumListData.class);
                        // Only a refresh rewrites the cache, so the cached list and page string
                        // always describe a first page.
                        if (!isLoadMore)
                            ConfigStore.putString("LOCAL_FORUM_HOME_LIST_DATA_KEY_" + cacheCode, articles.toString());

                        String tr = JsonUtils.getString(page, "tr");
                        String tp = JsonUtils.getString(page, "tp");
                        String pn = JsonUtils.getString(page, "pn");

                        RecordCount recordCount = new RecordCount();
                        // Missing or unparsable numbers fall back to 0 for tr and tp and to 1 for
                        // pn; the cached string keeps the raw text.
                        recordCount.setTr(NumberUtils.parseInt(tr, 0));
                        recordCount.setTp(NumberUtils.parseInt(tp, 0));
                        recordCount.setPn(NumberUtils.parseInt(pn, 1));

                        if (!isLoadMore) {
                            ConfigStore.putString("LOCAL_FORUM_HOME_LIST_PAGE_KEY_" + cacheCode, tr + "-" + tp + "-" + pn);
                        }

                        mPageRecord = recordCount;
                        mRefreshLayout.completeLoad(recordCount);
                        // isLoadMore tells the adapter whether this page follows the rows already
                        // shown.
                        mAdapter.setData(list, isLoadMore);

                    } else {
                        // An empty page or a missing paging block ends the load without touching
                        // the adapter, so a refresh keeps the rows already shown.
                        finishLoad(isLoadMore);
                    }
                } else {
                    showToastOrDefault(msg.getDesc(), R.string.gjj_friendly_error_toast);
                    finishLoad(isLoadMore);
                }
            }
        });
    }

    /**
     * 收尾加载动作;
     *
     * @param isLoadMore true-上拉加载, false-下拉刷新;
     */
    private void finishLoad(boolean isLoadMore) {
        // Load more and refresh end through different completeLoad forms, neither carrying new
        // paging.
        if (isLoadMore) mRefreshLayout.completeLoad(-1, null);
        else mRefreshLayout.completeLoad((RecordCount) null);
    }

    @Override
    public void onSelected(int position) {
        if (position == 2 && mRefreshLayout != null) {    // 圈子Tab;
            // Auto-refreshes when the tab is shown, but only until a response has succeeded once.
            if (!mHasLoaded && isNetworkConnected()) mRefreshLayout.autoRefresh();
        }
    }

    @Subscribe
    public void onForumMsgEvent(ForumMsgEvent message) {
        mUnreadCount = message.count;
        // The count is kept, but an event that arrives while the view is unbound goes no further.
        if (mRefreshLayout == null) return;
        // Example: 0 hides a visible badge, 5 shows "5", and 150 shows the overflow string. Every
        // positive count also reloads the first page.
        if (mUnreadCount <= 0 && mMsgBadge.isShown()) {
            mMsgBadge.setVisibility(View.INVISIBLE);
        } else if (mUnreadCount > 0 && mUnreadCount < 100) {
            mMsgBadge.setText(String.valueOf(mUnreadCount));
            mMsgBadge.setVisibility(View.VISIBLE);
            loadData(false);
        } else if (mUnreadCount >= 100) {
            mMsgBadge.setText(R.string.beyond_unread_msg_count);
            mMsgBadge.setVisibility(View.VISIBLE);
            loadData(false);
        }
    }

    /**
     * 退出登录事件;
     */
    @Subscribe
    public void onLogOutEvent(LogOutEvent event) {
        // Only the badge is hidden; mUnreadCount keeps its last value.
        if (mMsgBadge.isShown()) {
            mMsgBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe
    public void onCityChangeEvent(CityChangeEvent event) {
        String cityName = event.getCity().getCcityname();
        if (StringUtils.isNotEmpty(cityName)) {
            // The label set here is also the cityTag that loadData sends.
            mCityTv.setText(cityName);
            loadData(false);
        }
    }
}

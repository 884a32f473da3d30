/*
 * Runs a live post search. Each edit to the box stores the trimmed text in keyword. Non-empty text
 * sends a search request, and empty text shows saved history under a header row. One adapter shows
 * either history entries or search results. A reply is dropped if the box no longer holds the text
 * it was sent for. Tapping a row with an empty box copies that history entry into the box and
 * searches it. Tapping with text in the box saves the text to history, opens the post and closes
 * this screen. History is stored under one key, newest first, with at most ten entries.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lormevio.adapters.SearchResultAdapter;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.ForumSearchedPostInfo;
import com.lormevio.data.RequestMsg;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.HistoryStorage;
import com.lormevio.utils.JsonUtils;
import com.lormevio.utils.ListUtils;
import com.lormevio.utils.StringUtils;
import com.lormevio.fundzj.R;
import com.lormevio.nets.HttpClient;
import com.lormevio.nets.ResponseCallback;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 帖子查找
 */
public class ForumPostSearchActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_search_post)
    EditText mSearchEt;
    @BindView(R.id.iv_clear_text)
    ImageView mClearIv;
    @BindView(R.id.lv_search_result)
    ListView mSearchedPostLv;
    @BindView(R.id.tv_search_empty_view)
    TextView mSearchEmptyView;

    /**
     * "Search history" label row. It is inflated only if stored history is non-empty when the
     * screen opens; otherwise it stays null.
     */
    private View historyHeader;
    /**
     * Trimmed current box text. Replies compare against it to detect stale queries.
     */
    private String keyword;
    /**
     * History entries, newest first. They are shown whenever the box is empty.
     */
    private List<ForumSearchedPostInfo> searchHistory;
    private SearchResultAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_search);
        ButterKnife.bind(this);
        searchHistory = loadHistory();
        setupSearchBox();
        setupResultList();
    }

    /**
     * 设置搜索框
     */
    private void setupSearchBox() {
        mSearchEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                keyword = editable.toString().trim();
                if (keyword.trim().length() > 0) {
                    mClearIv.setVisibility(View.VISIBLE);
                    // The untrimmed text is sent. The reply check trims it again, so "abc " still
                    // matches a keyword of "abc".
                    searchPosts(editable.toString());
                    searchAdapter.setHighlight(editable.toString(), R.color.yellow_fc9d42);
                } else {
                    mClearIv.setVisibility(View.INVISIBLE);
                    showHistory();
                }
            }
        });

        // The header exists only when history was present at start. showHistory later re-adds this
        // same view.
        if (!ListUtils.isEmpty(searchHistory)) {
            historyHeader = LayoutInflater.from(this).inflate(R.layout.list_simple_item, null);
            TextView headerTv = (TextView) ButterKnife.findById(historyHeader, R.id.tv_simple_text_item);
            headerTv.setTextColor(ContextCompat.getColor(this, R.color.gray_b9b9b9));
            headerTv.setTextSize(12);
            headerTv.setText(getString(R.string.search_history));
            mSearchedPostLv.addHeaderView(historyHeader);
            mSearchedPostLv.setHeaderDividersEnabled(true);
        }
    }

    /**
     * 搜索结果列表
     */
    private void setupResultList() {
        searchAdapter = new SearchResultAdapter(this, R.layout.list_forum_search_post_item);
        // The box starts empty, so the list first shows history.
        searchAdapter.setData(searchHistory);
        mSearchedPostLv.setAdapter(searchAdapter);

        mSearchedPostLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so the header count is subtracted to index
                // the adapter. With the history header shown, tapping position 1 reads item 0.
                ForumSearchedPostInfo searchedPostInfo = (ForumSearchedPostInfo) searchAdapter.getItem(position - mSearchedPostLv.getHeaderViewsCount());
                if (searchedPostInfo != null) {
                    String keyword = mSearchEt.getText().toString().trim();
                    // An empty box means the rows are history entries, so the tapped entry's text
                    // becomes the new query.
                    if (StringUtils.isEmpty(keyword)) {
                        keyword = searchedPostInfo.previewContent;
                        mSearchEt.setText(keyword);
                        // Puts the cursor after the inserted text.
                        mSearchEt.setSelection(keyword.length());
                        searchPosts(keyword);
                    } else {
                        // Saves the typed text, not the tapped post's content.
                        saveHistory(keyword);
                        startActivity(ForumDetailActivity.newIntent(ForumPostSearchActivity.this, searchedPostInfo.articleId));
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 搜索帖子
     */
    private void searchPosts(String keyword) {
        String url = AppConfig.getInstance().getPostSearchUrl();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("keyword", keyword);
        // The callback's keyword is the query as sent. The field of the same name holds the box's
        // current text.
        HttpClient.request(this, url, params, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg requestMsg) {
                // A reply to a query that the box no longer holds is dropped.
                if (!keyword.trim().equals(ForumPostSearchActivity.this.keyword)) return;
                // The empty view is attached only after the first reply, so the "no results" view
                // cannot show before any search.
                mSearchedPostLv.setEmptyView(mSearchEmptyView);
                // Code 1 is treated as success; any other code shows an error toast.
                if (requestMsg.getCode() == 1) {
                    JSONArray jsonArrayResults = JsonUtils.getJsonArray(requestMsg.getResult(), "results");
                    // A reply without results shows history.
                    if (jsonArrayResults != null && ForumPostSearchActivity.this.keyword.length() > 0) {
                        // The header is removed while results are listed; showHistory puts it
                        // back.
                        mSearchedPostLv.removeHeaderView(historyHeader);
                        List<ForumSearchedPostInfo> searchedPostInfos = JsonUtils.parseList(jsonArrayResults.toString(), ForumSearchedPostInfo.class);
                        searchAdapter.setData(searchedPostInfos);
                    } else {
                        showHistory();
                    }
                } else {
                    ForumPostSearchActivity.this.showToast(R.string.gjj_friendly_error_toast);
                }
            }
        });
    }

    /**
     * 显示搜索历史
     */
    private void showHistory() {
        // The header is added only when none is present, so repeated calls do not stack duplicate
        // headers.
        if (mSearchedPostLv.getHeaderViewsCount() <= 0 && !ListUtils.isEmpty(searchHistory)) {
            mSearchedPostLv.addHeaderView(historyHeader);
        }
        // An empty highlight string turns off match coloring for history rows.
        searchAdapter.setHighlight("", R.color.black);
        searchAdapter.setData(searchHistory);
    }

    /**
     * 加载搜索历史
     */
    private List<ForumSearchedPostInfo> loadHistory() {
        return HistoryStorage.getList("FORUM_SEARCH_HISTORY", ForumSearchedPostInfo.class);
    }

    /**
     * 存储搜索历史
     */
    private void saveHistory(String newHistory) {
        if (StringUtils.isEmpty(newHistory)) return;
        // Removes at most one earlier entry that matches case-insensitively. Searching "Fund"
        // after "fund" moves it to the front with the new casing.
        for (Iterator<ForumSearchedPostInfo> iterator = searchHistory.iterator(); iterator.hasNext(); ) {
            ForumSearchedPostInfo entry = iterator.next();
            if (entry != null && !StringUtils.isEmpty(entry.previewContent)
                    && (entry.previewContent.equalsIgnoreCase(newHistory))) {
                iterator.remove();
                break;
            }
        }
        // New entries get article id "0" and go to the front.
        searchHistory.add(0, new ForumSearchedPostInfo("0", newHistory));

        // Keeps the newest ten. With 11 entries, the oldest, at index 10, is dropped.
        if (searchHistory.size() > 10) {
            searchHistory = searchHistory.subList(0, 10);
        }
        HistoryStorage.putList("FORUM_SEARCH_HISTORY", searchHistory);
    }

    @OnClick(R.id.iv_clear_text)
    public void onSearchClearClick() {
        // Emptying the box fires the text watcher, which shows history.
        mSearchEt.setText("");
    }

    @OnClick(R.id.tv_search_cancel)
    public void onCancelClick() {
        finish();
        // Must follow finish; it plays the disappear animation for this screen's exit and none for
        // the screen being entered.
        overridePendingTransition(0, R.anim.disappear);
    }
}

/*
 * Lets the user write a forum post, pick up to three tags and send it to the server. onCreate
 * builds three things in order: the text box, the tag panel and the emoji panel. The tag panel
 * holds a fixed "+新建" entry followed by tags from the cache or from the network. Checked tags are
 * tracked in mCheckedTags through toggleTag, and tags typed into the dialog are counted in
 * mNewTagCount. Tapping send runs validateInput and then submitPost, which sends the city name
 * plus the checked tags and the tidied text, then opens the new post and closes this page.
 */
package com.lormevio.funds;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.CacheManager;
import com.lormevio.common.EventBus;
import com.lormevio.common.MaxLengthFilter;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.busevents.PostSuccessEvent;
import com.lormevio.data.RequestMsg;
import com.lormevio.emoji.Emoji;
import com.lormevio.emoji.EmojiAdapter;
import com.lormevio.emoji.EmojiPanel;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.ConfigStore;
import com.lormevio.utils.JsonUtils;
import com.lormevio.utils.ListUtils;
import com.lormevio.utils.StringUtils;
import com.lormevio.fundzj.R;
import com.lormevio.nets.HttpClient;
import com.lormevio.nets.ResponseCallback;
import com.lormevio.ui.customview.HorizontalTagView;
import com.lormevio.ui.customview.TagTextView;
import com.lormevio.ui.dialog.SimpleDialog;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发表圈子帖子页;
 */

public class ForumEditPostActivity extends BaseActivity {
    /**
     * Content is measured after trimming both ends, so at least seven characters are needed both
     * to light up the send icon and to pass validateInput.
     */
    private final int mMinContentLength = 7;
    /**
     * Hard limit given to the MaxLengthFilter on the input box; reaching it shows a toast that
     * quotes this number.
     */
    private final int mMaxContentLength = 300;
    /**
     * Caps how many tags can be created through the dialog during the life of this activity,
     * counted by mNewTagCount.
     */
    private final int mMaxTagCount = 3;
    /**
     * Caps how many tags may be checked at once; the "+新建" entry and toggleTag both enforce it.
     */
    private final int mMaxCheckedTags = 3;

    private final String mNewTagLabel = "+新建";

    private ImageView mCloseIv, mEmojiIv, mPostIv;
    private EditText mInputEt;
    private HorizontalTagView mTagPanel;
    private SimpleDialog mTagDialog;
    private EmojiPanel mEmojiPanel;

    /**
     * 新创建的标签数量;
     */
    private int mNewTagCount;
    /**
     * 已选择的标签;
     */
    private Map<String, TagTextView> mCheckedTags;

    /**
     * Bound to the main looper, so the delayed PostSuccessEvent in submitPost still runs on the UI
     * thread after this activity has called finish().
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_edit_post);

        // initViews must run first: initTagPanel adds to mTagPanel and initEmojiPanel writes into
        // mInputEt, and both are looked up there.
        initViews();
        initTagPanel();
        initEmojiPanel();

        setClickListeners(new View[]{mCloseIv, mEmojiIv, mPostIv});

        // 缓存或网络加载标签列表;
        JSONArray cache = CacheManager.getInstance().getJsonArray("FORUM_TAGS");
        // A non-empty cached array skips the request; otherwise loadTags fetches the list and
        // refills the cache.
        if (JsonUtils.isNotEmpty(cache)) {
            List<String> tagList = JsonUtils.toList(cache, String.class);
            List<TagTextView> tagViews = createTagViews(tagList);
            mTagPanel.addTagViews(tagViews);
        } else loadTags();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_close:
                // Only trimmed text counts, so a box holding nothing but spaces or newlines closes
                // without asking.
                if (getContentLength() > 0) confirmExit();
                else finish();
                break;
            case R.id.iv_smile_emoji:
                toggleEmojiPanel();
                break;
            case R.id.iv_post:
                if (validateInput()) submitPost();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (getContentLength() > 0) confirmExit();
        else super.onBackPressed();
    }

    /**
     * 初始化控件;
     */
    private void initViews() {
        MaxLengthFilter maxLengthFilter = new MaxLengthFilter(mMaxContentLength);
        maxLengthFilter.setOnMaxLengthListener(new MaxLengthFilter.OnMaxLengthListener() {
            @Override
            public void onMaxLength(CharSequence source, int maxLength) {
                showToast(getString(R.string.max_post_content_toast, maxLength));
            }
        });
        mInputEt = (EditText) findViewById(R.id.et_post_input);
        mInputEt.setFilters(new InputFilter[]{maxLengthFilter});
        mInputEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mPostIv is looked up further down this method, but the watcher reads it only
                // when the text changes, which happens after initViews has returned. Example: when
                // the trimmed text reaches 7 characters the enabled icon appears; deleting back to
                // 6 restores the disabled one.
                mPostIv.setImageResource(getContentLength() >= mMinContentLength
                        ? R.drawable.gjj_forum_send_btn : R.drawable.gjj_forum_send_btn_disabled);
            }
        });

        TextView tagHintTv = (TextView) findViewById(R.id.tv_tag_hint);
        //noinspection deprecation
        tagHintTv.setText(Html.fromHtml(getString(R.string.mul_tag_hint)));

        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        mEmojiIv = (ImageView) findViewById(R.id.iv_smile_emoji);
        mPostIv = (ImageView) findViewById(R.id.iv_post);

        mTagPanel = (HorizontalTagView) findViewById(R.id.view_tag_panel);
    }

    /**
     * 初始化标签面板;
     */
    private void initTagPanel() {
        // Keyed by tag text, so two views with the same label share one entry.
        mCheckedTags = new HashMap<>(mMaxCheckedTags);

        TagTextView newTagTtv = new TagTextView(this);
        newTagTtv.setChangedBackground(false);
        newTagTtv.setText(mNewTagLabel);
        // This listener never calls toggleTag, so the "+新建" entry is never put in mCheckedTags; a
        // tap only opens the dialog while both limits still allow it.
        newTagTtv.setOnTagCheckedListener(new TagTextView.OnTagCheckedListener() {
            @Override
            public void onTagChecked(TagTextView textView) {
                // The checked limit is tested before the creation limit, so with three tags
                // checked that toast wins even when creations are also used up.
                if (mCheckedTags.size() >= mMaxCheckedTags) {
                    showToast(getString(R.string.tag_checked_beyond_toast2, mMaxCheckedTags));
                } else if (mNewTagCount >= mMaxTagCount) {
                    showToast(getString(R.string.tag_new_beyond_toast, mMaxTagCount));
                } else showTagDialog();
            }
        });
        mTagPanel.addTagView(newTagTtv);
    }

    /**
     * 从网络加载标签;
     */
    private void loadTags() {
        String url = AppConfig.getInstance().getForumTagsUrl();
        HttpClient.request(this, url, null, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                // Only code 1 counts as success; the tags are read from results.tags in the
                // response.
                if (msg.getCode() == 1) {
                    JSONObject result = JsonUtils.getJsonObject(msg.getResult(), new String[]{"results"});

                    JSONArray array = JsonUtils.getJsonArray(result, "tags");
                    List<String> tagList = JsonUtils.toList(array, String.class);
                    List<TagTextView> tagViews = createTagViews(tagList);
                    mTagPanel.addTagViews(tagViews);

                    // 缓存结果一天;
                    CacheManager.getInstance().put("FORUM_TAGS", array, 86400);
                } else showToast(R.string.gjj_friendly_error_toast);
            }
        });
    }

    /**
     * 显示标签对话框;
     */
    private void showTagDialog() {
        // A fresh dialog is built on each call, and its listeners read the typed text back through
        // mTagDialog.
        mTagDialog = new SimpleDialog();
        mTagDialog.setCancelListener(new SimpleDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                mTagDialog.dismiss();
            }
        }).setConfirmListener(new SimpleDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (StringUtils.isEmpty(mTagDialog.getInputText())) {
                    showToast(R.string.tag_input_toast);
                } else if (mTagPanel.containsTag(mTagDialog.getInputText())) {
                    showToast(R.string.tag_exists_toast);
                } else {
                    TagTextView newTagView = createNewTagView();
                    // The inserted view arrives already set to checked by createNewTagView.
                    mTagPanel.insertTagView(newTagView);

                    // 延迟滚动到最右侧;
                    mTagPanel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTagPanel.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 100);
                    mTagDialog.dismiss();

                    // Incremented only on a successful insert, so refused or cancelled input
                    // doesn't use up one of the mMaxTagCount creations.
                    mNewTagCount++;
                }
            }
        });
        if (!mTagDialog.isVisible() && !mTagDialog.isAdded())
            mTagDialog.show(getSupportFragmentManager(), "SimpleDialog");
    }

    /**
     * 创建新的标签View;
     */
    private TagTextView createNewTagView() {
        TagTextView newTagView = new TagTextView(ForumEditPostActivity.this);
        newTagView.setText(mTagDialog.getInputText());
        // Unlike the "+新建" entry, this view toggles through toggleTag just like a loaded tag.
        newTagView.setOnTagCheckedListener(new TagTextView.OnTagCheckedListener() {
            @Override
            public void onTagChecked(TagTextView textView) {
                toggleTag(textView);
            }
        });
        newTagView.setChecked(true);

        return newTagView;
    }

    /**
     * 弹出提示框确认用户是否退出编辑页;
     */
    private void confirmExit() {
        // The negative button has no listener, so it only closes the dialog and keeps the draft.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.forum_edit_exit_toast)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * 创建标签View集合;
     *
     * @param tags 标签列表;
     * @return 标签View列表;
     */
    private List<TagTextView> createTagViews(List<String> tags) {
        // Returns null rather than an empty list when tags is empty; blank strings are skipped, so
        // the result can hold fewer views than tags.
        List<TagTextView> tagViews = null;

        if (!ListUtils.isEmpty(tags)) {
            tagViews = new ArrayList<>();
            for (String tag : tags) {
                if (!StringUtils.isEmpty(tag)) {
                    final TagTextView tagView = new TagTextView(this);
                    tagView.setText(tag);
                    tagView.setOnTagCheckedListener(new TagTextView.OnTagCheckedListener() {
                        @Override
                        public void onTagChecked(TagTextView textView) {
                            toggleTag(tagView);
                        }
                    });
                    tagViews.add(tagView);
                }
            }
        }

        return tagViews;
    }

    /**
     * 切换标签;
     *
     * @param tagView 标签View;
     */
    private void toggleTag(TagTextView tagView) {
        if (tagView.isChecked()) {
            // The tag is added first and the size checked afterwards. With three tags already
            // checked, a fourth makes the size 4, shows the toast and unchecks that view.
            mCheckedTags.put(tagView.getText().toString(), tagView);
            if (mCheckedTags.size() > mMaxCheckedTags) {
                showToast(getString(R.string.tag_checked_beyond_toast, mMaxCheckedTags));
                tagView.setChecked(false);
            }
        } else mCheckedTags.remove(tagView.getText().toString());
    }

    /**
     * 拼接标签参数项;
     *
     * @return 规定形式的标签参数;
     */
    private String buildTagsParam() {
        // Builds a comma-separated list that starts with the current city name, then each checked
        // tag, and finally cuts the last comma. Example: city "X" with "A" and "B" checked gives
        // "X,A,B"; the tag order follows HashMap iteration, not the order of checking.
        StringBuilder tagsBuilder = new StringBuilder();
        tagsBuilder.append(ConfigStore.getCityName()).append(",");
        for (TagTextView tagView : mCheckedTags.values()) {
            tagsBuilder.append(tagView.getText().toString()).append(",");
        }
        return tagsBuilder.toString().substring(0, tagsBuilder.length() - 1);
    }

    /**
     * 提交帖子到服务器;
     */
    private void submitPost() {
        // The emoji panel is closed before the loading indicator appears.
        hideEmojiPanel();

        showLoading();
        String url = AppConfig.getInstance().getPostArticleUrl();

        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("tags", buildTagsParam());
        // getContent trims the text and collapses any run of three or more \r or \n characters
        // into two newlines. For example, four newlines between two lines are sent as two, while a
        // single \r\n is left alone.
        params.add("content", getContent());
        HttpClient.request(this, url, params, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                hideLoading();

                try {
                    // The server's description is shown for every response, success or not,
                    // falling back to the generic error string.
                    showToastOrDefault(msg.getDesc(), R.string.gjj_friendly_error_toast);

                    if (msg.getCode() == 1) {
                        JSONObject result = msg.getResult();
                        JSONObject results = result.optJSONObject("results");
                        // If results is missing, loading has ended but the page stays open with
                        // the draft intact.
                        if (results != null) {
                            final String articleId = results.optString("articleId");

                            // 延迟更新社区主页;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 发送发帖成功事件刷新主页;
                                    EventBus.getInstance().post(new PostSuccessEvent());
                                }
                            }, 1500);
                            startActivity(ForumDetailActivity.newIntent(ForumEditPostActivity.this, articleId));
                            finish();
                        }
                    }
                } catch (Exception e) {
                    showToast(R.string.gjj_friendly_error_toast);
                }
            }
        });
    }

    /**
     * 初始化表情键盘;
     */
    private void initEmojiPanel() {
        View rootView = findViewById(R.id.view_root);
        mEmojiPanel = new EmojiPanel(rootView, this);
        mEmojiPanel.setup();
        mEmojiPanel.setOnEmojiPanelListener(new EmojiPanel.OnEmojiPanelListener() {
            @Override
            public void onHeightChanged(int height) {
            }

            @Override
            public void onDismiss() {
                // Closes the panel when it reports a dismissal while still showing.
                if (mEmojiPanel.isShowing()) {
                    mEmojiPanel.dismiss();
                }
            }
        });
        mEmojiPanel.setOnEmojiClickListener(new EmojiAdapter.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(Emoji emoji) {
                int startIndex = mInputEt.getSelectionStart(),
                        endIndex = mInputEt.getSelectionEnd();
                // A negative selection start means the box has no cursor, so the emoji goes to the
                // end.
                if (startIndex < 0) {
                    mInputEt.append(emoji.getValue());
                } else {
                    Editable editable = mInputEt.getText();
                    // 交换大小;
                    if (startIndex > endIndex) {
                        // XOR swap so that start is the smaller index. Example: start 5 and end 2
                        // become start 7, then end 5, then start 2, so the range 2 to 5 is
                        // replaced.
                        startIndex = startIndex ^ endIndex;
                        endIndex = startIndex ^ endIndex;
                        startIndex = startIndex ^ endIndex;
                    }
                    // Replaces the selected text, or simply inserts when start equals end.
                    editable.replace(startIndex, endIndex, emoji.getValue(), 0, emoji.getValue().length());
                }
            }
        });
    }

    /**
     * 显示或隐藏表情键盘;
     */
    private void toggleEmojiPanel() {
        if (!mEmojiPanel.isShowing()) {
            // With the keyboard already up, the panel shows at once. Otherwise the keyboard is
            // opened and the box focused first, and the panel follows the keyboard.
            if (mEmojiPanel.isKeyboardVisible()) {
                mEmojiPanel.showAtBottom();
            } else {
                ListUtils.showSoftInput(mInputEt);
                mInputEt.setFocusableInTouchMode(true);
                mInputEt.requestFocus();
                mEmojiPanel.showAfterKeyboard();
            }
        } else mEmojiPanel.dismiss();
    }

    /**
     * 隐藏表情键盘;
     */
    private void hideEmojiPanel() {
        if (mEmojiPanel.isShowing()) mEmojiPanel.dismiss();
    }

    /**
     * 校验输入是否符合规范;
     *
     * @return true-校验通过, false-校验失败;
     */
    private boolean validateInput() {
        boolean result = false;
        // Length is checked before tags, so only one toast shows even when both rules fail.
        if (getContentLength() < mMinContentLength) {
            showToast(getString(R.string.min_post_content_toast, mMinContentLength));
        } else if (mCheckedTags.isEmpty()) {
            showToast(getString(R.string.tag_non_checked_toast));
        } else result = true;

        return result;
    }

    /**
     * 获取输入内容长度;
     */
    private int getContentLength() {
        // Trims both ends before counting, so leading or trailing whitespace never counts toward
        // the minimum of 7 or triggers the exit prompt.
        return mInputEt.getText().toString().trim().length();
    }

    /**
     * 获取输入内容;
     *
     * @return 裁剪多余换行符的内容;
     */
    private String getContent() {
        // 替换3次及以上的换行符为2次换行符;
        return mInputEt.getText().toString().trim().replaceAll("[\r\n]{3,}", "\n\n");
    }
}

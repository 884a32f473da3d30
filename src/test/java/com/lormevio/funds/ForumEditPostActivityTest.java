/*
 * Robolectric tests of the forum post editor against a test server rule. Posting sends the text
 * and tags and opens the detail screen, and tag choice and creation keep their limits. Content
 * length is checked at both ends, and an expired tag cache is replaced from the server and then
 * reused. Helpers open the editor, wait for tags and find a tag by its text.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.lormevio.common.CacheManager;
import com.lormevio.fundzj.R;
import com.lormevio.ui.customview.HorizontalTagView;
import com.lormevio.ui.customview.TagTextView;
import com.lormevio.ui.dialog.SimpleDialog;
import com.lormevio.utils.ConfigStore;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForumEditPostActivityTest {
    /**
     * The rule's api keeps the articles it receives and can be told to fail the next request to a
     * path.
     */
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void postIsStoredAndOpensDetail() throws Exception {
        // A non-empty access token makes ConfigStore report the user as logged in.
        ConfigStore.putString("appId", "u1001");
        ConfigStore.putString("accessToken", "token-13800138000");
        final ForumEditPostActivity activity = openWithTags();
        input(activity).setText("异地转移公积金要多久？");
        tag(activity, "转移").performClick();
        activity.findViewById(R.id.iv_post).performClick();
        // Posting is asynchronous; the activity finishing marks it done.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        JsonObject stored = server.api.getArticles().get(0);
        assertEquals("异地转移公积金要多久？", stored.get("content").getAsString());
        assertEquals("北京", stored.get("cityTag").getAsString());
        // Only the one tag clicked is sent, as a JSON array.
        assertEquals("[\"转移\"]", stored.get("tags").toString());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is opened with the id the server gave the article.
        assertEquals(stored.get("articleId").getAsString(), detail.getStringExtra("articleId"));
    }

    @Test
    public void tagLimits() throws Exception {
        // A phone's window is in touch mode, where the tag row's scroll takes no focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ForumEditPostActivity activity = openWithTags();
        for (String tag : Arrays.asList("提取", "贷款", "缴存")) tag(activity, tag).performClick();
        TagTextView fourth = tag(activity, "转移");
        // With three tags chosen, a fourth is refused and stays unchecked.
        fourth.performClick();
        assertEquals("最多只能选择3个标签", ShadowToast.getTextOfLatestToast());
        assertFalse(fourth.isChecked());
        tag(activity, "+新建").performClick();
        assertEquals("已选满3个标签，不能再新建", ShadowToast.getTextOfLatestToast());
        // Clicking the three again unchecks them, freeing all selection slots for the new tags.
        for (String tag : Arrays.asList("提取", "贷款", "缴存")) tag(activity, tag).performClick();

        createTag(activity, "");
        assertEquals("请输入标签", ShadowToast.getTextOfLatestToast());
        // A name equal to an existing tag is refused.
        createTag(activity, "提取");
        assertEquals("标签已存在", ShadowToast.getTextOfLatestToast());
        for (String tag : Arrays.asList("新1", "新2", "新3")) createTag(activity, tag);
        // A created tag starts checked, so the three new ones fill the selection.
        assertTrue(tag(activity, "新3").isChecked());
        // The row scrolls on the main thread to the newest tag at its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // False means the row cannot scroll further right, so its end is shown.
        assertFalse(activity.findViewById(R.id.view_tag_panel).canScrollHorizontally(1));
        tag(activity, "新1").performClick();
        // Unchecking 新1 frees a selection slot, yet creation is still refused: three created tags
        // is a separate limit.
        tag(activity, "+新建").performClick();
        assertEquals("最多只能新建3个标签", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lengthRules() throws Exception {
        ForumEditPostActivity activity = Robolectric.buildActivity(ForumEditPostActivity.class).setup().get();
        input(activity).setText("123456");
        activity.findViewById(R.id.iv_post).performClick();
        // Six characters is one short of the minimum of seven.
        assertEquals("内容至少7个字", ShadowToast.getTextOfLatestToast());
        input(activity).setText("1234567");
        ImageView post = (ImageView) activity.findViewById(R.id.iv_post);
        // At seven characters the post button shows its send image.
        assertEquals(R.drawable.gjj_forum_send_btn, shadowOf(post.getDrawable()).getCreatedFromResId());
        post.performClick();
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());
        char[] text = new char[301];
        Arrays.fill(text, '字');
        // With 301 characters a toast is shown and the text is cut to 300.
        input(activity).setText(new String(text));
        assertEquals("内容最多300个字", ShadowToast.getTextOfLatestToast());
        assertEquals(300, input(activity).length());
    }

    @Test
    public void tagsComeFromServerThenFromCacheForADay() throws Exception {
        // The tag cached here must not appear; the row is filled from the server instead.
        CacheManager.getInstance().put("FORUM_TAGS", new JSONArray("[\"过期\"]"), -1);
        ForumEditPostActivity activity = openWithTags();
        assertNull(tag(activity, "过期"));
        assertEquals(6, tagRow(activity).getChildCount());

        // Any further tags request would fail, so the second editor must fill its row from the
        // cache the first one wrote.
        server.api.failNext("/forum/tags", 0, "不该再请求");
        activity = Robolectric.buildActivity(ForumEditPostActivity.class).setup().get();
        assertEquals(6, tagRow(activity).getChildCount());
    }

    /** Taps "+新建", types the text and confirms; a dialog the confirm leaves open is cancelled. */
    private void createTag(ForumEditPostActivity activity, String text) {
        tag(activity, "+新建").performClick();
        // Lets the dialog's fragment transaction commit so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDialog dialog = (SimpleDialog) activity.getSupportFragmentManager().findFragmentByTag("SimpleDialog");
        ((EditText) dialog.getView().findViewById(R.id.et_dialog_input)).setText(text);
        dialog.getView().findViewById(R.id.tv_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling a dialog that the input left open keeps the next call from finding this stale
        // one.
        if (dialog.isAdded()) {
            dialog.getView().findViewById(R.id.tv_dialog_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ForumEditPostActivity openWithTags() throws Exception {
        final ForumEditPostActivity activity = Robolectric.buildActivity(ForumEditPostActivity.class).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one child in the row is taken as the tags having loaded.
                return tagRow(activity).getChildCount() > 1;
            }
        });
        return activity;
    }

    private EditText input(ForumEditPostActivity activity) {
        return (EditText) activity.findViewById(R.id.et_post_input);
    }

    private ViewGroup tagRow(ForumEditPostActivity activity) {
        // The tags sit in the first child of the HorizontalTagView.
        return (ViewGroup) ((HorizontalTagView) activity.findViewById(R.id.view_tag_panel)).getChildAt(0);
    }

    private TagTextView tag(ForumEditPostActivity activity, String text) {
        ViewGroup row = tagRow(activity);
        for (int i = 0; i < row.getChildCount(); i++) {
            TagTextView tag = (TagTextView) row.getChildAt(i);
            if (tag.getText().toString().equals(text)) return tag;
        }
        // Null when no tag has this text, as the cache test expects for the stale tag.
        return null;
    }
}

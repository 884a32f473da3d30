/*
 * Drives the post search screen against the in-process server. search() types a keyword, then
 * polls until the list has dropped its history header and holds results, because results come back
 * asynchronously. History is read straight from HistoryStorage under "FORUM_SEARCH_HISTORY". The
 * tests check the highlight on the matched text, that a tap opens ForumDetailActivity with the
 * article id, and how history is ordered, deduplicated without regard to case, and capped at ten
 * entries.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.data.ForumSearchedPostInfo;
import com.lormevio.fundzj.R;
import com.lormevio.utils.HistoryStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForumPostSearchActivityTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void searchHighlightsTapOpensDetailAndSavesHistory() throws Exception {
        ForumPostSearchActivity activity = Robolectric.buildActivity(ForumPostSearchActivity.class).setup().get();
        ListView list = search(activity, "loan");
        assertEquals(1, list.getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        Spanned preview = (Spanned) row.getText();
        // The keyword is "loan" but the one span covers "Loan", so matching ignores case and the
        // span marks the text as it appears in the post.
        ForegroundColorSpan[] spans = preview.getSpans(0, preview.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Loan", preview.subSequence(preview.getSpanStart(spans[0]), preview.getSpanEnd(spans[0])).toString());

        // Tapping row 0 opens the detail screen for article "a7" and also saves the search.
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a7", detail.getStringExtra("articleId"));
        // History keeps the typed keyword, not the matched text from the post.
        assertEquals("loan", history().get(0).previewContent);
        // The detail screen built from that intent shows the article id in its plain content view.
        ForumDetailActivity detailActivity = Robolectric.buildActivity(ForumDetailActivity.class, detail).setup().get();
        assertEquals("a7", ((TextView) detailActivity.findViewById(R.id.tv_plain_content)).getText().toString());
    }

    @Test
    public void historyMovesRepeatToFrontAndKeepsTen() throws Exception {
        List<ForumSearchedPostInfo> saved = new ArrayList<>();
        // Nine entries k0 to k8 plus "LOAN" make ten, so history starts full.
        for (int i = 0; i < 9; i++) saved.add(new ForumSearchedPostInfo("0", "k" + i));
        saved.add(new ForumSearchedPostInfo("0", "LOAN"));
        HistoryStorage.putList("FORUM_SEARCH_HISTORY", saved);

        // "loan" replaces the differently cased "LOAN" and moves to the front, so history becomes
        // loan, k0 … k8: still ten entries, with k8 last.
        searchAndTap("loan");
        assertEquals(10, history().size());
        assertEquals("loan", history().get(0).previewContent);
        assertEquals("k8", history().get(9).previewContent);

        // A new keyword at the front makes eleven, and trimming to ten drops k8, leaving k7 last.
        searchAndTap("公积金");
        assertEquals(10, history().size());
        assertEquals("公积金", history().get(0).previewContent);
        assertEquals("loan", history().get(1).previewContent);
        assertEquals("k7", history().get(9).previewContent);
    }

    private void searchAndTap(String keyword) throws Exception {
        ForumPostSearchActivity activity = Robolectric.buildActivity(ForumPostSearchActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_search_result);
        // The saved history shows under its header before anything is typed.
        assertEquals(1, list.getHeaderViewsCount());
        // Eleven is the header plus the ten saved entries, because the ListView count includes
        // header views.
        assertEquals(11, list.getCount());
        // Once the results replace the history there is no header, so position 0 is the first
        // result.
        search(activity, keyword).performItemClick(null, 0, 0);
        assertEquals(ForumDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types the keyword and waits for the results, which replace the history header. */
    private ListView search(ForumPostSearchActivity activity, String keyword) throws Exception {
        ((EditText) activity.findViewById(R.id.et_search_post)).setText(keyword);
        final ListView list = (ListView) activity.findViewById(R.id.lv_search_result);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A header count of zero is what tells the results apart from the history view.
                return list.getHeaderViewsCount() == 0 && list.getCount() > 0;
            }
        });
        return list;
    }

    private List<ForumSearchedPostInfo> history() {
        return HistoryStorage.getList("FORUM_SEARCH_HISTORY", ForumSearchedPostInfo.class);
    }
}

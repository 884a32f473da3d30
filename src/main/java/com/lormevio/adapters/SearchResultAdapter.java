/*
 * Lists searched posts, each row showing its preview text with every case-insensitive occurrence
 * of the current highlight text coloured. setHighlight only stores the text and colour resource
 * and does not call notifyDataSetChanged, so rows take on the new look when they are next bound.
 * getView hands each preview to highlight. That method lower-cases both strings with the root
 * locale, walks them with indexOf and adds one colour span per match.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.ForumSearchedPostInfo;
import com.lormevio.fundzj.R;
import com.lormevio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of searched posts (or of search history), with every case-insensitive match of the
 * highlight text shown in the highlight colour.
 */
public class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    private List<ForumSearchedPostInfo> data = new ArrayList<>();
    private String highlight = "";
    private int highlightColorRes;

    public SearchResultAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setData(List<ForumSearchedPostInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Rows pick up the change only when bound again, so call this before setData or call
     * notifyDataSetChanged afterwards.
     */
    public void setHighlight(String text, int colorRes) {
        highlight = text;
        highlightColorRes = colorRes;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /** The row's post; null for a position outside the list (a header row's). */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < getCount() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        TextView previewTv = (TextView) convertView.findViewById(R.id.tv_search_post_preview);
        previewTv.setText(highlight(data.get(position).previewContent));
        return convertView;
    }

    private CharSequence highlight(String text) {
        // An empty text or empty highlight returns the text unchanged. This also keeps indexOf of
        // an empty string, which matches at every position without moving forward, out of the loop
        // below.
        if (StringUtils.isEmpty(text) || StringUtils.isEmpty(highlight)) return text;
        SpannableString styled = new SpannableString(text);
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerHighlight = highlight.toLowerCase(Locale.ROOT);
        int color = ContextCompat.getColor(context, highlightColorRes);
        // Matches do not overlap, because each search restarts at the end of the last match. For
        // example, highlight "aa" in "aaaa" colours 0 to 2 and 2 to 4, not 1 to 3.
        for (int start = lowerText.indexOf(lowerHighlight); start >= 0;
             start = lowerText.indexOf(lowerHighlight, start + lowerHighlight.length())) {
            styled.setSpan(new ForegroundColorSpan(color), start, start + lowerHighlight.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }
}

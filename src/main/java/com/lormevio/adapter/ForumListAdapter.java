/*
 * Feeds a list view with forum posts held in one list that the adapter owns. setData either clears
 * and refills that list or adds to its end, then tells the list view to redraw. getView fills a
 * row's four text views from the post at that position. A row passed back for reuse keeps its old
 * text until then, so every field is set again on each call.
 */
package com.lormevio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.ForumListData;
import com.lormevio.fundzj.R;

import java.util.ArrayList;
import java.util.List;

/** The forum home's posts: content, author, city tag and time. */
public class ForumListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ForumListData> data = new ArrayList<>();

    public ForumListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** Replaces the posts, or appends them when append is true. */
    public void setData(List<ForumListData> list, boolean append) {
        // Without append, the posts shown before are dropped. With append, the new posts go after
        // them, so a post sent twice appears twice.
        if (!append) data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ForumListData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view has none to reuse. Any reused row already has
        // the item layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_forum_list, parent, false);
        }
        ForumListData item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_forum_item_content)).setText(item.content);
        ((TextView) convertView.findViewById(R.id.tv_forum_item_nick)).setText(item.nickName);
        ((TextView) convertView.findViewById(R.id.tv_forum_item_city)).setText(item.cityTag);
        ((TextView) convertView.findViewById(R.id.tv_forum_item_time)).setText(item.createTime);
        return convertView;
    }
}

/*
 * Fills the emoji grid with one cell per emoji, each an item_emoji TextView showing the emoji's
 * text. A cell the grid passes back is reused. OnEmojiClickListener is the callback through which
 * a tapped Emoji is reported.
 */
package com.lormevio.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.fundzj.R;

import java.util.List;

/**
 * The cells of the emoji panel's grid.
 */
public class EmojiAdapter extends BaseAdapter {
    private final Context context;
    private final List<Emoji> emojis;

    public EmojiAdapter(Context context, List<Emoji> emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Emoji getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_emoji, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getValue());
        return convertView;
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(Emoji emoji);
    }
}

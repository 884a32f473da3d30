package com.lormevio.emoji;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lormevio.fundzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel of emoji at the bottom of the screen, in the soft keyboard's place and height. It
 * watches the root view's visible frame to know whether the keyboard is up and how tall it is.
 */
public class EmojiPanel implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private final Activity activity;
    private PopupWindow popupWindow;
    private OnEmojiPanelListener panelListener;
    private EmojiAdapter.OnEmojiClickListener emojiClickListener;
    /** The keyboard's height while it is up, else 0. */
    private int keyboardHeight;
    /** The panel's height: the keyboard's last height. */
    private int panelHeight;
    private boolean showWhenKeyboardUp;

    public EmojiPanel(View rootView, Activity activity) {
        this.rootView = rootView;
        this.activity = activity;
    }

    /** Builds the panel from the app's emoji list and starts watching for the keyboard. */
    public void setup() {
        List<Emoji> emojis = new ArrayList<>();
        for (String value : activity.getResources().getStringArray(R.array.emoji_list)) {
            emojis.add(new Emoji(value));
        }
        final EmojiAdapter adapter = new EmojiAdapter(activity, emojis);
        GridView gridView = (GridView) activity.getLayoutInflater().inflate(R.layout.view_emoji_panel, null);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                emojiClickListener.onEmojiClick(adapter.getItem(position));
            }
        });
        panelHeight = activity.getResources().getDimensionPixelSize(R.dimen.emoji_panel_height);
        popupWindow = new PopupWindow(gridView, ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int screenHeight = rootView.getRootView().getHeight();
        int height = screenHeight - frame.bottom;
        // Less than a quarter of the screen is a navigation bar, not a keyboard.
        if (height > screenHeight / 4) {
            if (height != keyboardHeight) {
                keyboardHeight = height;
                panelHeight = height;
                panelListener.onHeightChanged(height);
            }
            if (showWhenKeyboardUp) {
                showWhenKeyboardUp = false;
                showAtBottom();
            }
        } else if (keyboardHeight > 0) {
            keyboardHeight = 0;
            panelListener.onDismiss();
        }
    }

    public void setOnEmojiPanelListener(OnEmojiPanelListener listener) {
        panelListener = listener;
    }

    public void setOnEmojiClickListener(EmojiAdapter.OnEmojiClickListener listener) {
        emojiClickListener = listener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing() || showWhenKeyboardUp;
    }

    public boolean isKeyboardVisible() {
        return keyboardHeight > 0;
    }

    /** Shows the panel at the bottom now, over the keyboard when it is up. */
    public void showAtBottom() {
        popupWindow.setHeight(panelHeight);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /** Shows the panel once the keyboard that is being raised is up. */
    public void showAfterKeyboard() {
        showWhenKeyboardUp = true;
    }

    public void dismiss() {
        showWhenKeyboardUp = false;
        popupWindow.dismiss();
    }

    public interface OnEmojiPanelListener {
        void onHeightChanged(int height);

        void onDismiss();
    }
}

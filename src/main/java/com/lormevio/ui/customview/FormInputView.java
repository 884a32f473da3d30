package com.lormevio.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.fundzj.R;

/**
 * One row of a form: a title, an input and an optional icon on the right. Input type 0 only shows
 * its text (taps go to the row's listener); input type 1 takes typed input. The setters chain.
 */
public class FormInputView extends LinearLayout {
    private final TextView title;
    private final EditText input;
    private final ImageView rightIcon;

    public FormInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_form_input, this, true);
        title = (TextView) findViewById(R.id.tv_form_title);
        input = (EditText) findViewById(R.id.et_form_input);
        rightIcon = (ImageView) findViewById(R.id.iv_form_right);
    }

    public FormInputView setInputType(int type) {
        boolean typed = type == 1;
        input.setFocusable(typed);
        input.setFocusableInTouchMode(typed);
        input.setClickable(typed);
        input.setLongClickable(typed);
        // A disabled, unclickable input leaves the tap to the row.
        input.setEnabled(typed);
        return this;
    }

    public FormInputView setTitle(String text) {
        title.setText(text);
        return this;
    }

    public FormInputView setHint(int hintRes) {
        input.setHint(hintRes);
        return this;
    }

    public FormInputView setRightIcon(int iconRes) {
        rightIcon.setImageResource(iconRes);
        rightIcon.setVisibility(VISIBLE);
        return this;
    }

    public FormInputView setItemBackground(int backgroundRes) {
        setBackgroundResource(backgroundRes);
        return this;
    }

    public FormInputView setOnItemClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    public FormInputView setContent(String content) {
        input.setText(content);
        return this;
    }

    public String getContent() {
        return input.getText().toString().trim();
    }

    public EditText getFormEditText() {
        return input;
    }
}

/*
 * Shows a one-field input dialog whose buttons only call back: cancel goes to the OnCancelListener
 * and confirm to the OnConfirmListener, which may read getInputText. The shown code never
 * dismisses the dialog, so closing it is left to the listeners.
 */
package com.lormevio.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lormevio.fundzj.R;

/**
 * A dialog with one input and cancel / confirm buttons; the listeners decide what the buttons do.
 */
public class SimpleDialog extends DialogFragment {
    private EditText inputEt;
    private OnCancelListener cancelListener;
    private OnConfirmListener confirmListener;

    /**
     * Setters return this so they chain; both listeners must be set before the buttons are tapped,
     * since the clicks call them directly.
     */
    public SimpleDialog setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public SimpleDialog setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /** The input without its surrounding blanks. */
    public String getInputText() {
        // Valid only once onCreateView has run, as inputEt is assigned there.
        return inputEt.getText().toString().trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.dialog_simple_input, container, false);
        inputEt = (EditText) view.findViewById(R.id.et_dialog_input);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onCancel();
            }
        });
        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmListener.onConfirm();
            }
        });
        return view;
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}

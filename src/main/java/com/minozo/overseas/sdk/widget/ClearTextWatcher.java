/*
 * Shows a clear button only while an EditText holds non-blank text, and wires the button to empty
 * that field. The constructor hides the button and sets its click handler, but the caller must
 * still add this watcher to the EditText for afterTextChanged to run.
 */
package com.minozo.overseas.sdk.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class ClearTextWatcher implements TextWatcher {

    private View mClearButton;


    /**
     * Leaves mClearButton null, so afterTextChanged does nothing.
     */
    public ClearTextWatcher(){

    }
    public ClearTextWatcher(final EditText editText, View clearButton) {
        this.mClearButton = clearButton;
        if (this.mClearButton!=null) {
            // INVISIBLE hides the button but keeps its layout space, so the field's layout does
            // not shift when it appears.
            this.mClearButton.setVisibility(View.INVISIBLE);
            this.mClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText("");
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (mClearButton != null) {
            // Trimming makes whitespace-only text count as empty. For example, "  " hides the
            // button, while " a" shows it.
            String value = editable.toString().trim();
            if (value.length() > 0) {
                mClearButton.setVisibility(View.VISIBLE);
            } else {
                mClearButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }
}

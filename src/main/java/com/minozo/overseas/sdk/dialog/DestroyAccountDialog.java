/*
 * Asks the user to confirm account deletion by typing a fixed word, then hands off to
 * PasswordPresenter.cancelAccount. Cancel closes the dialog through onDismiss, and the presenter
 * reads the typed text through getConfirmText.
 */
package com.minozo.overseas.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minozo.overseas.sdk.mvp.p.PasswordPresenter;
import com.minozo.overseas.sdk.mvp.v.PasswordView;

public class DestroyAccountDialog extends BaseDialog<PasswordView, PasswordPresenter<PasswordView>> implements PasswordView {

    private EditText deleteInput;
    private TextView confirmButton;
    private TextView cancelButton;

    public DestroyAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutResId() {
        return getLayoutRes("yl_overseas_dialog_destroy_account");
    }

    @Override
    protected PasswordPresenter<PasswordView> createPresenter() {
        return new PasswordPresenter<>();
    }

    @Override
    public void initViews(View view) {
        deleteInput = view.findViewById(getIdRes("ylhd_destroy_account_delete"));
        confirmButton = view.findViewById(getIdRes("ylhd_destroy_account_confirm"));
        confirmButton.setOnClickListener(this);
        cancelButton = view.findViewById(getIdRes("ylhd_destroy_account_cancel"));
        cancelButton.setOnClickListener(this);
    }

    @Override
    public String getConfirmText() {
        return deleteInput.getText().toString();
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == cancelButton.getId()) {
            onDismiss();
        }

        if (v.getId() == confirmButton.getId()) {
            // The match is exact and case-sensitive, with no trimming. So "DELETE" passes, but
            // "delete" or "DELETE " (with a trailing space) shows the input-error message and
            // keeps the dialog open.
            if (!getConfirmText().equals("DELETE")) {
                showMessage(getString("ylhd_destroy_account_input_error"));
                return;
            }
            presenter.cancelAccount();
        }
    }
}

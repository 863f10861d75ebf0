/*
 * Lets a signed-in user change their password by entering the old password, a new one and a
 * confirmation. On confirm, checks run in order: the old password's format, the new password's
 * format, then whether the confirmation matches. The first failure stops the flow, and only then
 * does RegisterPresenter.changePassword run. The presenter reads the values back through
 * getOldPassword, getNewPassword and getConfirmPassword. The fields for the new password and its
 * repeat come from the base dialog's bindPasswordViews and bindPasswordAgainViews, and their hints
 * are relabelled here.
 */
package com.minozo.overseas.sdk.dialog;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minozo.overseas.sdk.mvp.p.RegisterPresenter;
import com.minozo.overseas.sdk.mvp.v.RegisterView;
import com.minozo.overseas.sdk.helper.FormValidator;
import com.minozo.overseas.sdk.widget.ClearTextWatcher;

public class ChangePasswordDialog extends BaseDialog<RegisterView, RegisterPresenter<RegisterView>> implements RegisterView {

    private EditText oldPasswordInput;
    private View oldPasswordLine;
    private TextView oldPasswordTips;
    private TextView confirmButton;
    private TextView cancelButton;

    public ChangePasswordDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected RegisterPresenter<RegisterView> createPresenter() {
        return new RegisterPresenter<>();
    }

    @Override
    public void initViews(View view) {
        oldPasswordInput = view.findViewById(getIdRes("ylhd_change_password_old"));
        oldPasswordLine = view.findViewById(getIdRes("ylhd_change_password_old_line"));
        oldPasswordTips = view.findViewById(getIdRes("ylhd_change_password_old_tips"));
        // Only the old-password field is validated live. The two new-password fields are checked
        // on confirm unless the base binding adds its own watchers.
        oldPasswordInput.addTextChangedListener(new ClearTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                FormValidator.validatePassword(getOldPassword(), oldPasswordLine, oldPasswordTips);
            }
        });


        bindPasswordViews(view);
        // The hint is replaced after binding, because the shared password views carry generic
        // hints that don't say "new".
        passwordInput.setHint(getStringRes("ylhd_change_password_new_input"));

        bindPasswordAgainViews(view);
        passwordAgainInput.setHint(getStringRes("ylhd_change_password_new_again_input"));
        confirmButton = view.findViewById(getIdRes("ylhd_change_password_confirm"));
        cancelButton = view.findViewById(getIdRes("ylhd_change_password_cancel"));

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public String getNewPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public String getOldPassword() {
        return oldPasswordInput.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return passwordAgainInput.getText().toString();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == confirmButton.getId()) {
            if (!FormValidator.validatePassword(getOldPassword(), oldPasswordLine, oldPasswordTips)) {
                return;
            }
            if (!FormValidator.validatePassword(getNewPassword(), passwordLine, passwordTips)) {
                return;
            }
            // This runs only after the new password's own format passed, so a mismatch error is
            // never shown for a malformed password.
            if (!FormValidator.validateNewPassword(getNewPassword(), getConfirmPassword(), passwordAgainLine, passwordAgainTips)) {
                return;
            }
            presenter.changePassword();

        }
        // Cancel dismisses the dialog without calling the presenter.
        if (v.getId() == cancelButton.getId()) {
            dismiss();
        }
    }

    @Override
    public int getLayoutResId() {
        return getLayoutRes("yl_overseas_dialog_change_password");
    }

    /**
     * 显示修改密码 dialog
     */
    public void showDialog() {
        show();
    }

    @Override
    public void showResult(String msg) {
        showMessage(msg);
        onDismiss();
    }
}

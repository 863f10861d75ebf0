/*
 * Collects an email, a verification code and a new password, checks them in order with
 * FormValidator, and asks AccountPresenter to bind the email. The presenter reads the inputs
 * through the AccountView getters. A get-code tap checks only the email before sending the mail
 * code; onCodeSent then starts the resend cooldown, and the constructor resumes any cooldown left
 * from an earlier instance. On success the returned text is shown and the dialog closes.
 */
package com.minozo.overseas.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.minozo.overseas.sdk.helper.CooldownTimer;
import com.minozo.overseas.sdk.helper.FormValidator;
import com.minozo.overseas.sdk.mvp.p.AccountPresenter;
import com.minozo.overseas.sdk.mvp.v.AccountView;

/**
 * @Description: 绑定邮箱
 */
public class BindEmailDialog extends BaseDialog<AccountView, AccountPresenter<AccountView>> implements AccountView {

    private View backButton;
    private TextView bindEmailButton;

    public BindEmailDialog(Activity activity) {
        super(activity);

        // This runs after the base constructor has called initViews, so getCodeButton is already
        // bound.
        startCountDown(CooldownTimer.TYPE_BIND_EMAIL, getCodeButton);
    }

    @Override
    public String getEmail() {
        return emailInput.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public String getVerifyCode() {
        return codeInput.getText().toString();
    }

    @Override
    public void initViews(View parent) {
        // The email is bound before updateCodeVisibility so that the mail code flag decides the
        // code row. The password is bound before its confirm field, whose watcher reads it.
        bindEmailViews(parent);
        bindCodeViews(parent);
        bindPasswordViews(parent);
        bindPasswordAgainViews(parent);

        backButton = parent.findViewById(getIdRes("ylhd_bind_email_back"));

        backButton.setOnClickListener(this);

        bindEmailButton = parent.findViewById(getIdRes("ylhd_bind_email"));

        bindEmailButton.setOnClickListener(this);

        updateCodeVisibility();
    }

    @Override
    public String getConfirmPassword() {
        return passwordAgainInput.getText().toString();
    }

    @Override
    public boolean isCodeRequired() {
        // The code counts as required only while its row is visible, that is, when the mail code
        // flag is on.
        return codeRoot != null && codeRoot.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCodeSent() {
        startResendCountDown(CooldownTimer.TYPE_BIND_EMAIL, getCodeButton);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            onDismiss();
        }

        if (v.getId() == bindEmailButton.getId()) {
            // Checking stops at the first failure, and each validator shows its own tip.
            if (!FormValidator.validateEmail(getEmail(), emailLine, emailTips)) {
                return;
            }

            if (!FormValidator.validateCode(isCodeRequired(), getVerifyCode(), codeLine, codeTips)) {
                return;
            }

            if (!FormValidator.validatePassword(getNewPassword(), passwordLine, passwordTips)) {
                return;
            }

            if (!FormValidator.validateNewPassword(getNewPassword(), getConfirmPassword(), passwordAgainLine, passwordAgainTips)) {
                return;
            }

            presenter.bindEmail();
        }

        // Only the email is checked before asking for a code; the cooldown starts later, in
        // onCodeSent.
        if (v.getId() == getCodeButton.getId()) {
            if (!FormValidator.validateEmail(getEmail(), emailLine, emailTips)) {
                return;
            }

            presenter.sendMailCode();
        }

    }

    @Override
    public int getLayoutResId() {
        return getLayoutRes("yl_overseas_dialog_bind_email");
    }

    @Override
    protected AccountPresenter<AccountView> createPresenter() {
        return new AccountPresenter<>();
    }

    @Override
    public void onEmailBound(String account) {
        // The text the presenter returns is shown as a toast.
        showMessage(account);
        onDismiss();
    }
}

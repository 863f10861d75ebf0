/*
 * Resets a forgotten password by email. The user requests a mail code, then enters the code, a new
 * password and its confirmation. On the reset button, checks run in order: email, code, password
 * format, confirmation match. Only then does SignUpPresenter.resetPassword run. The get-code
 * button checks only the email before sendMailCode. After a successful reset, onSuccess closes
 * this dialog and brings the login dialog back up. The input views and the get-code button come
 * from the base dialog's bind methods.
 */
package com.minozo.overseas.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.minozo.overseas.sdk.mvp.p.SignUpPresenter;
import com.minozo.overseas.sdk.mvp.v.SignUpView;
import com.minozo.overseas.sdk.helper.CooldownTimer;
import com.minozo.overseas.sdk.helper.FormValidator;

public class ForgotPasswordDialog extends BaseDialog<SignUpView, SignUpPresenter<SignUpView>> implements SignUpView {

    private TextView forgotButton;
    private View backView;

    public ForgotPasswordDialog(Activity activity) {
        super(activity);
        // getCodeButton is used here inside the constructor, so it must already be bound by the
        // base constructor before this line runs.
        startCountDown(CooldownTimer.TYPE_FORGOT_PASSWORD, getCodeButton);
    }

    @Override
    public String getVerifyCode() {
        return codeInput.getText().toString();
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
    public String getConfirmPassword() {
        return passwordAgainInput.getText().toString();
    }

    @Override
    public boolean isCodeRequired() {
        // Always true, because resetting requires a mailed code. The reset click also passes true
        // to validateCode directly.
        return true;
    }

    @Override
    public void onSuccess() {
        // Login is dismissed first, so showLogin finds it not showing. It then redoes the
        // social-button setup and shows it again, which re-runs its prefill from stored accounts.
        // After that, this dialog closes.
        LoginDialog.dismissLogin();
        LoginDialog.showLogin();
        onDismiss();
    }

    @Override
    protected SignUpPresenter<SignUpView> createPresenter() {
        return new SignUpPresenter<>();
    }

    @Override
    public void initViews(View view) {
        backView = view.findViewById(getIdRes("ylhd_forgot_password_back"));
        backView.setOnClickListener(this);

        bindCodeViews(view);
        bindEmailViews(view);
        bindPasswordViews(view);
        bindPasswordAgainViews(view);
        forgotButton = view.findViewById(getIdRes("ylhd_forgot_password"));
        forgotButton.setOnClickListener(this);
    }

    @Override
    public void onCodeSent() {
        startResendCountDown(CooldownTimer.TYPE_BIND_EMAIL, getCodeButton);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == backView.getId()) {
            dismiss();
        }

        if (v.getId() == forgotButton.getId()) {
            if (!FormValidator.validateEmail(getEmail(), emailLine, emailTips)) {
                return;
            }

            if (!FormValidator.validateCode(true, getVerifyCode(), codeLine, codeTips)) {
                return;
            }
            if (!FormValidator.validatePassword(getNewPassword(), passwordLine, passwordTips)) {
                return;
            }
            if (!FormValidator.validateNewPassword(getNewPassword(), getConfirmPassword(), passwordAgainLine, passwordAgainTips)) {
                return;
            }
            presenter.resetPassword();
        }

        if (v.getId() == getCodeButton.getId()) {
            // Only the email is needed before a code can be mailed. The other fields are left
            // unchecked at this point.
            if (!FormValidator.validateEmail(getEmail(), emailLine, emailTips)) {
                return;
            }
            presenter.sendMailCode();
        }
    }

    @Override
    public int getLayoutResId() {
        return getLayoutRes("yl_overseas_dialog_forgot_password");
    }
}

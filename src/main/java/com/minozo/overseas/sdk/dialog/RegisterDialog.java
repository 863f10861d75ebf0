/*
 * Shows the email registration form and forwards a valid submission to its presenter, with the
 * view getters exposing the typed values. Clicks from every bound control arrive at one onClick.
 * It validates fields one at a time, stops at the first failure, and blocks registration until the
 * agreement tick is selected. After a code is sent, onCodeSent restarts the resend countdown on
 * the code button. Below the form, the agreement line carries two tappable links that open web
 * pages.
 */
package com.minozo.overseas.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.minozo.overseas.sdk.mvp.p.ResetPresenter;
import com.minozo.overseas.sdk.mvp.v.ResetView;
import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.bean.InitInfo;
import com.minozo.overseas.sdk.helper.CooldownTimer;
import com.minozo.overseas.sdk.helper.FormValidator;
import com.minozo.overseas.sdk.helper.PreferenceStore;

public class RegisterDialog extends BaseDialog<ResetView, ResetPresenter<ResetView>> implements ResetView {
    private View backButton; //返回键

    private TextView registerButton;
    private View agreementTick;
    private TextView agreementText;

    public RegisterDialog(Activity activity) {
        super(activity);
        // The countdown uses CooldownTimer.TYPE_REGISTER, the same type constant that onCodeSent
        // passes.
        startCountDown(CooldownTimer.TYPE_REGISTER, getCodeButton);
        // agreementText is assigned only in initViews, so initViews must already have run during
        // super(activity) before this call.
        setupAgreementText();
    }

    /**
     * Builds the agreement line as: read text, agreement link, joining text, privacy link, with
     * each link spanning its whole string. InitInfo is read once here, so the links open the URLs
     * held at build time.
     */
    private void setupAgreementText() {
        // 获取初始化信息
        InitInfo initInfo = PreferenceStore.getInstanceFromActivity().getInitInfo();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getString("ylhd_register_read"));
        final String agreementStr = getString("ylhd_register_agreement");
        SpannableString agreementSpan = new SpannableString(agreementStr);
        // Tapping the agreement span opens its URL in a web page titled with the same link text.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 打开用户协议
                showWebPage(agreementStr, initInfo.getProtocol());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The fixed color replaces the default link color, and the underline is turned off
                // so the links show as colored text only.
                ds.setColor(Color.parseColor("#5DA8F6"));
                ds.setUnderlineText(false);
            }
        };
        agreementSpan.setSpan(clickableSpan, 0, agreementSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(agreementSpan);
        spannableStringBuilder.append(getString("ylhd_register_and"));
        String privacyStr = getString("ylhd_register_privacy");
        SpannableString privacySpannable = new SpannableString(privacyStr);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showWebPage(privacyStr, initInfo.getPrivacy());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#5DA8F6"));
                ds.setUnderlineText(false);
            }
        };
        privacySpannable.setSpan(privacySpan, 0, privacySpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(privacySpannable);

        agreementText.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans. The
        // transparent highlight hides the background normally drawn on a pressed link.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(Color.TRANSPARENT);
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
    public void initViews(View root) {
        backButton = root.findViewById(getIdRes("ylhd_register_back"));
        backButton.setOnClickListener(this);
        bindEmailViews(root);
        bindCodeViews(root);
        bindPasswordViews(root);
        bindPasswordAgainViews(root);
        registerButton = root.findViewById(getIdRes("ylhd_register"));
        registerButton.setOnClickListener(this);

        agreementTick = root.findViewById(getIdRes("ylhd_register_agreement_tick"));
        agreementTick.setOnClickListener(this);

        agreementText = root.findViewById(getIdRes("ylhd_register_agreement"));

        updateCodeVisibility();
    }


    @Override
    public String getConfirmPassword() {
        return passwordAgainInput.getText().toString();
    }

    @Override
    public boolean isCodeRequired() {
        // A missing or hidden code row means no code is expected, and this false value is what
        // validateCode receives on submit.
        return codeRoot != null && codeRoot.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCodeSent() {
        startResendCountDown(CooldownTimer.TYPE_REGISTER, getCodeButton);
    }

    /**
     * Each id check is a separate if, so a click is matched against every control in turn. A
     * validation failure returns early and skips the later checks.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            dismiss();
        }
        if (v.getId() == registerButton.getId()) {
            // Fields are checked in form order: email, code, password, then the password pair. The
            // first failing validator gets its own line and tip views and stops submission.
            if (!FormValidator.validateEmail(getEmail(), emailLine, emailTips)) {
                return;
            }
            if (!FormValidator.validateCode(isCodeRequired(), getVerifyCode(), codeLine, codeTips)) {
                return;
            }
            if (!FormValidator.validatePassword(getNewPassword(), passwordLine, passwordTips)) {
                return;
            }
            if (!FormValidator.validateNewPassword(getNewPassword(), getConfirmPassword(),
                    passwordAgainLine, passwordAgainTips)) {
                return;
            }
            // Once every field is valid, an unticked agreement shows a tip and shakes the tick
            // instead of registering.
            if (!agreementTick.isSelected()) {
                showMessage(getString("ylhd_register_check_tips"));
                // Moves the tick between 5 px left and 5 px right of its place.
                // CycleInterpolator(2) fits two full swings into ANIMATION_MS.
                Animation shake = new TranslateAnimation(0, 5, 0, 0);
                shake.setDuration(AppMetaUtils.ANIMATION_MS);
                //返回一个正弦周期数
                shake.setInterpolator(new CycleInterpolator(2));
                agreementTick.startAnimation(shake);
                return;
            }
            presenter.register();
        }
        // Requesting a code needs only a valid email; the other fields are not checked on this
        // path.
        if (v.getId() == getCodeButton.getId()) {
            if (!FormValidator.validateEmail(getEmail(), emailLine, emailTips)) {
                return;
            }
            presenter.sendMailCode();
        }

        if (v.getId() == agreementTick.getId()) {
            // The tick keeps its checked state as View selection, which the register branch reads.
            agreementTick.setSelected(!agreementTick.isSelected());
        }
    }


    @Override
    public int getLayoutResId() {
        return getLayoutRes("yl_overseas_dialog_register");
    }

    @Override
    protected ResetPresenter<ResetView> createPresenter() {
        return new ResetPresenter<>();
    }

}

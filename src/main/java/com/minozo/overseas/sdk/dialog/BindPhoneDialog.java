/*
 * Shows a form for linking a phone number to the account: the user picks an area code, types a
 * number, requests an SMS code and submits. Each click is checked with FormValidator before the
 * matching BindPresenter call runs. The presenter reads the inputs back through getPhone,
 * getAreaCode and getVerifyCode, and reports back through onCodeSent and showResult. The list of
 * area codes comes from the init info held in PreferenceStore. The code input, its line, its tips
 * and the get-code button are set up by the base dialog through bindCodeViews.
 */
package com.minozo.overseas.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minozo.overseas.sdk.mvp.p.BindPresenter;
import com.minozo.overseas.sdk.mvp.v.BindView;
import com.minozo.overseas.sdk.floatmenu.AreaCodePopup;
import com.minozo.overseas.sdk.helper.CooldownTimer;
import com.minozo.overseas.sdk.helper.FormValidator;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.overseas.sdk.widget.ClearTextWatcher;
import com.minozo.overseas.sdk.widget.ResultCallback;

import java.util.List;

public class BindPhoneDialog extends BaseDialog<BindView,BindPresenter<BindView>> implements BindView {

    private View backView;
    private EditText phoneInput;
    protected View phoneLine;
    protected TextView phoneTips;
    private View bindButton;
    private View areaCodeLayout;
    private TextView areaCodeText;
    private ImageView areaCodeArrow;

    public BindPhoneDialog(Activity activity) {
        super(activity);
        // Each time the dialog appears, the bind-phone cooldown runs again on the get-code button.
        // The area code is then preset to the first configured entry, so a user who never opens
        // the popup still submits a code.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                startCountDown(CooldownTimer.TYPE_BIND_PHONE, getCodeButton);
                List<String> codes = PreferenceStore.getInstanceFromActivity().getInitInfo().getIdd_codes();
                // With a null or empty list, the area code text keeps whatever the layout or an
                // earlier selection put there.
                if (codes != null && !codes.isEmpty()) {
                    areaCodeText.setText(codes.get(0));
                }
            }
        });
    }

    @Override
    public void initViews(View view) {

        backView = view.findViewById(getIdRes("ylhd_bind_phone_back"));
        backView.setOnClickListener(this);
        bindCodeViews(view);
        phoneInput = view.findViewById(getIdRes("ylhd_bind_phone_phone"));
        phoneLine = view.findViewById(getIdRes("ylhd_bind_phone_phone_line"));
        phoneTips = view.findViewById(getIdRes("ylhd_bind_phone_phone_tips"));
        // The number is checked on every edit, so the line and tip under the field show an error
        // while the user types, not only on submit.
        phoneInput.addTextChangedListener(new ClearTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                FormValidator.validatePhone(s.toString(), phoneLine, phoneTips);
            }
        });

        bindButton = view.findViewById(getIdRes("ylhd_bind_phone"));
        bindButton.setOnClickListener(this);
        areaCodeLayout = view.findViewById(getIdRes("ylhd_bind_phone_areaCode_layout"));
        areaCodeLayout.setOnClickListener(this);
        areaCodeText = view.findViewById(getIdRes("ylhd_bind_phone_areaCode"));
        areaCodeArrow = view.findViewById(getIdRes("ylhd_bind_phone_areaCode_arrow"));
        // This runs after every view is bound, including the code views bound by bindCodeViews.
        updateCodeVisibility();
    }

    @Override
    public boolean isCodeRequired() {
        return codeRoot != null && codeRoot.getVisibility() == View.VISIBLE;
    }


    @Override
    public String getVerifyCode() {
        return codeInput.getText().toString();
    }

    @Override
    public String getPhone() {
        return phoneInput.getText().toString();
    }

    @Override
    public String getAreaCode() {
        return areaCodeText.getText().toString();
    }

    @Override
    public void onCodeSent() {
        // Once a code is actually sent, the resend countdown starts for the same bind-phone type
        // that the show listener used.
        startResendCountDown(CooldownTimer.TYPE_BIND_PHONE, getCodeButton);
    }

    @Override
    public void showResult(String msg) {
        // The message is shown before the dialog closes, so the user sees the presenter's result
        // text.
        showMessage(msg);
        onDismiss();
    }

    @Override
    protected BindPresenter<BindView> createPresenter() {
        return new BindPresenter<>();
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, not else-ifs, so a click only acts where the view's id
        // matches.
        if (v.getId() == backView.getId()) {
            dismiss();
        }

        if (v.getId() == getCodeButton.getId()) {
            // The phone number must pass before any SMS is requested. On failure FormValidator has
            // already marked the field, so returning is enough.
            if (!FormValidator.validatePhone(getPhone(), phoneLine, phoneTips)) {
                return;
            }
            presenter.sendSmsCode();
        }

        if (v.getId() == bindButton.getId()) {
            if (!FormValidator.validatePhone(getPhone(), phoneLine, phoneTips)) {
                return;
            }

            // The code is checked only after the phone passes. With isCodeRequired false, the code
            // field does not block binding.
            if (!FormValidator.validateCode(isCodeRequired(), getVerifyCode(), codeLine, codeTips)) {
                return;
            }
            presenter.bindMobile();
        }

        // A null list does nothing at all. An empty list still opens the popup. The arrow points
        // up while the popup is open, and either callback turns it back down. Only onSuccess
        // replaces the area code that getAreaCode returns.
        if (v.getId() == areaCodeLayout.getId()) {
            List<String> codes = PreferenceStore.getInstanceFromActivity().getInitInfo().getIdd_codes();
            if (codes != null) {
                areaCodeArrow.setImageResource(getDrawableRes("yl_overseas_arrow_up"));
                AreaCodePopup.show(areaCodeLayout, codes, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        areaCodeArrow.setImageResource(getDrawableRes("yl_overseas_arrow_down"));
                        areaCodeText.setText(data);
                    }

                    @Override
                    public void onError(String msg) {
                        areaCodeArrow.setImageResource(getDrawableRes("yl_overseas_arrow_down"));
                    }
                });
            }

        }

    }

    @Override
    public int getLayoutResId() {
        return getLayoutRes("yl_overseas_dialog_bind_phone");
    }
}

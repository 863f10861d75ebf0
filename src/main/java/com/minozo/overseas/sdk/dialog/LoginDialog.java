/*
 * Runs the main sign-in screen as one dialog per activity. It offers email-and-password login,
 * links to registration and password reset, and optional Facebook, Google and visitor logins.
 * showLogin builds or reuses the instance, and updateSocialButtons decides from the init info in
 * PreferenceStore which third-party options appear before it shows the dialog. On show, the fields
 * are prefilled from a stored account. Each login path ends in an AuthPresenter call. The
 * presenter reads the typed credentials through getAccount and getPassword.
 */
package com.minozo.overseas.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.mvp.p.AuthPresenter;
import com.minozo.overseas.sdk.mvp.v.AuthView;
import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.bean.InitInfo;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.overseas.sdk.platform.FacebookManager;
import com.minozo.overseas.sdk.platform.GoogleManager;
import com.minozo.overseas.sdk.widget.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class LoginDialog extends BaseDialog<AuthView, AuthPresenter<AuthView>> implements AuthView {

    private static LoginDialog instance;
    private EditText loginEmailInput;
    private EditText loginPasswordInput;
    private TextView registerButton;
    private TextView forgotButton;
    private TextView loginButton;
    private View otherLoginView;
    private View otherLoginLayout;
    private View facebookButton;
    private View googleButton;
    private View visitorButton;

    private LoginDialog(Activity activity) {
        super(activity);
        // Only the first entry that the loop meets is used, and the break stops after one. HashMap
        // iteration order is not defined, so with several saved accounts, which one is prefilled
        // does not follow the order they were saved. An empty map leaves the fields as they are.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                HashMap<String, String> accountPasswords = PreferenceStore.getInstanceFromActivity().getAccountPasswords();
                if (!accountPasswords.isEmpty()) {
                    for (String key : accountPasswords.keySet()) {
                        loginEmailInput.setText(key);
                        loginPasswordInput.setText(accountPasswords.get(key));
                        break;
                    }
                }
            }
        });
    }

    /**
     * Does nothing while the current activity is missing or finishing, or while the dialog is not
     * showing.
     */
    public static void dismissLogin() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    public static void showLogin() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A new instance is built when none exists or when the current activity is not the one the
        // instance was made for.
        if (instance == null || instance.getActivity() != activity) {
            instance = new LoginDialog(activity);
        }
        // If the dialog is already showing, nothing happens. Otherwise updateSocialButtons sets up
        // the buttons and ends by calling show, which triggers the prefill.
        if (!instance.isShowing()) {
            instance.updateSocialButtons();
        }
    }

    private void updateSocialButtons() {
        InitInfo initInfo = PreferenceStore.getInstanceFromActivity().getInitInfo();
        Map<String, InitInfo.SocialiteBean> socialite = initInfo.getSocialite();
        // A null or empty map hides both the separator and the third-party section.
        if (socialite == null || socialite.size() <=0){
            otherLoginView.setVisibility(View.GONE);
            otherLoginLayout.setVisibility(View.GONE);
        } else {
            otherLoginView.setVisibility(View.VISIBLE);
            otherLoginLayout.setVisibility(View.VISIBLE);
            // All three buttons are hidden first, so only entries present in this init info can
            // turn one back on. Entries with unknown keys are ignored. For example, if facebook is
            // flagged FLAG_ON and google is present but not flagged on, only the Facebook button
            // shows and visitor stays hidden.
            visitorButton.setVisibility(View.GONE);
            facebookButton.setVisibility(View.GONE);
            googleButton.setVisibility(View.GONE);
            for (Map.Entry<String, InitInfo.SocialiteBean> entry : socialite.entrySet()) {
                String key = entry.getKey();
                switch (key) {
                    case AppMetaUtils.FACEBOOK_TYPE:
                        if(entry.getValue().getIs_show() == AppMetaUtils.FLAG_ON){
                            facebookButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    case AppMetaUtils.VISITOR_TYPE:
                        if(entry.getValue().getIs_show() == AppMetaUtils.FLAG_ON){
                            visitorButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    case AppMetaUtils.GOOGLE_TYPE:
                        if(entry.getValue().getIs_show() == AppMetaUtils.FLAG_ON){
                            googleButton.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }

         // The dialog is shown in both branches, after its visibility has been set.
         show();
    }

    @Override
    protected AuthPresenter<AuthView> createPresenter() {
        return new AuthPresenter<>();
    }

    @Override
    public void initViews(View view) {

        loginEmailInput = view.findViewById(getIdRes("ylhd_login_email"));
        loginPasswordInput = view.findViewById(getIdRes("ylhd_login_password"));

        registerButton = view.findViewById(getIdRes("ylhd_login_register"));
        forgotButton = view.findViewById(getIdRes("ylhd_login_forgot_password"));
        registerButton.setOnClickListener(this);
        forgotButton.setOnClickListener(this);
        // setFlags replaces all paint flags, so anti-aliasing is set again right after the
        // underline.
        registerButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerButton.getPaint().setAntiAlias(true);
        forgotButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgotButton.getPaint().setAntiAlias(true);


        loginButton = view.findViewById(getIdRes("ylhd_login"));
        loginButton.setOnClickListener(this);

        otherLoginView = view.findViewById(getIdRes("ylhd_login_other"));

        otherLoginLayout = view.findViewById(getIdRes("ylhd_login_other_layout"));

        //三方登入方式
        facebookButton = view.findViewById(getIdRes("ylhd_login_other_facebook"));
        googleButton = view.findViewById(getIdRes("ylhd_login_other_google"));
        visitorButton = view.findViewById(getIdRes("ylhd_login_other_visitor"));
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        visitorButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == registerButton.getId()) {
            // Register and forgot-password each open a fresh dialog on every click, not a shared
            // instance. The login dialog stays open underneath.
            new RegisterDialog(getActivity()).show();
        }
        if (v.getId() == forgotButton.getId()) {
            new ForgotPasswordDialog(getActivity()).show();
        }
        if (v.getId() == loginButton.getId()) {
            // An empty field shows that field's hint text as the message, so the hint must hold a
            // readable prompt.
            if (TextUtils.isEmpty(getAccount())) {
                showMessage(loginEmailInput.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(getPassword())) {
                showMessage(loginPasswordInput.getHint().toString());
                return;
            }
            presenter.loginWithCredentials();
        }

        if (v.getId() == facebookButton.getId()) {
            // On success, the Facebook result map goes straight to the presenter. Errors are only
            // shown as a message, and the dialog stays open.
            FacebookManager.getInstance().login(new ResultCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> params) {
                    presenter.loginWithParams(params);
                }

                @Override
                public void onError(String msg) {
                    showMessage(msg);
                }
            });
        }

        if (v.getId() == googleButton.getId()) {
            GoogleManager.getInstance().login(new ResultCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> data) {
                    // The Google path mirrors Facebook: the result map goes to loginWithParams,
                    // and an error becomes a message.
                    presenter.loginWithParams(data);
                }

                @Override
                public void onError(String msg) {
                    showMessage(msg);
                }
            });
        }
        if (v.getId() == visitorButton.getId()) {
            // Visitor login needs no input, so it goes to the presenter without checks.
            presenter.loginAsVisitor();
        }
    }

    @Override
    public int getLayoutResId() {
        return getLayoutRes("yl_overseas_dialog_login");
    }

    @Override
    public String getAccount() {
        return loginEmailInput.getText().toString();
    }

    @Override
    public String getPassword() {
        return loginPasswordInput.getText().toString();
    }
}

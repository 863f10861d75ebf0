/*
 * Shows the saved account with a 3-second countdown while the presenter runs autoLogin, and the
 * presenter's result arrives through showUserInfo. When the countdown ends, a received user is
 * passed to the account manager's onLoginSuccess; without one, the saved role and user are cleared
 * and a fresh login starts. The logout button does the same clearing at once, and onDismiss
 * cancels the countdown so its end action cannot run after the dialog closes.
 */
package com.minozo.overseas.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.minozo.overseas.sdk.SDKHelper;
import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.android.widgets.LoadingIndicatorView;
import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.bean.UserInfo;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.overseas.sdk.mvp.p.LoginPresenter;
import com.minozo.overseas.sdk.mvp.v.LoginView;
import com.minozo.overseas.sdk.widget.CodeCountDownTimer;

/**
 * @Description: 自动登录
 */
public class AutoLoginDialog extends BaseDialog<LoginView, LoginPresenter<LoginView>> implements LoginView {

    private CodeCountDownTimer autoLoginTimer;
    private View logoutButton;
    private TextView timeText;
    /**
     * Set only by showUserInfo. It stays null if no user has arrived by the time the countdown
     * ends.
     */
    private UserInfo userInfo;

    public AutoLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initViews(View parent) {
        logoutButton = parent.findViewById(getIdRes("ylhd_login_logout"));

        logoutButton.setOnClickListener(this);

        LoadingIndicatorView loading = parent.findViewById(getIdRes("ylhd_login_loading"));
        loading.setIndicatorColor(Color.parseColor("#5DA8F6"));

        TextView accountText = parent.findViewById(getIdRes("ylhd_login_account"));
        TextView accountText2 = parent.findViewById(getIdRes("ylhd_login_account2"));

        // This local variable shadows the field: it is the stored user, used only for display, and
        // must not be null.
        UserInfo userInfo = PreferenceStore.getInstanceFromActivity().getUserInfo();
        accountText.setText(userInfo.getAccount());
        accountText2.setText(userInfo.getAccount());

        timeText = parent.findViewById(getIdRes("ylhd_login_time"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == logoutButton.getId()) {
            onDismiss();
            // The saved role and user are cleared before a fresh login starts, exactly as in the
            // timer's fallback path.
            PreferenceStore.getInstanceFromActivity().saveGameRole(null);
            PreferenceStore.getInstanceFromActivity().saveUserInfo(null);
            SDKHelper.login();
        }
    }

    @Override
    public void onDismiss() {
        // The timer is null until startAutoLogin runs. Cancelling it keeps onFinish from firing
        // after a manual logout.
        if (autoLoginTimer != null) {
            autoLoginTimer.cancel();
        }
        dismiss();
    }

    @Override
    public int getLayoutResId() {
        return getLayoutRes("yl_overseas_dialog_auto_login");
    }

    @Override
    protected LoginPresenter<LoginView> createPresenter() {
        return new LoginPresenter<>();
    }

    public void startAutoLogin() {
        // Counts down 3 seconds and then logs in with the loaded user.
        autoLoginTimer = new CodeCountDownTimer(timeText, 3 * AppMetaUtils.SECOND_MS) {

            @Override
            public void onFinish() {
                if (userInfo != null) {
                    SDKManager.getInstance().getAccountManager().onLoginSuccess(userInfo);
                } else {
                    PreferenceStore.getInstanceFromActivity().saveGameRole(null);
                    PreferenceStore.getInstanceFromActivity().saveUserInfo(null);
                    SDKHelper.login();
                }

                onDismiss();
            }

            @Override
            public String formatTick(long millisUntilFinished) {
                // The remaining time is divided by SECOND_MS and rounded to give the number
                // shown before "S".
                long sec = Math.round((double) millisUntilFinished / AppMetaUtils.SECOND_MS);

                return sec + "S";
            }
        };

        autoLoginTimer.start();

        show();

        presenter.autoLogin();
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // Only the last user stored before the countdown ends is used by onFinish.
        this.userInfo = userInfo;
    }
}

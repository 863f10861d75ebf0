/*
 * Base for the SDK's dialogs. The constructor makes the window full-screen, transparent and not
 * cancelable, inflates the subclass layout, creates and attaches the presenter, and then calls
 * initViews. Because initViews runs inside this constructor, a subclass field given an initial
 * value in its declaration would overwrite what initViews set. Shared helpers bind the email,
 * code, password and confirm fields with validation as the user types. A single countDownTimer
 * drives the get-code button cooldown, and onDismiss cancels it.
 */
package com.minozo.overseas.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.bean.InitInfo;
import com.minozo.overseas.sdk.constant.TimeConstants;
import com.minozo.overseas.sdk.helper.CooldownTimer;
import com.minozo.overseas.sdk.helper.FormValidator;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.overseas.sdk.mvp.p.BasePresenter;
import com.minozo.overseas.sdk.mvp.v.BaseView;
import com.minozo.overseas.sdk.util.MResource;
import com.minozo.overseas.sdk.util.ToastUtil;
import com.minozo.overseas.sdk.widget.ClearTextWatcher;
import com.minozo.overseas.sdk.widget.CodeCountDownTimer;

/**
 * @Description: 弹窗基类
 */
public abstract class BaseDialog<V extends BaseView, T extends BasePresenter<V>> extends Dialog implements View.OnClickListener, BaseView {

    public T presenter;
    private final Activity activity;
    /**
     * There is one timer per dialog, and both start methods cancel the previous one before
     * creating another.
     */
    private CodeCountDownTimer countDownTimer;

    public BaseDialog(Activity context) {
        this(context, MResource.getStyleId(context, "ylhd_dialog_style"));
    }

    protected void showWebPage(String title, String url) {
        WebDialog.showPage(title, url);
    }

    public int getDrawableRes(String name) {
        return MResource.getDrawableId(activity, name);
    }

    @Override
    public void showMessage(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Null or empty content shows no toast.
            ToastUtil.show(activity, content);
        }
    }

    protected int getIdRes(String name) {
        return MResource.getId(activity, name);
    }

    public int getLayoutRes(String name) {
        return MResource.getLayoutId(activity, name);
    }

    public int getMipmapRes(String name) {
        return MResource.getMipmapId(activity, name);
    }

    public String getString(String name) {
        return activity.getString(MResource.getStringId(activity, name));
    }

    public int getStringRes(String name) {
        return MResource.getStringId(activity, name);
    }

    public int getStyleRes(String name) {
        return MResource.getStyleId(activity, name);
    }

    @Override
    public void onDismiss() {
        // Cancelling stops the countdown from continuing to update a button on a closed dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        dismiss();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Setting a dismiss listener also detaches the presenter straight away, not when the
        // dialog is later dismissed.
        super.setOnDismissListener(listener);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);

        this.activity = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCancelable(false);

        // getWidth and getHeight are called from this constructor, so overrides must not depend on
        // subclass fields, which are not yet initialised.
        if (this.getWindow() != null) {
            Window window = this.getWindow();
            getWindow().addFlags(WindowManager
                    .LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams
                    .FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams params = window.getAttributes();

            params.width = getWidth();
            params.height = getHeight();

            // On Android P and later, this lets the window extend into a display cutout along the
            // short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                        .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            getWindow().setAttributes(params);
        }

        // The presenter is attached before setContentView and initViews, so initViews can already
        // use it.
        View view = View.inflate(context, getLayoutResId(), null);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        setContentView(view);
        initViews(view);
    }

    protected EditText passwordAgainInput;
    protected TextView getCodeButton;
    protected View emailLine;
    protected EditText codeInput;
    protected TextView passwordTips;
    protected EditText emailInput;
    protected TextView passwordAgainTips;
    protected View codeLine;
    protected boolean autoValidate = true;
    protected TextView emailTips;
    protected View passwordLine;
    protected View passwordAgainLine;
    protected EditText passwordInput;
    protected View codeRoot;
    protected TextView codeTips;

    protected abstract T createPresenter();

    public abstract void initViews(View parent);

    public abstract int getLayoutResId();

    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getGravity() {
        return Gravity.NO_GRAVITY;
    }

    protected void startCountDown(int cooldownType, TextView button) {
        // An earlier countdown is stopped first, so two timers never update the same button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Resumes a cooldown left from an earlier dialog for this cooldown type; 1000 ms or less left
        // starts no timer.
        long remaining = CooldownTimer.getRemainingTime(cooldownType);

        // With 4500 ms left, for example, the button counts down for 4.5 seconds before it is
        // usable again.
        if (remaining > AppMetaUtils.SECOND_MS) {
            countDownTimer = new CodeCountDownTimer(button, remaining);
            countDownTimer.startCountDown();
        }
    }

    @Override
    public void onClick(View v) {}

    @Override
    public Activity getActivity() {
        return activity;
    }

    protected void bindPasswordViews(View view) {
        passwordInput = view.findViewById(getIdRes("ylhd_password_input"));
        passwordLine = view.findViewById(getIdRes("ylhd_password_line"));
        passwordTips = view.findViewById(getIdRes("ylhd_password_tips"));

        passwordTips.setVisibility(View.GONE);

        // Typing the password also rechecks the confirm field when one is bound, so the mismatch
        // tip updates from either side.
        passwordInput.addTextChangedListener(new ClearTextWatcher() {
            @Override
            public void afterTextChanged(Editable e) {
                String password = e.toString();

                FormValidator.validatePassword(password, passwordLine, passwordTips);

                // This is null when the dialog never calls bindPasswordAgainViews, or before that
                // call has run.
                if (passwordAgainInput != null) {
                    String confirm = passwordAgainInput.getText().toString();

                    FormValidator.validatePasswordConfirm(password, confirm, passwordAgainLine, passwordAgainTips);
                }
            }
        });
    }

    protected void startResendCountDown(int cooldownType, TextView button) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Records the start so that a later dialog of the same cooldown type can resume the
        // cooldown through startCountDown.
        CooldownTimer.markTriggered(cooldownType);
        countDownTimer = new CodeCountDownTimer(button, TimeConstants.CODE_RESEND_COOLDOWN_MS);
        countDownTimer.startCountDown();
    }

    protected void bindPasswordAgainViews(View view) {
        passwordAgainInput = view.findViewById(getIdRes("ylhd_password_again"));
        passwordAgainLine = view.findViewById(getIdRes("ylhd_password_again_line"));
        passwordAgainTips = view.findViewById(getIdRes("ylhd_password_again_tips"));

        passwordAgainTips.setVisibility(View.GONE);

        passwordAgainInput.addTextChangedListener(new ClearTextWatcher() {
            @Override
            public void afterTextChanged(Editable e) {
                // This reads passwordInput, so bindPasswordViews must have run before this watcher
                // fires.
                String password = passwordInput.getText().toString();
                String confirm = e.toString();

                FormValidator.validatePasswordConfirm(password, confirm, passwordAgainLine, passwordAgainTips);
            }
        });
    }

    protected void updateCodeVisibility() {
        // Requires saved init info. bindCodeViews, and bindEmailViews if used, must run before
        // this call, because emailInput decides which flag is read.
        InitInfo initInfo = PreferenceStore.getInstanceFromActivity().getInitInfo();

        // Dialogs with an email field use the mail code flag, all others the mobile one; the code
        // row shows only when the flag equals FLAG_ON.
        if (emailInput != null) {
            if (initInfo.getOpen_mail_code() == AppMetaUtils.FLAG_ON) {
                codeRoot.setVisibility(View.VISIBLE);
            } else {
                codeRoot.setVisibility(View.GONE);
            }
        } else {
            if (initInfo.getOpen_mobile_code() == AppMetaUtils.FLAG_ON) {
                codeRoot.setVisibility(View.VISIBLE);
            } else {
                codeRoot.setVisibility(View.GONE);
            }
        }

    }

    protected void bindCodeViews(View view) {
        codeRoot = view.findViewById(getIdRes("ylhd_code_root"));
        codeInput = view.findViewById(getIdRes("ylhd_code"));
        codeLine = view.findViewById(getIdRes("ylhd_code_line"));
        codeTips = view.findViewById(getIdRes("ylhd_code_tips"));

        codeTips.setVisibility(View.GONE);

        getCodeButton = view.findViewById(getIdRes("ylhd_get_code"));

        // Taps on the get-code button go to the subclass's onClick.
        getCodeButton.setOnClickListener(this);

        codeInput.addTextChangedListener(new ClearTextWatcher() {
            @Override
            public void afterTextChanged(Editable e) {
                String code = e.toString();

                // true is passed here, so while the user types, the code is checked as required
                // whatever the row's visibility.
                FormValidator.validateCode(true, code, codeLine, codeTips);
            }
        });
    }

    protected void bindEmailViews(View view) {
        emailInput = view.findViewById(getIdRes("ylhd_email"));
        emailLine = view.findViewById(getIdRes("ylhd_email_line"));
        emailTips = view.findViewById(getIdRes("ylhd_email_tips"));

        emailTips.setVisibility(View.GONE);

        emailInput.addTextChangedListener(new ClearTextWatcher() {
            @Override
            public void afterTextChanged(Editable e) {
                String email = e.toString();

                FormValidator.validateEmail(email, emailLine, emailTips);
            }
        });
    }
}

/*
 * One alert dialog, shared through a static instance, covers several kinds of prompt. Each static
 * show method fetches or creates the instance, calls a build method that sets type, button
 * visibility and texts, and then shows it. onClick reads type to choose the action: the left
 * button dismisses and may log out, exit the game or reopen as a logout prompt; the right button
 * dismisses and may rerun third-party init, open email binding or open notification settings.
 * Because the instance is reused, each build must reset any state it touches, such as the
 * long-press handler.
 */
package com.minozo.overseas.sdk.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.helper.MainThreadUtil;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.overseas.sdk.platform.FirebaseManager;
import com.minozo.overseas.sdk.mvp.p.BasePresenter;
import com.minozo.overseas.sdk.mvp.v.BaseView;

/**
 * @Description: 信息弹窗
 */
public class AlertDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> implements BaseView {

    /**
     * Assigned inside the runnable handed to MainThreadUtil.runOnMainThread, so whether it is set
     * right after createInstance depends on when that runnable runs.
     */
    private static AlertDialog instance;

    /**
     * These values pick the texts in the build methods and the actions in onClick.
     */
    public static final int TYPE_LOGOUT = 0;
    public static final int TYPE_EXIT = 1;

    public static final int TYPE_DEFAULT = 2;
    public static final int TYPE_VISITOR = 3;
    public static final int TYPE_VISITOR_BIND = 4;
    public static final int TYPE_CONFIRM = 5;
    public static final int TYPE_RETRY = 6;
    public static final int TYPE_NOTIFICATION = 7;
    public static final int TYPE_ERROR_COPY = 99;

    private TextView leftButton;
    private TextView rightButton;
    private TextView contentText;

    private int type;

    public AlertDialog(Activity activity) {
        super(activity);
    }

    private AlertDialog buildCopyConfirm(String content) {
        type = TYPE_ERROR_COPY;
        // Mode 1 hides the left button, so only the right button's text is seen.
        setButtonMode(1);
        setButtons(
                content,
                getString("ylhd_confirm"),
                getString("ylhd_confirm")
        );
        return this;
    }

    private AlertDialog buildConfirm(String content) {
        type = TYPE_CONFIRM;
        setButtonMode(1);
        setButtons(
                content,
                getString("ylhd_confirm"),
                getString("ylhd_confirm")
        );
        return this;
    }

    private AlertDialog buildRetry(String content) {
        type = TYPE_RETRY;
        setButtonMode(1);
        setButtons(
                content.startsWith("Failed to")
                        || content.startsWith("Unable to")
                                ? getString("ylhd_network_error")
                                : content,
                getString("ylhd_retry"),
                getString("ylhd_retry")
        );
        return this;
    }

    private AlertDialog buildExit() {
        type = TYPE_EXIT;
        setButtonMode(2);
        setButtons(
                getString("ylhd_exit_content"),
                getString("ylhd_confirm"),
                getString("ylhd_cancel")
        );
        return this;
    }

    private AlertDialog buildLogout() {
        type = TYPE_LOGOUT;
        setButtonMode(2);

        // Account type "0" gets the visitor logout text and every other type gets the normal one.
        // This requires saved user info with a non-null account type.
        if (PreferenceStore.getInstanceFromActivity().getUserInfo().getAccount_type().equals("0")) {
            setButtons(
                    getString("ylhd_visitor_logout_content"),
                    getString("ylhd_confirm"),
                    getString("ylhd_cancel")
            );
        } else {
            setButtons(
                    getString("ylhd_logout_content"),
                    getString("ylhd_confirm"),
                    getString("ylhd_cancel")
            );
        }
        return this;
    }

    private AlertDialog buildVisitor() {
        type = TYPE_VISITOR;
        setButtonMode(2);
        setButtons(
                getString("ylhd_visitor_content"),
                getString("ylhd_continue"),
                getString("ylhd_binding")
        );
        return this;
    }

    /**
     * Uses the same texts as buildVisitor. Only the left button differs: in onClick, continuing
     * here reopens this dialog as a logout prompt.
     */
    private AlertDialog buildVisitorBind() {
        type = TYPE_VISITOR_BIND;
        setButtonMode(2);
        setButtons(
                getString("ylhd_visitor_content"),
                getString("ylhd_continue"),
                getString("ylhd_binding")
        );
        return this;
    }

    private AlertDialog buildNotification() {
        type = TYPE_NOTIFICATION;
        setButtonMode(2);
        // The order is reversed compared with the other two-button prompts: left is cancel and
        // right is confirm, which opens notification settings.
        setButtons(
                getString("ylhd_notification"),
                getString("ylhd_cancel"),
                getString("ylhd_confirm")
        );
        return this;
    }

    /**
     * type must be set before this call, because the long-press check below reads it.
     */
    private void setButtons(String content, String left, String right) {
        contentText.setText(content);
        leftButton.setText(left);
        rightButton.setText(right);

        // Only the copy type gets a long-press copy handler; other types remove it from the
        // shared content view.
        contentText.setOnLongClickListener(null);
        if (type == TYPE_ERROR_COPY) {
            contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copies the currently shown text with the clip label "json". Returning false
                    // leaves the long press unconsumed.
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("json", contentText.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    showMessage("复制成功");
                    return false;
                }
            });
        }
    }

    private void setButtonMode(int mode) {
        // Any value other than 1 shows both buttons.
        if (mode == 1) {
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews(View parent) {
        contentText = parent.findViewById(getIdRes("ylhd_alert_content"));
        leftButton = parent.findViewById(getIdRes("ylhd_alert_left"));
        rightButton = parent.findViewById(getIdRes("ylhd_alert_right"));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The left button always dismisses first and then acts only for logout, exit and
        // visitor-bind. Other types just close.
        if (v.getId() == leftButton.getId()) {
            onDismiss();
            if (type == TYPE_LOGOUT) {
                SDKManager.getInstance().getAccountManager().requestLogout();
            }
            if (type == TYPE_EXIT) {
                SDKManager.getInstance().getAccountManager().exitGame();
            }
            if (type == TYPE_VISITOR_BIND) {
                // Rebuilds this same shared instance as a logout prompt and shows it again, right
                // after it was dismissed above.
                AlertDialog.showLogout();
            }
        }

        if (v.getId() == rightButton.getId()) {
            // For retry, tapping the right button starts the init chain again and then falls
            // through to the dismiss below.
            if (type == TYPE_RETRY) {
                SDKManager.getInstance().initThirdParty();
            }

            // Visitor types open the email binding dialog, notification opens system settings
            // after closing, and all other types, including retry, just close.
            if (type == TYPE_VISITOR || type == TYPE_VISITOR_BIND) {
                new BindEmailDialog(getActivity()).show();
                onDismiss();
            } else {
                if (type == TYPE_NOTIFICATION) {
                    onDismiss();
                    FirebaseManager.getInstance().openNotificationSettings(getActivity());
                } else {
                    onDismiss();
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return getLayoutRes("yl_overseas_dialog_alert");
    }

    public static void createInstance(final Activity activity) {
        // A null or finishing activity leaves any existing instance unchanged.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MainThreadUtil.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                instance = new AlertDialog(activity);
            }
        });
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    /**
     * Returns the existing instance, or tries to make one from the SDK's current activity. It can
     * still return null, which is why every show method checks first.
     */
    public static AlertDialog getInstance() {
        if (instance != null) {
            return instance;
        }

        createInstance(SDKManager.getInstance().getActivity());

        return instance;
    }

    public static void showLogout() {
        if (AlertDialog.getInstance() != null) {
            AlertDialog.getInstance().buildLogout().show();
        }
    }

    public static void showExit() {
        if (AlertDialog.getInstance() != null) {
            AlertDialog.getInstance().buildExit().show();
        }
    }

    public static void showVisitor() {
        if (AlertDialog.getInstance() != null) {
            AlertDialog.getInstance().buildVisitor().show();
        }
    }

    public static void showVisitorBind() {
        if (AlertDialog.getInstance() != null) {
            AlertDialog.getInstance().buildVisitorBind().show();
        }
    }

    public static void showRetry(String content) {
        if (AlertDialog.getInstance() != null) {
            AlertDialog.getInstance().buildRetry(content).show();
        }
    }

    public static void showConfirm(String content) {
        if (AlertDialog.getInstance() != null) {
            AlertDialog.getInstance().buildConfirm(content).show();
        }
    }

    public static void showCopyConfirm(String content) {
        if (AlertDialog.getInstance() != null) {
            AlertDialog.getInstance().buildCopyConfirm(content).show();
        }
    }

    public static void showNotification() {
        if (AlertDialog.getInstance() != null) {
            AlertDialog.getInstance().buildNotification().show();
        }
    }

}

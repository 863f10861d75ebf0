/*
 * Shows a spinner in a small centered dialog shared across calls, one instance per activity.
 * showLoading builds a new instance when none exists or the activity has changed, and shows it
 * only if it is not already showing. hideLoading dismisses it when it is showing.
 */
package com.minozo.overseas.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.mvp.p.BasePresenter;
import com.minozo.overseas.sdk.mvp.v.BaseView;
import com.minozo.overseas.sdk.android.widgets.LoadingIndicatorView;
import com.minozo.overseas.sdk.util.MResource;

public class LoadingDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> {

    private static LoadingDialog instance;

    private LoadingDialog(Activity activity) {
        super(activity, MResource.getStyleId(activity, "ylhd_dialog_activity_style"));
        // Clears the base autoValidate flag for this dialog, which binds no input fields.
        autoValidate = false;
    }

    public static void hideLoading() {
        Activity activity = SDKManager.getInstance().getActivity();
        // Hiding is skipped only once the activity is destroyed, so a finishing but not yet
        // destroyed activity can still dismiss the spinner. Showing, by contrast, is refused as
        // soon as the activity is finishing.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if(instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    public static void showLoading() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if(instance == null || instance.getActivity() != activity){
            instance = new LoadingDialog(activity);
        }
        if(!instance.isShowing()){
            instance.show();
        }
    }
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutResId() {
        return getLayoutRes("yl_overseas_dialog_loading");
    }

    @Override
    public int getHeight() {
        // Width and height both wrap the indicator, and gravity centers it, instead of using the
        // base dialog's sizing.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void initViews(View view) {
        LoadingIndicatorView loadingIndicatorView = view.findViewById(getIdRes("ylhd_loading"));
        loadingIndicatorView.setIndicatorColor(Color.parseColor("#5DA8F6"));
    }
}

/*
 * Shows a single shared, non-cancelable loading dialog: a transparent, undimmed square layout
 * holding either a custom static view or a default spinner. showDialog creates the dialog on first
 * use and re-shows it afterwards. cancelDialog dismisses it and clears the static state, so the
 * next showDialog builds a fresh one.
 */
package com.qk.plugin.customservice.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.qk.plugin.customservice.utils.QKResourceUtil;

public class LoadDialog extends Dialog {
	public LoadDialog(Context context) {
		super(context);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setDimAmount(0);
		linearLayout = new LinearLayout(context);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Padding is mSize/8 with integer division: 80/8 gives 10 dp on each side inside an 80 dp
		// square.
		linearLayout.setPadding(dip2px(context, mSize / 8), dip2px(context, mSize / 8), dip2px(context, mSize / 8),
				dip2px(context, mSize / 8));
		ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(dip2px(context, mSize), dip2px(context, mSize));
		linearLayout.setLayoutParams(linearParams);
		ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// mView is read only when the dialog is built, so it must be set before the first
		// showDialog, or after a cancelDialog, to replace the default spinner.
		if (mView == null) {
			ProgressBar progressBar = new ProgressBar(context);
			progressBar.setLayoutParams(wrapParams);
			progressBar.setPadding(dip2px(context, 10), dip2px(context, 10), dip2px(context, 10),
					dip2px(context, 10));
			progressBar.setIndeterminateDrawable(context.getResources()
					.getDrawable(QKResourceUtil.getDrawableId(context, "qk_cs_progressbar")));

			linearLayout.addView(progressBar);
		} else {
			mView.setLayoutParams(wrapParams);
			linearLayout.addView(mView);
		}
		onBackPressed();
		setContentView(linearLayout);
		setCanceledOnTouchOutside(false);
	}

	static View mView;
	static String mMsg = "加载中";
	static Context mContext;
	static LoadDialog dialog;
	static LinearLayout linearLayout;
	/**
	 * Static fields initialise when the class loads, before any constructor runs, so mSize is
	 * already 80 inside the constructor above.
	 */
	static int mSize = 80;

	public static void showDialog(Context context) {
		mContext = context;
		if (context == null) {
			return;
		}
		if (dialog == null) {
			dialog = new LoadDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		} else {
			dialog.show();
		}
	}

	public static void cancelDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		mContext = null;
		linearLayout = null;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
		// density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void checkDialog() {
		if (dialog != null && dialog.isShowing()) {
			cancelDialog();
		}
	}
}

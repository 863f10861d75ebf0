/*
 * Drives a resend-code button as a countdown ticking once per second. startCountDown starts the
 * timer, disables the TextView and sets a grey background. Each tick shows the localized resend
 * label plus the remaining seconds, and onFinish restores the enabled button, its background and
 * its text. idle records whether a countdown started through startCountDown is still running.
 */
package com.minozo.overseas.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.constant.TimeConstants;
import com.minozo.overseas.sdk.util.MResource;

public class CodeCountDownTimer extends CountDownTimer {
    private TextView textView;
    private Context context;

    private String resendLabel;

    /**
     * True at construction, set false by startCountDown and true again by onFinish.
     * CountDownTimer.cancel does not call onFinish, so after a cancel only setIdle resets it.
     */
    private boolean idle = true;


    /**
     * With no TextView, textView and context stay null, and the null checks make ticks and finish
     * update no view.
     */
    public CodeCountDownTimer(long millisInFuture) {
        super(millisInFuture, AppMetaUtils.SECOND_MS);
    }

    public CodeCountDownTimer(TextView textView, long millisInFuture) {
        super(millisInFuture, AppMetaUtils.SECOND_MS);
        this.textView = textView;
        this.context = textView.getContext();
    }

    public CodeCountDownTimer(TextView textView) {
        super(TimeConstants.CODE_RESEND_COOLDOWN_MS, AppMetaUtils.SECOND_MS);
        this.textView = textView;
        this.context = textView.getContext();
    }
    // 本地化字符串
    private String getLocalizedString(String key) {
        return context.getString(MResource.getStringId(context, key));
    }
    /**
     * Rounds to the nearest second and pads single digits. For example, 59500 ms becomes 60 and
     * gives "(60S)", while 4400 ms becomes 4 and gives "(04S)". The label is looked up once and
     * cached in resendLabel.
     */
    public String formatTick(long millisUntilFinished) {

        // 毫秒转换秒
        long sTick = Math.round((double) millisUntilFinished / AppMetaUtils.SECOND_MS);
        // 小于10加个0
        String second = sTick < 10 ? "(0" + sTick + "S)" : "(" + sTick + "S)";
        if(resendLabel==null){
            resendLabel = getLocalizedString("ylhd_get_code_again");
        }
        return resendLabel + second;
    }
    public void startCountDown(){
        // idle is cleared here, so calling start() directly leaves idle true and the button
        // enabled.
        idle = false;
        start();
        if(textView!=null){
            textView.setEnabled(false);
            textView.setBackgroundResource(MResource.getDrawableId(context,"yl_overseas_email_get_code_gray"));
        }
    }
    @Override
    public void onFinish() {
        this.idle = true;
        if(textView!=null){
            textView.setEnabled(true);
            textView.setBackgroundResource(MResource.getDrawableId(context,"yl_overseas_email_get_code_btn"));
            textView.setText(getLocalizedString("ylhd_get_code"));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(textView!=null){
            textView.setText(formatTick(millisUntilFinished));
        }
    }

    public void setIdle(boolean idle){
        this.idle = idle;
    }
    public boolean isIdle(){
        return idle;
    }
}

/*
 * Static helpers for account forms: copying text to the clipboard with a toast, picking a file
 * name out of text, building the code-sent hint, and checking fields against a pair of views.
 * Every validate method first shows hintView and hides errorWarning, so a passing check clears an
 * error left by an earlier failure. On failure it swaps the two views and fills errorWarning with
 * a string resource looked up by key, with an asterisk in front. validateOldPassword and
 * validateNewPassword call validatePassword first and stop when it fails, so only the first
 * failing rule's message is shown.
 */
package com.minozo.overseas.sdk.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.bean.UserInfo;
import com.minozo.overseas.sdk.util.MResource;
import com.minozo.overseas.sdk.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表单验证辅助类，封装所有输入框的校验逻辑。
 *
 * 每个 validate 方法返回 boolean：true 表示验证通过，false 表示未通过。
 * 未通过时自动在传入的 errorWarning 视图上显示错误提示。
 */
public class FormValidator {

    // ========== 剪贴板 ==========

    /**
     * 将文本复制到剪贴板，并提示复制成功。
     * 当前 Activity 不可用时不做任何处理。
     */
    public static void copyToClipboard(String text) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;

        ClipboardManager clipboard = (ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(clip);
        // ToastUtil drops a repeat of the same text within 3000 ms, so copying several times in
        // quick succession shows one toast.
        ToastUtil.show(activity, "复制成功");
    }

    /**
     * 从文本中提取最后一个带常见扩展名的文件名；
     * 找不到时以当前时间戳命名为 png。
     */
    public static String extractFileName(String clipText) {
        // The pattern has no anchors or word boundaries, so it finds name.ext runs anywhere in the
        // text, such as inside a longer path.
        Pattern pattern = Pattern.compile(
                "[\\w]+[\\.](avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc)");
        Matcher matcher = pattern.matcher(clipText);
        // The timestamp name is only the default; the loop below replaces it whenever it finds a
        // match.
        String fileName = System.currentTimeMillis() + ".png";

        // Each find resumes after the previous match, so the last match in the text wins; for
        // "a.jpg then b.pdf" the result is b.pdf.
        while (matcher.find()) {
            fileName = matcher.group();
        }
        return fileName;
    }

    // ========== 验证码 ==========

    /**
     * 构建 code_sent 提示文本，号码原样显示。
     */
    public static String buildCodeSentHint(String phone) {
        return "验证码发送至：" + phone;
    }

    /**
     * 构建脱敏手机号，提示用。
     */
    public static String maskPhoneNumber(String phone) {
        String masked = phone;
        // Masking needs at least 9 characters. For 13800138000 the first 3 characters and
        // everything from index 7 are kept, giving 138****8000. Shorter or empty numbers are shown
        // unmasked.
        if (!TextUtils.isEmpty(phone) && phone.length() > 8) {
            masked = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return "验证码发送至：" + masked;
    }

    // ========== 基础格式验证 ==========

    /**
     * 校验邮箱格式
     */
    public static boolean isValidEmail(String email) {
        // The domain is either a bracketed prefix of three dotted numbers or one or more dot-ended
        // labels. That is followed by a 2 to 4 letter suffix or a 1 to 3 digit number and an
        // optional closing bracket. matches() requires the whole string to fit. validateEmail
        // rules out empty input before calling this.
        String regExp = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    // ========== 表单验证方法 ==========

    /**
     * 校验：新密码与确认密码是否一致。
     * 不一致时显示错误。
     */
    public static boolean validatePasswordConfirm(String password, String confirm,
                                                  View hintView, TextView errorWarning) {
        hintView.setVisibility(View.VISIBLE);
        errorWarning.setVisibility(View.GONE);
        // An empty confirmation passes this check; a non-empty one fails unless it equals the
        // password, so an empty password with a confirmation fails too.
        if (!TextUtils.isEmpty(confirm)
                && !confirm.equals(password)) {
            hintView.setVisibility(View.GONE);
            errorWarning.setVisibility(View.VISIBLE);
            errorWarning.setText(resolveErrorText(errorWarning, "ylhd_password_again_error"));
            return false;
        }
        return true;
    }

    /**
     * 校验：手机号不能为空
     */
    public static boolean validatePhone(String phone, View hintView, TextView errorWarning) {
        hintView.setVisibility(View.VISIBLE);
        errorWarning.setVisibility(View.GONE);
        if (TextUtils.isEmpty(phone)) {
            hintView.setVisibility(View.GONE);
            errorWarning.setVisibility(View.VISIBLE);
            errorWarning.setText(resolveErrorText(errorWarning, "ylhd_bind_phone_input"));
            return false;
        }
        return true;
    }

    /**
     * 校验：邮箱不能为空且格式正确
     */
    public static boolean validateEmail(String email, View hintView, TextView errorWarning) {
        hintView.setVisibility(View.VISIBLE);
        errorWarning.setVisibility(View.GONE);
        if (TextUtils.isEmpty(email)) {
            hintView.setVisibility(View.GONE);
            errorWarning.setVisibility(View.VISIBLE);
            errorWarning.setText(resolveErrorText(errorWarning, "ylhd_email_input"));
            return false;
        }
        if (!isValidEmail(email)) {
            hintView.setVisibility(View.GONE);
            errorWarning.setVisibility(View.VISIBLE);
            errorWarning.setText(resolveErrorText(errorWarning, "ylhd_email_error"));
            return false;
        }
        return true;
    }

    /**
     * 校验：密码不能为空且长度在 6-16 之间
     */
    public static boolean validatePassword(String password, View hintView, TextView errorWarning) {
        hintView.setVisibility(View.VISIBLE);
        errorWarning.setVisibility(View.GONE);
        // Length is counted in UTF-16 chars, so 6 to 16 inclusive passes. A 5-character password
        // fails here and a 17-character one fails at the next check, both with the same message.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            hintView.setVisibility(View.GONE);
            errorWarning.setVisibility(View.VISIBLE);
            errorWarning.setText(resolveErrorText(errorWarning, "ylhd_password_error"));
            return false;
        }
        if (TextUtils.isEmpty(password) || password.length() > 16) {
            hintView.setVisibility(View.GONE);
            errorWarning.setVisibility(View.VISIBLE);
            errorWarning.setText(resolveErrorText(errorWarning, "ylhd_password_error"));
            return false;
        }
        return true;
    }

    /**
     * 校验：旧密码不能为空且长度在 6-16 之间，且需要和当前用户密码一致
     */
    public static boolean validateOldPassword(String oldPassword, View hintView, TextView errorWarning) {
        hintView.setVisibility(View.VISIBLE);
        errorWarning.setVisibility(View.GONE);
        // 先做基础格式校验
        if (!validatePassword(oldPassword, hintView, errorWarning)) {
            return false;
        }
        // 再校验和当前用户密码是否一致
        UserInfo userInfo = PreferenceStore.getInstanceFromActivity().getUserInfo();
        if (userInfo != null && !oldPassword.equals(userInfo.getLogin_password())) {
            hintView.setVisibility(View.GONE);
            errorWarning.setVisibility(View.VISIBLE);
            errorWarning.setText(resolveErrorText(errorWarning, "ylhd_change_password_old_error"));
            return false;
        }
        return true;
    }

    /**
     * 验证码验证：需要验证码时不能为空。
     *
     * @param checkCode 是否需要验证
     */
    public static boolean validateCode(boolean checkCode, String code,
                                       View hintView, TextView errorWarning) {
        hintView.setVisibility(View.VISIBLE);
        errorWarning.setVisibility(View.GONE);
        // With checkCode false, any code passes, including an empty or null one.
        if (checkCode) {
            if (TextUtils.isEmpty(code)) {
                hintView.setVisibility(View.GONE);
                errorWarning.setVisibility(View.VISIBLE);
                errorWarning.setText(resolveErrorText(errorWarning, "ylhd_code_input"));
                return false;
            }
        }
        return true;
    }

    /**
     * 校验：密码长度 + 两次密码一致性
     */
    public static boolean validateNewPassword(String newPassword, String confirmPassword,
                                              View hintView, TextView errorWarning) {
        hintView.setVisibility(View.VISIBLE);
        errorWarning.setVisibility(View.GONE);
        // 先校验确认密码的长度
        if (!validatePassword(confirmPassword, hintView, errorWarning)) {
            return false;
        }
        // 再校验两次密码是否一致
        return validatePasswordConfirm(newPassword, confirmPassword, hintView, errorWarning);
    }

    /**
     * 从 TextView 的 context 中解析错误文案，并添加 "*" 前缀。
     */
    private static String resolveErrorText(TextView errorWarning, String key) {
        Context context = errorWarning.getContext();
        // The key is resolved by name, and MResource looks in the host app's package first, so a
        // same-named string resource there replaces the SDK's message.
        return "*" + context.getString(MResource.getStringId(context, key));
    }
}

/*
 * Shows a draggable round button over the current activity by adding a view straight to its
 * WindowManager, kept as one static instance that showFloatMenu creates and attaches and
 * dismissFloatMenu removes. A drag moves the button within the screen, and on release it slides to
 * the nearer side. A main-thread timer polls every 500 ms and, once 3 s pass with no activity,
 * slides the button half off its side and dims it. A tap on a tucked button brings it back; a tap
 * on a settled one opens the game center page with session parameters. Boolean flags shared by the
 * touch handler, click handler and animation listeners block input while any slide is running.
 */
package com.minozo.overseas.sdk.floatmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.bean.InitInfo;
import com.minozo.overseas.sdk.dialog.GameCenterDialog;
import com.minozo.overseas.sdk.framework.okhttp.ParamMap;
import com.minozo.overseas.sdk.helper.LogUtil;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.overseas.sdk.util.GsonUtil;
import com.minozo.overseas.sdk.util.YLUtils;

/**
 * 游戏中心浮窗类
 */
public class FloatMenuWindow extends BasePopup implements View.OnTouchListener {

    private static final String TAG = "FloatMenuWindow";

    private static FloatMenuWindow instance;
    private static final float DIM_ALPHA = 0.5f;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Raw screen coordinates at ACTION_DOWN, used to tell a tap (under 6 px of movement) from a
     * drag.
     */
    private int touchDownX;
    private int touchDownY;

    /**
     * Gap between the window position and the finger at ACTION_DOWN, so the button keeps its grab
     * point while moving.
     */
    private float offsetX;
    private float offsetY;

    private boolean added = false;
    /**
     * isWeak is true while the button is tucked half off screen; idle is false during the tuck
     * animation; isResetEnd and isWeltEnd are false during the untuck and side-snap animations.
     * onTouch ignores input while any of these shows an animation or a tucked state.
     */
    private boolean isWeak = false;
    private boolean idle = true;
    private boolean isResetEnd = true;
    private boolean isWeltEnd = true;
    private boolean dragging = false;

    /**
     * Which side the button rests on; it picks the tuck direction and where a tap snaps back to.
     */
    private boolean atLeft = true;

    /**
     * Button size in pixels, computed on first use; 0 means not computed yet.
     */
    private int cachedSize;

    private ValueAnimator slideAnimator;

    /**
     * Time of the last touch or finished animation; idleTask measures the 3 s timeout from here.
     */
    private long lastActiveTime = 0;
    /**
     * Bound to the main looper so idleTask runs on the UI thread, where the window layout is
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final View floatView;

    // 三秒没有人为触摸操作，悬浮窗自动缩进屏幕边缘
    private final Runnable idleTask = new Runnable() {
        @Override
        public void run() {
            // Returning without rescheduling stops the polling during a drag; it starts again when
            // the snap animation ends and calls resetIdleTimer.
            if (dragging) {
                return;
            }

            if (added) {
                long time = System.currentTimeMillis() - lastActiveTime;
                if (time >= 3000L) {
                    LogUtil.debug(TAG, "time  : " + time);
                    // Polling also stops after a tuck, because nothing is rescheduled here; the
                    // next resetIdleTimer restarts it.
                    hideToEdge();
                    return;
                }
            }

            scheduleIdleCheck();
        }
    };

    private FloatMenuWindow(Activity activity) {
        super(activity);
        // Must run before inflating so windowManager and layoutParams exist for later calls.
        initLayoutParams();

        floatView = View.inflate(activity, getLayoutId("yl_overseas_window_float"), null);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap on a tucked button only brings it back and does not open the game
                // center.
                if (isWeak) {
                    LogUtil.debug(TAG, "isWeak=true");
                    showFromEdge();
                    return;
                }

                if (isResetEnd && isWeltEnd) {
                    InitInfo initInfo = PreferenceStore.getInstanceFromActivity().getInitInfo();

                    String extrasUrl = SDKManager.getInstance().getExtras().get(AppMetaUtils.UCENTER_URL_KEY);
                    // A non-empty URL in the SDK extras takes precedence over the one stored in
                    // the init info.
                    String uCenterUrl = TextUtils.isEmpty(extrasUrl) ? initInfo.getU_center_url() : extrasUrl;

                    // Ensures a '?' separates the query, e.g. a URL ending in "center" becomes
                    // "center?" before the parameters are appended.
                    if (uCenterUrl != null && !uCenterUrl.endsWith("?")) {
                        uCenterUrl += "?";
                    }

                    ParamMap paramMap = new ParamMap();

                    // The empty ParamMap is serialized to JSON and AES-encoded into the data
                    // parameter.
                    String load = GsonUtil.bean2Json(paramMap);
                    uCenterUrl += "token=" + PreferenceStore.getInstanceFromActivity().getToken()
                            + "&lang=" + SDKManager.getInstance().getLanguage()
                            + "&gameId=" + SDKManager.getInstance().getGameId()
                            + "&channelId=" + SDKManager.getInstance().getChannelId()
                            + "&data=" + YLUtils.encodeByAES(load);
                    GameCenterDialog.showUrl(uCenterUrl, false);

                } else {
                    LogUtil.debug(TAG, "isResetEnd  : " + isResetEnd);
                    LogUtil.debug(TAG, "isWeltEnd  : " + isWeltEnd);

                }
            }
        });
        // onTouch returns false for taps, so the click listener above still receives them.
        floatView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isWeak || !idle || !isResetEnd || !isWeltEnd) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                // Stored as a float difference and added back on every move, so the window follows
                // the finger without jumping.
                offsetX = layoutParams.x - touchDownX;
                offsetY = layoutParams.y - touchDownY;
                break;

            case MotionEvent.ACTION_MOVE:
                layoutParams.x = (int) (event.getRawX() + offsetX);
                layoutParams.y = (int) (event.getRawY() + offsetY);

                if (layoutParams.x < 0) {
                    layoutParams.x = 0;
                }

                // Clamps x to [0, screenWidth - size]; e.g. width 1080 and size 102 give xMax 978.
                int xMax = screenWidth - getFloatSize();
                if (layoutParams.x > xMax) {
                    layoutParams.x = xMax;
                }

                if (layoutParams.y < 0) {
                    layoutParams.y = 0;
                }

                int yMax = screenHeight - getFloatSize();
                if (layoutParams.y > yMax) {
                    layoutParams.y = yMax;
                }

                updatePosition();
                dragging = true;
                break;

            case MotionEvent.ACTION_UP:
                float rawX = event.getRawX();
                float rawY = event.getRawY();

                // Movement under 6 px in both axes counts as a tap: the button is put back on its
                // side and false lets the click fire.
                if (Math.abs(rawX - touchDownX) < 6 && Math.abs(rawY - touchDownY) < 6) {
                    dragging = false;
                    layoutParams.x = atLeft ? 0 : screenWidth - getFloatSize();
                    updatePosition();
                    resetIdleTimer();
                    return false;
                }

                float targetX;
                // The release point picks the side: with width 1080, rawX 600 is past 540, so the
                // button snaps right to 978.
                if (rawX <= screenWidth / 2) {
                    atLeft = true;
                    targetX = 0;
                } else {
                    atLeft = false;
                    targetX = screenWidth - getFloatSize();
                }

                ValueAnimator valueAnimator = ValueAnimator.ofFloat(layoutParams.x, targetX);
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        layoutParams.x = (int) animatedValue;
                        updatePosition();
                    }
                });
                valueAnimator.setDuration(AppMetaUtils.ANIMATION_MS);
                // Cleared until the snap finishes, so touches and clicks during the slide are
                // ignored.
                isWeltEnd = false;

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dragging = false;
                        isWeltEnd = true;
                        resetIdleTimer();
                    }
                });
                animatorSet.play(valueAnimator);
                animatorSet.start();

                // Returning true consumes the release so no click fires; otherwise the break falls
                // through to false.
                if (Math.abs(targetX - touchDownX) > 6 && Math.abs(rawY - touchDownY) > 6) {
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * True only when an instance exists and its view is currently attached.
     */
    public static boolean isShowing() {
        return instance != null && instance.isAdded();
    }

    private boolean isAdded() {
        return added;
    }

    /**
     * 重置空闲计时器，推迟悬浮窗缩进屏幕边缘
     */
    public static void refreshIdleTimer() {
        try {
            if (instance != null) {
                instance.resetIdleTimer();
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "onTouchTime error--->" + e.getMessage());
        }
    }

    /**
     * Slides the button by half its size past its side and dims it to DIM_ALPHA at the same time.
     * For example, with size 102 on the right at x 978, it moves to 1029, leaving 51 px visible on
     * a 1080-px screen.
     */
    private void hideToEdge() {
        if (isWeak || dragging || floatView == null) {
            return;
        }
        isWeak = true;
        // idle stays false until the animation ends, which blocks dragging and showFromEdge
        // midway.
        idle = false;

        int shift = getFloatSize() / 2;
        if (atLeft) {
            slideAnimator = ValueAnimator.ofInt(layoutParams.x, -shift);
        } else {
            slideAnimator = ValueAnimator.ofInt(layoutParams.x, layoutParams.x + shift);
        }
        slideAnimator.setDuration(AppMetaUtils.ANIMATION_MS);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (int) animation.getAnimatedValue();
                updatePosition();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                idle = true;
            }
        });

        ObjectAnimator dim = ObjectAnimator.ofFloat(floatView, "alpha", 1.0f, DIM_ALPHA);
        dim.setDuration(AppMetaUtils.ANIMATION_MS);

        animatorSet.play(slideAnimator).with(dim);
        animatorSet.start();
    }

    /**
     * Removing first keeps at most one pending check, so repeated resets do not stack callbacks.
     */
    private void scheduleIdleCheck() {
        handler.removeCallbacks(idleTask);
        handler.postDelayed(idleTask, 500L);
    }

    /**
     * Reverses hideToEdge by sliding back half the size and restoring full alpha; it runs only
     * when fully tucked, and its end listener restarts the idle timer.
     */
    private void showFromEdge() {
        if (!isWeak || !idle) {
            return;
        }
        isWeak = false;
        isResetEnd = false;

        int shift = getFloatSize() / 2;

        if (atLeft) {
            // On the left the start is fixed at -shift, the position hideToEdge leaves.
            slideAnimator = ValueAnimator.ofInt(-shift, 0);
        } else {
            slideAnimator = ValueAnimator.ofInt(layoutParams.x, layoutParams.x - shift);
        }
        slideAnimator.setDuration(AppMetaUtils.ANIMATION_MS);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (int) animation.getAnimatedValue();
                updatePosition();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isResetEnd = true;
                resetIdleTimer();
            }
        });

        ObjectAnimator dim = ObjectAnimator.ofFloat(floatView, "alpha", DIM_ALPHA, 1.0f);
        dim.setDuration(AppMetaUtils.ANIMATION_MS);

        animatorSet.play(slideAnimator).with(dim);
        animatorSet.start();

    }

    private void resetIdleTimer() {
        lastActiveTime = System.currentTimeMillis();
        scheduleIdleCheck();
    }

    /**
     * Guarded by added so the view is never added to the window twice.
     */
    private void attachFloatView() {
        if (added) {
            return;
        }
        added = true;
        addToWindow(floatView);
    }

    /**
     * Needs a live, non-finishing activity from SDKManager; it creates the instance lazily and
     * attaches it once. Any Throwable is logged.
     */
    public static void showFloatMenu() {
        try {
            Activity activity = SDKManager.getInstance().getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (instance == null) {
                instance = new FloatMenuWindow(activity);
            }
            if (!instance.isAdded()) {
                instance.attachFloatView();
            }

        } catch (Throwable t) {
            LogUtil.error(TAG, "showFloatMenu error--->" + t.getMessage());
        }
    }

    /**
     * Skipped once windowManager is cleared on removal, so animation updates that arrive later do
     * nothing.
     */
    private void updatePosition() {
        if (windowManager != null) {
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    private void addToWindow(View view) {
        if (windowManager != null) {
            windowManager.addView(view, layoutParams);
            // Starts the idle countdown as soon as the button appears.
            resetIdleTimer();
        }
    }

    public static void dismissFloatMenu() {
        try {

            if (instance != null && instance.isAdded()) {
                instance.removeFromWindow();
            }
        } catch (Throwable t) {
            LogUtil.error(TAG, "dismissFloatMenu error--->" + t.getMessage());
        }
    }

    /**
     * Fixed at 51 dp, converted by dpToPx once and reused by the clamping, snapping and tucking
     * code.
     */
    private int getFloatSize() {
        if (cachedSize == 0) {
            cachedSize = dpToPx(51);
        }
        return cachedSize;
    }

    private void initLayoutParams() {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // NOT_FOCUSABLE keeps key input with the activity, and NOT_TOUCH_MODAL passes touches
        // outside the button to the windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Starts on the left edge one fifth down the screen, e.g. y 384 on a 1920-px height.
        layoutParams.y = screenHeight / 5;
        layoutParams.x = 0;
    }

    private void removeFromWindow() {
        if (!added) {
            return;
        }
        if (windowManager != null) {
            // removeViewImmediate detaches the view at once instead of waiting for the next frame.
            windowManager.removeViewImmediate(floatView);
        }

        if (handler != null) {
            handler.removeCallbacks(idleTask);
        }

        // Clearing the static instance makes the next showFloatMenu build a fresh window for the
        // current activity.
        instance = null;
        windowManager = null;
        added = false;
    }
}

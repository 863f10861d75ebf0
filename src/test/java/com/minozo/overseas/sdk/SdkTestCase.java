package com.minozo.overseas.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.minozo.example.ExampleApplication;
import com.minozo.overseas.sdk.bean.SDKLoginUser;
import com.minozo.server.StandInServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK as a game does: the example's Application calls appOnCreate, a test calls
 * SDKHelper.init with a callback that records what the game is told, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public abstract class SdkTestCase {
    /**
     * Static so one server serves every test. Its orders, codes and reports persist across tests.
     */
    private static StandInServer server;

    /** What the game was told, in order: "init", "login:<user id>", "logout", "exit", "pay". */
    protected final List<String> events = new ArrayList<>();
    protected Activity activity;

    /**
     * Each callback method only appends to events, so tests check order and counts.
     */
    protected final SDKCallBack callBack = new SDKCallBack() {
        @Override
        public void initResult() {
            events.add("init");
        }

        @Override
        public void loginResult(SDKLoginUser user) {
            events.add("login:" + user.getUser_id());
        }

        @Override
        public void logoutResult() {
            events.add("logout");
        }

        @Override
        public void exitResult() {
            events.add("exit");
        }

        @Override
        public void payResult() {
            events.add("pay");
        }
    };

    /** Starts the server stand-in once, then the game's activity and SDKHelper.init up to initResult. */
    protected void startGame() throws Exception {
        // The server comes first so init's requests reach it.
        startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKHelper.init(activity, callBack);
        // Init finishes asynchronously.
        waitFor(() -> events.contains("init"));
    }

    /** The game's next start: process-wide state is gone, the install's stored data stays. */
    protected void restartGame() throws Exception {
        // Clears statics and reruns appOnCreate, as a new process would. Events are cleared so
        // counts start fresh.
        clearSingletons();
        SDKHelper.appOnCreate(RuntimeEnvironment.getApplication());
        events.clear();
        startGame();
    }

    /** Starts the server stand-in on 127.0.0.1:18080 unless it runs. */
    protected static void startServer() throws Exception {
        // Port 18080 is the one the SDK's URLs point to, e.g. the cashier URL in PayTest.
        if (server == null) server = StandInServer.start(18080);
    }

    /** Takes the server stand-in down (its state is kept); startServer or startGame starts it again. */
    protected static void stopServer() {
        if (server != null) server.stop();
        // Nulled so the next startServer starts a new one.
        server = null;
    }

    /** Runs main-thread work until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 10 s wall-clock deadline. Each pass runs main-thread work, and the sleep lets network
        // threads progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more run of posted work before the final check, so a condition met at the deadline
        // still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected boolean loggedIn() {
        // True after any login, even if a logout followed.
        for (String e : events) if (e.startsWith("login:")) return true;
        return false;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a dialog of the given class to be showing, and returns it. */
    protected static <T extends Dialog> T waitForDialog(Class<T> type) throws InterruptedException {
        // Only the latest dialog counts; an earlier one still showing does not.
        waitFor(() -> type.isInstance(dialog()) && dialog().isShowing());
        return type.cast(dialog());
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Dialog dialog, String id) {
        // Views are looked up by resource name in the dialog's package.
        int res = dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName());
        return (T) dialog.findViewById(res);
    }

    /**
     * No idle here: text watchers run inside setText.
     */
    protected static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected static void click(Dialog dialog, String id) {
        // The idle runs main-thread work the click posted before the test goes on.
        view(dialog, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    /** The text of the SDK's latest toast. */
    protected static String toast() {
        // Null when no toast has been shown.
        if (ShadowToast.getLatestToast() == null) return null;
        View v = ShadowToast.getLatestToast().getView();
        // The SDK's toast uses its own view, so the text is read from ylhd_toast_text.
        int res = v.getResources().getIdentifier("ylhd_toast_text", "id", v.getContext().getPackageName());
        return ((TextView) v.findViewById(res)).getText().toString();
    }

    /** The mail code the server stand-in sent to this address. */
    protected static String mailCode(String email) throws InterruptedException {
        // The code is sent asynchronously.
        waitFor(() -> StandInServer.lastCode(email) != null);
        return StandInServer.lastCode(email);
    }

    /** After startGame: registers a new email account through LoginDialog → RegisterDialog; waits for loginResult. */
    protected void registerAndLogin(String email, String password) throws InterruptedException {
        // Counts events first so an earlier login cannot satisfy the wait.
        int before = events.size();
        SDKHelper.login();
        click(waitForDialog(com.minozo.overseas.sdk.dialog.LoginDialog.class), "ylhd_login_register");
        Dialog register = waitForDialog(com.minozo.overseas.sdk.dialog.RegisterDialog.class);
        type(register, "ylhd_email", email);
        click(register, "ylhd_get_code");
        type(register, "ylhd_code", mailCode(email));
        type(register, "ylhd_password_input", password);
        type(register, "ylhd_password_again", password);
        // Without the tick, register stops with a toast.
        click(register, "ylhd_register_agreement_tick");
        click(register, "ylhd_register");
        waitFor(() -> events.size() > before && events.get(events.size() - 1).startsWith("login:"));
    }

    /** Waits until no request to the server is running and every reply was handed to the SDK. */
    protected static void waitForReplies() throws InterruptedException {
        // Only running calls are counted. The idle in waitFor runs replies posted to the main
        // thread.
        waitFor(() -> com.minozo.overseas.sdk.framework.okhttp.OkHttpUtils.getClient().dispatcher()
                .runningCallsCount() == 0);
    }

    /** After startGame: logs in with LoginDialog's visitor button; waits for loginResult (the bind prompt follows). */
    protected void loginAsGuest() throws InterruptedException {
        // Counts events first so an earlier login cannot satisfy the wait.
        int before = events.size();
        SDKHelper.login();
        click(waitForDialog(com.minozo.overseas.sdk.dialog.LoginDialog.class), "ylhd_login_other_visitor");
        waitFor(() -> events.size() > before && events.get(events.size() - 1).startsWith("login:"));
    }

    /**
     * The SDK keeps process-wide singletons; a new test is a new process, so they are cleared after
     * each test (Robolectric makes a new Application, which runs appOnCreate again).
     */
    @After
    public void clearSingletons() throws Exception {
        // The classes whose statics hold SDK state between tests. A class with new static state
        // must be added here.
        for (String name : new String[]{"com.minozo.overseas.sdk.SDKHelper", "com.minozo.overseas.sdk.SDKManager",
                "com.minozo.overseas.sdk.helper.PreferenceStore", "com.minozo.overseas.sdk.util.ToastUtil",
                "com.minozo.overseas.sdk.dialog.AlertDialog", "com.minozo.overseas.sdk.dialog.LoginDialog",
                "com.minozo.overseas.sdk.dialog.LoadingDialog", "com.minozo.overseas.sdk.dialog.GameCenterDialog",
                "com.minozo.overseas.sdk.dialog.WebDialog", "com.minozo.overseas.sdk.floatmenu.FloatMenuWindow",
                "com.minozo.overseas.sdk.platform.FacebookManager", "com.minozo.overseas.sdk.platform.GoogleManager",
                "com.minozo.overseas.sdk.platform.GooglePayManager", "com.minozo.report.YLReport",
                "com.minozo.report.Report", "com.minozo.report.ReportFactory", "com.minozo.lianyun.LYSDK",
                "com.minozo.lianyun.components.Init", "com.minozo.lianyun.components.User",
                "com.minozo.lianyun.components.Pay"}) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                // Final statics are skipped: reflection cannot set them.
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                // Booleans go to false and everything else to null. A static of any other
                // primitive type would make set throw.
                f.set(null, f.getType() == boolean.class ? (Object) false : null);
            }
        }
        // Cooldowns live in CooldownTimer, not in the listed classes, so they are cleared
        // separately.
        com.minozo.overseas.sdk.helper.CooldownTimer.clearAll();
    }
}

/*
 * Checks the role report. gameAccount sends the game's role to the server, which the test reads
 * back by role id, and the SDK counts a created role in Adjust and later reports online time on a
 * timer. It also checks the field checks that stop a report with a toast before any request, and
 * the forced logout when the server has already ended the session. role builds a fully filled
 * role; reports and adjustEvents filter what the server and Adjust recorded.
 */
package com.minozo.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.minozo.overseas.sdk.api.SdkApi;
import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.dialog.AlertDialog;
import com.minozo.overseas.sdk.framework.okhttp.callback.ResponseCallback;
import com.minozo.server.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J12 role report. */
public class RoleReportTest extends SdkTestCase {

    @Test
    public void createdRoleIsReportedThenItsOnlineTimeEveryInterval() throws Exception {
        startGame();
        registerAndLogin("role.report@tpay.com", "secret123");
        // The last event is "login:" followed by the user id, so the id is whatever follows the
        // prefix.
        String userId = events.get(events.size() - 1).substring("login:".length());
        // Counted before the report because Adjust.EVENTS is a static list that is not cleared
        // here; only the increase is asserted.
        int createReports = adjustEvents("acr001");

        // CREATE_ROLE arrives at the server as behavior 0.
        SDKHelper.gameAccount(role("role-created", SDKGameRoleParam.CREATE_ROLE));
        waitFor(() -> reports("role-created").size() == 1);
        Map<String, String> report = reports("role-created").get(0);
        assertEquals("0", report.get("behavior"));
        assertEquals("Hero", report.get("gameRoleName"));
        assertEquals("7", report.get("gameRoleLevel"));
        assertEquals("s1", report.get("zoneId"));
        assertEquals(userId, report.get("userId"));
        assertEquals(createReports + 1, adjustEvents("acr001"));

        // online_interval is 60 s for game 1001
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Once the main looper clock moves 60 s, the interval timer sends a second report for the
        // same role, with behavior 3 and the online duration in extData.
        waitFor(() -> reports("role-created").size() == 2);
        Map<String, String> online = reports("role-created").get(1);
        assertEquals("3", online.get("behavior"));
        // extData is a space, then a JSON object with a whole-number duration and a unit suffix;
        // the assert message prints the actual value on failure.
        assertTrue(online.get("extData"), online.get("extData").matches(" \\{\"duration\":\\d+秒}"));
    }

    @Test
    public void roleFieldChecksStopTheReportWithAToast() throws Exception {
        // Init is started but not awaited, so the first gameAccount runs before initResult and
        // gets the not-initialised toast; the wait then lets init finish.
        startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKHelper.init(activity, callBack);
        SDKHelper.gameAccount(role("role-checked", SDKGameRoleParam.ENTER_GAME));
        assertEquals("SDK尚未初始化成功", toast());
        waitFor(() -> events.contains("init"));

        // Each call fixes the previous field and breaks the next one, so the toasts show the
        // checks run in this order: null role, behavior, id, name, level, zone id, zone name.
        SDKHelper.gameAccount(null);
        assertEquals("角色对象不能为空！", toast());
        SDKGameRoleParam role = role("role-checked", null);
        SDKHelper.gameAccount(role);
        assertEquals("角色类型不能为空！", toast());
        role.setBehavior(SDKGameRoleParam.ENTER_GAME);
        role.setGameRoleId("");
        SDKHelper.gameAccount(role);
        assertEquals("角色ID不能为空！", toast());
        role.setGameRoleId("role-checked");
        role.setGameRoleName("");
        SDKHelper.gameAccount(role);
        assertEquals("角色名称不能为空！", toast());
        role.setGameRoleName("Hero");
        role.setGameRoleLevel(null);
        SDKHelper.gameAccount(role);
        assertEquals("角色等级不能为空！如果没有请填0", toast());
        // Level 0 passes, since the next toast is about the zone id; only a null level is refused.
        role.setGameRoleLevel(0);
        role.setZoneId("");
        SDKHelper.gameAccount(role);
        assertEquals("服务器ID不能为空！", toast());
        role.setZoneId("s1");
        role.setZoneName(null);
        SDKHelper.gameAccount(role);
        assertEquals("服务器名称不能为空！", toast());
        // Runs any pending main-thread work before confirming the server holds no report for this
        // role.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reports("role-checked").isEmpty());
    }

    @Test
    public void sessionEndedOnTheServerForcesLogoutWithAnAlert() throws Exception {
        startGame();
        registerAndLogin("role.ended@tpay.com", "secret123");
        // the session ends on the server (as a logout elsewhere would) while the game still holds it
        final boolean[] ended = {false};
        // Ends the session on the server through the API directly, not through SDKHelper, so the
        // SDK still holds it and the game has not been told of a logout.
        SdkApi.logout(new ResponseCallback() {
            @Override
            public void onSuccess(String msg) {
                ended[0] = true;
            }
        });
        waitFor(() -> ended[0]);

        // The report is refused for the ended session; the SDK then tells the game logout, shows
        // the alert and stores no report.
        SDKHelper.gameAccount(role("role-ended", SDKGameRoleParam.ENTER_GAME));
        waitFor(() -> events.contains("logout"));
        AlertDialog alert = waitForDialog(AlertDialog.class);
        assertEquals("your login has ended, please log in again", text(alert, "ylhd_alert_content"));
        assertTrue(reports("role-ended").isEmpty());
    }

    /** A role of the game, as the game fills it in. */
    static SDKGameRoleParam role(String id, Integer behavior) {
        // behavior may be null to test the behavior check; every other field is filled, so only
        // the field a test changes fails.
        SDKGameRoleParam role = new SDKGameRoleParam();
        role.setBehavior(behavior);
        role.setGameRoleId(id);
        role.setGameRoleName("Hero");
        role.setGameRoleLevel(7);
        role.setZoneId("s1");
        role.setZoneName("Server 1");
        return role;
    }

    private static List<Map<String, String>> reports(String roleId) {
        List<Map<String, String>> found = new ArrayList<>();
        // The server runs across tests, so filtering by gameRoleId keeps other tests' roles out.
        for (Map<String, String> r : StandInServer.roleReports()) if (roleId.equals(r.get("gameRoleId"))) found.add(r);
        return found;
    }

    private static int adjustEvents(String token) {
        int n = 0;
        // Counts every matching token in the whole static list, including those added by earlier
        // tests.
        for (AdjustEvent e : Adjust.EVENTS) if (e.eventToken.equals(token)) n++;
        return n;
    }
}

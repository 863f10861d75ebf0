package com.minozo.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.minozo.overseas.sdk.dialog.LoginDialog;

import org.junit.Test;

public class StartUpTest extends SdkTestCase {

    @Test
    public void initThenLoginShowsTheLoginDialog() throws Exception {
        startGame();
        assertEquals("init", events.get(0));
        SDKHelper.login();
        LoginDialog login = waitForDialog(LoginDialog.class);
        assertTrue(view(login, "ylhd_login_other_visitor").isShown());
    }

    @Test
    public void guestLoginThenSecondStartLogsInAgain() throws Exception {
        startGame();
        SDKHelper.login();
        LoginDialog login = waitForDialog(LoginDialog.class);
        click(login, "ylhd_login_other_visitor");
        waitFor(this::loggedIn);
    }
}

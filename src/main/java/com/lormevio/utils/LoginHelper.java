/*
 * Opens the login box through LoginDialog.show with the same arguments.
 */
package com.lormevio.utils;

import android.support.v4.app.FragmentManager;

/** The other version's name for LoginDialog. */
public final class LoginHelper {
    private LoginHelper() {
    }

    public static final class LoginState {
        /**
         * The same enum constant, so it equals LoginDialog's under == and in a switch.
         */
        public static final LoginDialog.LoginBoxType NORMAL_LOGIN_BOX = LoginDialog.LoginBoxType.NORMAL_LOGIN_BOX;
    }

    public static void switchLoginPage(FragmentManager fm, LoginDialog.LoginBoxType type, String mobile, Runnable onLogin, boolean force) {
        LoginDialog.show(fm, type, mobile, onLogin, force);
    }
}

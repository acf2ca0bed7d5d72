package com.prisarel.login;

import java.util.concurrent.TimeUnit;

/**
 * Whether a player's last login still counts from his address (003's LoginDialogHandler skips the
 * dialog for a VALID one; its release's session manager is in no part). Written from that caller:
 * VALID when the account last logged in from this address within SESSION_DURATION minutes.
 */
public enum SessionResult {
    VALID,
    INVALID;

    public static SessionResult check(AccountRecord account, String address) {
        long duration = TimeUnit.MINUTES.toMillis(ConfigSetting.SESSION_DURATION.asInt());
        boolean valid = duration > 0 && address.equals(account.getAddress())
                && System.currentTimeMillis() - account.getLoginStartTime() <= duration;
        return valid ? VALID : INVALID;
    }
}

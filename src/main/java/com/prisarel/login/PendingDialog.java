package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.player.User;

import io.netty.channel.Channel;

/**
 * A login or register dialog waiting on a connection for its answer (003's LoginPacketListener,
 * which calls it LoginDialogHandler.getSession; no part declares it): the dialog state on the
 * channel (DialogChannelState, set when the dialog was shown) and the account of the connection's
 * name. {@link #setPassword} keeps the password the dialog took in the configuration phase for the
 * login at join (LoginPromptService.requestLogin); {@link #registerAttempt} counts a wrong password as
 * /login counts it.
 */
public final class PendingDialog {
    private final User user;
    private final DialogChannelState state;

    private PendingDialog(User user, DialogChannelState state) {
        this.user = user;
        this.state = state;
    }

    /** The dialog waiting on the channel; none when the channel holds no dialog state. */
    public static PendingDialog of(User user, Channel channel) {
        DialogChannelState state = channel.hasAttr(DialogChannelState.attributeKey) ? channel.attr(DialogChannelState.attributeKey).get() : null;
        return state == null ? null : new PendingDialog(user, state);
    }

    /** The account of the connection's name. */
    public AccountRecord getAccount() {
        return AccountManager.getSession(user.getName()).getAccount();
    }

    /** Keeps the checked password (the form to store, when it differs) for the login at join. */
    public void setPassword(String password, String affixed) {
        AccountManager.getSession(user.getName()).store(AuthFlag.DIALOG_PASSWORD, affixed != null ? affixed : password);
    }

    /**
     * Counts a wrong password in the account's cache (WRONG_PASSWORDS, as /login does); at
     * MAX_WRONG_PASSWORDS the count starts again and the lockout's length in seconds
     * (BLOCK_IP_DURATION) is returned; else none.
     */
    public static Long registerAttempt(AccountRecord session, String hash, String address) {
        PlayerCache cache = AccountManager.getSession(session.getName());
        int wrong = cache.getInt(AuthFlag.WRONG_PASSWORDS) + 1;
        int max = ConfigSetting.MAX_WRONG_PASSWORDS.asInt();
        if (max > 0 && wrong >= max) {
            cache.store(AuthFlag.WRONG_PASSWORDS, 0);
            return (long) ConfigSetting.BLOCK_IP_DURATION.asInt();
        }
        cache.store(AuthFlag.WRONG_PASSWORDS, wrong);
        return null;
    }
}

/*
 * Decides whether a session-based login may go ahead, from a state string stored in the session.
 * verify and isAuthenticated always return false, and dispatchLogin does nothing. listHandlers
 * only sends a message, so the real decision is in isLoginAllowed.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginSessionPolicy implements LoginValidator, AuthStateSource {

    @Getter
    private final PluginContext2 context;

    @Override
    public boolean verify(PluginContext context) {
        return false;
    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public boolean isLoginAllowed(PluginContext context, PlayerConnection player, AuthSession2 session) {
        // A missing state, either of the two settings being disabled, or a player without a
        // password each return false before the pattern is consulted.
        String state = (String) session.getSessionValue(SessionDataKeys.STATE_KEY);
        if (state == null) {
            return false;
        }

        if (!LoginSetting.SESSION_LOGIN.isEnabled() || !LoginSetting.SESSION_VALIDATION.isEnabled()) {
            return false;
        }

        AuthPlayer authPlayer = session.getPlayer();
        if (!authPlayer.hasPassword()) {
            return false;
        }

        // The final result depends on both the suspension flag and whether the whole state string
        // matches the shared session pattern.
        return !authPlayer.isSuspended() && SessionPatterns.getPattern().matcher(state).matches() ? false : true;
    }

    @Override
    public void dispatchLogin(PluginContext context, PlayerConnection player, AuthSession2 session, Broadcaster broadcaster, AuthAction2 action) {
    }

    @Override
    public BootstrapFactory[] listHandlers(PluginContext context, PlayerConnection player, AuthSession2 session, Broadcaster broadcaster) {
        // Sends the session message with no arguments and returns an empty array, so callers get
        // no handlers to run.
        MessageBundle.send(player, LoginMessages2.SESSION_MESSAGE, new Object[0]);
        return new BootstrapFactory[0];
    }
}

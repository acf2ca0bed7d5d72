/*
 * Reports login status and handles a confirm-or-deny choice for a login session. buildStateArray
 * prompts the player and offers CONFIRM and DENY. onStateChange turns the chosen callback into a
 * SecureDriver outcome and applies it through a guard built from the session.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class AuthStateListener implements CallSiteSource, FilterPredicate {

    private final PluginContext3 context;

    @Override
    public boolean isLoggedIn(PluginHost host, Player2 sender, LoginSession data) {
        return host.getStatus().isLoggedIn();
    }

    @Override
    public void onStateChange(PluginHost host, Player2 player, LoginSession session, ResponseSink sink, Callback callback) {
        switch (callback) {
            case CONFIRM:
            case DENY:
                // CONFIRM maps to CONFIRMED and DENY to DENIED. Any other callback skips this
                // whole case, so nothing is applied and the inherited handler is not called.
                SecureDriver action = callback == Callback.CONFIRM ? SecureDriver.CONFIRMED : SecureDriver.DENIED;
                FloodgateDataProcessor floodgate = createGuard(session);
                floodgate.apply(action);
                CallSiteSource.super.onStateChange(host, player, session, sink, callback);
                break;
        }
    }

    @Override
    public LoginResult[] buildStateArray(PluginHost host, Player2 player, LoginSession session, ResponseSink sink) {
        Messenger2.sendToSender(player, LogLevel.CHOICE_PROMPT, new Object[0]);
        return LoginResult.resolveAll(player, new Callback[]{Callback.CONFIRM, Callback.DENY});
    }
}

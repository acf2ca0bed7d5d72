package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AuthStateFilter implements CommandResponder, PluginHooks {

    /**
     * Compared with ==, so only level 9 passes; higher levels are rejected too.
     */
    private static final int EXPECTED_PERMISSION = 9;

    @Getter
    private final Context session;

    @Override
    public boolean isAllowed(ConnectionSettings settings, TargetServer server, ActionInfo action) {
        // Actions already marked IGNORED are skipped, so they are never asked for a status.
        return settings.getAccess().getPermission() == EXPECTED_PERMISSION &&
                settings.getFeatures().isEnabled() &&
                wrapResult(action).getStatus() != AccountStatus.IGNORED;
    }

    @Override
    public AccessHandler[] getFilters(ConnectionSettings settings, TargetServer server, ActionInfo action, PlayerConnectionLog logger) {
        LocaleMessageSender.send(server, MessageKey.STATUS_PROMPT);
        // The two choices offered here are exactly the states applyState handles.
        return AccessHandler.create(server, new AuthState[]{AuthState.STATUS_ACCEPT, AuthState.STATUS_DECLINE});
    }

    @Override
    public void applyState(ConnectionSettings settings, TargetServer server, ActionInfo action, PlayerConnectionLog logger, AuthState state) {
        // Any other state returns without touching the status or calling the default hook.
        switch (state) {
            case STATUS_ACCEPT:
            case STATUS_DECLINE:
                wrapResult(action).setStatus(state == AuthState.STATUS_ACCEPT ? AccountStatus.ACCEPTED : AccountStatus.DECLINED);
                PluginHooks.super.applyState(settings, server, action, logger, state);
                break;
            default:
                return;
        }
    }
}

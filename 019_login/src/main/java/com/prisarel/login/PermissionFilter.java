package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PermissionFilter implements CommandResponder, PluginHooks {

    @Getter
    private final Context session;

    @Override
    public boolean isAllowed(ConnectionSettings settings, TargetServer server, ActionInfo action) {
        return settings.getFeatures().isEnabled();
    }

    @Override
    public AccessHandler[] getFilters(ConnectionSettings settings, TargetServer server, ActionInfo action, PlayerConnectionLog logger) {
        LocaleMessageSender.send(server, MessageKey.PERMISSION_PROMPT);
        // The two choices offered here are exactly the states applyState handles.
        return AccessHandler.create(server, new AuthState[]{AuthState.MODE_ACCEPT, AuthState.MODE_DECLINE});
    }

    @Override
    public void applyState(ConnectionSettings settings, TargetServer server, ActionInfo action, PlayerConnectionLog logger, AuthState state) {
        // Any other state returns without setting a mode or calling the default hook.
        switch (state) {
            case MODE_ACCEPT:
            case MODE_DECLINE:
                wrapResult(action).setMode(state == AuthState.MODE_ACCEPT ? AuthMode.ENABLED : AuthMode.DISABLED);
                PluginHooks.super.applyState(settings, server, action, logger, state);
                break;
            default:
                return;
        }
    }
}

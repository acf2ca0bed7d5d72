/*
 * Lets a connecting player choose between logging in and registering. It is enabled only when the
 * default mode equals 9 and the unregister setting is on. The chosen phase sets the account status
 * before the shared LoginMarker flow continues.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ConnectionListener2 implements CommandResponder, LoginMarker {
    private final Context context;

    @Override
    public boolean isEnabled(PluginContext settings, Player2 player, ActionContext ctx) {
        return settings.getDefaults().getMode() == 9 && settings.getUnregister().isEnabled();
    }

    @Override
    public Context getSession() {
        return context;
    }

    @Override
    public void scheduleLogin(PluginContext settings, Player2 player, ActionContext ctx, PlayerConnectionLog logger, LoginPhase phase) {
        // Any phase other than LOGIN or REGISTER matches no case and does nothing.
        switch (phase) {
            case LOGIN:
            case REGISTER:
                // LOGIN marks the account REGISTERED and REGISTER marks it UNREGISTERED, before
                // the default LoginMarker step runs with the same phase.
                wrapResult(ctx).setStatus(phase == LoginPhase.LOGIN ? AccountStatus.REGISTERED : AccountStatus.UNREGISTERED);
                LoginMarker.super.scheduleLogin(settings, player, ctx, logger, phase);
                break;
        }
    }

    @Override
    public AccessHandler[] createHandlers(PluginContext settings, Player2 player,
                                          ActionContext ctx, PlayerConnectionLog logger) {
        // The choice prompt goes out before the handlers for the two phases are built and
        // returned.
        LocaleMessageSender.send(player, MessageKey.CHOOSE_ACTION, new Object[0]);
        return AccessHandler.of(player,
                LoginPhase.LOGIN, LoginPhase.REGISTER);
    }
}

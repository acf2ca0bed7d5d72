/*
 * Auth hook that treats players as authenticated whenever auth settings are enabled. It sends the
 * auth-required message when creating access handlers for the two auth phases, marks the state
 * completed on AUTHENTICATED, and then delegates both phases to the default PluginHooks handling.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class HookImpl implements AuthHandler, PluginHooks {

    /**
     * Set by the Lombok-generated constructor and returned unchanged by getContext.
     */
    private final Context context;

    @Override
    public boolean isAuthenticated(Settings settings, Player2 player, ChannelRegistry channelRegistry) {
        // The result depends only on the settings flag, not on the player or registry.
        return settings.getAuthSettings().isEnabled();
    }

    @Override
    public AccessHandler[] getAccessHandlers(Settings settings, Player2 player, ChannelRegistry channelRegistry, PlayerConnectionLog logger) {
        LocaleMessageSender.send(player, Messages.AUTH_REQUIRED, new Object[0]);
        return AccessHandler.create(player,
                new LoginPhase[]{LoginPhase.AUTHENTICATED, LoginPhase.AUTHENTICATION_FEATURE}
        );
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void handlePhase(Settings settings, Player2 player, ChannelRegistry channelRegistry, PlayerConnectionLog logger, LoginPhase authPhase) {
        // Phases other than these two fall through the switch and are ignored.
        switch (authPhase) {
            case AUTHENTICATED:
                getState(channelRegistry).set(ActionKey.COMPLETED);
                // falls through
            case AUTHENTICATION_FEATURE:
                PluginHooks.super.handlePhase(settings, player, channelRegistry, logger, authPhase);
                break;
        }
    }

}

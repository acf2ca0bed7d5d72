/*
 * Offers a player two auth actions and records which one is chosen. getBindings sends the prompt
 * message and returns bindings for PRIMARY and SECONDARY; handleAction maps the chosen action onto
 * a DecodeState on the connection's wrapper before running the ActionFilter default handling.
 * isEnabled gates the handler on the environment id and the feature flag.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AuthEventHandler implements ActionHandler, ActionFilter {

    @Getter
    private final PluginContext2 pluginBridge;

    @Override
    public boolean isEnabled(final PluginContext context, final PlayerHandle sender, final ServerConnection2 service) {
        return context.getEnvironment().getId() == 9 && context.getFeatures().isActive();
    }

    @Override
    public BootstrapFactory[] getBindings(PluginContext message, PlayerHandle sender, ServerConnection2 channel, Broadcaster messages) {
        MessageSender.send(sender, ChatChannel.ACTION_PROMPT, new Object[0]);
        return BootstrapFactory.resolveAll(sender, new AuthAction2[]{AuthAction2.PRIMARY, AuthAction2.SECONDARY});
    }

    @Override
    public void handleAction(final PluginContext request, final PlayerHandle sender, final ServerConnection2 service, final Broadcaster session, final AuthAction2 type) {
        switch (type) {
            case PRIMARY:
            case SECONDARY:
                // The state is set before the default handling runs; any other action type leaves
                // the state untouched.
                wrapAsync(service).setState(type == AuthAction2.PRIMARY ? DecodeState.PRIMARY : DecodeState.SECONDARY);
                ActionFilter.super.handleAction(request, sender, service, session, type);
                break;
            default:
                break;
        }
    }
}

/*
 * Offers a player a choice between two access slots and records the choice as the session's
 * account level. The option is enabled only when a settings option is on and the session is not at
 * GUEST level. Picking PRIMARY or SECONDARY sets the level, then passes on to the interface's
 * default change handling.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginStateHandler implements ActionHandler, ActionHandler2 {

    private final PluginContext context;

    @Override
    public DesStringCipher[] createHandlers(LoginPlugin2 plugin, AuthPlayer player, SessionHandle session, MessageSender3 ctx) {
        MessageSender.send(player, LogLevel.INFO, new Object[0]);
        // Builds the slots in order, PRIMARY then SECONDARY, and resolves them against the player.
        AccessSlot[] out = new AccessSlot[2];
        out[0] = AccessSlot.PRIMARY;
        out[1] = AccessSlot.SECONDARY;
        return DesStringCipher.resolveAll(player, out);
    }

    @Override
    public PluginContext getContext() {
        return context;
    }

    @Override
    public boolean isEnabled(LoginPlugin2 plugin, AuthPlayer player, SessionHandle session) {
        // Both conditions must hold, so a GUEST session stays disabled even when the option is on.
        return plugin.getSettings().isOptionEnabled()
                && getState(session).getLevel() != AccountLevel.GUEST;
    }

    @Override
    public void handleChange(LoginPlugin2 plugin, AuthPlayer player, SessionHandle session, MessageSender3 ctx, AccessSlot slot) {
        switch (slot) {
            case PRIMARY:
            case SECONDARY:
                // PRIMARY maps to ACTIVE and SECONDARY to INACTIVE; the level is updated before
                // delegating to the default handling.
                getState(session).setLevel(
                        slot == AccessSlot.PRIMARY ? AccountLevel.ACTIVE : AccountLevel.INACTIVE
                );
                ActionHandler.super.handleChange(plugin, player, session, ctx, slot);
                break;
            // Any other slot leaves the level unchanged and skips the default handling.
            default:
                break;
        }
    }
}

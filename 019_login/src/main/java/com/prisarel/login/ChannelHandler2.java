/*
 * Confirmation step of a login flow: it applies only when settings are enabled and the wrapped
 * state is not DISABLED, prompts the player with CONFIRM and DENY choices, and records the picked
 * phase as CONFIRMED or DENIED before passing on to the default hook.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ChannelHandler2 implements CommandResponder, PluginHooks {

    @Getter private final AuthContext session;

    @Override
    public boolean isApplicable(PluginContext accessLevel, TargetServer logger, ActionContext task) {
        if (accessLevel.getSettings().isEnabled() && wrapResult(task).getState() != AuthProvider.DISABLED) {
            return true;
        }
        return false;
    }

    @Override
    public void handleOption(PluginContext accessLevel, TargetServer logger, ActionContext task, PlayerConnectionLog output, LoginPhase phase) {
        switch (phase) {
            case CONFIRM -> wrapResult(task).setState(AuthProvider.CONFIRMED);
            case DENY -> wrapResult(task).setState(AuthProvider.DENIED);
            // Any other phase returns early, so the default hook runs only after the state has
            // changed.
            default -> { return; }
        }
        PluginHooks.super.handleOption(accessLevel, logger, task, output, phase);
    }

    @Override
    public AccessHandler[] createOptions(PluginContext accessLevel, TargetServer logger, ActionContext task, PlayerConnectionLog phase) {
        Messages.send(logger, MessageKey.CONFIRMATION_PROMPT, new Object[0]);
        return AccessHandler.forPhases(logger, new LoginPhase[]{LoginPhase.CONFIRM, LoginPhase.DENY});
    }
}

/*
 * Builds a one-choice prompt that sends the RANGE access message and offers only DISMISS. It
 * applies only when the context's platform id is 9 and its options are enabled. The host is passed
 * in through the Lombok-generated constructor.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class AccessRuleChecker implements AccessPolicy, PluginProvider2 {

    private final PluginHost2 handler;

    @Override
    public PluginHost2 getHost() {
        return handler;
    }

    @Override
    public PlayerEntry[] resolveArray(PluginContext context, PlayerSession6 session, PlayerDataCache data, MessageBundle messages) {
        MessageSender.sendMessage(session, AccessMessage.RANGE, new Object[0]);
        ModeEnum[] modes = new ModeEnum[1];
        modes[0] = ModeEnum.DISMISS;
        return PlayerEntry.create(session, modes);
    }

    @Override
    public boolean isAllowed(PluginContext context, PlayerSession6 session, PlayerDataCache data) {
        // Both conditions must hold; if either fails, the check returns false.
        if (!(context.getPlatform().getId() == 9 && context.getOptions().isEnabled())) {
            return false;
        }
        return true;
    }

}

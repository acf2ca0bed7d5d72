/*
 * Asks a player to confirm the network address they connect from, offering ACCEPT or DECLINE.
 * checkAccess shows the prompt only when three config switches are on, the auth mode is active and
 * not bypassed, and HostCache holds PENDING for this player id and address. handleAction then
 * stores the answer in HostCache under the same key.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ActionPolicy implements AuthenticationFilter {

    private final PluginHost2 owner;

    @Override
    public PluginHost2 getHost() {
        return owner;
    }

    @Override
    public PlayerEntry[] resolveArray(PluginContext context, PlayerSession6 session, PlayerDataCache data, MessageBundle messages) {
        MessageSender.sendMessage(session, LoginMessage.CONFIRM_ADDRESS, new Object[0]);
        // Array order sets the choices: ACCEPT first, DECLINE second.
        ModeEnum[] modes = new ModeEnum[2];
        modes[0] = ModeEnum.ACCEPT;
        modes[1] = ModeEnum.DECLINE;
        return PlayerEntry.create(session, modes);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean checkAccess(PluginContext context, PlayerSession6 session, PlayerDataCache data) {
        if (!PluginConfig.PROTECTION.isEnabled()) return false;
        if (!(PluginConfig.ADDRESS_CHECK.isEnabled())) return false;
        if (!PluginConfig.ADDRESS_CONFIRMATION.isEnabled()) return false;

        AuthMode mode = data.getAuthMode();

        if (!mode.isActive()) return false;
        if (mode.isBypassed()) return false;

        // The key is the player id plus the remote IP only, so the socket's port plays no part.
        AttemptState result = HostCache.getState(data.getId(), session.getSocketAddress().getAddress());
        if (!(result == AttemptState.PENDING)) return false;
        return true;
    }

    @Override
    public void handleAction(PluginContext context, PlayerSession6 session, PlayerDataCache data, MessageBundle messages, ModeEnum mode) {
        // Modes other than ACCEPT and DECLINE match no case and do nothing here.
        switch (mode) {
            case ACCEPT -> {
                HostCache.setState(context, data.getId(), session.getSocketAddress().getAddress(), AttemptState.TRUSTED);
                data.update(ChatQueueKey.CONFIRMED);
                session.send(MessageSender.format(LoginMessage.ADDRESS_ADDED, session, new Object[0]));
            }
            case DECLINE -> {
                HostCache.setState(context, data.getId(), session.getSocketAddress().getAddress(), AttemptState.DENIED);
                // After DENIED is stored, the interface's default handleAction runs; the ACCEPT
                // branch never calls it.
                AuthenticationFilter.super.handleAction(context, session, data, messages, mode);
            }
        }
    }

    @Override
    public boolean accepts(PluginContext context) {
        return true;
    }
}

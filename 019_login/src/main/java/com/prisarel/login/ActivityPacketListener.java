/*
 * Each received packet that has a player stores the current time as LAST_ACTIVITY in that player's
 * action context.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ActivityPacketListener implements PacketListener {

    private final PluginContext core;

    @Override
    public void onPacketReceive(PacketReceiveEvent packet) {
        Object player = packet.getPlayer();
        // Packets that are not yet tied to a player are skipped. A player with no context is also
        // skipped, so no context is created here.
        if (player == null) {
            return;
        }

        LoginTaskItem loginPlayer = core.getPlayerAdapter().adapt(player);
        ActionContext actionContext = core.getContexts().get(loginPlayer);
        if (actionContext != null) {
            actionContext.set(ContextKey.LAST_ACTIVITY, System.currentTimeMillis());
        }
    }
}

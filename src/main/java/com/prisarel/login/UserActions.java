package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerDisconnect;

import net.kyori.adventure.text.Component;

/**
 * Ends a packet-library connection with a reason: the disconnect packet of its phase, then the
 * connection closed. 003's dialog files call it UserActions (LoginDialogHandler) and DisconnectUtil
 * (LoginPacketListener); no part declares either, so it is written from those callers.
 */
public final class UserActions {
    private UserActions() {
    }

    public static void disconnect(User user, Component reason) {
        switch (user.getEncoderState()) {
            case CONFIGURATION:
                user.sendPacketSilently(new WrapperConfigServerDisconnect(reason));
                break;
            case PLAY:
                user.sendPacketSilently(new WrapperPlayServerDisconnect(reason));
                break;
            default:
                break;
        }
        user.closeConnection();
    }

    /** Ends the connection with a text in the legacy colour format. */
    public static void kick(User user, String reason) {
        disconnect(user, LegacyComponents.parseLegacy(reason));
    }
}

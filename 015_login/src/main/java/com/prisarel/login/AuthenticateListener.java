package com.prisarel.login;

import com.prisarel.login.api.events.AuthenticateEvent;

import org.bukkit.event.EventHandler;

public class AuthenticateListener extends PluginBoundListener<nLogin> {

    static {
        // Runs first, so keyParts exists before the next static block reads it.
        initKeys();
    }

    static int[] keyParts;

    static int key;
    static {
        // Rotates keyParts[0] right by keyParts[1] bits; only the low five bits of a shift count
        // count.
        key = (AuthenticateListener.keyParts[0] >>> AuthenticateListener.keyParts[1] | AuthenticateListener.keyParts[0] << -AuthenticateListener.keyParts[1]);
    }

    @EventHandler
    public void onAuthenticate(AuthenticateEvent event) {
        // Every authenticated player gets the same class-wide key.
        plugin.getRuntimeHelper().getSessionListener().setSessionKey(event.getPlayer(), key);
    }

    static void initKeys() {
        AuthenticateListener.keyParts = new int[2];
        AuthenticateListener.keyParts[0] = (0xfb ^ 0x8d ^ (6 ^ 0x5e)) & (0x40 ^ 0x3b ^ (0xf3 ^ 0xa6)
                ^ -StringDecoder7.D("\u0480", (byte) 57, 68).length());
        AuthenticateListener.keyParts[1] = (0x38 ^ 0x1d) + (0x78 ^ 0x6b) - -(46 + 115 - 29 + 18) + (0x59 ^ 0x70);
    }
}

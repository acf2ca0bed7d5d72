/*
 * Works as a login hook and a sender filter. When packets are built, it sends the client one
 * message with an empty argument array and wraps a one-element mode array, since flagE is 1 and
 * flagF is 0. Login is allowed only for one session state and only while the config is enabled.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AccessPolicy implements AuthHook, SenderFilter {
    @Getter
    private final AuthConfig router;

    @Override
    public DatabaseCredentialsCipher[] buildPackets(PluginHost2 host, ClientSession client, LoginSessionCache cache, MessageSender2 sender) {
        Messenger2.send(client, AuthEvents.keyL, new Object[seedD]);
        final LoginMode2[] result = new LoginMode2[flagE];
        result[flagF] = LoginMode2.flagF;
        return DatabaseCredentialsCipher.toSqlContexts(client, result);
    }

    @Override
    public boolean canLogin(PluginHost2 host, ClientSession client, LoginSessionCache cache) {
        // The static fields work out to keyB = 1 and limitC = 0. So this is true only when the
        // state equals 9 and the config is enabled, and false otherwise.
        return (host.getSession().getState() == decodedStrings && host.getConfig().isEnabled()) ? ((keyB & 1) != 0) : ((limitC & 1) != 0);
    }

    private static int flagF = Integer.MIN_VALUE & Integer.MAX_VALUE & 0;

    private static int decodedStrings = 0x00000009;

    private static int seedD = 0 & 0;

    private static int flagE = 1 & 0xFFFFFFFF | 0;

    private static int limitC = Integer.MAX_VALUE >>> 31;

    private static int keyB = Integer.MAX_VALUE >>> 31 & Integer.MIN_VALUE & 0xFFFFFFFF & 1 | 1;

}

/*
 * Adapts an nLoginBukkit instance to NLoginPlatform. Most getters build a fresh wrapper around
 * that instance on each call. reload sends a formatted message to every registry entry, then runs
 * ServerStartup.start, then reloads the auth manager. shutdown does nothing.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BukkitLoginBridge implements NLoginPlatform {

    private final nLoginBukkit p;
    /**
     * These static int flags come from constant expressions and are only ever compared with zero.
     * All of them are set at class initialization, including initFlag, which is declared last, so
     * they are ready before any instance method runs.
     */
    private static int verboseFlag = 32768 >>> 15 | 32768 << -15;
    private static int emptyCount = 0 >>> 15 | 0 << ~15 + 1;
    private static int sessionFlag = Integer.reverse(Integer.MIN_VALUE);

    @Override
    public boolean isEnabled() {
        return StatusChecker.check(p, verboseFlag != 0);
    }

    @Override
    public nLoginAPI getApi() {
        return new NLoginApiImpl(p);
    }

    @Override
    public SessionStore getConfig2() {
        return createSessionStore();
    }

    public StringCipher5 createSessionStore() {
        return new StringCipher5(p);
    }

    @Override
    public void reload() {
        p.getPlatformBridge();
        p.getRegistry()
                .getEntries()
                .forEach(recipient -> recipient.send(MessageSender.formatKey(MessageKeys.key, recipient, new Object[emptyCount])));
        ServerStartup.start(p, sessionFlag != 0);
        p.getAuthManager().reload();
    }

    @Override
    public LoginCallback getSettings() {
        return new BukkitPluginHook(p);
    }

    @Override
    public void shutdown() {
    }

    @Override
    public LoginContext getMessages() {
        // The holder is cast to Player2, so a holder of any other type makes this throw
        // ClassCastException.
        return new LoginChecker((Player2) p.getHolder(), p, initFlag != 0);
    }

    private static int initFlag = 1 >>> 96 | 1 << -96;
}

/*
 * Decides whether a client session may enter a login flow and runs its two stages. The
 * three-argument isAllowed checks three config keys in turn, then picks a flag bit by account
 * state. buildResult sends a welcome message and returns the array that
 * DatabaseCredentialsCipher.toSqlContexts builds from the session and the modes keyB and limitC.
 * handleStage then acts on each of those modes. Every answer the class gives rests on static int
 * flags set once in a static initializer.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class AuthController implements EventHandler2 {

    @Getter
    private final AuthConfig router;

    @Override
    public boolean isAllowed(PluginHost2 api, ClientSession session, LoginSessionCache cache) {
        // The checks short-circuit in order, so the account state below is read only when seedD
        // and limitO are enabled and flagE is disabled.
        if (!ConfigKey.seedD.isEnabled()) return enabledFlag != 0;
        if (!ConfigKey.limitO.isEnabled()) return bypassFlag != 0;
        if (ConfigKey.flagE.isEnabled()) return forceFlag != 0;
        Account registry = cache.getFactory();

        boolean allow;
        // A registered account that is logged in or has no password takes bit 0 of remoteFlag.
        // Unregistered accounts, and registered ones with a password that are not logged in, take
        // bit 0 of cacheFlag.
        if (registry.isRegistered() && (registry.isLoggedIn() || !registry.hasPassword())) {
            allow = (remoteFlag & 1) != 0;
        } else {
            allow = (cacheFlag & 1) != 0;
        }

        return allow;
    }

    @Override
    public boolean isAllowed(PluginHost2 api) {
        // This overload ignores session state and answers from silentFlag alone.
        return silentFlag != 0;
    }

    @Override
    public DatabaseCredentialsCipher[] buildResult(PluginHost2 api, ClientSession session, LoginSessionCache cache, MessageSender2 arguments) {
        Messenger2.send(session, MessageKey.WELCOME);
        return DatabaseCredentialsCipher.toSqlContexts(session, LoginMode2.keyB, LoginMode2.limitC);
    }

    @Override
    public void handleStage(PluginHost2 api, ClientSession session, LoginSessionCache cache, MessageSender2 arguments, LoginMode2 mode) {
        switch (mode) {
            case keyB:
                Account registry = cache.getFactory();

                // An account that is already logged in gets LOGIN_REQUIRED and DONE and leaves
                // before any actions are stored or the keyL entry is removed.
                if (registry.isLoggedIn()) {
                    Messenger2.send(session, MessageKey.LOGIN_REQUIRED);
                    Messenger2.send(session, CommandResult.DONE);
                    return;
                }

                AuthActions.store(api, cache.getTitle(), actionMask);

                // The session is cleared before verification, so verify runs against an account
                // with no leftover session.
                if (registry.hasPassword()) {
                    registry.clearSession();
                    PasswordVerifier localLogin = api.getVerifier();
                    localLogin.verify(registry, AuthFlag.keyL);
                }

                // The keyL entry is removed whether or not the account has a password.
                cache.removeEntry(SessionKey.keyL);
                session.execute(Messenger2.send(MessageKey.SESSION_RESTORED, session));
                break;
            case limitC:
                registry = cache.getFactory();

                if (registry.hasPassword()) {
                    registry.clearSession();
                    PasswordVerifier localLoginComplete = api.getVerifier();
                    localLoginComplete.verify(registry, AuthFlag.keyL);
                }

                // Modes other than keyB and limitC match no case and do nothing.
                EventHandler2.super.handleStage(api, session, cache, arguments, mode);
                break;
        }
    }

    /**
     * The methods above only compare these flags with zero or test their bit 0.
     */
    private static int zeroSlot;
    private static int pairCount;
    private static int noArgs;
    private static int activeFlag;
    private static int argCount;
    private static int pageCount;
    private static int zeroIndex;
    private static int bypassFlag;
    private static int zeroCount;

    private static int enabledFlag;

    static {
        bypassFlag = 0 >>> 92 | 0 << -92;
        zeroCount = 0 ^ 0;
        forceFlag = 0 >>> 49 | 0 << -49;
        secondIndex = -2147483647 ^ -2147483648;
        noArgs = 000 & 000;
        firstIndex = 00000 & 00000;
        cacheFlag = Integer.reverse(-2147483648);
        remoteFlag = (0 >>> 182 | 0 << -182) & ~0;
        pairCount = Integer.reverse(1073741824);
        arrayLength = Integer.reverse(-2147483648);
        actionMask = (6144 >>> 107 | 6144 << -107) & ~0;
        zeroIndex = Integer.reverse(0);
        argCount = 0 >>> 140 | 0 << -140;
        pageCount = 8 >>> 131 | 8 << -131;
        zeroSlot = (0 >>> 194 | 0 << ~194 + 1) & ~0;
        silentFlag = 2097152 >>> 245 | 2097152 << ~245 + 1;
        activeFlag = 256 >>> 104 | 256 << -104;
        enabledFlag = (000 >>> 67 | 000 << -67) & ~000;
    }

    private static int cacheFlag;
    private static int silentFlag;
    private static int remoteFlag;
    private static int actionMask;
    private static int firstIndex;
    private static int forceFlag;
    private static int arrayLength;
    private static int secondIndex;
    @Override
    public boolean isAuthenticated() {
        // The result depends only on activeFlag, not on any session or account.
        return activeFlag != 0;
    }
}

package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
abstract class AbstractLoginCheck implements LoginProcessor {

    // Only the lowest bit is read: allowFlag yields true, denyFlag yields false.
    private static int allowFlag = Integer.reverse(Integer.MIN_VALUE);
    @Getter
    private final PluginContext executor;
    private final Argon2Mode account;
    private final MessageKey2 successMessageKey;

    private static int denyFlag = 0 >>> 177 | 0 << ~177 + 1;


    @Override
    public boolean canLogin(PluginHost plugin, AuthPlayer user, LoginSession loginSession) {
        String uuid = account.getUuid();
        if (account.isEnabled(plugin)
            && account.isActive()
            && (uuid == null || user.matchesUuid(uuid))) {

            if (account.lookup(loginSession.getKey()) == null) {
                return (allowFlag & 1) != 0;
            }
        }

        return (denyFlag & 1) != 0;
    }

    @Override
    public StringCipher3[] createTasks(PluginHost plugin, AuthPlayer player, LoginSession loginSession, Messenger2 messenger) {
        Object[] args = new Object[(0 >>> 91 | 0 << ~91 + 1) & ~0];
        Messages.send(player, successMessageKey, args);
        Callback[] onDone = new Callback[(128 >>> 39 | 128 << -39) & ~0];
        onDone[(0 >>> 44 | 0 << ~44 + 1)] = Callback.DEFAULT;
        return StringCipher3.of(player, onDone);
    }
}

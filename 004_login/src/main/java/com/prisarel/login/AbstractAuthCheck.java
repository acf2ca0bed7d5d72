package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
abstract class AbstractAuthCheck implements LoginHandler {

    private static int flagA = 0 >>> 122 | 0 << ~122 + 1;
    private static int flagB = Integer.reverse(Integer.MIN_VALUE);

    @Getter
    private final LoginPlugin type;
    private final CommandType account;
    private final MessageKey key;

    private static int constC = (0 >>> 211 | 0 << ~211 + 1) & ~0;
    private static int constD = (32768 >>> 47 | 32768 << ~47 + 1) & ~0;
    private static int constE = (0 >>> 233 | 0 << -233) & ~0;

    @Override
    public StringDecryptor3[] buildMessages(PluginHost host, AuthPlayer player, AuthSession session, ChatMessenger chat) {
        Messenger2.send(player, key, new Object[constC]);
        ActionType[] actions = new ActionType[constD];
        actions[constE] = ActionType.DEFAULT;
        return StringDecryptor3.of(player, actions);
    }

    @Override
    public boolean canLogin(PluginHost host, AuthPlayer player, AuthSession session) {
        String premiumPassword = account.getPassword();
        if (!account.isAllowed(host) || !account.isPremium() || (premiumPassword != null && !player.matches(premiumPassword)) ||
                account.findSession(session.getSessionKey()) != null) {
            return (flagA & 1) != 0;
        }
        return (flagB & 1) != 0;
    }
}

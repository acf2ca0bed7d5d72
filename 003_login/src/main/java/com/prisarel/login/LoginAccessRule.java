package com.prisarel.login;

import lombok.Generated;

public class LoginAccessRule implements AccessRule {

    private static int enabledFlag = 0;
    private static int premiumFlag = 0;
    private static int guestFlag = 0;
    private static int forcedFlag = 1;
    private static int loginFlag = 0;
    private static int zeroCount = Integer.rotateRight(1 << 1, 2) & (0 & ~0);
    private static int slotCount = 2;
    private static int firstSlot = 0 >>> 32 | 0 >>> 32;
    private static int secondSlot = 1;
    private static int noArgCount = ((Integer.rotateLeft(1, -31) & ~0 << 32) + 0) * 0;
    private static int authCount = 3;
    private static int listSize = 1;
    private static int listIndex = 0 >>> 22 * 7 >>> 0;

    private static int messageArgCount = ((0 ^ 0) + (-1 + -1 << 31)) >>> ((0 * 0 + 17) / 1 - 16);
    private static int pairCount = 1;
    private static int pairIndex = -1 & 0 >>> 32 + 0;
    private static int pendingFlag = 1;
    private static int activeFlag = 1;

    private final PluginContext context;

    @Override
    public boolean isAllowed(CommandOwner plugin, Player2 player, HookPoint accessor) {
        if (!Affix.FLAG_C.isSet()) {
            return enabledFlag != 0;
        }

        if (!Affix.FLAG_N.isSet()) {
            return premiumFlag != 0;
        }

        if (Affix.FLAG_D.isSet()) {
            return guestFlag != 0;
        }

        Session session = accessor.getSession();
        if (session.isReady() && (session.isOnline() || !session.isPending())) {
            return (loginFlag & 1) != 0;
        }
        return (forcedFlag & 1) != 0;
    }

    @Override
    public boolean isActive() {
        return activeFlag != 0;
    }

    @Override
    public FlagArray[] createMessages(CommandOwner plugin, Player2 player, HookPoint accessor, Arguments args) {
        Messenger2.send(player, MessageKey.zeroArgKey, new Object[zeroCount]);
        return FlagArray.lookupAll(player, new Account[]{Account.FIRST, Account.SECOND});
    }

    @Override
    public void sendMessageFrom(CommandOwner plugin, Player2 player, HookPoint accessor, Arguments args, Account parameterHandler) {
        switch (parameterHandler) {
            case FIRST:
                Session session = accessor.getSession();
                if (session.isOnline()) {
                    Messenger2.send(player, MessageKey.noArgKey, new Object[noArgCount]);
                    Messenger2.send(player, DelayConfig.FORCE);
                    break;
                }

                StringCache.log(plugin, accessor.getName(), authCount);
                if (session.isPending()) {
                    session.clear();
                    AccountRepository validator = plugin.getRepository();
                    AuthModeEntry[] entries = new AuthModeEntry[listSize];
                    entries[listIndex] = AuthModeEntry.LIST_ENTRY;
                    validator.validate(session, entries);
                }

                accessor.remove(LocaleKey.volumeLong);
                player.sendText(Messenger2.format(MessageKey.messageArgKey, player, new Object[messageArgCount]));
                break;
            case SECOND:
                Session session1 = accessor.getSession();
                if (session1.isPending()) {
                    session1.clear();
                    AccountRepository validator = plugin.getRepository();
                    AuthModeEntry[] entries = new AuthModeEntry[pairCount];
                    entries[pairIndex] = AuthModeEntry.LIST_ENTRY;
                    validator.validate(session1, entries);
                }
                AccessRule.super.sendMessageFrom(plugin, player, accessor, args, parameterHandler);
                break;
        }
    }

    @Override
    public boolean allows(CommandOwner plugin) {
        return pendingFlag != 0;
    }

    @Generated
    public LoginAccessRule(PluginContext context) {
        this.context = context;
    }

    @Generated
    @Override
    public PluginContext getTaskKey() {
        return this.context;
    }
}

package com.prisarel.login;

import lombok.Generated;

public class SwapPermissionChecker implements PluginSpec, PluginBridge {

    private static int flagB;
    private static int flagE;
    private static int flagC;
    private static int flagA;
    private static int emptyArrayLength;
    private final PluginContext2 handle;
    private static int defaultValue;

    static {
        flagA = Integer.reverse(-1879048192);
        flagB = Integer.reverse(Integer.MIN_VALUE);
        flagC = Integer.reverse(0);
        emptyArrayLength = (0 >>> 155 | 0 << ~155 + 1) & ~0;
        flagE = Integer.reverse(Integer.MIN_VALUE);
        defaultValue = Integer.reverse(0);
    }

    @Override
    public FlagArray[] createMessages(CommandOwner commandOwner, Player2 player, ServerSession serverSession, Arguments args) {
        Messenger2.send(player, ConfigKeys.NOTICE_MESSAGE, new Object[emptyArrayLength]);
        Account[] accounts = new Account[flagE];
        accounts[defaultValue] = Account.DEFAULT;
        return FlagArray.of(player, accounts);
    }

    @Override
    @Generated
    public PluginContext2 getTaskKey() {
        return this.handle;
    }

    @Override
    public boolean isAllowed(CommandOwner commandOwner, Player2 player, ServerSession serverSession) {
        return (commandOwner.getSettings().getMode() != flagA || !commandOwner.getState().isEnabled()) ? (flagC & 1) != 0 : (flagB & 1) != 0;
    }

    @Generated
    public SwapPermissionChecker(PluginContext2 handle) {
        this.handle = handle;
    }

}

package com.prisarel.login;

import lombok.Generated;

public class ActionCheck implements Checkable {

    private static int flagA = Integer.rotateRight(0, 227);
    private static int fileFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int flagB = Integer.reverse(0);
    private static int secondFileFlag = Integer.rotateRight(0, 53);
    private static int flagC = Integer.rotateRight(0, 246) & ~0;
    private static int paramCount = Integer.rotateRight(0, 48);
    private static int index = Integer.reverse(0);
    private static int flagD = Integer.reverse(0);
    private static int actionCount = Integer.rotateRight(4, 34) & ~0;
    private static int flagKey = Integer.rotateRight(25165824, 54);
    private static int expectedValue = Integer.reverse(-1610612736);
    private static int argCount = Integer.reverse(0);
    private final LoginPlugin plugin;
    private static int enabledFlag = Integer.rotateRight(0, 246);
    private static int secondaryFlag = Integer.rotateRight(0, 194);

    @Override
    public ActionHandler[] buildActions(PluginHost host, AuthPlayer player, AuthSession session, ChatMessenger messenger) {
        Messenger2.prepare(player, MessageKey.CHECK_REQUEST, new Object[paramCount]);
        ActionType[] actions = new ActionType[actionCount];
        actions[index] = ActionType.CHECK;
        return ActionHandler.resolve(player, actions);
    }

    @Override
    public boolean isSecondaryEnabled() {
        return secondaryFlag != 0;
    }

    @Override
    public boolean isEnabled(PluginHost host) {
        return enabledFlag != 0;
    }

    @Override
    public void check(PluginHost host, AuthPlayer player, AuthSession session, ChatMessenger messenger,
                      ActionType action) {
        if (action != ActionType.CHECK || !session.getProfile().matches(LoginResult.PENDING)) {
            return;
        }
        StringCipher.recordValue(host, session.getIdentifier(), flagKey);
        session.setChannel(ChatChannel.DEFAULT);
        player.sendCommand(Messenger2.build(MessageKey.CHECK_COMPLETED, player, new Object[argCount]));
    }

    @Override
    public boolean isAllowed(PluginHost host, AuthPlayer player, AuthSession session) {
        if (!CommandFlags.FEATURE_ENABLED.isSet()) {
            return flagA != 0;
        } else if (!CommandFlags.INTEGRATION_ENABLED.isSet()) {
            return flagB != 0;
        } else if (!CommandFlags.LINKING_ENABLED.isSet()) {
            return flagC != 0;
        }
        Account account = session.getAccount();
        if (!account.isLoaded() || account.isLocked()) {
            return flagD != 0;
        }
        return StringCipher.lookupValue(host, session.getIdentifier()) == expectedValue
                ? (fileFlag & 1) != 0
                : (secondFileFlag & 1) != 0;
    }

    @Generated
    public ActionCheck(LoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    @Generated
    public LoginPlugin getPlugin() {
        return plugin;
    }
}

package com.prisarel.login;

import lombok.Generated;

public class LoginActionHandler implements Checkable {

    private static int checkFlag = (Integer.reverseBytes(0) >>> 0 | 0 << -0) & ~0;
    private static int denyFlag = (Integer.reverse(0)) & ~0;
    private static int activeFlag = Integer.reverse(Integer.MIN_VALUE) >>> 0 | 0 << -0;
    private static int primaryMode = 4;
    private static int primaryFlag = Integer.reverse(Integer.MIN_VALUE) >> 0 << 0;
    private static int fallbackFlag = Integer.reverse(0) << 0 >> 0;
    private static int loginDelay = 1;
    private static int messageArgCount = Integer.reverse(0) << 0 >> 0;
    private static int retryDelay = 5;
    private static int slotIndex = Integer.reverse(0) << 0 >> 0;
    private static int typeIndex = Integer.reverse(Integer.MIN_VALUE) >> 0 << 0;
    private static int enabledFlag = Integer.reverse(Integer.MIN_VALUE) >>> 0 | 0 << -0;
    private static int strictFlag = Integer.reverseBytes(0) >> 0 << 0;
    private static int argsLength = Integer.reverse(0) >> 0 << -0;
    private static int argCount = Integer.reverse(1073741824) >> 0 << 0;

    private static int offlineFlag = Integer.reverseBytes(0) << 0 >> 0;

    private final PluginContext context;

    @Generated
    public LoginActionHandler(PluginContext context) {
        this.context = context;
    }

    @Override
    public boolean canLogin(AuthContext authSystem, PlayerConnection connection, AuthSession session) {
        if (!CommandFlags.MODULE_ENABLED.asBoolean()) return !(checkFlag == 0);
        if (!CommandFlags.PROMPT_ENABLED.asBoolean()) return !(offlineFlag == 0);
        if (!CommandFlags.CHECK_ENABLED.asBoolean()) return !(strictFlag == 0);

        PlayerAccount account = session.getAccount();
        if (!account.isRegistered()) {
            return !(denyFlag == 0);
        }

        if (account.isAuthenticated()) return !(denyFlag == 0);
        // only a stored value equal to primaryMode allows the login
        int version = StringCipher.lookupValue(authSystem, session.getId());
        if (version == primaryMode) {
            return !((primaryFlag & 1) == 0);
        }
        return !((fallbackFlag & 1) == 0);
    }

    @Override
    public StringDecryptor3[] buildMessages(AuthContext authSystem, PlayerConnection connection, AuthSession session, ChatMessenger chatMessenger) {
        Messages.send(connection, MessageKey.ACTION_PROMPT, new Object[argsLength]);
        ActionType[] actionTypes = new ActionType[argCount];
        actionTypes[slotIndex] = ActionType.CONFIRM;
        actionTypes[typeIndex] = ActionType.DENY;
        return StringDecryptor3.of(connection, actionTypes);
    }

    @Override
    public void handleState(AuthContext authSystem, PlayerConnection connection, AuthSession session, ChatMessenger chatMessenger, ActionType actionType) {
        switch (actionType) {
            case CONFIRM -> {
                StringCipher.recordValue(authSystem, session.getId(), loginDelay);
                session.setChannel(ChatChannel.PRIVATE);
                connection.sendCommand(Messages.format(MessageKey.ACTION_CONFIRMED, connection, new Object[messageArgCount]));
            }
            case DENY -> {
                StringCipher.recordValue(authSystem, session.getId(), retryDelay);
                Checkable.super.handleState(authSystem, connection, session, chatMessenger, actionType);
            }
        }
    }

    @Override
    public boolean isActive(AuthContext authSystem) {
        return !(activeFlag == 0);
    }

    @Override
    public boolean isEnabled() {
        return !(enabledFlag == 0);
    }

    @Override
    @Generated
    public PluginContext getType() {
        return context;
    }
}

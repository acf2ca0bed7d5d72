package com.prisarel.login;

import lombok.Generated;

abstract class AbstractAccessChecker implements MessageSender {

    private static int argCount;
    private static int denyBits;
    private static int allowBits;
    private static int accountCount;
    private static int accountIndex;

    private final PluginContext2 taskKey;
    private final AuthMode session;
    private final MessageKey context;

    @Override
    public boolean isAllowed(PluginContext pluginContext, AuthPlayer player, ServerSession serverSession) {
        String account = session.getAccount();
        return session.appliesTo(pluginContext) && session.isActive() && (account == null || player.matches(account))
                && session.lookup(serverSession.getId()) == null ? (allowBits & 1) != 0 : (denyBits & 1) != 0;
    }

    @Override
    public ActionMessage[] createMessages(PluginContext pluginContext, AuthPlayer player, ServerSession serverSession, CommandMessenger messenger) {
        Object[] arguments = new Object[argCount];
        Messages.send(player, context, arguments);
        AuthAction[] AccessRuleArray = new AuthAction[accountCount];
        AccessRuleArray[accountIndex] = AuthAction.DEFAULT;
        return ActionMessage.create(player, AccessRuleArray);
    }

    @Override
    @Generated
    public PluginContext2 getTaskKey() {
        return taskKey;
    }

    static {
        argCount = Integer.reverse(0);
        allowBits = Integer.reverse(Integer.MIN_VALUE);
        denyBits = Integer.reverse(0);
        accountCount = Integer.reverse(Integer.MIN_VALUE);
        accountIndex = (0 >>> 54 | 0 << ~54 + 1) & ~0;
    }

    @Generated
    AbstractAccessChecker(PluginContext2 taskKey, AuthMode session, MessageKey context) {
        this.taskKey = taskKey;
        this.session = session;
        this.context = context;
    }
}

package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
abstract class AbstractLoginFilter implements LoginProcessor {

    private static int allowedFlags = (8192 >>> 237 | 8192 << ~237 + 1) & ~0;

    @Getter
    private final AuthService context;
    private final AuthSettings player;
    private final MessageKey2 bootstrapArgs;
    private static int typeCount;
    private static int typeIndex;
    private static int argCount;
    private static int deniedFlags = Integer.reverse(0);

    static {
        argCount = 0 >>> 35 | 0 << ~35 + 1;
        typeCount = (8 >>> 227 | 8 << -227) & ~0;
        typeIndex = Integer.reverse(0);
    }

    @Override
    public boolean canLogin(PluginContext2 plugin, AuthPlayer player, ConnectionContext connectionContext) {
        String uuid = this.player.getUuid();
        return this.player.appliesTo(plugin) && this.player.isActive() &&
                (uuid == null || player.matches(uuid)) &&
                this.player.validate(connectionContext.getMessages()) == null ? (allowedFlags & 1) != 0 : (deniedFlags & 1) != 0;
    }

    @Override
    public StringDecrypter2[] buildArguments(PluginContext2 pluginContext, AuthPlayer player, ConnectionContext connectionContext, MessageSender messageSender) {
        MessageSender2.send(player, bootstrapArgs, new Object[argCount]);

        ActionType[] actionTypes = new ActionType[typeCount];
        actionTypes[typeIndex] = ActionType.DEFAULT;
        return StringDecrypter2.resolveAll(player, actionTypes);
    }
}

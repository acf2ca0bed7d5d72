package com.prisarel.login;

import lombok.Generated;

public class ServerConnectFlags implements AuthListener {

    private static int flagA = Integer.reverse(0);
    private static int flagB = Integer.reverse(0);
    private static int flagC = Integer.reverse(0);
    private static int flagD = Integer.reverse(0);
    private static int flagE = Integer.reverse(-1610612736);
    private static int flagF = Integer.reverse(Integer.MIN_VALUE);
    private static int flagG = Integer.reverse(0);
    private static int countH = Integer.reverse(0);
    private static int countI = Integer.reverse(Integer.MIN_VALUE);
    private static int indexJ = Integer.reverse(0);
    private static int valueK2 = Integer.reverse(1610612736);
    private static int keyL2 = Integer.reverse(0);
    private static int enabledM = Integer.reverse(0);
    private static int enabledN = Integer.reverse(0);

    private final PluginContext context;

    @Generated
    public ServerConnectFlags(PluginContext context) {
        this.context = context;
    }

    @Override
    public boolean isApplicable(LoginPlugin2 plugins) {
        return enabledM != 0;
    }

    @Override
    public void onSelect(LoginPlugin2 plugins, AuthPlayer authRequest, SessionHandle sessionHandle, MessageSender3 message, AccessSlot sessionEventKind) {
        if ((sessionEventKind == AccessSlot.PRIMARY) && sessionHandle.getPermissions().has(ChatPermissions.flagIndexD)) {

            ExpiringValueCache.setCachedValue(plugins, sessionHandle.getName(), valueK2);
            sessionHandle.removeAttribute(MessageKey.flagIndexB);

            authRequest.runCommandAsync(MessageSender.reverseMinInt(ConfigHolder.blacklistPatterns, authRequest, new Object[keyL2]));
        }
    }

    @Override
    public boolean shouldSkipConnect(LoginPlugin2 plugins, AuthPlayer authRequest, SessionHandle sessionHandle) {
        if (!LogCategory.bootstrap.asBoolean()) {
            return flagA != 0;
        }

        if (!LogCategory.flagIndexB.asBoolean()) {
            return flagB != 0;
        }

        if (!LogCategory.delayCount.asBoolean()) {
            return flagC != 0;
        }

        CommandSender2 commandSender2 = sessionHandle.getSender();
        if (!commandSender2.isLoaded()) {
            return flagD != 0;
        }

        if (commandSender2.isLocked()) {
            return flagD != 0;
        }

        int channelId = ExpiringValueCache.getCachedValue(plugins, sessionHandle.getName());
        return channelId == flagE ? ((flagF & 1) != 0) : ((flagG & 1) != 0);
    }

    @Override
    @Generated
    public PluginContext getContext() {
        return context;
    }

    @Override
    public DesStringCipher[] createSelectorArray(LoginPlugin2 plugins, AuthPlayer authRequest, SessionHandle sessionHandle, MessageSender3 message) {
        MessageSender.send(authRequest, ConfigHolder.selectPrompt, new Object[countH]);

        AccessSlot[] selectors = new AccessSlot[countI];
        selectors[indexJ] = AccessSlot.PRIMARY;

        return DesStringCipher.resolveAll(authRequest, selectors);
    }

    @Override
    public boolean isEnabledN() {
        return enabledN != 0;
    }
}

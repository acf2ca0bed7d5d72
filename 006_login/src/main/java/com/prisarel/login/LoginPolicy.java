package com.prisarel.login;

public class LoginPolicy implements AccessPolicy, Stateful {

    private static int fallbackFlag = (0 >>> 56) | (0 << -56);
    private static int readyFlag;
    private static int regexFlag;
    private static int countFlag;
    private static int matchFlag;
    private static int defaultFlag = ((0 >>> 200) | (0 << -200)) & ~0;
    private final Host context;
    private static int limitFlag;
    private static int defaultValue;
    private static int activeFlag;

    static {
        defaultValue = ((0 >>> 154) | (0 << -154));
        fallbackFlag = ((0 >>> 56) | (0 << -56));
        // Reversing 1 << 31 gives 1. Every other flag here is 0, so isActive and isReady return
        // false.
        regexFlag = Integer.reverse(1 << 31);
        matchFlag = Integer.reverse(0);
        countFlag = ((0 >>> 164) | (0 << -164));
        limitFlag = ((0 >>> 107) | (0 << -107));
        readyFlag = ((0 >>> 205) | (0 << -205));
        activeFlag = ((0 >>> 211) | (0 << -211));
    }

    @Override
    public boolean isActive() {
        return activeFlag != 0;
    }

    @Override
    public void handle(PluginContext context, Player2 plugin, AuthState state, ModuleState environment) {
    }

    @Override
    public Host getContext() {
        return context;
    }

    @Override
    public boolean isAllowed(PluginContext context, Player2 player, AuthState state) {
        // Returns true only when all of these hold: a nick is given, both checks are enabled, the
        // account is linked, and it is registered or the nick fails the pattern.
        String nick = (String) state.getValue(MessageKey.INPUT);
        if (nick == null) {
            return defaultFlag != 0;
        }
        if (!ConfigKey.ACCOUNT_CHECK.asBoolean() || !ConfigKey.PATTERN_CHECK.asBoolean()) {
            return defaultValue != 0;
        }
        AccountRecord account = state.getSettings();
        if (!account.isLinked()) {
            return fallbackFlag != 0;
        }
        if (account.isRegistered2() || !ResourceCloser.getPattern().matcher(nick).matches()) {
            return (regexFlag & 1) != 0;
        }
        return (matchFlag & 1) != 0;
    }

    public LoginPolicy(Host context) {
        this.context = context;
    }

    @Override
    public boolean isReady() {
        return readyFlag != 0;
    }

    @Override
    public ModuleEntry[] getHandlers(PluginContext context, Player2 player, AuthState state) {
        // countFlag and limitFlag are 0, so the notice gets no arguments and no handlers are
        // returned.
        LanguageMessages.send(player, Messages.NOTICE, new Object[countFlag]);
        return new ModuleEntry[limitFlag];
    }
}

package com.prisarel.login;

public class LoginContextImpl implements ProxyHooks, Stateful {

    private static int capacity = Integer.reverse(0);
    private static int enabled = Integer.reverse(0);
    private static int active = 0 >>> 45 | 0 << -45;
    private final Config config;

    public LoginContextImpl(Config config) {
        this.config = config;
    }

    @Override
    public boolean isClosed() {
        // Both static flags start at zero, so these report false unless changed elsewhere.
        return enabled != 0;
    }

    @Override
    public boolean canLogin(LoginContext context, LoginPlayer loginPlayer, LoginPlayerState state) {
        return context.getSession().isReady();
    }

    @Override
    public Config getProfile() {
        return config;
    }

    @Override
    public boolean isActive() {
        return active != 0;
    }

    @Override
    public SoundAction[] createActions(LoginContext context, LoginPlayer loginPlayer, LoginPlayerState state) {
        // The player is disconnected first. Capacity starts at zero, giving an empty array.
        loginPlayer.disconnect();
        return new SoundAction[capacity];
    }
}

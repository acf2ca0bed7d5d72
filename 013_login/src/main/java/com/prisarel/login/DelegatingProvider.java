package com.prisarel.login;

/**
 * Provider backed by a channel source; disconnects the session when asked for settings.
 */
public class DelegatingProvider implements AuthListener, AuthStateView {

    private static int enabledFlag;
    private static int arraySize = Integer.reverse(0);
    private static int activeFlag;

    static {
        enabledFlag = (0 >>> 22 | 0 << -22) & ~0;
        activeFlag = 0 >>> 223 | 0 << -223;
    }

    private final ChannelSource delegate;

    @Override
    public StringDecryptor4[] createSettings(AuthConfig authConfig, PlayerSession session, PlayerSession3 authContext) {
        session.disconnect();
        return new StringDecryptor4[arraySize];
    }

    /**
     * Returns whether the registered flag is set.
     *
     * @return {@code true} when the flag is set
     */
    @Override
    public boolean isRegistered() {
        return enabledFlag != 0;
    }

    /**
     * Returns the wrapped channel source.
     *
     * @return delegate
     */
    @Override
    public ChannelSource getDelegate() {
        return delegate;
    }

    /**
     * Returns whether the authenticated flag is set.
     *
     * @return {@code true} when the flag is set
     */
    @Override
    public boolean isAuthenticated() {
        return activeFlag != 0;
    }

    /**
     * Creates a new instance.
     *
     * @param delegate delegate
     */
    public DelegatingProvider(ChannelSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean checkAccess(AuthConfig settings, PlayerSession state, PlayerSession3 session) {
        return settings.getOptions().isEnabled();
    }
}

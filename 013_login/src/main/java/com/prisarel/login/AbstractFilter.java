/*
 * Gates an auth status on an AuthMode2 adapter and, when resolved, messages the player and yields
 * one default account store. isEligible checks the adapter and the player, and resolveDescriptors
 * sends the configured message and wraps AccountStore2.DEFAULT for that player.
 */
package com.prisarel.login;

abstract class AbstractFilter
implements AuthStatusProvider {
    private final MessageKey settings;
    private static int noArgs;
    private final AuthMode2 session;
    private final ChannelSource handler;
    private static int singleSlot;
    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1; with falseBits at 0, isEligible turns
     * bit 0 of each into true or false.
     */
    private static int trueBits = Integer.reverse(Integer.MIN_VALUE);
    private static int falseBits = 0 >>> 106 | 0 << ~106 + 1;
    private static int zeroIndex;

    static {
        noArgs = 0 >>> 179 | 0 << ~179 + 1 & (0 ^ ~0);
        singleSlot = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = Integer.reverse(0);
    }

    @Override
    public StringDecryptor4[] resolveDescriptors(EventDispatcher reporter, PlayerRecord player, AuthContext context) {
        LoginUtils.sendMessage(player, this.settings, new Object[noArgs]);
        AccountStore2[] accountStores = new AccountStore2[singleSlot];
        accountStores[zeroIndex] = AccountStore2.DEFAULT;
        return StringDecryptor4.of(player, accountStores);
    }

    @Override
    public boolean isEligible(EventDispatcher reporter, PlayerRecord player, AuthContext context) {
        String string = this.session.getPermission();
        // A null permission skips the player check, and any non-null result from find on the
        // context key makes the answer false.
        return this.session.isAvailable(reporter) && this.session.isEnabled() && (string == null || player.hasPermission(string)) && this.session.find(context.getKey()) == null ? (trueBits & 1) != 0 : (falseBits & 1) != 0;
    }

    AbstractFilter(ChannelSource messageHandler, AuthMode2 authAdapter, MessageKey configKey) {
        this.handler = messageHandler;
        this.session = authAdapter;
        this.settings = configKey;
    }

    @Override
    public ChannelSource getHandler() {
        return this.handler;
    }
}

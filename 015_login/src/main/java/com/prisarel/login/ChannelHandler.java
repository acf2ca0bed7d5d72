/*
 * Registers and unregisters legacy plugin-message channels on the Velocity proxy through the
 * wrapped plugin, and can attach a listener when registering. The static block fills constants8
 * first and then derives the index fields from it. publish is send without a listener. notifyError
 * undoes a registration for the same channel name.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;

public class ChannelHandler extends AbstractDecryptingHandler<LoginVelocityPlugin, VelocityListenerRegistrar> {

    static int registerIdentifierIndex, channelIndex;
    static int callbackIndex;
    static int identifierCount, unregisterIndex;
    static int[] constants8;

    static {
        // This must run before the lines below, which read constants8; without it they would throw
        // NullPointerException.
        initConstants13();
        // Integer.reverse of Integer.MIN_VALUE moves the single top bit to bit zero, giving 1.
        registerIdentifierIndex = Integer.reverse(Integer.MIN_VALUE);
        channelIndex = (constants8[0] >>> constants8[1] | constants8[0] << (constants8[1] ^ constants8[2]) + constants8[3]) & constants8[2];
        callbackIndex = Integer.reverse(constants8[0]);

        identifierCount = Integer.reverse(Integer.MIN_VALUE);
        // Rotates constants8[0] right by constants8[4] and masks the result with constants8[2].
        unregisterIndex = (constants8[0] >>> constants8[4] | constants8[0] << -constants8[4]) & constants8[2];
    }

    @Override
    public void publish(String channel) {
        // A null listener makes send register the channel only.
        send(channel, null);
    }

    @Override
    public void send(String channel, VelocityListenerRegistrar listener) {
        wrapped.getProxy().getChannelRegistrar().register(new LegacyChannelIdentifier(channel));
        if (listener != null) {
            // The listener is added only after its channel is registered; the empty array has
            // callbackIndex slots.
            wrapped.registerListener(listener, new ObjectListener[callbackIndex]);
        }
    }

    @Override
    public void notifyError(String channel) {
        // The identifier is rebuilt from the name, so it must match the one passed to send.
        wrapped.getProxy().getChannelRegistrar().unregister(new LegacyChannelIdentifier(channel));
    }

    public ChannelHandler(LoginVelocityPlugin plugin) {
        super(plugin);
    }

    static void initConstants13() {
        constants8 = new int[5];
        constants8[0] = (0xad ^ 0x8a) & ~(0x10 ^ 0x37);
        constants8[1] = (0x6e ^ 0x70) + (0xf ^ 0x10) - (0x7c ^ 0x53) + (67 + 7 - 52 + 141);
        constants8[2] = -StringDecoder7.D("\u0501", (byte)100, 0x44).length();
        constants8[3] = StringDecoder7.C("\u0501", (byte)100, 0x43).length();
        constants8[4] = (0x22 ^ 0x66) + (0x74 ^ 0x70) - -(0x9c ^ 0x8f) + (0xd8 ^ 0x8f);
    }
}

/*
 * Sends the player a keyed information message, then returns strings resolved from one default
 * callback. It applies only when the host's config mode equals expectedId and its options are
 * enabled.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginSessionFilter implements ActionHandler, AuthCheck {

    @Getter private final PluginContext session;

    @Override
    public StringCipher3[] collectCommands(PluginHost host, AuthPlayer player, ServerConnection2 connection, ResponseSink sink) {
        // argCount is 0, so the message gets an empty argument array.
        Messages.sendKeyedMessage(player, LogLevel.information, new Object[argCount]);
        // arraySize is 1 and index 0, so the array holds exactly one DEFAULT callback.
        Callback[] callbacks = new Callback[arraySize];
        callbacks[index] = Callback.DEFAULT;
        return StringCipher3.resolveAll(player, callbacks);
    }

    @Override
    public boolean accepts(PluginHost host, AuthPlayer player, ServerConnection2 connection) {
        // expectedId is 9: the int shifts use 21 and 11 bits, and the left shift overflows to 0.
        return host.getConfig().getMode() == expectedId && host.getOptions().isEnabled() ?
                (trueFlag & 1) != 0
                : (falseFlag & 1) != 0;
    }

    private static int index = ((0 >>> 164) | (0 << 164));
    private static int arraySize = Integer.reverse(Integer.MIN_VALUE);
    private static int falseFlag = 0;
    private static int trueFlag = 1;
    private static int expectedId = ((18874368 >>> 213) | (18874368 << (32 - 213)));
    private static int argCount = ((0 >>> 44) | (0 << (32 - 44))) ^ 0;
}

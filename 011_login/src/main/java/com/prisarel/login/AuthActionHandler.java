/*
 * Offers a two-option prompt and gates access on the answer stored on the connection's async
 * wrapper. getFieldDescriptors sends the prompt and returns bindings for FIRST and SECOND,
 * handleAction records SUCCESS or FAILURE for them, and isAllowed reads that record back, allowing
 * when the plugin is enabled and the result is not PENDING.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AuthActionHandler implements BindingProvider, AccessPolicy {
    /**
     * This works out to 1 because Java masks shift counts to five bits: 2 >>> 1 gives 1, and 2 <<
     * 31 gives 0.
     */
    private static int primaryFlag = (2 >>> 129 | 2 << -129) & ~0;
    private static int fallbackFlag = Integer.reverse(0);
    private static int argCount = Integer.reverse(0);
    /**
     * 0x7FFFFFFF ^ 0x3FFFFFFF leaves only bit 30, which Integer.reverse moves to bit 1, so the
     * array holds 2 bindings.
     */
    private static int arraySize = Integer.reverse((Integer.MAX_VALUE ^ 0x3FFFFFFF) & Integer.MAX_VALUE);
    private static int firstIndex = Integer.reverse(0 & 1 & (~1));
    private static int secondIndex = (0x20 >>> 5 | 0x20 << -5) & ~0;

    @Getter
    private final Context pluginBridge;

    @Override
    public void handleAction(AuthPlugin authPlugin, Sender sender, AccountStore connection, InvocationInfo invocation, Binding action) {
        switch (action) {
            case FIRST:
            case SECOND:
                wrapAsync(connection).setResult(action == Binding.FIRST ? ActionResult.SUCCESS : ActionResult.FAILURE);
                AccessPolicy.super.handleAction(authPlugin, sender, connection, invocation, action);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isAllowed(AuthPlugin authPlugin, Sender sender, AccountStore connection) {
        if (!authPlugin.getSettings().isEnabled()) {
            return (fallbackFlag & 1) != 0;
        }
        ActionResult actionResult = wrapAsync(connection).getResult();
        // Any stored result other than PENDING, whether SUCCESS or FAILURE, allows access, since
        // primaryFlag is 1 and fallbackFlag is 0.
        return actionResult != ActionResult.PENDING ? (primaryFlag & 1) != 0 : (fallbackFlag & 1) != 0;
    }

    @Override
    public BindingSet[] getFieldDescriptors(AuthPlugin authPlugin, Sender sender, AccountStore connection, InvocationInfo invocation) {
        MessageSender.send(sender, Registry.CHOOSE_ACTION, new Object[argCount]);
        Binding[] bindings = new Binding[arraySize];
        bindings[firstIndex] = Binding.FIRST;
        bindings[secondIndex] = Binding.SECOND;
        return BindingSet.resolveAll(sender, bindings);
    }
}

/*
 * Offers two login callbacks and gates them on config and authentication state. buildHandles sends
 * a keyed message and resolves PRIMARY and SECONDARY into results; isAllowed denies when the
 * config is disabled or the createGuard state is PENDING; applyStateChange records SUCCESS for
 * PRIMARY or FAILURE for SECONDARY, then runs the inherited handling.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class AuthStateObserver implements CallSiteSource, FilterPredicate {

    /**
     * Shift distances are masked to five bits, so 4 >>> 162 is 4 >>> 2 = 1 and 4 << -162 is 4 <<
     * 30, which overflows to 0; grantedBits is 1 and deniedBits is 0.
     */
    private static final int grantedBits = 4 >>> 162 | 4 << ~162 + 1;
    private static final int deniedBits = 0 >>> 81 | 0 << ~81 + 1;

    @Override
    public LoginResult[] buildHandles(LoginPlugin plugin, AuthPlayer sender, ActionSource source, CommandRunner commandRunner) {
        // Integer.reverse(0) is 0, so the message gets an empty argument array.
        Messenger2.sendKeyedMessage(sender, LogLevel.INFO, new Object[Integer.reverse(0)]);
        // Integer.reverse(1073741824) is 2, and the indices below evaluate to 0 and 1, so PRIMARY
        // comes first.
        Callback[] callbacks = new Callback[Integer.reverse(1073741824)];
        callbacks[(0 >>> 143 | 0 << ~143 + 1) & ~0] = Callback.PRIMARY;
        callbacks[Integer.reverse(Integer.MIN_VALUE)] = Callback.SECONDARY;
        return LoginResult.resolveAll(sender, callbacks);
    }

    @Override
    public boolean isAllowed(LoginPlugin plugin, AuthPlayer sender, ActionSource source) {
        if (!plugin.getConfig().isEnabled()) {
            // deniedBits & 1 is 0, so a disabled config yields false.
            return (deniedBits & 1) != 0;
        }
        AuthenticationInstance instance = createGuard(source);
        // Only PENDING denies; any other state yields true.
        return instance.getState() != SecureStore.PENDING ? (grantedBits & 1) != 0 : (deniedBits & 1) != 0;
    }

    @Override
    public void applyStateChange(LoginPlugin plugin, AuthPlayer sender, ActionSource source, CommandRunner commandRunner, Callback callback) {
        switch (callback) {
            case PRIMARY:
            case SECONDARY:
                AuthenticationInstance instance = createGuard(source);
                instance.setState(callback == Callback.PRIMARY ? SecureStore.SUCCESS : SecureStore.FAILURE);
                CallSiteSource.super.applyStateChange(plugin, sender, source, commandRunner, callback);
                break;
            // Any other callback changes no state and skips the inherited handling.
            default:
                break;
        }
    }

    /**
     * Being final, it is the sole argument of the Lombok-generated constructor, and Getter exposes
     * it.
     */
    private final PluginContext3 context;
}

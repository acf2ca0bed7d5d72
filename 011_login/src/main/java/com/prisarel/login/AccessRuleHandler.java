package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AccessRuleHandler implements BindingProvider, AccessPolicy {

    /**
     * Each field is a rotate or reverse of a constant. Java masks shift distances to five bits, so
     * 134 acts as 6 and 154 as 26.
     */
    private static int maskA = 576 >>> 134 | 576 << ~134 + 1;
    private static int maskB = 67108864 >>> 154 | 67108864 << ~154 + 1;
    private static int flagC = (0 >>> 130 | 0 << ~130 + 1) & ~0;
    private static int argCount = Integer.reverse(0);
    private static int lengthE = Integer.reverse(Integer.MIN_VALUE);
    private static int zeroFlag = Integer.reverse(0);
    private final Context context;

    @Override
    public boolean isAllowed(AuthPlugin plugin, Sender sender, AccountStore accountStore) {
        if (plugin.getSettings().getVersion() == maskA) {
            if (plugin.getFlags().isEnabled()) {
                // Only bit 0 of the mask decides the answer. The other bits are ignored.
                return (maskB & 1) != 0;
            }
        }
        return (flagC & 1) != 0;
    }

    @Override
    public BindingSet[] getBindings(AuthPlugin authPlugin, Sender caller, AccountStore accountStore,
                                    InvocationInfo info) {
        MessageSender.send(caller, Registry.entries, new Object[argCount]);
        // The array length comes from lengthE, and zeroFlag must be a valid index into it.
        Binding[] example = new Binding[lengthE];
        example[zeroFlag] = Binding.DEFAULT;
        return BindingSet.resolveAll(caller, example);
    }

    @Override
    public Context getContext() {
        return context;
    }
}

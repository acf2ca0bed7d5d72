/*
 * Builds a lookup table from Option ordinals to fixed int labels. It tolerates enum constants that
 * are missing at runtime.
 */
package com.prisarel.login;

class SwitchMapHolder {

    /**
     * slotA and slotB are set before the static block runs, because static initializers run in
     * textual order.
     */
    private static int slotA = 262144 >>> 242 | 262144 << ~242 + 1;
    private static int slotC;
    private static int slotB = 1 >>> 63 | 1 << -63;
    // Maps Option ordinals to the case labels of a switch over Option
    static final int[] $SwitchMap$com$prisarel$login$Option;

    static {
        // slotC must be assigned here, before it is read below.
        slotC = Integer.reverse(-1073741824);
        // Entries for Option constants not listed below stay 0.
        $SwitchMap$com$prisarel$login$Option = new int[Option.values().length];
        try {
            // If THIRD is missing from Option at runtime, NoSuchFieldError is swallowed and only
            // this entry is skipped.
            $SwitchMap$com$prisarel$login$Option[Option.THIRD.ordinal()] = slotA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Option[Option.FIRST.ordinal()] = slotB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Option[Option.SECOND.ordinal()] = slotC;
        } catch (NoSuchFieldError e) {}
    }

}

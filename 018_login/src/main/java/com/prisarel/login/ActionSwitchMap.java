/*
 * Maps each Action constant's ordinal to an int code, filling the table once at class
 * initialization from four static codes.
 */
package com.prisarel.login;

 class ActionSwitchMap {
      private static int secondCode = (32 >>> 164) | (32 << 92);
      private static int firstCode = (2048 >>> 107) | (2048 << 21);
      private static int thirdCode = (98304 >>> 175) | (98304 << 81);
    private static int fourthCode = (1 >>> 126) | (1 << 2);

    // Maps each constant's ordinal to its case index
    static final int[] $SwitchMap$com$prisarel$login$Action;

    static {
        // Sized by constant count so every ordinal fits; slots never assigned stay zero.
        $SwitchMap$com$prisarel$login$Action = new int[Action.values().length];
        // Separate try blocks let a missing constant skip only its own slot.
        try {
            $SwitchMap$com$prisarel$login$Action[Action.FIRST.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Action[Action.SECOND.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Action[Action.THIRD.ordinal()] = thirdCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Action[Action.FOURTH.ordinal()] = fourthCode;
        } catch (NoSuchFieldError e) {}
    }
}

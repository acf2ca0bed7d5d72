/*
 * Fills MessageSwitchMap's EntryType switch table when the class loads. The cases array is filled
 * first, then the LOCAL and REMOTE ordinal slots take cases[0] and cases[1]; other slots stay 0.
 */
package com.prisarel.login;

class MessageLengthTables {

    static int[] messageLengths;
    private static int[] cachedMessageLengths;

    /**
     * Each case number is the length of the value that a string helper returns for its fixed
     * arguments.
     */
    private static void initMessageLengths() {
        MessageSwitchMap.cases = new int[2];
        MessageSwitchMap.cases[0] = StringCatalog.unscramble("\u009f",
                (byte) 44, 67).length();
        MessageSwitchMap.cases[1] = StringIndex.unscramble("\u009f\u00a0",
                (byte) 44, 67).length();
    }

    // Maps each constant to its case number; a constant that no longer exists is skipped.
    static {
        MessageSwitchMap.initMessageLengths();
        MessageSwitchMap.$SwitchMap$com$prisarel$login$EntryType = new int[EntryType.values().length];
        mapping: {
            localCase: {
                try {
                    // Depends on cases having been filled by the init call above, so those two
                    // statements must keep their order.
                    MessageSwitchMap.$SwitchMap$com$prisarel$login$EntryType[EntryType.LOCAL.ordinal()] = MessageSwitchMap.cases[0];
                } catch (NoSuchFieldError e1) {
                    break localCase;
                }
                "".length();
                // null != null is false, so this break never runs and REMOTE is always tried.
                if (null != null) {
                    break mapping;
                }
            }
            remoteCase: {
                try {
                    MessageSwitchMap.$SwitchMap$com$prisarel$login$EntryType[EntryType.REMOTE.ordinal()] = MessageSwitchMap.cases[1];
                } catch (NoSuchFieldError e1) {
                    break remoteCase;
                }
                "".length();
            }
        }
    }
}

/*
 * Builds the ordinal-to-case table that AuthModeSwitchMap holds for switches on AuthMode2. The
 * static block first has AuthModeSwitchMap fill its counts. It then sizes the table to the number
 * of AuthMode2 constants and stores one count per known constant. initialize fills the three-slot
 * counts array from decoded string lengths.
 */
package com.prisarel.login;

class TypeSwitchMap  {

    static int[] switchMap;

    // fills the ordinal table that AuthModeSwitchMap keeps for switches on AuthMode2
    static {
        AuthModeSwitchMap.initCounts();

        // Slots for constants not set below stay 0, which a switch reads as having no matching
        // case.
        AuthModeSwitchMap.$SwitchMap$com$prisarel$login$AuthMode2 = new int[AuthMode2.values().length];

        try {
            // Each store has its own try, so if a constant is missing from AuthMode2 at runtime,
            // only its slot is skipped.
            AuthModeSwitchMap.$SwitchMap$com$prisarel$login$AuthMode2[AuthMode2.SECOND.ordinal()] = AuthModeSwitchMap.counts[0];
        } catch (NoSuchFieldError error) { // constant absent at runtime
        }

        try {
            AuthModeSwitchMap.$SwitchMap$com$prisarel$login$AuthMode2[AuthMode2.FIRST.ordinal()] = (AuthModeSwitchMap.counts)[1];
        } catch (NoSuchFieldError error) { // constant absent at runtime
        }

        try {
            AuthModeSwitchMap.$SwitchMap$com$prisarel$login$AuthMode2[AuthMode2.THIRD.ordinal()] = AuthModeSwitchMap.counts [2];
        } catch (NoSuchFieldError error) { // constant absent at runtime
        }
    }

    private static void initialize() {
        // This needs three entries, because the table stores read counts at indexes 0 to 2.
        AuthModeSwitchMap.counts = new int[3];
        AuthModeSwitchMap.counts[0] = StringDecoder15.decode("\u03d5", (byte) 72, 68).length();
        AuthModeSwitchMap.counts[1] = StringDecoder4.decodeFormWe("\u04dc\u04dd", (byte) 72, 71).length();
        AuthModeSwitchMap.counts[2] = StringDecrypter2.decodeLegacyLow("\u009f\u00a0\u00a1", (byte) 72, 65).length();
    }
}

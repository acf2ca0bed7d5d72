/*
 * At class load, fills IntKeys2.modeSwitchMap so each Mode ordinal maps to a bit-reversed key from
 * IntKeys2, tolerating constants absent at runtime.
 */
package com.prisarel.login;

class SwitchMapHolder7 {

    static int[] values;
    private static int[] keyTable;
    private static int caseValue;

    static {
        IntKeys2.initKeys();
        // Reversing the single top bit of MIN_VALUE yields 1, so PRIMARY maps to case 1.
        IntKeys2.reversedMin = Integer.reverse(Integer.MIN_VALUE);
        IntKeys2.reversedA   = Integer.reverse(IntKeys2.keys[0]);
        IntKeys2.reversedB   = Integer.reverse(IntKeys2.keys[1]);
        // Sized by the runtime Mode count; any slot not assigned below stays 0.
        IntKeys2.modeSwitchMap = new int[Mode.values().length];
        // Maps each constant to its case value; constants missing at runtime are skipped.
        mapping: {
            primary: {
                try {
                    IntKeys2.modeSwitchMap[Mode.PRIMARY.ordinal()] = IntKeys2.reversedMin;
                } catch (NoSuchFieldError e) {
                    break primary;
                }
                // If the first string length exceeds the second, break mapping skips both the
                // SECONDARY and TERTIARY assignments.
                if (StringDecoder7.D("\u0450\u0451", (byte) 41, 68).length()
                        > StringDecoder7.F("\u0505\u0506\u0507", (byte) 41, 70).length()) {
                    break mapping;
                }
            }
            secondary: {
                try {
                    IntKeys2.modeSwitchMap[Mode.SECONDARY.ordinal()] = IntKeys2.reversedA;
                } catch (NoSuchFieldError e) {
                    break secondary;
                }
                if (StringDecoder7.F("\u0505\u0506", (byte) 41, 70).length()
                        < StringDecoder7.F("\u0505\u0506", (byte) 41, 70).length()) {
                    break mapping;
                }
            }
            // TERTIARY is reached only when neither earlier check broke out of mapping.
            try {
                IntKeys2.modeSwitchMap[Mode.TERTIARY.ordinal()] = IntKeys2.reversedB;
            } catch (NoSuchFieldError e) {
                // constant not present at runtime
            }
        }
    }
}

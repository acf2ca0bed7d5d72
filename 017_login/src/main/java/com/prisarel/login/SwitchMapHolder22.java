package com.prisarel.login;

/**
 * Maps JsonToken ordinals to the values computed below.
 */
class SwitchMapHolder22 {
    private static int[] mappedValues;
    static int[] ordinalMap;

    static {
        // This must run first because the entries below read mappedValues.
        initMappedValues();
        // Sized by values().length, so every ordinal is a valid index and unset tokens stay zero.
        ordinalMap = new int[JsonToken.values().length];
        // If the constant is missing at runtime, NoSuchFieldError is ignored and the class still
        // loads.
        try {
            ordinalMap[JsonToken.BEGIN_ARRAY.ordinal()] = mappedValues[0];
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[JsonToken.END_ARRAY.ordinal()] = mappedValues[1];
        } catch (NoSuchFieldError e) {
        }
    }

    private static void initMappedValues() {
        mappedValues = new int[2];
        mappedValues[0] = TextDecoder.decodeShifted("\u04dc", (byte) 72, 71).length();
        mappedValues[1] = StringDecoder11.decodeMasked("\u03d5\u03d6", (byte) 72, 69).length();
    }
}

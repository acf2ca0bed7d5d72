/*
 * The static initializer prepares KeyTable27. It calls initKeys, derives keyRotated, keyMasked and
 * keyReversed from KeyTable27.keys, then fills the LoginStage ordinal table so that SECOND, FIRST
 * and THIRD map to those values. Each assignment is wrapped in a NoSuchFieldError catch, so a
 * constant missing at run time leaves its slot at zero instead of failing class loading.
 */
package com.prisarel.login;

class EnumSwitchMap4 {
    static int[] lookupKeys;
    private static int maskA;
    private static int maskB;
    static {
        KeyTable27.initKeys();
        // keys[0] shifted right by keys[1], OR'd with keys[0] shifted left by (keys[1] ^ keys[2])
        // + keys[3]; Java uses only the low five bits of an int shift distance.
        KeyTable27.keyRotated = KeyTable27.keys[0] >>> KeyTable27.keys[1] | KeyTable27.keys[0] << (KeyTable27.keys[1] ^ KeyTable27.keys[2]) + KeyTable27.keys[3];
        // Same shape applied to keys[4] and keys[5], then ANDed with keys[2].
        KeyTable27.keyMasked = (KeyTable27.keys[4] >>> KeyTable27.keys[5] | KeyTable27.keys[4] << (KeyTable27.keys[5] ^ KeyTable27.keys[2]) + KeyTable27.keys[3]) & KeyTable27.keys[2];
        KeyTable27.keyReversed = Integer.reverse(KeyTable27.keys[6]);
        // Ordinal lookup table used when switching over LoginStage
        KeyTable27.$SwitchMap$com$prisarel$login$LoginStage = new int[LoginStage.values().length];
        fill: {
            try {
                KeyTable27.$SwitchMap$com$prisarel$login$LoginStage[LoginStage.SECOND.ordinal()] = KeyTable27.keyRotated;
            }
            catch (final NoSuchFieldError ignored) {
            }
            mapFirst: {
                try {
                    KeyTable27.$SwitchMap$com$prisarel$login$LoginStage[LoginStage.FIRST.ordinal()] = KeyTable27.keyMasked;
                }
                catch (final NoSuchFieldError ignored) {
                    break mapFirst;
                }
                if (-StringDecoder7.B("\u0193\u0194\u0195", (byte)122, 66).length() >= 0) {
                    break fill;
                }
            }
            mapThird: {
                try {
                    KeyTable27.$SwitchMap$com$prisarel$login$LoginStage[LoginStage.THIRD.ordinal()] = KeyTable27.keyReversed;
                }
                catch (final NoSuchFieldError ignored) {
                    break mapThird;
                }
                StringDecoder7.B("\u0193\u0194\u0195", (byte)122, 66).length();
            }
        }
    }
}

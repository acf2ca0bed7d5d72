/*
 * Derives four int keys from the keys array when the class loads and stores them in ordinal tables
 * for ActionType and ResultType, which switch code can index by constant ordinal. Each table entry
 * is written in its own labeled block. A missing enum constant skips only that entry, while a true
 * check after an entry leaves the whole fill block.
 */
package com.prisarel.login;

class CipherKeys {

    private static int[] keys;

    static int[] hashKeys;
    private static int rotatedKeyA;
    private static int reversedKeyB;
    private static int rotatedKeyC;
    private static int rotatedKeyD;

    // ordinal tables for switch statements over ActionType and ResultType
    static int[] $SwitchMap$com$prisarel$login$ActionType;
    static int[] $SwitchMap$com$prisarel$login$ResultType;

    static {
        initKeys();

        // The left shift distance binds as (keys[1] ^ keys[2]) + keys[0], and Java keeps only the
        // low five bits of each distance. For example, a right shift of 8 paired with a left shift
        // of 24 acts as a rotate right by 8.
        rotatedKeyA = keys[0] >>> keys[1] | keys[0] << (keys[1] ^ keys[2]) + keys[0];
        reversedKeyB = Integer.reverse(
                keys[3]
        );
        rotatedKeyC = keys[4] >>> keys[5] | keys[4] << (keys[5] ^ keys[2]) + keys[0];
        rotatedKeyD = Integer.rotateRight(
                keys[6],
                keys[7]
        );
        $SwitchMap$com$prisarel$login$ActionType = new int[ActionType.values().length];
        fill: {
            mapFirst: {
                try {
                    $SwitchMap$com$prisarel$login$ActionType[ActionType.FIRST.ordinal()] = rotatedKeyA;
                } catch (NoSuchFieldError e) {
                    break mapFirst;
                }
                "".length();
                if ((0x21 ^ 0x75 ^ (0x36 ^ 0x67)) == 0) {
                    break fill;
                }
            }
            mapSecond: {
                try {
                    $SwitchMap$com$prisarel$login$ActionType[ActionType.SECOND.ordinal()] = reversedKeyB;
                } catch (NoSuchFieldError e) {
                    break mapSecond;
                }
                "".length();
                if (StringDecoder7.B("\u00b9\u00ba", (byte) 13, 66).length()
                        >= (0xd7 ^ 0xad ^ (0xe0 ^ 0x9e))) {
                    break fill;
                }
            }
            // Allocated inside the fill block, so this table stays null if an earlier check breaks
            // out of fill.
            $SwitchMap$com$prisarel$login$ResultType = new int[ResultType.values().length];
            mapResultFirst: {
                try {
                    $SwitchMap$com$prisarel$login$ResultType[ResultType.FIRST.ordinal()] = rotatedKeyC;
                } catch (NoSuchFieldError e) {
                    break mapResultFirst;
                }
                "".length();
                if (((4 ^ 0x40) & ~(0x46 ^ 2))
                        == StringDecoder7.E("\u04e9", (byte) 13, 69).length()) {
                    break fill;
                }
            }
            mapResultSecond: {
                try {
                    $SwitchMap$com$prisarel$login$ResultType[ResultType.SECOND.ordinal()] = rotatedKeyD;
                } catch (NoSuchFieldError e) {
                    break mapResultSecond;
                }
                "".length();
                if (StringDecoder7.C("\u03fc\u03fd\u03fe", (byte) 13, 67).length() == 0) {
                }
            }
        }
    }

}

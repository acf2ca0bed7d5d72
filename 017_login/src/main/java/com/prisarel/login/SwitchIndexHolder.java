/*
 * Fills a table in KeyLengthSwitchMap that maps ThreeWayMode ordinals to key lengths. The static
 * block calls initKeyLengths first, so keyLengths already holds at least three entries when the
 * table is sized to the enum and one length is copied per constant. initIndices gives a separate
 * way to fill keyLengths from the lengths of decoded strings.
 */
package com.prisarel.login;

class SwitchIndexHolder {
    private static int[] indices;

    static {
        KeyLengthSwitchMap.initKeyLengths();
        // Any slot not set below keeps its default of 0.
        KeyLengthSwitchMap.$SwitchMap$com$prisarel$login$ThreeWayMode = new int[ThreeWayMode.values().length];
        // Fill the switch map; an entry is skipped when its constant is missing
        l1: {
            l2: {
                // A NoSuchFieldError, raised when this constant is absent at run time, skips only
                // this entry and continues with the next block.
                try {
                    KeyLengthSwitchMap.$SwitchMap$com$prisarel$login$ThreeWayMode[ThreeWayMode.PRIMARY.ordinal()] = KeyLengthSwitchMap.keyLengths[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (null != null) {
                    break l1;
                }
            }
            l3: {
                try {
                    KeyLengthSwitchMap.$SwitchMap$com$prisarel$login$ThreeWayMode[ThreeWayMode.SECONDARY.ordinal()] = KeyLengthSwitchMap.keyLengths[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // A string length is never negative, so this test and the one in the next block
                // are false and control goes on to the following entry.
                if (-ShiftDecoder.decodeBase("\u009f\u00a0\u00a1", (byte) 102, 65).length() > 0) {
                    break l1;
                }
            }
            l4: {
                try {
                    KeyLengthSwitchMap.$SwitchMap$com$prisarel$login$ThreeWayMode[ThreeWayMode.TERTIARY.ordinal()] = KeyLengthSwitchMap.keyLengths[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (OffsetDecoder.decodeHighAlt("\u04dc\u04dd", (byte) 102, 71).length() < 0) {}
            }
        }
    }

    private static void initIndices() {
        // Replaces keyLengths with a new three-slot array, one slot per mode.
        KeyLengthSwitchMap.keyLengths = new int[3];
        KeyLengthSwitchMap.keyLengths[0] = ByteProbeJ.decodeOffset127("\u009f", (byte) 41, 67).length();
        KeyLengthSwitchMap.keyLengths[1] = StringDecoderE.decodeOffset127Alt("\u009f\u00a0", (byte) 41, 65).length();
        KeyLengthSwitchMap.keyLengths[2] = ByteStringDecoderH.decodeOffset1212("\u04dc\u04dd\u04de", (byte) 41, 71).length();
    }
}

/*
 * Maps each TwoWayMode ordinal to a length in its switch table; the static block runs initLengths
 * first, so the two-slot lengths array exists before its entries are copied.
 */
package com.prisarel.login;

class SwitchLengthHolder {

    static int[] lengths;
    static final int[] $SwitchMap$com$prisarel$login$TwoWayMode;

    static {
        initLengths();
        $SwitchMap$com$prisarel$login$TwoWayMode = new int[TwoWayMode.values().length];
        // Fill the switch map; an entry is skipped when its constant is missing
        l1: {
            l2: {
                try {
                    $SwitchMap$com$prisarel$login$TwoWayMode[TwoWayMode.PRIMARY.ordinal()] = SwitchLengthHolder.lengths[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // If this decoded string comes out empty, the break skips the SECONDARY entry, and
                // its slot stays 0.
                if (ByteStringDecoderJ.decodeCharsMinus949("\u03d5", (byte) 100, 69).length() == 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    $SwitchMap$com$prisarel$login$TwoWayMode[TwoWayMode.SECONDARY.ordinal()] = SwitchLengthHolder.lengths[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // The left side evaluates to 0 and the body is empty, so this comparison changes
                // nothing.
                if (((0xdb ^ 0x8e) & ~(0x4a ^ 0x1f))
                        == ByteProbeI.decryptShift127Copy("\u009f", (byte) 100, 67).length()) {}
            }
        }
    }

    static void initLengths() {
        lengths = new int[2];
        lengths[0] = ByteProbeE.shiftBack127Alt("\u009f", (byte) 37, 65).length();
        // decodeLowAlt returns one char per input char, so this slot is always 2.
        lengths[1] = StringDecoderC.decodeLowAlt("\u03d5\u03d6", (byte) 37, 69).length();
    }
}

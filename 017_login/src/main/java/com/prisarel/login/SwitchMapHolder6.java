/*
 * Fills the shared CacheMode switch table on ThreadLocalInstrumentedMethod, mapping each
 * constant's ordinal to a case index taken from that class's ordinals array. The static block
 * calls initOrdinals first, sizes the table to CacheMode.values(), then writes nine entries in a
 * fixed order from NATIF to LL. initOrdinalTable builds a nine-slot ordinals array of that same
 * shape.
 */
package com.prisarel.login;

class SwitchMapHolder6 {

    static int[] table;

    private static int[] constants;

    // Maps each CacheMode constant to its switch case index.
    static {
        // Called before any write below, since each write reads
        // ThreadLocalInstrumentedMethod.ordinals at an index from 0 to 8.
        ThreadLocalInstrumentedMethod.initOrdinals();
        // Sized by the current constant count, so every CacheMode ordinal has a slot; any constant
        // not written below keeps the default 0.
        ThreadLocalInstrumentedMethod.$SwitchMap$com$prisarel$login$CacheMode = new int[CacheMode.values().length];
        // Each inner labeled block writes one mapping; breaking its own label skips only the check
        // after it, while breaking l1 skips every later mapping.
        l1: {
            l2: {
                // A NoSuchFieldError, raised when the loaded CacheMode lacks NATIF, is caught so
                // the remaining constants are still mapped; the same holds for each block below.
                try {
                    ThreadLocalInstrumentedMethod.$SwitchMap$com$prisarel$login$CacheMode[CacheMode.NATIF.ordinal()] = ThreadLocalInstrumentedMethod.ordinals[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // The result rests only on the lengths the two decode calls return; if taken,
                // SPLIT through LL stay unmapped.
                if (TextCodec.decode("\u009f\u00a0\u00a1", (byte) 31, 67).length()
                        < ByteProbeG.decode("\u04dc", (byte) 31, 71).length()) {
                    break l1;
                }
            }
            l3: {
                try {
                    ThreadLocalInstrumentedMethod.$SwitchMap$com$prisarel$login$CacheMode[CacheMode.SPLIT.ordinal()] = ThreadLocalInstrumentedMethod.ordinals[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // 0x5a ^ 0x5e is 4, so this leaves l1 only when the decoded string is longer than
                // 4 characters.
                if ((0x5a ^ 0x5e) < StringCodec.decode("\u009f\u00a0\u00a1", (byte) 31,
                        65).length()) {
                    break l1;
                }
            }
            l4: {
                try {
                    ThreadLocalInstrumentedMethod.$SwitchMap$com$prisarel$login$CacheMode[CacheMode.DR.ordinal()] = ThreadLocalInstrumentedMethod.ordinals[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (-CharCodec.decode("\u009f", (byte) 31, 65).length()
                        > -LiteralCodec.decode("\u04dc", (byte) 31, 70).length()) {
                    break l1;
                }
            }
            l5: {
                try {
                    ThreadLocalInstrumentedMethod.$SwitchMap$com$prisarel$login$CacheMode[CacheMode.RFE.ordinal()] = ThreadLocalInstrumentedMethod.ordinals[3];
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                // Leaves l1 only on an empty decoded string, which would leave PDAF through LL
                // unmapped.
                if (MaskedText.decode("\u04dc\u04dd\u04de", (byte) 31, 71).length()
                        == 0) {
                    break l1;
                }
            }
            l6: {
                try {
                    ThreadLocalInstrumentedMethod.$SwitchMap$com$prisarel$login$CacheMode[CacheMode.PDAF.ordinal()] = ThreadLocalInstrumentedMethod.ordinals[4];
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                // 0xf5 ^ 0xa0 and 0x3d ^ 0x68 both give 0x55, and 0x55 & ~0x55 is 0, so this never
                // breaks and HDR is always reached.
                if (((0xf5 ^ 0xa0) & ~(0x3d ^ 0x68)) != 0) {
                    break l1;
                }
            }
            l7: {
                try {
                    ThreadLocalInstrumentedMethod.$SwitchMap$com$prisarel$login$CacheMode[CacheMode.HDR.ordinal()] = ThreadLocalInstrumentedMethod.ordinals[5];
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                // 0xa ^ 0xe is 4, never 0, so this break is never taken.
                if ((0xa ^ 0xe) == 0) {
                    break l1;
                }
            }
            l8: {
                try {
                    ThreadLocalInstrumentedMethod.$SwitchMap$com$prisarel$login$CacheMode[CacheMode.HDR_MFNR.ordinal()] = ThreadLocalInstrumentedMethod.ordinals[6];
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
                // A String length is never negative, so HDR_MFNR always moves on to MFNR.
                if (EncodedText.decode("\u009f\u00a0\u00a1", (byte) 31, 67).length()
                        < 0) {
                    break l1;
                }
            }
            l9: {
                try {
                    ThreadLocalInstrumentedMethod.$SwitchMap$com$prisarel$login$CacheMode[CacheMode.MFNR.ordinal()] = ThreadLocalInstrumentedMethod.ordinals[7];
                } catch (NoSuchFieldError e) {
                    break l9;
                }
                "".length();
                // null != null is always false, so LL is always reached.
                if (null != null) {
                    break l1;
                }
            }
            l10: {
                try {
                    ThreadLocalInstrumentedMethod.$SwitchMap$com$prisarel$login$CacheMode[CacheMode.LL.ordinal()] = ThreadLocalInstrumentedMethod.ordinals[8];
                } catch (NoSuchFieldError e) {
                    break l10;
                }
                "".length();
                // The if has an empty body, so its result changes nothing; LL is the last mapping
                // either way.
                if (HiddenText.decode("\u03d5\u03d6", (byte) 31, 69).length() <= 0) {}
            }
        }
    }

    /**
     * Replaces the shared ordinals array with nine slots, one per case index used by the static
     * block; slots 0 to 2 come from decoded string lengths, slots 3 to 8 from fixed XORs.
     */
    private static void initOrdinalTable() {
        ThreadLocalInstrumentedMethod.ordinals = new int[9];
        ThreadLocalInstrumentedMethod.ordinals[0] = ConstantProbeJ.shiftBack127Alt("\u009f",
                (byte) 122, 67).length();
        ThreadLocalInstrumentedMethod.ordinals[1] = ArrayStringDecoder.decodeWide("\u04dc\u04dd",
                (byte) 122, 71).length();
        ThreadLocalInstrumentedMethod.ordinals[2] = ByteProbeG.decodeOffset949("\u03d5\u03d6\u03d7",
                (byte) 122, 68).length();
        // 1 ^ 0x52 is 0x53 and 0xc0 ^ 0x97 is 0x57; 0x53 ^ 0x57 gives 4.
        ThreadLocalInstrumentedMethod.ordinals[3] = 1 ^ 0x52 ^ (0xc0 ^ 0x97);
        // 0x9c ^ 0x99 is 5, and the next three slots give 6, 7 and 8.
        ThreadLocalInstrumentedMethod.ordinals[4] = 0x9c ^ 0x99;
        ThreadLocalInstrumentedMethod.ordinals[5] = 0x3d ^ 0x66 ^ (0xf ^ 0x52);
        ThreadLocalInstrumentedMethod.ordinals[6] = 0x86 ^ 0x81;
        ThreadLocalInstrumentedMethod.ordinals[7] = 0x3b ^ 0x33;
        ThreadLocalInstrumentedMethod.ordinals[8] = 0x29 ^ 0x20;
    }
}

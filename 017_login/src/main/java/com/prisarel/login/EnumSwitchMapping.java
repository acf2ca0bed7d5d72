/*
 * Builds a lookup table indexed by nLoginResponse ordinal that maps SUCCESS, FAILURE and ERROR to
 * the three values in constants, so code can branch on a response as an int. The table is sized
 * from values(), so any ordinal not written stays 0. constants must be filled before the table,
 * which is why initConstants runs first in the static block.
 */
package com.prisarel.login;

class EnumSwitchMapping {

    private static int[] constants;
    static int[] $SwitchMap$com$prisarel$login$nLoginResponse;

    static {
        initConstants();
        $SwitchMap$com$prisarel$login$nLoginResponse = new int[nLoginResponse.values().length];
        mapping: {
            first: {
                // A NoSuchFieldError here means the enum at run time lacks this constant. The
                // catch skips only this slot and leaves it 0, and the remaining mappings still
                // run.
                try {
                    $SwitchMap$com$prisarel$login$nLoginResponse[nLoginResponse.SUCCESS.ordinal()] = EnumSwitchMapping.constants[0];
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                if (null != null) {
                    break mapping;
                }
            }
            second: {
                try {
                    $SwitchMap$com$prisarel$login$nLoginResponse[nLoginResponse.FAILURE.ordinal()] = EnumSwitchMapping.constants[1];
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
                if (-EncodedText.decode("\u009f\u00a0\u00a1", (byte) 3, 67).length() > 0) {
                    break mapping;
                }
            }
            third: {
                try {
                    $SwitchMap$com$prisarel$login$nLoginResponse[nLoginResponse.ERROR.ordinal()] = EnumSwitchMapping.constants[2];
                } catch (NoSuchFieldError e) {
                    break third;
                }
                "".length();
                if (ScrambledText.unmask("\u009f\u00a0", (byte) 3, 65).length() < 0) {
                }
            }
        }

    }

    /**
     * Each entry is the length of a string returned by a helper call at class load, not a literal,
     * so the mapped values depend on those helpers.
     */
    private static void initConstants() {
        EnumSwitchMapping.constants = new int[3];
        EnumSwitchMapping.constants[0] = StringDecoder11.unmask("\u009f", (byte) 116, 65).length();
        EnumSwitchMapping.constants[1] = ShiftDecoder.reveal("\u04dc\u04dd", (byte) 116, 71).length();
        EnumSwitchMapping.constants[2] = StringDecoderA.reveal("\u04dc\u04dd\u04de", (byte) 116, 71).length();
    }
}

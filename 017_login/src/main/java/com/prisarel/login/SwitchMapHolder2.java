/*
 * Runs once at class load, filling SwitchMapHolder9's table from each MainResponse ordinal to a
 * value copied from SwitchMapHolder9.cachedIndexes, for three constants in a fixed order.
 */
package com.prisarel.login;

class SwitchMapHolder2 {
    static int[] switchIndexes;
    private static int[] cachedIndexes;

    static {
        // Must come first, because the assignments below read SwitchMapHolder9.cachedIndexes.
        SwitchMapHolder9.initConstants();
        // One slot per constant; ordinals not assigned below keep the default 0.
        SwitchMapHolder9.$SwitchMap$com$prisarel$login$MainResponse = new int[MainResponse.values().length];
        mapping: {
            firstEntry: {
                try {
                    SwitchMapHolder9.$SwitchMap$com$prisarel$login$MainResponse[MainResponse.REGISTERED_SUCCESSFULLY.ordinal()] = SwitchMapHolder9.cachedIndexes[0];
                } catch (NoSuchFieldError e) {
                    // If the constant is absent at run time, this entry is skipped and mapping
                    // goes on with the next one.
                    break firstEntry;
                }
                "".length();
                if (((0xf3 ^ 0x93 ^ (0x5a ^ 0x65)) & (128 + 36 - 135 + 168 ^ 75 + 121 - 103 + 61
                        ^ -TableStringDecoder.decode("\u04dc", (byte) 96, 70).length()))
                        < 0) {
                    break mapping;
                }
            }
            secondEntry: {
                try {
                    // Entries take cachedIndexes 0, 1 and 2 in block order, so reordering the
                    // blocks changes which response gets which value.
                    SwitchMapHolder9.$SwitchMap$com$prisarel$login$MainResponse[MainResponse.SUCCESS.ordinal()] = SwitchMapHolder9.cachedIndexes[1];
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
                if (null != null) {
                    break mapping;
                }
            }
            thirdEntry: {
                try {
                    SwitchMapHolder9.$SwitchMap$com$prisarel$login$MainResponse[MainResponse.ALREADY_REGISTERED.ordinal()] = SwitchMapHolder9.cachedIndexes[2];
                } catch (NoSuchFieldError e) {
                    break thirdEntry;
                }
                "".length();
            }
        }
    }
}

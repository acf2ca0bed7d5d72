/*
 * Fills the ordinal lookup array that switches over ServerVersion read, giving v1_5, v1_6 and v1_7
 * their own index values. v1_5 gets 1, and the other two get the bit reversals of two keys that
 * initReverseKeys must set beforehand. Each write catches NoSuchFieldError, so a version constant
 * missing from the loaded enum is skipped and the rest are still tried. Between entries,
 * conditional breaks out of the whole mapping block can stop the later versions from being
 * written.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionMap {

    static int[] scratch;
    private static int v1_5Index;
    private static int v1_6Index;
    private static int v1_7Index;
    private static int[] rotationKeys;

    static {
        ServerVersionSwitch.initReverseKeys();
        // Integer.reverse(Integer.MIN_VALUE) is 1, since the single top bit moves to bit 0.
        ServerVersionSwitch.v1_5Index = Integer.reverse(Integer.MIN_VALUE);
        ServerVersionSwitch.v1_6Index = Integer.reverse(ServerVersionSwitch.reverseKeys[0]);
        ServerVersionSwitch.v1_7Index = Integer.reverse(ServerVersionSwitch.reverseKeys[1]);
        // Ordinal lookup used by switches over ServerVersion
        ServerVersionSwitch.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        mapping: {
            v1_5Entry: {
                try {
                    ServerVersionSwitch.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = ServerVersionSwitch.v1_5Index;
                } catch (NoSuchFieldError ignored) {
                    break v1_5Entry;
                }
                "".length();
                // If the two decoded strings differ in length, control leaves the whole mapping
                // block. Then neither v1_6 nor v1_7 gets its index, and both slots stay 0.
                if (StringDecoder7.C("\u047d", (byte) 56, 67).length()
                        != StringDecoder7.F("\u0514", (byte) 56, 70).length()) {
                    break mapping;
                }
            }
            v1_6Entry: {
                try {
                    ServerVersionSwitch.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = ServerVersionSwitch.v1_6Index;
                } catch (NoSuchFieldError ignored) {
                    break v1_6Entry;
                }
                "".length();
                // 0xaf ^ 0x95 is 0x3a and 0x28 ^ 0x16 is 0x3e. XORing those gives 4, so the test
                // reads -4 > 0, which is false, and v1_7 is still written.
                if (-(0xaf ^ 0x95 ^ (0x28 ^ 0x16)) > 0) {
                    break mapping;
                }
            }
            v1_7Entry: {
                try {
                    ServerVersionSwitch.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = ServerVersionSwitch.v1_7Index;
                } catch (NoSuchFieldError ignored) {
                    break v1_7Entry;
                }
                "".length();
            }
        }
    }

    /**
     * Fills the two reverseKeys entries that the static block bit-reverses into the v1_6 and v1_7
     * indices.
     */
    private static void initRotationKeys() {
        ServerVersionSwitch.reverseKeys = new int[2];
        ServerVersionSwitch.reverseKeys[0] = ~0x56ad & 0x400056ad;
        // The second key is negated after masking, so its reversal is taken from the
        // two's-complement bit pattern.
        ServerVersionSwitch.reverseKeys[1] = -(~0x76b5 & 0x400076b5);
    }
}

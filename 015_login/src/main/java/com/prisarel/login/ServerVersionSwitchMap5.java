/*
 * Builds a switch table over ServerVersion when the class loads. It puts a case value at the
 * ordinal slots of v1_5, v1_6 and v1_7 and never writes any other slot, so those stay 0.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap5 {
    static int[] $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion;
    private static int[] versionKeys;
    private static int v15Key;
    private static int v16Key;
    private static int v17Key;

    static {
        // versionKeys must be filled before the reversals below read it, or they would throw
        // NullPointerException.
        initVersionKeys();
        // Integer.MIN_VALUE has only the top bit set, so reversing it yields 1 and v15Key is 1.
        v15Key = Integer.reverse(Integer.MIN_VALUE);
        v16Key = Integer.reverse(versionKeys[0]);
        v17Key = Integer.reverse(versionKeys[1]);
        // The array length follows the runtime enum, so the ordinals written below stay in bounds
        // even if the server's enum has more constants.
        $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        // fills the switch table; a constant missing at runtime is skipped
        populate: {
            mapV15: {
                // If the constant is absent from the runtime enum, NoSuchFieldError skips only
                // this assignment and the next block still runs.
                try {
                    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = v15Key;
                } catch (NoSuchFieldError e) {
                    break mapV15;
                }
                "".length();
                if (StringDecoder7.E("\u051a", (byte) 62, 69).length()
                        != StringDecoder7.A("\u011b", (byte) 62, 65).length()) {
                    break populate;
                }
            }
            mapV16: {
                try {
                    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = v16Key;
                } catch (NoSuchFieldError e) {
                    break mapV16;
                }
                "".length();
                if (-(0xaf ^ 0x95 ^ (0x28 ^ 0x16)) > 0) {
                    break populate;
                }
            }
            mapV17: {
                try {
                    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = v17Key;
                } catch (NoSuchFieldError e) {
                    break mapV17;
                }
                "".length();
            }
        }
    }

    // bit-reversed case numbers 2 and 3
    private static void initVersionKeys() {
        versionKeys = new int[2];
        versionKeys[0] = 0x40000000;
        versionKeys[1] = 0xC0000000;
    }
}

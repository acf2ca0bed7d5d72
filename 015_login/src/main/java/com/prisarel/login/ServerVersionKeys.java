/*
 * Fills VersionSwitchMap2's table that maps the ordinals of ServerVersion.v1_5, v1_6 and v1_7 to
 * case numbers, for code that switches on the server version. The static block first fills
 * reverseKeys, then derives each case number with Integer.reverse, and only then allocates and
 * fills the table, so every case number is ready before it is written. A constant missing at
 * runtime is skipped without stopping the rest.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionKeys {

    private static int one;
    static int[] buffer;
    private static int[] keyTable;
    private static int keyFirst;
    private static int keySecond;

    static {
        // reverseKeys has to be set here, before the next two lines read its slots.
        VersionSwitchMap2.initReverseKeys();
        VersionSwitchMap2.v1_5Index = Integer.reverse(Integer.MIN_VALUE ); // 1
        VersionSwitchMap2.v1_6Index = Integer.reverse(VersionSwitchMap2.reverseKeys[0]);                 // 2
        VersionSwitchMap2.v1_7Index = Integer.reverse(VersionSwitchMap2.reverseKeys[1]);                 // 3
        // One slot per ServerVersion constant, found by ordinal; versions not listed below keep 0.
        VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        // each entry is skipped when the enum constant is missing at runtime
        mapping: {
            v1_5Case: {
                try {
                    VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = VersionSwitchMap2.v1_5Index;
                } catch (NoSuchFieldError e) {
                    break v1_5Case;
                }
                "".length();
                // If the two returned strings differ in length, mapping stops here and v1_6 and
                // v1_7 keep 0.
                if (StringDecoder7.C("\u03de", (byte) 3, 67).length()
                        != StringDecoder7.D("\u03de", (byte) 3, 68).length()) {
                    break mapping;
                }
            }
            v1_6Case: {
                try {
                    VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = VersionSwitchMap2.v1_6Index;
                } catch (NoSuchFieldError e) {
                    break v1_6Case;
                }
                "".length();
                // When this constant expression is positive, mapping stops and v1_7 keeps 0.
                if (-(0xaf ^ 0x95 ^ (0x28 ^ 0x16)) > 0) {
                    break mapping;
                }
            }
            v1_7Case: {
                try {
                    VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = VersionSwitchMap2.v1_7Index;
                } catch (NoSuchFieldError e) {
                    break v1_7Case;
                }
                "".length();
            }
        }
    }

    /**
     * Stores the two values that the static block bit-reverses into v1_6Index and v1_7Index.
     */
    private static void initKeyTable() {
        VersionSwitchMap2.reverseKeys = new int[2];
        VersionSwitchMap2.reverseKeys[0] = ~0x56ad & 0x400056ad;
        VersionSwitchMap2.reverseKeys[1] = -(~0x76b5 & 0x400076b5);
    }

}

/*
 * Sets up VersionSwitchMap2 when the class loads: the static block has it fill reverseKeys,
 * derives one index per server version by bit reversal, and stores each index in a ServerVersion
 * switch table at that version's ordinal. Only v1_5, v1_6 and v1_7 get entries; other ordinals
 * keep 0.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class VersionKeys
{
    private static int v17Key;
    private static int v16Key;
    private static int[] keys;
    static int[] codes;
    
    static {
        VersionSwitchMap2.initReverseKeys();
        // MIN_VALUE has only bit 31 set; reversed it becomes 1.
        VersionSwitchMap2.v1_5Index = Integer.reverse(Integer.MIN_VALUE);
        VersionSwitchMap2.v1_6Index = Integer.reverse(VersionSwitchMap2.reverseKeys[0]);
        VersionSwitchMap2.v1_7Index = Integer.reverse(VersionSwitchMap2.reverseKeys[1]);
        // Fills the switch table; each entry is followed by a guard check.
        VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        l1: {
            l2: {
                try {
                    VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = VersionSwitchMap2.v1_5Index;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // Breaks out, skipping v1_6 and v1_7, only if two identical decoder calls return
                // strings of different lengths.
                if (StringDecoder7.C("\u0471", (byte) 52, 67).length()
                        != StringDecoder7.C("\u0471", (byte) 52, 67).length()) {
                    break l1;
                }
            }
            l3: {
                try {
                    VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = VersionSwitchMap2.v1_6Index;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // 0xaf ^ 0x95 ^ (0x28 ^ 0x16) is 4, so its negation is not positive and v1_7 is
                // still filled.
                if (-(0xaf ^ 0x95 ^ (0x28 ^ 0x16)) > 0) {
                    break l1;
                }
            }
            l4: {
                try {
                    VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = VersionSwitchMap2.v1_7Index;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
            }
        }
    }
    
    private static void initKeys() {
        VersionSwitchMap2.reverseKeys = new int[2];
        VersionSwitchMap2.reverseKeys[0] = ~0x56AD & 0x400056AD;
        // ~0x76B5 clears exactly the bits of 0x76B5, so the AND leaves 0x40000000, stored negated.
        VersionSwitchMap2.reverseKeys[1] = -(~0x76B5 & 0x400076B5);
    }
}

/*
 * Builds a lookup table indexed by ServerVersion ordinal that maps versions 1.11 through 1.17 to
 * int codes, the shape a switch on that enum reads. The static initializer first fills the key
 * table in ServerVersionIndexMap, then derives one code per version from it by bit reversal or
 * rotation. It then allocates the table and writes each code under its version's ordinal, one
 * labelled block per version. Versions the loaded enum lacks keep the array's default zero.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitch2 {
    private static int constants[];
    
    private static int codeV111;
    
    private static int codeV114;
    
    private static int codeV112;
    
    private static int codeV113;
    
    private static int codeV117;
    
    private static int codeV115;

    static {
        // The key table must be filled before any code below reads constants.
        ServerVersionIndexMap.initKeyTable();
        // 1 << 31 sets only bit 31; reversing the bits moves it to bit 0, so this code is 1.
        ServerVersionIndexMap.codeV111 = Integer.reverse(1 << 31);
        ServerVersionIndexMap.codeV112 = Integer.reverse(ServerVersionIndexMap.constants[0]);
        // constants[1] shifted right by constants[2], ORed with constants[1] shifted left by
        // (constants[2] XOR constants[3]) plus constants[4]; since addition binds tighter than the
        // shift, the sum is the shift count, and the whole result is ANDed with constants[3].
        ServerVersionIndexMap.codeV113 = ((ServerVersionIndexMap.constants[1] >>> ServerVersionIndexMap.constants[2]) | (ServerVersionIndexMap.constants[1] << (ServerVersionIndexMap.constants[2] ^ ServerVersionIndexMap.constants[3]) + ServerVersionIndexMap.constants[4])) & ServerVersionIndexMap.constants[3];
        ServerVersionIndexMap.codeV114 = Integer.reverse(ServerVersionIndexMap.constants[5]);
        // Shifting left by the negated count is a rotation right by constants[7]; unlike the v1.13
        // and v1.16 codes, no mask is applied.
        ServerVersionIndexMap.codeV115 = ((ServerVersionIndexMap.constants[6] >>> ServerVersionIndexMap.constants[7]) | (ServerVersionIndexMap.constants[6] << -ServerVersionIndexMap.constants[7]));
        // Same right rotation as the line above, on entries 8 and 9, then ANDed with constants[3].
        ServerVersionIndexMap.codeV116 = ((ServerVersionIndexMap.constants[8] >>> ServerVersionIndexMap.constants[9]) | (ServerVersionIndexMap.constants[8] << -ServerVersionIndexMap.constants[9])) & ServerVersionIndexMap.constants[3];
        ServerVersionIndexMap.codeV117 = Integer.reverse(ServerVersionIndexMap.constants[10]);
        // Sized to the enum's constant count at run time, so any ordinal of the loaded enum is a
        // valid index.
        ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        // Each entry is skipped when the running enum lacks that version
        versions: {
            // Breaking this label leaves only the v1.11 block, so the remaining versions are still
            // tried; breaking the outer label would skip every remaining assignment.
            v111: {
                try {
                    // The enum constant is resolved at run time; if the loaded ServerVersion has
                    // no v1_11, the JVM throws NoSuchFieldError here and the catch skips this
                    // entry.
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionIndexMap.codeV111;
                } catch (NoSuchFieldError e) {
                    break v111;
                }
                if (StringDecoder7.F("\u04e9\u04ea\u04eb", (byte) 13, 70).length() < 0) {
                    break versions;
                }
            }
            v112: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ServerVersionIndexMap.codeV112;
                } catch (NoSuchFieldError e) {
                    break v112;
                }
                if (null != null) {
                    break versions;
                }
            }
            v113: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ServerVersionIndexMap.codeV113;
                } catch (NoSuchFieldError e) {
                    break v113;
                }
                if (-StringDecoder7.F("\u04e9", (byte) 13, 70).length() >= 0) {
                    break versions;
                }
            }
            v114: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ServerVersionIndexMap.codeV114;
                } catch (NoSuchFieldError e) {
                    break v114;
                }
                if (StringDecoder7.A("\u00b9\u00ba\u00bb", (byte) 13, 65).length()
                        == StringDecoder7.E("\u04e9\u04ea", (byte) 13, 69).length()) {
                    break versions;
                }
            }
            v115: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ServerVersionIndexMap.codeV115;
                } catch (NoSuchFieldError e) {
                    break v115;
                }
                if (StringDecoder7.C("\u03fc\u03fd\u03fe", (byte) 13, 67).length()
                        < StringDecoder7.F("\u04e9\u04ea", (byte) 13, 70).length()) {
                    break versions;
                }
            }
            v116: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ServerVersionIndexMap.codeV116;
                } catch (NoSuchFieldError e) {
                    break v116;
                }
                if (StringDecoder7.D("\u03fc\u03fd", (byte) 13, 68).length()
                        != StringDecoder7.E("\u04e9\u04ea", (byte) 13, 69).length()) {
                    break versions;
                }
            }
            v117: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionIndexMap.codeV117;
                } catch (NoSuchFieldError e) {
                    break v117;
                }
            }
        }
    }

}

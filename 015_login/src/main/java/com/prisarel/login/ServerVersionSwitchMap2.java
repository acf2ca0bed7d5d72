/*
 * Maps each ServerVersion constant from v1_11 to v1_17 to a number, stored in an int array indexed
 * by ordinal. At class load the static block fills ServerVersionIndexMap.keyTable and derives
 * seven numbers from it with bit reversal, rotation and masking. It then writes those numbers one
 * constant at a time, in version order. Each write is guarded against the constant being absent
 * from the loaded enum. After each successful write, a condition can end the chain early, which
 * leaves every later slot at 0.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap2 {

    static int[] versionKeys;

    private static int v1_14Index;
    private static int v1_11Index;
    private static int v1_13Index;
    private static int v1_17Index;
    private static int v1_15Index;
    private static int v1_12Index;
    private static int v1_16Index;

    static {
        // Fills the key table, derives one index per version from it, then maps each version ordinal to its index
        ServerVersionIndexMap.initKeyTable();
        // Reversing 0x80000000 moves its single top bit to bit 0, so v1_11 gets 1.
        ServerVersionIndexMap.v1_11Index = Integer.reverse(0x80000000);
        // Bit reversal is its own inverse, so keyTable[0] holds this index with its bits reversed.
        // The same holds for entries 5 and 10 below.
        ServerVersionIndexMap.v1_12Index = Integer.reverse(ServerVersionIndexMap.keyTable[0]);
        // Because + binds tighter than <<, the left shift count is (keyTable[2] ^ keyTable[3]) +
        // keyTable[4]. The OR of both shifts is then masked by keyTable[3].
        ServerVersionIndexMap.v1_13Index = (ServerVersionIndexMap.keyTable[1] >>> ServerVersionIndexMap.keyTable[2] | ServerVersionIndexMap.keyTable[1] << (ServerVersionIndexMap.keyTable[2] ^ ServerVersionIndexMap.keyTable[3]) + ServerVersionIndexMap.keyTable[4]) & ServerVersionIndexMap.keyTable[3];
        ServerVersionIndexMap.v1_14Index = Integer.reverse(ServerVersionIndexMap.keyTable[5]);
        // x >>> n | x << -n rotates x right by n, the same as Integer.rotateRight, because shift
        // counts use only their low five bits.
        ServerVersionIndexMap.v1_15Index = ServerVersionIndexMap.keyTable[6] >>> ServerVersionIndexMap.keyTable[7] | ServerVersionIndexMap.keyTable[6] << -ServerVersionIndexMap.keyTable[7];
        // A right rotation as in the line above, then masked by keyTable[3] as v1_13's value is.
        ServerVersionIndexMap.v1_16Index = (ServerVersionIndexMap.keyTable[8] >>> ServerVersionIndexMap.keyTable[9] | ServerVersionIndexMap.keyTable[8] << -ServerVersionIndexMap.keyTable[9]) & ServerVersionIndexMap.keyTable[3];
        ServerVersionIndexMap.v1_17Index = Integer.reverse(ServerVersionIndexMap.keyTable[10]);
        // Sized to the loaded enum's constant count. A constant that is not written below, or
        // whose write is skipped, reads 0.
        ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        l1: {
            l2: {
                try {
                    // If the loaded ServerVersion lacks v1_11, NoSuchFieldError breaks out of l2,
                    // so the v1_12 entry is still tried.
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionIndexMap.v1_11Index;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // A true condition breaks l1 and skips the entries for every later version.
                if (StringDecoder7.F("\u053d\u053e\u053f", (byte) 97, 70).length() < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ServerVersionIndexMap.v1_12Index;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // null != null is always false, so this block never ends the chain.
                if (null != null) {
                    break l1;
                }
            }
            l4: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ServerVersionIndexMap.v1_13Index;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                // If this break runs, v1_14 through v1_17 stay 0.
                if (-StringDecoder7.B("\u0161", (byte) 97, 66).length() >= 0) {
                    break l1;
                }
            }
            l5: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ServerVersionIndexMap.v1_14Index;
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                // Compares the lengths of two strings returned by StringDecoder7.C. If they are
                // equal, v1_15 through v1_17 stay 0.
                if (StringDecoder7.C("\u04f8\u04f9\u04fa", (byte) 97, 67).length()
                        == StringDecoder7.C("\u04f8\u04f9", (byte) 97, 67).length()) {
                    break l1;
                }
            }
            l6: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ServerVersionIndexMap.v1_15Index;
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                // If this break runs, v1_16 and v1_17 stay 0.
                if (StringDecoder7.D("\u04f8\u04f9\u04fa", (byte) 97, 68).length()
                        < StringDecoder7.B("\u0161\u0162", (byte) 97, 66).length()) {
                    break l1;
                }
            }
            l7: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ServerVersionIndexMap.v1_16Index;
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                // If this break runs, only v1_17 is left unset.
                if (StringDecoder7.B("\u0161\u0162", (byte) 97, 66).length()
                        != StringDecoder7.D("\u04f8\u04f9", (byte) 97, 68).length()) {
                    break l1;
                }
            }
            l8: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionIndexMap.v1_17Index;
                } catch (NoSuchFieldError e) {
                    // v1_17 is the last entry, so a missing constant here only ends this block.
                    break l8;
                }
                "".length();
            }
        }
    }
}

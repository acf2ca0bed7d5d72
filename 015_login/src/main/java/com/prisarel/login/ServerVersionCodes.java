/*
 * Builds a lookup array that maps each ServerVersion ordinal to an int code, filled once when the
 * class is initialised. The static block first fills a table of eleven intermediate ints, then
 * derives one code per version from it by bit reversal, rotation and masking, and finally stores
 * each code at its version's ordinal. Each store sits in its own try block, so a constant absent
 * from the loaded enum leaves its slot at 0 and the next store still runs, while a true length
 * test between stores ends the filling early.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionCodes {
    /**
     * Indexed by ServerVersion.ordinal() and package-private, so other classes in the package can
     * read it; any slot whose store was skipped keeps the default 0.
     */
    static int[] versionCodes;
    /**
     * Intermediate inputs for the code derivations, filled by initConstantTable and read only in
     * the static block.
     */
    private static int[] constantTable;
    private static int versionCodeV1_11;
    private static int versionCodeV1_12;
    private static int versionCodeV1_13;
    private static int versionCodeV1_14;
    private static int versionCodeV1_15;
    private static int versionCodeV1_16;
    private static int versionCodeV1_17;

    static {
        // Must run first, because every derivation below reads constantTable, which stays null
        // until this call fills it.
        ServerVersionCodes.initConstantTable();
        // Integer.reverse mirrors all 32 bits, so the top bit 0x8000_0000 becomes the bottom bit
        // and this code is 1.
        ServerVersionCodes.versionCodeV1_11 = Integer.reverse(0x8000_0000);
        ServerVersionCodes.versionCodeV1_12 = Integer.reverse(ServerVersionCodes.constantTable[0]);
        // Ors an unsigned right shift of entry 1 with a left shift of it, then masks with entry 3;
        // Java uses only the low five bits of a shift count, so any count, even a negative one, is
        // valid.
        ServerVersionCodes.versionCodeV1_13 =
                (ServerVersionCodes.constantTable[1] >>> ServerVersionCodes.constantTable[2]
                        | ServerVersionCodes.constantTable[1] << (ServerVersionCodes.constantTable[2] ^ ServerVersionCodes.constantTable[3]) + ServerVersionCodes.constantTable[4])
                        & ServerVersionCodes.constantTable[3];
        ServerVersionCodes.versionCodeV1_14 = Integer.reverse(ServerVersionCodes.constantTable[5]);
        // x >>> n | x << -n is a 32-bit right rotation of entry 6 by entry 7, since the count -n
        // is taken modulo 32.
        ServerVersionCodes.versionCodeV1_15 =
                ServerVersionCodes.constantTable[6] >>> ServerVersionCodes.constantTable[7]
                        | ServerVersionCodes.constantTable[6] << -ServerVersionCodes.constantTable[7];
        // The same rotation, applied to entry 8 by entry 9, then masked with entry 3 as in the
        // 1.13 code.
        ServerVersionCodes.versionCodeV1_16 =
                (ServerVersionCodes.constantTable[8] >>> ServerVersionCodes.constantTable[9]
                        | ServerVersionCodes.constantTable[8] << -ServerVersionCodes.constantTable[9])
                        & ServerVersionCodes.constantTable[3];
        ServerVersionCodes.versionCodeV1_17 = Integer.reverse(ServerVersionCodes.constantTable[10]);
        // Maps each server version ordinal to its code; versions missing at runtime are skipped
        ServerVersionCodes.versionCodes = new int[ServerVersion.values().length];
        // The labels give each store its own exit: an inner break jumps past one store to the next
        // block, while break l1 leaves the whole filling.
        l1: {
            l2: {
                try {
                    ServerVersionCodes.versionCodes[ServerVersion.v1_11.ordinal()] = ServerVersionCodes.versionCodeV1_11;
                } catch (NoSuchFieldError e) {
                    // NoSuchFieldError arises when the running ServerVersion enum lacks this
                    // constant; the slot stays 0 and block l3 runs next.
                    break l2;
                }
                "".length();
                // String.length() is never negative, so this break is not taken and filling
                // continues.
                if (StringDecoder7.B("\u00fb\u00fc\u00fd", (byte) 46, 66).length() < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    ServerVersionCodes.versionCodes[ServerVersion.v1_12.ordinal()] = ServerVersionCodes.versionCodeV1_12;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // null != null is false, so this break is not taken.
                if (null != null) {
                    break l1;
                }
            }
            l4: {
                try {
                    ServerVersionCodes.versionCodes[ServerVersion.v1_13.ordinal()] = ServerVersionCodes.versionCodeV1_13;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                // The negated length is at least zero only when the decoded string is empty, and
                // only then does filling stop here.
                if (-StringDecoder7.F("\u050a", (byte) 46, 70).length() >= 0) {
                    break l1;
                }
            }
            l5: {
                try {
                    ServerVersionCodes.versionCodes[ServerVersion.v1_14.ordinal()] = ServerVersionCodes.versionCodeV1_14;
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                // Guards like this one compare two decoded lengths; when a test holds, break l1
                // ends the filling and every later slot keeps 0.
                if (StringDecoder7.E("\u050a\u050b\u050c", (byte) 46, 69).length()
                        == StringDecoder7.B("\u00fb\u00fc", (byte) 46, 66).length()) {
                    break l1;
                }
            }
            l6: {
                try {
                    ServerVersionCodes.versionCodes[ServerVersion.v1_15.ordinal()] = ServerVersionCodes.versionCodeV1_15;
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                if (StringDecoder7.D("\u045f\u0460\u0461", (byte) 46, 68).length()
                        < StringDecoder7.A("\u00fb\u00fc", (byte) 46, 65).length()) {
                    break l1;
                }
            }
            l7: {
                try {
                    ServerVersionCodes.versionCodes[ServerVersion.v1_16.ordinal()] = ServerVersionCodes.versionCodeV1_16;
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                if (StringDecoder7.C("\u045f\u0460", (byte) 46, 67).length()
                        != StringDecoder7.F("\u050a\u050b", (byte) 46, 70).length()) {
                    break l1;
                }
            }
            l8: {
                try {
                    // The last store has no guard after it, so it runs whenever no earlier break
                    // l1 was taken.
                    ServerVersionCodes.versionCodes[ServerVersion.v1_17.ordinal()] = ServerVersionCodes.versionCodeV1_17;
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
            }
        }
    }

    /**
     * Fills all eleven entries from constant arithmetic and decoded string lengths; the static
     * block calls it once.
     */
    private static void initConstantTable() {
        ServerVersionCodes.constantTable = new int[11];
        ServerVersionCodes.constantTable[0] = ~0x3901 & 0x4000_3901;
        ServerVersionCodes.constantTable[1] = -(~0x418d & 0x7feF) & (~0x10a & 0x000_63f6b);
        ServerVersionCodes.constantTable[2] = (0x6d ^ 0x1c) + (0x22 ^ 0x40) - (142 + 168 - 307 + 176) + (91 + 125 - 161 + 122);
        // Entries 3 and 4 are the negated and plain lengths of two decodes of the same input.
        ServerVersionCodes.constantTable[3] = -StringDecoder7.E("\u051e", (byte) 66, 69).length();
        ServerVersionCodes.constantTable[4] = StringDecoder7.E("\u051e", (byte) 66, 69).length();
        ServerVersionCodes.constantTable[5] = -(~0x6440 & 0x7efe) & (~0x4002 & 0x2000_5abf);
        ServerVersionCodes.constantTable[6] = -(~0x104d & 0x57ff) & (~0x0004 & 0x6fb5);
        ServerVersionCodes.constantTable[7] = (0x14 ^ 0x60) + (0xfe ^ 0xa6) - (21 + 100 - 86 + 154) + (8 ^ 0x74);
        ServerVersionCodes.constantTable[8] = (89 + 30 - 53 + 122) ^ (42 + 64 - 70 + 104);
        ServerVersionCodes.constantTable[9] = (63 + 221 - 139 + 82);
        // The mask keeps only the bits of 0x2000_2f32 that are absent from 0x2f32, and the result
        // is negated before being bit-reversed into the last code.
        ServerVersionCodes.constantTable[10] = -(~0x2f32 & 0x2000_2f32);
    }
}

/*
 * Builds a switch table from ServerVersion ordinals to case numbers when the class loads, covering
 * v1_5, v1_6 and v1_7. initVersionIndexes runs first to fill versionIndexes, and its three entries
 * become the case numbers for those versions. Every other version's slot stays 0.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionMap {
    static final int[] serverVersionSwitch;
    static int[] versionIndexes;

    static {
        // Must come before the table is filled; otherwise versionIndexes is still null and the
        // reads below throw NullPointerException.
        initVersionIndexes();
        // maps server version ordinals to switch cases
        serverVersionSwitch = new int[ServerVersion.values().length];
        mapping: {
            v1_5Case: {
                try {
                    // If the running ServerVersion enum has no v1_5, the NoSuchFieldError is
                    // caught, the slot stays 0, and the v1_6 case still runs.
                    serverVersionSwitch[ServerVersion.v1_5.ordinal()] = ServerVersionMap.versionIndexes[0];
                } catch (NoSuchFieldError e) {
                    break v1_5Case;
                }
                "".length();
                if (StringDecoder6.unshiftChars("\u03d5", (byte) 94, 68).length() < 0) {
                    break mapping;
                }
            }
            v1_6Case: {
                try {
                    // A missing v1_6 constant is handled the same way, leaving its slot at 0.
                    serverVersionSwitch[ServerVersion.v1_6.ordinal()] = ServerVersionMap.versionIndexes[1];
                } catch (NoSuchFieldError e) {
                    break v1_6Case;
                }
                "".length();
                if (((0x34 ^ 0x43 ^ (0xe ^ 0x4a)) & (0x1f ^ 0x50 ^ (0xcc ^ 0xb0)
                        ^ -CharDecoder.decode("\u009f", (byte) 94, 65).length())) != 0) {
                    break mapping;
                }
            }
            v1_7Case: {
                try {
                    serverVersionSwitch[ServerVersion.v1_7.ordinal()] = ServerVersionMap.versionIndexes[2];
                } catch (NoSuchFieldError e) {
                    break v1_7Case;
                }
                "".length();
            }
        }
    }

    /**
     * Three entries, one per mapped version, each the length of a decoded string. The method is
     * package-visible, so code outside the static block can call it again.
     */
    static void initVersionIndexes() {
        versionIndexes = new int[3];
        versionIndexes[0] = StringDecoder13.decodeIndexed949("\u03d5", (byte) 77, 69).length();
        versionIndexes[1] = StringDecoder10.decodeOffset127Other("\u009f\u00a0", (byte) 77, 67).length();
        versionIndexes[2] = StringDecoder11.decodeOffset127Alt("\u009f\u00a0\u00a1", (byte) 77, 65).length();
    }
}

/*
 * On class load, fills VersionSwitchMap2's key table and stores three bit-reversed values in its
 * static fields, not in the fields declared here.
 */
package com.prisarel.login;

class ServerVersionSwitchMap {

    static int[] table;
    private static int[] reverseKeys;
    private static int v1_5Index;
    private static int v1_6Index;
    private static int v1_7Index;

    static {
        VersionSwitchMap2.initReverseKeys();
        // Integer.MIN_VALUE has only bit 31 set, so reversing it gives 1.
        VersionSwitchMap2.v1_5Index = Integer.reverse(Integer.MIN_VALUE);
        VersionSwitchMap2.v1_6Index = Integer.reverse(VersionSwitchMap2.reverseKeys[0]);
        VersionSwitchMap2.v1_7Index = Integer.reverse(VersionSwitchMap2.reverseKeys[1]);
    }

    // Fills the key table of VersionSwitchMap2; not called from this class.
    private static void initReverseKeys() {
        VersionSwitchMap2.reverseKeys = new int[2];
        VersionSwitchMap2.reverseKeys[0] = ~0x56ad & 0x400056ad;
        VersionSwitchMap2.reverseKeys[1] = -(~0x76b5 & 0x400076b5);
    }
}

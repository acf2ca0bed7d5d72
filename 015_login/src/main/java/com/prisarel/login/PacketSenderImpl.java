/*
 * Package-private PacketSender3 holding a PlayerSession2 reference and two static ints derived at
 * class load from a fixed key table.
 */
package com.prisarel.login;

class PacketSenderImpl implements PacketSender3 {

    private static int[] keyTable;
    private static int startIndex;
    private static int argCount;

    PlayerSession2 session;

    static {
        initKeyTable();
        // rotations of keyTable[0]
        startIndex = (keyTable[0] >>> keyTable[1]) | (keyTable[0] << (keyTable[1] ^ keyTable[2]) + keyTable[3]);
        // Because keyTable[0] is 0, both shifts yield 0, so argCount, like startIndex, ends up 0.
        argCount = (keyTable[0] >>> keyTable[4]) | (keyTable[0] << (keyTable[4] ^ keyTable[2]) + keyTable[3]);
    }

    private static void initKeyTable() {
        keyTable = new int[5];
        keyTable[0] = 0;
        keyTable[1] = 44;
        keyTable[2] = -1;
        keyTable[3] = 1;
        keyTable[4] = 195;
    }

}

/*
 * The static initializer fills EntityInteractListener2.keys through initKeys, then computes keyA
 * and keyB on that class as rotations masked with keys[2]. The array must be filled first because
 * both formulas read it.
 */
package com.prisarel.login;

public class KeyTable23 implements EventRegistrar6 {

    private static int[] keys;

    private static int key2;

    static {
        EntityInteractListener2.initKeys();
        // x >>> n | x << -n rotates keys[0] right by keys[1], since Java uses only the low five
        // bits of an int shift count. keys[1] is 158, and 158 & 31 gives a rotation of 30.
        EntityInteractListener2.keyA = (EntityInteractListener2.keys[0] >>> EntityInteractListener2.keys[1] | EntityInteractListener2.keys[0] << -EntityInteractListener2.keys[1]) & EntityInteractListener2.keys[2];
        // The left shift count is (keys[4] ^ keys[2]) + keys[5], so the result is a true rotation
        // only when that count equals -keys[4] modulo 32.
        EntityInteractListener2.keyB = (EntityInteractListener2.keys[3] >>> EntityInteractListener2.keys[4] | EntityInteractListener2.keys[3] << (EntityInteractListener2.keys[4] ^ EntityInteractListener2.keys[2]) + EntityInteractListener2.keys[5]) & EntityInteractListener2.keys[2];
    }

    private static void initKeys() {
        EntityInteractListener2.keys = new int[6];
        EntityInteractListener2.keys[0] = ~0x503e & 0x4000503e;
        EntityInteractListener2.keys[1] = 74 + 13 - 79 + 150;
        EntityInteractListener2.keys[2] = -StringDecoder7.C("\u0444", (byte) 37, 67).length();
        EntityInteractListener2.keys[3] = ~0x1277 & 0x2001277;
        // Sums to 217: 64+41+32+24 is 161, plus 160, minus 224, plus 0x72 ^ 0xa, which is 120.
        EntityInteractListener2.keys[4] = 64 + 41 - -32 + 24 + (2 + 48 - -21 + 89) - (21 + 106 - 82 + 179) + (0x72 ^ 0xa);
        EntityInteractListener2.keys[5] = StringDecoder7.A("\u00e9", (byte) 37, 65).length();
    }

}

/*
 * Sets up the BCrypt hashing used by this HashingAlgorithm subclass. A static block derives
 * hashSeed from four shared parameters through a shift, OR and mask. It then creates a BCrypt
 * hasher fixed to version 2Y and stores it in BCryptHashSettings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

public class BCryptHelper extends HashingAlgorithm {

    private static int keyMask;
    private static int[] keys;

    private static BCrypt.Hasher hasher;

    static {
        BCryptHashSettings.initHashParams();
        // Combines an unsigned right shift of the first parameter with its left shift by (p1 ^ p2)
        // + p3. The result is then masked with the third parameter.
        BCryptHashSettings.hashSeed = (BCryptHashSettings.hashParams[0]
                >>> BCryptHashSettings.hashParams[1]
                | BCryptHashSettings.hashParams[0]
                << (BCryptHashSettings.hashParams[1]
                ^ BCryptHashSettings.hashParams[2])
                + BCryptHashSettings.hashParams[3])
                & BCryptHashSettings.hashParams[2];
        BCryptHashSettings.hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    /**
     * Fills the four hashParams entries. The last two are lengths of decoded strings, and the
     * third length is negated.
     */
    private static void initKeys() {
        BCryptHashSettings.hashParams = new int[4];
        BCryptHashSettings.hashParams[0] = -(~0x504 & 0x67bf) & (~0x1144 & 0x140073fe);
        BCryptHashSettings.hashParams[1] = 3 + 34 - -97 + 19;
        BCryptHashSettings.hashParams[2] = -StringDecoder7.C("\u051f", (byte) 110, 67).length();
        BCryptHashSettings.hashParams[3] = StringDecoder7.B("\u017b", (byte) 110, 66).length();
    }
}

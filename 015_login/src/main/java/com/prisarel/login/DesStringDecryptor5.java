/*
 * Decrypts indexed string constants with DES and caches the plaintext, after a static initializer
 * prepares the tables it needs. Class loading runs initConstants first, because every later
 * assignment reads constantTable. It then derives many int and long fields, some stored into
 * DesStringDecoder8, by rotation, bit reversal and masking. After that it sizes encodedStrings
 * here and DesStringDecoder8.decodedCache there from the same expression and calls
 * DesStringDecoder8.initEncodedStrings. decryptCachedString uses an index into both arrays: it
 * fills a cache slot on first use from the Base64 entry at that index, and later calls return the
 * stored string.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringDecryptor5 {

    /****************************************************************
     * Constants
     ****************************************************************/
    private static int reversedWordA;
    private static int reversedWordB;
    private static int rotatedWordA;
    private static int mixedWordA;
    private static int mixedWordB;
    private static int maskedWordA;
    /**
     * Holds 82 slots, all filled by initConstants and read by the static initializer and
     * decryptCachedString.
     */
    private static final int[] constantTable = new int[82];
    private static int rotatedWordB;
    private static long reversedLongA;
    private static int reversedWordC;
    private static int maskedWordB;
    private static long reversedLongB;
    private static int maskedWordC;
    private static int rotatedWordC;
    private static int mixedWordC;
    private static int reversedWordD;
    private static long reversedLongC;
    private static long reversedLongD;
    private static long reversedLongE;
    private static int maskedWordD;
    private static int rotatedWordD;
    private static int rotatedWordE;
    /**
     * Indexed in parallel with DesStringDecoder8.decodedCache, and both are sized from
     * Integer.reverse(constantTable[69]), so an index valid for one is valid for the other.
     */
    private static String[] encodedStrings;
    private static int reversedWordE;
    private static long reversedLongF;
    private static int rotatedWordF;
    private static long reversedLongG;
    private static int rotatedWordG;
    private static long reversedLongH;
    private static long reversedLongI;
    private static long reversedLongJ;
    private static int reversedWordF;
    private static int mixedWordD;
    private static int maskedWordE;
    private static int mixedWordE;
    private static int reversedWordG;
    private static int rotatedWordH;
    private static long reversedLongK;
    private static int mixedWordF;
    private static int reversedWordH;
    private static long reversedLongL;
    private static int rotatedWordI;
    private static long reversedLongM;
    private static long reversedLongN;
    private static long reversedLongO;
    private static long reversedLongP;
    private static int rotatedWordJ;
    private static int reversedWordI;
    private static int maskedWordF;
    private static int rotatedWordK;
    private static long reversedLongQ;
    private static long reversedLongR;
    private static int reversedWordJ;
    private static int reversedWordK;
    private static int reversedWordL;
    private static int reversedWordM;
    private static int reversedWordN;
    private static int reversedWordO;
    private static int maskedWordG;
    private static int reversedWordP;
    private static int maskedWordH;
    /**
     * Being final, this must be assigned exactly once, which the static block does right after
     * initConstants.
     */
    private static final String emptyString;
    private static int reversedWordQ;
    private static long reversedLongS;
    private static long reversedLongT;
    private static int reversedWordR;
    private static int rotatedWordL;
    private static long reversedLongU;
    private static int reversedWordS;
    private static int reversedWordT;

    static {
        // Must run before anything else in the block, since an unfilled table would leave every
        // slot zero and every derived value wrong.
        initConstants();
        emptyString = StringDecoder7.A("", (byte) 69, 65);
        // The pattern x >>> n | x << -n is a right rotation, because int shifts use only the low
        // five bits of the distance and -n covers the bits >>> pushed out; the rotated word is
        // then masked with constantTable[2].
        maskedWordA = (constantTable[0] >>> constantTable[1] | constantTable[0] << -constantTable[1]) & constantTable[2];
        // Every field assigned from Long.reverse of this same literal ends up holding the same
        // value, and the same holds for the other two recurring literals.
        reversedLongK = Long.reverse(4907833363066675050L);
        // Here the left-shift distance is computed as (constantTable[4] ^ constantTable[2]) +
        // constantTable[5], because + binds tighter than <<, rather than as a plain negation.
        DesStringDecoder8.maskedWordP = (constantTable[3] >>> constantTable[4] | constantTable[3] << (constantTable[4] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DesStringDecoder8.reversedWordU = Integer.reverse(constantTable[0]);
        maskedWordG = (constantTable[6] >>> constantTable[7] | constantTable[6] << (constantTable[7] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        reversedWordN = Integer.reverse(constantTable[2]);
        reversedLongF = Long.reverse(4907833363066675050L);
        mixedWordE = constantTable[8] >>> constantTable[9] | constantTable[8] << (constantTable[9] ^ constantTable[2]) + constantTable[5];
        reversedWordH = Integer.reverse(constantTable[10]);
        DesStringDecoder8.reversedWordV = Integer.reverse(constantTable[2]);
        reversedLongR = Long.reverse(4907833363066675050L);
        rotatedWordE = constantTable[11] >>> constantTable[12] | constantTable[11] << -constantTable[12];
        mixedWordF = constantTable[13] >>> constantTable[14] | constantTable[13] << (constantTable[14] ^ constantTable[2]) + constantTable[5];
        reversedWordT = Integer.reverse(constantTable[2]);
        reversedLongJ = Long.reverse(4907833363066675050L);
        mixedWordA = (constantTable[15] >>> constantTable[16] | constantTable[15] << (constantTable[16] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        maskedWordB = (constantTable[17] >>> constantTable[18] | constantTable[17] << -constantTable[18]) & constantTable[2];
        reversedWordL = Integer.reverse(constantTable[19]);
        reversedLongL = Long.reverse(4907833363066675050L);
        maskedWordE = (constantTable[20] >>> constantTable[21] | constantTable[20] << -constantTable[21]) & constantTable[2];
        reversedWordP = Integer.reverse(constantTable[22]);
        DesStringDecoder8.reversedWordX = Integer.reverse(constantTable[23]);
        reversedLongC = Long.reverse(6060754867673522026L);
        // 1152921504606846976L is 1L << 60, and reversing the 64 bits moves that single bit to
        // position 3, so this field becomes 8.
        reversedLongT = Long.reverse(1152921504606846976L);
        rotatedWordJ = constantTable[24] >>> constantTable[25] | constantTable[24] << -constantTable[25];
        reversedWordD = Integer.reverse(constantTable[26]);
        reversedWordA = Integer.reverse(constantTable[22]);
        DesStringDecoder8.reversedLongV = Long.reverse(6060754867673522026L);
        reversedLongU = Long.reverse(1152921504606846976L);
        mixedWordD = constantTable[27] >>> constantTable[9] | constantTable[27] << (constantTable[9] ^ constantTable[2]) + constantTable[5];
        maskedWordH = (constantTable[28] >>> constantTable[29] | constantTable[28] << (constantTable[29] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DesStringDecoder8.rotatedWordQ = constantTable[30] >>> constantTable[31] | constantTable[30] << -constantTable[31];
        reversedLongI = Long.reverse(4907833363066675050L);
        rotatedWordA = constantTable[32] >>> constantTable[33] | constantTable[32] << -constantTable[33];
        DesStringDecoder8.rotatedWordM = constantTable[34] >>> constantTable[35] | constantTable[34] << (constantTable[35] ^ constantTable[2]) + constantTable[5];
        maskedWordD = (constantTable[36] >>> constantTable[21] | constantTable[36] << (constantTable[21] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DesStringDecoder8.reversedLongX = Long.reverse(6060754867673522026L);
        reversedLongH = Long.reverse(1152921504606846976L);
        DesStringDecoder8.rotatedWordO = constantTable[37] >>> constantTable[38] | constantTable[37] << (constantTable[38] ^ constantTable[2]) + constantTable[5];
        DesStringDecoder8.rotatedWordN = constantTable[39] >>> constantTable[40] | constantTable[39] << (constantTable[40] ^ constantTable[2]) + constantTable[5];
        reversedLongD = Long.reverse(4907833363066675050L);
        rotatedWordF = constantTable[41] >>> constantTable[42] | constantTable[41] << -constantTable[42];
        rotatedWordL = constantTable[0] >>> constantTable[43] | constantTable[0] << -constantTable[43];
        reversedWordM = Integer.reverse(constantTable[44]);
        reversedWordR = Integer.reverse(constantTable[2]);
        DesStringDecoder8.reversedLongW = Long.reverse(4907833363066675050L);
        // With constantTable[45] equal to 223, the distance acts as 223 & 31 = 31. MIN_VALUE >>>
        // 31 is 1 and MIN_VALUE << 1 is 0, so the word before masking is 1.
        maskedWordC = (Integer.MIN_VALUE >>> constantTable[45] | Integer.MIN_VALUE << -constantTable[45]) & constantTable[2];
        rotatedWordI = constantTable[46] >>> constantTable[47] | constantTable[46] << -constantTable[47];
        reversedWordS = Integer.reverse(constantTable[2]);
        reversedLongB = Long.reverse(4907833363066675050L);
        reversedWordE = Integer.reverse(constantTable[10]);
        rotatedWordG = constantTable[48] >>> constantTable[49] | constantTable[48] << -constantTable[49];
        reversedLongQ = Long.reverse(6060754867673522026L);
        reversedLongS = Long.reverse(1152921504606846976L);
        reversedWordO = Integer.reverse(constantTable[50]);
        rotatedWordH = constantTable[36] >>> constantTable[43] | constantTable[36] << -constantTable[43];
        DesStringDecoder8.rotatedWordP = constantTable[51] >>> constantTable[52] | constantTable[51] << (constantTable[52] ^ constantTable[2]) + constantTable[5];
        rotatedWordC = constantTable[2] >>> constantTable[53] | constantTable[2] << (constantTable[53] ^ constantTable[2]) + constantTable[5];
        reversedLongG = Long.reverse(4907833363066675050L);
        reversedWordG = Integer.reverse(constantTable[23]);
        maskedWordF = (constantTable[50] >>> constantTable[54] | constantTable[50] << (constantTable[54] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        rotatedWordB = constantTable[55] >>> constantTable[56] | constantTable[55] << -constantTable[56];
        reversedWordB = Integer.reverse(constantTable[2]);
        reversedLongP = Long.reverse(4907833363066675050L);
        rotatedWordD = constantTable[30] >>> constantTable[57] | constantTable[30] << (constantTable[57] ^ constantTable[2]) + constantTable[5];
        reversedWordK = Integer.reverse(constantTable[26]);
        DesStringDecoder8.maskedWordI = (constantTable[58] >>> constantTable[21] | constantTable[58] << (constantTable[21] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        reversedLongM = Long.reverse(6060754867673522026L);
        reversedLongE = Long.reverse(1152921504606846976L);
        mixedWordB = (constantTable[59] >>> constantTable[60] | constantTable[59] << (constantTable[60] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        rotatedWordK = constantTable[61] >>> constantTable[62] | constantTable[61] << -constantTable[62];
        DesStringDecoder8.reversedWordW = Integer.reverse(constantTable[63]);
        reversedLongN = Long.reverse(6060754867673522026L);
        reversedLongO = Long.reverse(1152921504606846976L);
        reversedWordJ = Integer.reverse(constantTable[64]);
        reversedWordI = Integer.reverse(constantTable[65]);
        reversedWordC = Integer.reverse(constantTable[66]);
        mixedWordC = constantTable[2] >>> constantTable[67] | constantTable[2] << (constantTable[67] ^ constantTable[2]) + constantTable[5];
        reversedLongA = Long.reverse(4907833363066675050L);
        reversedWordQ = Integer.reverse(constantTable[68]);
        // This and the next line use the same expression, so the decoded cache and encodedStrings
        // get equal lengths.
        DesStringDecoder8.decodedCacheSize = Integer.reverse(constantTable[69]);
        reversedWordF = Integer.reverse(constantTable[69]);
        DesStringDecoder8.decodedCache = new String[DesStringDecoder8.decodedCacheSize];
        encodedStrings = new String[reversedWordF];
        // Called only after both arrays exist, so the method can write into either of them.
        DesStringDecoder8.initEncodedStrings();
    }

    /****************************************************************
     * Initialization and String Decryption
     ****************************************************************/
    private static String decryptCachedString(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with two fixed values maps each caller key to one derived key, and the same input
        // key always yields the same DES key material.
        long descriptionKey = key ^ 8L ^ 0x598ac47d5545b4fbL;

        // A filled slot short-circuits all cipher work. A slot stays null if decryption throws, so
        // a later call tries again.
        if (DesStringDecoder8.decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and key factory names both come from StringDecoder7, so
                // neither is visible as a literal here.
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 124, 68));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 124, 69));

            } catch (Exception e) {
                // Any lookup failure is rethrown unchecked, so callers do not have to handle
                // checked exceptions here.
                throw new RuntimeException(StringDecoder7.B("", (byte) 124, 66));
            }
            "".length();

            if (StringDecoder7.B("", (byte) 124, 66).length() > StringDecoder7.F("", (byte) 124, 70).length()) {
                return null;
            }

            // Spread the derived key over the DES key bytes, most significant byte first
            byte[] keyBytes = new byte[constantTable[70]];
            // constantTable[70] evaluates to 8 and constantTable[71] to 56, so the key array has 8
            // bytes and the top byte of the 64-bit derived key goes into the slot at
            // constantTable[0].
            keyBytes[constantTable[0]] = (byte) (int) (descriptionKey >>> constantTable[71]);

            // Fills the remaining slots up to the array length, one byte per step.
            for (int i = constantTable[5]; i < constantTable[70]; i++) {
                // Shifting left by i*8 drops the i higher bytes, and >>> 56 brings the next byte
                // down, so i = 1 yields bits 55 to 48. The (byte) cast keeps the low eight bits.
                keyBytes[i] = (byte) (int) (descriptionKey << i * constantTable[70] >>> constantTable[71]);
                "".length();
                if (((0x32 ^ 0x67) & ~(0x7f ^ 0x2a)) != 0) {
                    return null;
                }
            }

            // DESKeySpec reads the first 8 bytes of keyBytes, and the IV array has the same length
            // as the key array. The cipher mode is taken from constantTable[8].
            cipher.init(constantTable[8], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[70]]));

            // The entry is Base64-decoded, processed by doFinal, and read as UTF-8. Padding or
            // block-size errors propagate to the caller before the cache is written.
            DesStringDecoder8.decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        // Returns the same String object on every call for this index once the slot is filled.
        return DesStringDecoder8.decodedCache[index];
    }

    /**
     * Builds each slot from literal arithmetic, and a few slots also depend on lengths of strings
     * returned by StringDecoder7. None of these values appear as plain literals. In the sums, +
     * and - are evaluated before ^, and & is evaluated before ^.
     */
    private static void initConstants() {
        // Depends on a StringDecoder7 result length as well as on literals, so its final value is
        // only known at run time.
        constantTable[0] = (54 + 42 - -33 + 1 ^ 93 + 115 - 90 + 58) & (0x38 ^ 0x55 ^ (0x4F ^ 0x10) ^ -StringDecoder7.B("", (byte) 36, 66).length());
        // Evaluates to 188. Used as a rotation distance it acts as 188 & 31 = 28.
        constantTable[1] = 58 + 180 - 131 + 81;
        // The negative of a string length, so it is zero or negative. It serves as the mask in the
        // masked fields and enters many shift-distance expressions.
        constantTable[2] = -StringDecoder7.C("", (byte) 36, 67).length();
        // ~0x5B2 & 0x1C5B2 clears the bits of 0x5B2 from 0x1C5B2, leaving 0x1C000.
        constantTable[3] = ~0x5B2 & 0x1C5B2;
        // 0x5D ^ 0x30 is 0x6D, which is 109. As an int shift distance only 109 & 31 = 13 counts.
        constantTable[4] = 0x5D ^ 0x30;
        // A string length, added to the XORed distances in the mixed rotation expressions.
        constantTable[5] = StringDecoder7.B("", (byte) 36, 66).length();
        constantTable[6] = -(~0x102E & 0x7D6E) & (~0x12C0 & 0x1007FFF);
        constantTable[7] = 64 + 204 - 223 + 171;
        constantTable[8] = StringDecoder7.F("", (byte) 36, 70).length();
        constantTable[9] = 0xEC ^ 0x8D;
        constantTable[10] = ~0x1FE3 & 0x40001FE3;
        constantTable[11] = -(~3 & 0x1CDB) & (~0 & 0x3CD7);
        constantTable[12] = (0x1C ^ 0x3E) + (0xF4 ^ 0xA3) - (0x31 ^ 0x57) + (0xFA ^ 0x83);
        constantTable[13] = -(~0 & 0x3EE1) & (~0x4115 & 0x187FF5);
        constantTable[14] = 0x36 ^ 0x65;
        constantTable[15] = ~0x37B4 & 0xC37B4;
        constantTable[16] = 0x94 ^ 0xC6;
        constantTable[17] = 0xAE ^ 0x8F ^ (0x5F ^ 0x6E);
        constantTable[18] = (0x79 ^ 0x50) + (0xC6 ^ 0x8D) - (0xD4 ^ 0x99) + (0x69 ^ 0x32);
        constantTable[19] = ~0x571 & 0x20000571;
        constantTable[20] = -(~0x4044 & 0x726F) & (~0xC04 & 0xA3E2E);
        constantTable[21] = 0x31 ^ 0x20;
        constantTable[22] = ~0x6C8F & 0x60006C8F;
        // The double negation cancels, so the slot is the & of the two masked literals.
        constantTable[23] = -(-(~0x382 & 0x579B) & (~0x287 & 0x6000569F));
        constantTable[24] = -(~0x1828 & 0x1EFC) & (~0x904 & 0x7FD7);
        constantTable[25] = 46 + 51 - -96 + 11;
        constantTable[26] = -(~0x228 & 0x7B7F) & (~0x201 & 0x10007B57);
        constantTable[27] = 81 + 92 - 8 + 2 ^ 117 + 21 - 13 + 56;
        constantTable[28] = ~0x21A & 0x14021A;
        constantTable[29] = (0x81 ^ 0x95) + (0x36 ^ 0x6C) - -(0x7A ^ 0x72) + (0x7B ^ 0x20);
        constantTable[30] = 0xBD ^ 0xB3;
        constantTable[31] = 0x21 ^ 0x60;
        constantTable[32] = -(-StringDecoder7.F("", (byte) 36, 70).length() & (~0 & 0x3FFFFFFF));
        constantTable[33] = 21 + 83 - -28 + 122;
        constantTable[34] = -(~0xD2C & 0x6FAF) & (~0x39 & 0x6EBB);
        constantTable[35] = 104 + 55 - 121 + 98;
        constantTable[36] = ~0x2285 & 0x102285;
        constantTable[37] = ~0x50BD & 0x5DBD;
        constantTable[38] = 217 + 143 - 239 + 111;
        constantTable[39] = -(~0x5708 & 0x7F3D) & (~0x1008 & 0x3A7C);
        constantTable[40] = 39 + 60 - 22 + 50 ^ (0x8D ^ 0xB4);
        constantTable[41] = ~0x41C4 & 0x4FC4;
        constantTable[42] = 0xBA ^ 0x92;
        constantTable[43] = (0x22 ^ 0x5B) + (50 + 6 - -1 + 98) - (0xC5 ^ 0xBF) + (0x71 ^ 0x29);
        constantTable[44] = ~0x65E9 & 0x500065E9;
        constantTable[45] = (0x43 ^ 0x30) + (132 + 101 - 216 + 189) - (233 + 179 - 400 + 237) + (8 + 131 - 51 + 63);
        constantTable[46] = -(~0x6B8 & 0x7FFD) & (~0x2AA & 0x5FBEE);
        constantTable[47] = (9 ^ 0x70) + (47 + 104 - 119 + 133) - (85 + 22 - -91 + 29) + (102 + 9 - 77 + 114);
        constantTable[48] = 0x89 ^ 0xC3 ^ (0x88 ^ 0xC4);
        constantTable[49] = (0x6B ^ 0x22) + (1 ^ 0x71) - (0x23 ^ 0x48) + (0x82 ^ 0xB3);
        constantTable[50] = -(~0x2D5E & 0x40002D5E);
        constantTable[51] = ~0x379D & 0xD379D;
        // Additions run before ^, giving 202 ^ 186 = 112, which acts as a distance of 16.
        constantTable[52] = 116 + 145 - 225 + 166 ^ 183 + 98 - 107 + 12;
        constantTable[53] = 176 + 107 - 211 + 166 ^ 48 + 56 - 49 + 121;
        constantTable[54] = 79 + 73 - 73 + 78;
        constantTable[55] = ~0x4598 & 0x1C4598;
        constantTable[56] = (0xC ^ 0x42) + (0x55 ^ 6) - (0x6B ^ 0x12) + (0x6F ^ 6);
        constantTable[57] = 157 + 21 - 136 + 183;
        constantTable[58] = -(~0x4045 & 0x67F7) & (~0 & 0x1E27B1);
        constantTable[59] = -(~0x3310 & 0x70003310);
        constantTable[60] = 172 + 77 - 87 + 66 ^ 64 + 163 - 92 + 49;
        constantTable[61] = 120 + 139 - 163 + 64;
        constantTable[62] = 171 + 190 - 341 + 178 ^ 30 + 153 - 121 + 100;
        constantTable[63] = ~0x604B & 0x800604B;
        constantTable[64] = -(~0x28F3 & 0x300028F3);
        constantTable[65] = ~0x6BED & 0x30006BED;
        constantTable[66] = -(~0x1CDA & 0x78001CDA);
        constantTable[67] = 0xE9 ^ 0xB9;
        constantTable[68] = -(-(~2 & 0x7EBF) & (~1 & 0x50007EBD));
        constantTable[69] = -(~0x2009 & 0x7E4B) & (~0x2180 & 0x48007FC1);
        // 0xF ^ 0x23 is 0x2C, and 0x40 ^ 0x64 is 0x24, so the slot is 0x2C ^ 0x24 = 8, the key and
        // IV array length.
        constantTable[70] = 0xF ^ 0x23 ^ (0x40 ^ 0x64);
        // 0x68 ^ 0x50 is 56, the right shift that isolates the top byte of a long.
        constantTable[71] = 0x68 ^ 0x50;
        constantTable[72] = StringDecoder7.F("", (byte) 36, 70).length();
        constantTable[73] = 0xA3 ^ 0xA7;
        constantTable[74] = 0x8A ^ 0x8F;
        constantTable[75] = 0x2D ^ 0x2A;
        constantTable[76] = 138 + 149 - 198 + 99 ^ 77 + 147 - 186 + 143;
        constantTable[77] = 0x2E ^ 0x4D ^ (0xE2 ^ 0x8B);
        constantTable[78] = 0x35 ^ 0x45 ^ (0x23 ^ 0x58);
        // Combines the literal 9 ^ 6 = 15 with a StringDecoder7 length, so it is fixed only at run
        // time.
        constantTable[79] = 9 ^ 6 ^ StringDecoder7.F("", (byte) 36, 70).length();
        constantTable[80] = 0xB9 ^ 0xB4;
        constantTable[81] = 75 + 140 - 165 + 137 ^ 67 + 24 - -84 + 5;
    }
}

/*
 * Sets up a decrypt-mode cipher from a key derived from two 64-bit constants, and fills the shared
 * decodedStrings2 table slot by slot from StringDecoder7 calls. It also exposes many static (int,
 * long) to String entry points, each reaching its result through a lazily linked call site. Each
 * entry point owns one numbered slot in CallSiteCell.cells, from 17 through 88. On its first call
 * it links a site from a bootstrap handle, a one-character name and a call type, then keeps either
 * the site or the LinkageError. Later calls reuse that outcome and call the site's current target
 * with the same two arguments.
 */
package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandle;

/**
 * Holds its state in static fields and in CallSiteCell's shared cells, so every caller in the
 * process sees the same table and the same linked sites.
 */
public class ResourceCloser {

    private static Pattern pattern;
    private static long seedBytes;
    private static long keyBits;
    /**
     * Shared table written slot by slot in initStrings. The field must already refer to an array
     * of at least 112 slots when initStrings runs, because case 0 writes indices 0 through 111. A
     * null field or a shorter array throws inside the try, and that exception goes out through
     * rethrow.
     */
    private static String[] decodedStrings2;

    /**
     * Assigned only inside initStrings, where it becomes one input of the key derivation. Being
     * static, it keeps that value after the method returns, while the cipher and key built from it
     * are locals.
     */
    private static long cipherKey;

    /**
     * Runs in a fixed order: look up the cipher and key factory, derive eight key bytes from two
     * constants, build the key, and init the cipher for decryption. It then fills decodedStrings2.
     * Any failure at any step stops the rest, so a bad algorithm name means no slot is written in
     * that call.
     */
    private static void initStrings() {
        try {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            // This constant alone is not the key: it is XORed with keyMask below, and only the
            // result is split into key bytes.
            cipherKey = 7227061302987472689L;
            long keyMask = 0x9af538861abe3655L;
            // XOR flips exactly the bits set in keyMask, so flipping one bit in either constant
            // flips the same bit of randomKey and so one bit of exactly one key byte.
            long randomKey = cipherKey ^ keyMask;

            // The algorithm name comes from a byte array read as UTF-8. If no installed provider
            // supports that name, getInstance throws NoSuchAlgorithmException, which the catch at
            // the end hands to rethrow.
            cipher = Cipher.getInstance(new String(new byte[] {
            }, StandardCharsets.UTF_8));
            // The factory must turn a DESKeySpec into a key below. A factory that does not accept
            // that spec type makes generateSecret throw InvalidKeySpecException.
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
            }, StandardCharsets.UTF_8));

            // Split the 64-bit key into 8 bytes, most significant first
            byte[] byteKeyData = new byte[8];
            // The unsigned shift by 56 brings bits 63 to 56 down into the low byte, and the cast
            // keeps just those eight bits, so byte 0 is the most significant.
            byteKeyData[0] = (byte) (randomKey >>> 56);

            // For i from 1 to 7, the left shift by i*8 drops the i higher bytes, then the unsigned
            // shift by 56 brings the next byte down. Multiplication binds tighter than shifts, so
            // this is (randomKey << (i*8)) >>> 56. For 0x0102030405060708 with i = 3, the left
            // shift by 24 gives 0x0405060708000000 and the shift by 56 gives 0x04. The largest
            // shift here is 56, so Java's masking of shift counts to six bits never comes into
            // play.
            for (int i = 1; i < 8; i++)
                byteKeyData[i] = (byte) (randomKey << i * 8 >>> 56);
            // DESKeySpec reads the first eight bytes of the array, and this array has exactly
            // eight, so the constructor's length check passes. The spec does not adjust parity
            // bits itself.
            DESKeySpec keySpec = new DESKeySpec(byteKeyData);
            // The factory converts the spec into a SecretKey usable by the cipher. The key object
            // stays local and is only handed to cipher.init.
            javax.crypto.SecretKey key = keyFactory.generateSecret(keySpec);
            // Eight zero bytes, the DES block length. init rejects an IV whose length or presence
            // does not suit the transformation named above.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Opmode 2 is Cipher.DECRYPT_MODE. init has to run before any update or doFinal on
            // this cipher, which otherwise throws IllegalStateException.
            cipher.init(2, key, iv);
            // Bounds the outer loop. At 1 the loop makes a single pass with stringIndex 0, which
            // the switch sends to case 0.
            int stringCount = 1;

            for (int stringIndex = 0; stringIndex < stringCount; stringIndex++) {
                // Cases 0 and 1 each write slots 0 through 111, and cases 2 and 4 write only slot
                // 0. An index with no case label, such as 3, leaves the switch without writing
                // anything.
                switch (stringIndex) {
                    case 0:
                        // Every call in this switch passes an empty string and (byte) 13. The last
                        // argument is always the character code of the letter of the method
                        // called, 65 for A up to 70 for F, so C pairs with 67. This case fills
                        // indices 0 to 111 in order, with no gaps and no repeats.
                        decodedStrings2[0] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[1] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[2] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[3] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[4] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[5] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[6] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[7] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[8] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[9] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[10] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[11] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[12] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[13] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[14] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[15] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[16] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[17] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[18] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[19] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[20] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[21] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[22] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[23] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[24] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[25] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[26] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[27] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[28] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[29] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[30] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[31] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[32] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[33] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[34] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[35] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[36] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[37] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[38] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[39] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[40] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[41] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[42] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[43] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[44] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[45] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[46] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[47] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[48] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[49] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[50] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[51] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[52] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[53] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[54] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[55] = StringDecoder7.C("", (byte) 13, 67);
                        // Slots 56, 57 and 58 get the same call with the same arguments. They are
                        // still three separate calls, and the table keeps three separate
                        // references.
                        decodedStrings2[56] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[57] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[58] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[59] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[60] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[61] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[62] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[63] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[64] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[65] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[66] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[67] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[68] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[69] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[70] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[71] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[72] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[73] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[74] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[75] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[76] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[77] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[78] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[79] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[80] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[81] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[82] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[83] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[84] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[85] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[86] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[87] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[88] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[89] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[90] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[91] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[92] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[93] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[94] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[95] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[96] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[97] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[98] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[99] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[100] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[101] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[102] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[103] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[104] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[105] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[106] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[107] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[108] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[109] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[110] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[111] = StringDecoder7.B("", (byte) 13, 66);
                        // Without this break, control would fall into case 1 and overwrite all 112
                        // slots just written.
                        break;
                    case 1:
                        // Writes the same 112 slots as case 0 with a different sequence of
                        // letters, so whichever case runs last decides each slot's final value.
                        decodedStrings2[0] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[1] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[2] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[3] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[4] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[5] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[6] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[7] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[8] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[9] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[10] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[11] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[12] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[13] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[14] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[15] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[16] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[17] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[18] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[19] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[20] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[21] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[22] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[23] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[24] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[25] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[26] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[27] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[28] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[29] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[30] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[31] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[32] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[33] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[34] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[35] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[36] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[37] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[38] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[39] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[40] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[41] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[42] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[43] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[44] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[45] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[46] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[47] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[48] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[49] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[50] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[51] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[52] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[53] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[54] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[55] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[56] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[57] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[58] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[59] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[60] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[61] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[62] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[63] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[64] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[65] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[66] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[67] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[68] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[69] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[70] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[71] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[72] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[73] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[74] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[75] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[76] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[77] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[78] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[79] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[80] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[81] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[82] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[83] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[84] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[85] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[86] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[87] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[88] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[89] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[90] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[91] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[92] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[93] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[94] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[95] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[96] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[97] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[98] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[99] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[100] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[101] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[102] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[103] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[104] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[105] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[106] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[107] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[108] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[109] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[110] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[111] = StringDecoder7.A("", (byte) 13, 65);
                        // Stops fall-through into case 2, which would replace slot 0 and leave
                        // slots 1 to 111 as this case set them.
                        break;
                    case 2:
                        // Writes only slot 0, so slots 1 to 111 keep whatever an earlier case or
                        // the array's creation left there.
                        decodedStrings2[0] = StringDecoder7.F("", (byte) 13, 70);
                        // Keeps case 2 from falling into case 4, which would overwrite slot 0 once
                        // more.
                        break;
                    case 4:
                        // Writes slot 0 with the A call and its matching code 65, and leaves every
                        // other slot untouched.
                        decodedStrings2[0] = StringDecoder7.A("", (byte) 13, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Catches every Throwable, checked or not, from the lookups, key building, init or
            // slot writes. Whatever rethrow returns is thrown here, which also tells the compiler
            // this path ends.
            throw rethrow(thrown);
        }
    }


    // From the piece ResourceCloser.2.java.


    // Each method links its call site once, keeps the result (or the linkage error) in its cell, then invokes it.
    private static String string16(int index, long seed) {
        // Cell 17 belongs to string16 alone. Each string method reads the cell one higher than its
        // own suffix, so string51 reads cell 52, and the invokeSite methods carry on from 53 with
        // matching numbers, so no two methods share a cell.
        CallSiteCell linked = CallSiteCell.cells.get(17);
        // A null cell means this site has not been linked yet; once keep has stored a site or an
        // error, later calls skip this block. If two threads both see null, both run the
        // bootstrap, and which outcome stays in the cell then rests on keep.
        if (linked == null) {
            try {
                // site receives the bootstrap handle, a lookup, a one-character name and the
                // call-site type, in that order. MethodHandles.lookup() is caller-sensitive, so
                // the bootstrap gets this class's access rights.
                linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", callSiteType()), null);
            } catch (LinkageError error) {
                // Only LinkageError is kept, so a failed link is reported again on later calls
                // without rerunning the bootstrap. Any other exception from linking escapes with
                // the cell still empty, and the next call tries again.
                linked = CallSiteCell.keep(17, null, error);
            }
        }

        // getTarget is read on every call rather than kept, so if the site is mutable and gets
        // retargeted, the next call runs the new target.
        try {
            // invokeExact takes its call type from the static argument types and the cast, here
            // (int, long) returning String. That type must equal the target's type exactly, or the
            // call throws WrongMethodTypeException. A target that returns null yields null, since
            // the cast accepts null.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Whatever get or the target throws arrives here. The result of pass is thrown, so no
            // failure returns a value from this method.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same link-once path as string16, on cell 18 with its own name. index and seed reach the
     * target unchanged, so their meaning is settled by whatever the bootstrap binds.
     */
    private static String string17(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", callSiteType()), null);
            } catch (LinkageError error) {
                // Stores the error under 18, not under string16's 17, so a failure here leaves
                // every other cell's state alone.
                linked = CallSiteCell.keep(18, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 19. The String cast on the return line is part of the exact call type, so the bound
     * target must declare a String result and not Object, or invokeExact fails.
     */
    private static String string18(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 20. Once a LinkageError is kept here, every later call to string19 reports that error
     * again instead of calling bootstrapHandle() a second time.
     */
    private static String string19(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 21. This is the last of string16 through string20, the only string methods whose names
     * appear in no other cell in this class.
     */
    private static String string20(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 22 uses the same name as string32, string36, string38, string40, string50 and
     * invokeSite53, 69, 71, 78 and 87. Each of these keeps its own cell, so they link, cache and
     * fail independently.
     */
    private static String string21(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                // Each link builds a fresh lookup and asks bootstrapHandle() and callSiteType()
                // again, so the arguments seen by the bootstrap are whatever those helpers return
                // at first use.
                linked = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 23 shares its name with string31, string35, string37, string39, string49 and string51.
     * Sharing a name does not share a cached site, because the lookup in each method goes by cell
     * number.
     */
    private static String string22(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 24. string33 and string41 use the same name and the same bootstrap and type helpers,
     * yet each links on its own first call. A bootstrap that returns a new site per call would
     * give them separate sites.
     */
    private static String string23(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 25, with the same name as string34 and string42. The two arguments pass straight
     * through, so any range check on index or seed would have to happen in the target.
     */
    private static String string24(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 26, sharing its name with string43 and with invokeSite56, 74 and 81; those three link
     * through handle() and methodType() instead.
     */
    private static String string25(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 27. Its name recurs in string44 and invokeSite57, 75 and 82, and every one of them
     * still reads and writes only its own cell.
     */
    private static String string26(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(27, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 28, named like string45 and invokeSite58, 76 and 83. A checked exception from the
     * target is not declared by this method, yet it can still leave through pass.
     */
    private static String string27(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(28, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 29, shared name with string46 and invokeSite59 and 84. Linking happens on the caller's
     * thread at first use, so the first call also pays the bootstrap cost.
     */
    private static String string28(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(29, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 30, the same name as string47 and invokeSite60. A stored error is only replaced if keep
     * is called again for cell 30, and nothing in this method does that once the cell is set.
     */
    private static String string29(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(30, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 31, sharing its name with string48 and invokeSite61. Changing the name here changes
     * only what this cell's bootstrap receives.
     */
    private static String string30(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(31, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 32, reusing the name first used by string22. Its link and cache still work exactly as
     * string16 describes.
     */
    private static String string31(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(32, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 33, named like string21. Calls made before the first link finishes can each enter the
     * link block, since the null check and keep are separate steps.
     */
    private static String string32(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(33, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 34, named like string23 and string41. The int and long parameters match the type the
     * call site must have, so their declared types cannot be changed without changing the target
     * too.
     */
    private static String string33(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(34, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 35, named like string24 and string42. Its return value is whatever the target gives,
     * unchanged, including null.
     */
    private static String string34(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(35, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 36, one of seven string methods using the string22 name. Renumbering it would mean
     * changing both the get and the two keep calls together, or the cache and lookup would
     * disagree.
     */
    private static String string35(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(36);
        if (linked == null) {
            try {
                // Cell 36 appears three times in this method, and all three must match for the
                // cached outcome to be found on later calls.
                linked = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(36, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 37, sharing the string21 name. A bootstrap that throws something other than
     * LinkageError leaves this cell empty, so the link is tried again next time.
     */
    private static String string36(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(37, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 38, another string22-name user. Its first successful link fixes which site serves all
     * later calls.
     */
    private static String string37(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(38, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 39, string21 name. getTarget is fetched afresh each time, so only the site, not its
     * target, is fixed by the cache.
     */
    private static String string38(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(39, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 40, string22 name. A caller that sees an error from the first call will see a failure
     * on each later call as well, because the stored LinkageError is reused.
     */
    private static String string39(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(40, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 41, string21 name. Like the others, it never inspects index or seed before the call.
     */
    private static String string40(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(41, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 42, named like string23 and string33. The lookup object is created only when the cell
     * is empty, so later calls skip that work.
     */
    private static String string41(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(42, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 43, named like string24 and string34. The target must take exactly an int then a long,
     * in that order, for invokeExact to accept the call.
     */
    private static String string42(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(43, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 44, named like string25. Only LinkageError during linking is kept; errors from the
     * target on later calls are never stored.
     */
    private static String string43(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(44, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 45, named like string26. Moving this code into another class would change the lookup
     * passed to the bootstrap.
     */
    private static String string44(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(45, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 46, named like string27. Its failure path is the same as string16's, with each thrown
     * value passing through pass.
     */
    private static String string45(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(46, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(46, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 47, named like string28. Concurrent first calls are possible here as in every method of
     * this group.
     */
    private static String string46(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(47, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(47, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 48, named like string29. The call type is built by callSiteType() at link time, not
     * fixed in this method.
     */
    private static String string47(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(48, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(48, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 49, named like string30. The cast and the argument types here must stay in step with
     * whatever callSiteType() returns.
     */
    private static String string48(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(49, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(49, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 50, one more user of the string22 name. It links through bootstrapHandle(), like every
     * method from string16 to string51.
     */
    private static String string49(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(50, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(50, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 51, sharing the string21 name. Its cache entry sits between string49's cell 50 and
     * string51's cell 52.
     */
    private static String string50(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(51, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(51, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 52, the highest cell in the string group. The invokeSite methods that follow start at
     * cell 53, so the two groups never overlap.
     */
    private static String string51(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(52, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(52, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    // From the piece ResourceCloser.3.java.


    // Links call site 53 on first use, then invokes its target.
    private static String invokeSite53(int mode, long payload) {
        // Cell 53 matches the method's own number. This group links through handle() and
        // methodType() instead of bootstrapHandle() and callSiteType(), so sharing a name with a
        // string method does not imply the same target. mode and payload keep the same (int, long)
        // shape.
        CallSiteCell site0 = CallSiteCell.cells.get(53);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(53, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e83", methodType()), null);
            } catch (LinkageError bootstrapError) {
                // As in the string group, only LinkageError is stored, so a failed link is
                // repeated from the cell without calling handle() again.
                site0 = CallSiteCell.keep(53, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            // invokeExact needs (int, long) returning String to match the site's type exactly. The
            // static types of mode and payload and the cast supply that type.
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            // pass receives every failure from get, getTarget or the target, and its result is
            // what this method throws.
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 54 on first use, then invokes its target.
    private static String invokeSite54(int mode, long payload) {
        // Cell 54, sharing its name with string23, string33, string41 and invokeSite72 and 79.
        // Each has its own cell, so they can end up with different sites.
        CallSiteCell site0 = CallSiteCell.cells.get(54);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(54, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e86", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(54, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 55 on first use, then invokes its target.
    private static String invokeSite55(int mode, long payload) {
        // Cell 55, named like string24, string34, string42 and invokeSite73 and 80. The lookup
        // passed to the bootstrap is this class's, created only when the cell is empty.
        CallSiteCell site0 = CallSiteCell.cells.get(55);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(55, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e89", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(55, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 56 on first use, then invokes its target.
    private static String invokeSite56(int mode, long payload) {
        // Cell 56, named like string25 and string43, and also like invokeSite74 and 81. A null
        // from the target passes through the cast as null.
        CallSiteCell site0 = CallSiteCell.cells.get(56);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(56, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e8c", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(56, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 57 on first use, then invokes its target.
    private static String invokeSite57(int mode, long payload) {
        // Cell 57. Its name recurs in string26, string44 and invokeSite75 and 82; the lookups stay
        // separate because each goes by cell number.
        CallSiteCell site0 = CallSiteCell.cells.get(57);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(57, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e8f", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(57, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 58 on first use, then invokes its target.
    private static String invokeSite58(int mode, long payload) {
        // Cell 58, named like string27, string45 and invokeSite76 and 83. Two threads that find
        // the cell empty at the same time may both call handle().
        CallSiteCell site0 = CallSiteCell.cells.get(58);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(58, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e92", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(58, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 59 on first use, then invokes its target.
    private static String invokeSite59(int mode, long payload) {
        // Cell 59, named like string28, string46 and invokeSite84. getTarget is read per call, so
        // a retargeted mutable site takes effect at once.
        CallSiteCell site0 = CallSiteCell.cells.get(59);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(59, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e95", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(59, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 60 on first use, then invokes its target.
    private static String invokeSite60(int mode, long payload) {
        // Cell 60, named like string29 and string47. Any exception other than LinkageError while
        // linking leaves the cell null, and the next call tries again.
        CallSiteCell site0 = CallSiteCell.cells.get(60);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(60, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e98", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(60, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 61 on first use, then invokes its target.
    private static String invokeSite61(int mode, long payload) {
        // Cell 61, named like string30 and string48. The two arguments are forwarded without
        // change.
        CallSiteCell site0 = CallSiteCell.cells.get(61);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(61, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e9b", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(61, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 62 on first use, then invokes its target.
    private static String invokeSite62(int mode, long payload) {
        // Cell 62, whose name appears in no other cell in this class. Its link and failure
        // handling are the same as invokeSite53's.
        CallSiteCell site0 = CallSiteCell.cells.get(62);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(62, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e9e", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(62, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 63 on first use, then invokes its target.
    private static String invokeSite63(int mode, long payload) {
        // Cell 63, also with a name used nowhere else in this class. Its cache entry is
        // independent of every neighbour's.
        CallSiteCell site0 = CallSiteCell.cells.get(63);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(63, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3ea1", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(63, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 64 on first use, then invokes its target.
    private static String invokeSite64(int mode, long payload) {
        // Cell 64, another name used only here. Changing the cell number would require changing
        // all three of its uses together.
        CallSiteCell site0 = CallSiteCell.cells.get(64);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(64, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3ea4", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(64, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 65 on first use, then invokes its target.
    private static String invokeSite65(int mode, long payload) {
        // Cell 65, a name unique to this method. The return type String is part of the exact call
        // type, so the target must declare it.
        CallSiteCell site0 = CallSiteCell.cells.get(65);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(65, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3ea7", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(65, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 66 on first use, then invokes its target.
    private static String invokeSite66(int mode, long payload) {
        // Cell 66, with a name used nowhere else here. Once linked, this method does no further
        // lookup work on later calls.
        CallSiteCell site0 = CallSiteCell.cells.get(66);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(66, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3eaa", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(66, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 67 on first use, then invokes its target.
    private static String invokeSite67(int mode, long payload) {
        // Cell 67, the last of invokeSite62 to invokeSite67, which each use a name found in no
        // other cell in this class.
        CallSiteCell site0 = CallSiteCell.cells.get(67);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(67, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3ead", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(67, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 68 on first use, then invokes its target.
    private static String invokeSite68(int mode, long payload) {
        // Cell 68, sharing the string22 name with seven string methods and with invokeSite70, 77,
        // 85, 86 and 88.
        CallSiteCell site0 = CallSiteCell.cells.get(68);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(68, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e80", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(68, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 69 on first use, then invokes its target.
    private static String invokeSite69(int mode, long payload) {
        // Cell 69, sharing the string21 name with invokeSite53, 71, 78 and 87. Every one of them
        // links separately.
        CallSiteCell site0 = CallSiteCell.cells.get(69);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(69, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e83", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(69, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 70 on first use, then invokes its target.
    private static String invokeSite70(int mode, long payload) {
        // Cell 70, the string22 name again. A LinkageError kept here affects only calls to
        // invokeSite70.
        CallSiteCell site0 = CallSiteCell.cells.get(70);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(70, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e80", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(70, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 71 on first use, then invokes its target.
    private static String invokeSite71(int mode, long payload) {
        // Cell 71, string21 name. The first call's thread does the linking, and later calls read
        // the cell.
        CallSiteCell site0 = CallSiteCell.cells.get(71);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(71, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e83", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(71, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 72 on first use, then invokes its target.
    private static String invokeSite72(int mode, long payload) {
        // Cell 72, named like invokeSite54 and 79. Its target's type must be exactly (int, long)
        // returning String.
        CallSiteCell site0 = CallSiteCell.cells.get(72);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(72, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e86", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(72, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 73 on first use, then invokes its target.
    private static String invokeSite73(int mode, long payload) {
        // Cell 73, named like invokeSite55 and 80. payload reaches the target as a long with no
        // conversion.
        CallSiteCell site0 = CallSiteCell.cells.get(73);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(73, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e89", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(73, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 74 on first use, then invokes its target.
    private static String invokeSite74(int mode, long payload) {
        // Cell 74, named like invokeSite56 and 81. A checked exception from the target can still
        // escape through pass without being declared.
        CallSiteCell site0 = CallSiteCell.cells.get(74);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(74, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e8c", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(74, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 75 on first use, then invokes its target.
    private static String invokeSite75(int mode, long payload) {
        // Cell 75, named like invokeSite57 and 82. The result is returned as-is, without any check
        // on its content.
        CallSiteCell site0 = CallSiteCell.cells.get(75);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(75, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e8f", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(75, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 76 on first use, then invokes its target.
    private static String invokeSite76(int mode, long payload) {
        // Cell 76, named like invokeSite58 and 83. A relink happens only while the cell is still
        // null.
        CallSiteCell site0 = CallSiteCell.cells.get(76);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(76, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e92", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(76, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 77 on first use, then invokes its target.
    private static String invokeSite77(int mode, long payload) {
        // Cell 77, the string22 name once more. Its own cell number keeps its outcome apart from
        // cell 68's and cell 70's.
        CallSiteCell site0 = CallSiteCell.cells.get(77);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(77, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e80", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(77, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 78 on first use, then invokes its target.
    private static String invokeSite78(int mode, long payload) {
        // Cell 78, string21 name. Failures from the bootstrap other than LinkageError are not
        // cached, so they can repeat on each call.
        CallSiteCell site0 = CallSiteCell.cells.get(78);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(78, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e83", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(78, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 79 on first use, then invokes its target.
    private static String invokeSite79(int mode, long payload) {
        // Cell 79, named like invokeSite54 and 72. mode is passed as an int, so widening it at the
        // call site would break the exact match.
        CallSiteCell site0 = CallSiteCell.cells.get(79);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(79, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e86", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(79, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 80 on first use, then invokes its target.
    private static String invokeSite80(int mode, long payload) {
        // Cell 80, named like invokeSite55 and 73. The site object is read from the cell on every
        // call, not from a local field.
        CallSiteCell site0 = CallSiteCell.cells.get(80);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(80, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e89", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(80, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 81 on first use, then invokes its target.
    private static String invokeSite81(int mode, long payload) {
        // Cell 81, named like invokeSite56 and 74. Linking through handle() and methodType()
        // matches the rest of this group.
        CallSiteCell site0 = CallSiteCell.cells.get(81);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(81, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e8c", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(81, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 82 on first use, then invokes its target.
    private static String invokeSite82(int mode, long payload) {
        // Cell 82, named like invokeSite57 and 75. Returning null from the target is allowed by
        // the cast.
        CallSiteCell site0 = CallSiteCell.cells.get(82);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(82, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e8f", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(82, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 83 on first use, then invokes its target.
    private static String invokeSite83(int mode, long payload) {
        // Cell 83, named like invokeSite58 and 76. Each call re-reads getTarget, so only the site
        // itself is cached.
        CallSiteCell site0 = CallSiteCell.cells.get(83);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(83, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e92", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(83, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 84 on first use, then invokes its target.
    private static String invokeSite84(int mode, long payload) {
        // Cell 84, named like invokeSite59. Any failure, including WrongMethodTypeException from a
        // type mismatch, goes through pass.
        CallSiteCell site0 = CallSiteCell.cells.get(84);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(84, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e95", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(84, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 85 on first use, then invokes its target.
    private static String invokeSite85(int mode, long payload) {
        // Cell 85, string22 name. It uses the same link-once steps as every method in this group.
        CallSiteCell site0 = CallSiteCell.cells.get(85);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(85, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e80", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(85, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 86 on first use, then invokes its target.
    private static String invokeSite86(int mode, long payload) {
        // Cell 86, the string22 name again, right after cell 85 with the same name and helpers,
        // yet kept in a cell of its own.
        CallSiteCell site0 = CallSiteCell.cells.get(86);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(86, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e80", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(86, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 87 on first use, then invokes its target.
    private static String invokeSite87(int mode, long payload) {
        // Cell 87, string21 name. Its first call fixes the site used by every later call unless
        // linking failed with a non-LinkageError.
        CallSiteCell site0 = CallSiteCell.cells.get(87);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(87, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e83", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(87, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 88 on first use, then invokes its target.
    private static String invokeSite88(int mode, long payload) {
        // Cell 88, the highest cell used in this class. It shares the string22 name yet links and
        // fails on its own.
        CallSiteCell site0 = CallSiteCell.cells.get(88);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(88, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e80", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(88, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }
}

/*
 * Builds a DES key from a fixed 64-bit seed, prepares a cipher in decrypt mode with that key and a
 * zero IV, and then fills the shared encryptedStrings table. Each table entry comes from a call to
 * a StringDecoder7 helper. Control runs straight down initStrings: set keySeed, derive the key
 * bytes, create the factory and cipher, then run a switch-driven pass loop that writes the slots.
 * The table is static state owned by the class. Any exception on the way is passed to
 * rethrowUnchecked and thrown from there, so the method never returns normally after a failure.
 */
package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds only static state and one private initializer, so every use of the table shares a single
 * copy for the whole class.
 */
public class DynamicCallSites {

    private static int blockSize;
    /**
     * Assigned at the start of initStrings and mixed with a constant to form the key material.
     * Changing it later has no effect on a key that was already built.
     */
    private static long keySeed;
    private static int base;
    private static int limit;
    private static int index;
    /**
     * initStrings writes slots 0 to 48 but never creates this array. It must already exist with a
     * length of at least 49, or the first store throws and the error goes through the catch below.
     */
    private static String[] encryptedStrings;

    /**
     * The steps must run in this order. The key bytes feed the key spec, the spec feeds the
     * factory, and the resulting key is needed before cipher1.init.
     */
    private static void initStrings() {
        try {
            keySeed = 7318579961995115121L;
            // XORing with a second constant gives the 64 bits that are split into key bytes. The
            // seed and the constant are both fixed, so every run derives the same key.
            long long2 = keySeed ^ 0x92d290e78eb25c0cL;

            byte[] cipherName = new byte[] {};
            byte[] factoryName = new byte[] {};
            // Both algorithm names come from byte arrays decoded as UTF-8. If a name is
            // unsupported, getInstance throws NoSuchAlgorithmException, which the catch at the end
            // handles.
            Cipher cipher1 = Cipher.getInstance(new String(cipherName, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(factoryName, StandardCharsets.UTF_8));
            // Spread the 64-bit seed into the 8 DES key bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            // Byte 0 is taken with a single unsigned shift of 56, which moves the top 8 bits into
            // the low byte. The loop below handles bytes 1 to 7.
            keyBytes[0] = (byte) (long2 >>> 56);
            // In Java, multiplication binds tighter than shifts, so this is (long2 << (i*8)) >>>
            // 56. For i = 3, shifting left by 24 drops the top three bytes. The unsigned shift
            // right by 56 then zero-fills and leaves the original fourth byte in the low 8 bits,
            // and the byte cast keeps only those bits.
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (long2 << i * 8 >>> 56);
            // DESKeySpec reads the first 8 bytes of the array and throws InvalidKeyException if
            // fewer than 8 are available.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            Key reusedKey = factory.generateSecret(keySpec);
            // Eight zero bytes match the 8-byte block size of DES, so the same IV is used on every
            // run.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // The constant 2 is Cipher.DECRYPT_MODE. init must come before any update or doFinal
            // on cipher1.
            cipher1.init(2, reusedKey, iv);
            // With passCount at 1, the loop body runs once with pass 0, so case 0 is the branch
            // that executes.
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++)
              switch (pass) {
                case 0:
                  // Each slot gets the result of a StringDecoder7 helper called with an empty
                  // first argument and the byte 85. The third argument is the same on every call
                  // to a given helper letter. Slots are written in order from 0 to 48.
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[1] = StringDecoder7.C("", (byte) 85, 67);
                  encryptedStrings[2] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 85, 67);
                  encryptedStrings[4] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[5] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[6] = StringDecoder7.B("", (byte) 85, 66);
                  encryptedStrings[7] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[8] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[9] = StringDecoder7.C("", (byte) 85, 67);
                  encryptedStrings[10] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[11] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[12] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[13] = StringDecoder7.C("", (byte) 85, 67);
                  encryptedStrings[14] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[15] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[16] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[17] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[18] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[19] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[20] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[21] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[22] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[23] = StringDecoder7.C("", (byte) 85, 67);
                  encryptedStrings[24] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[25] = StringDecoder7.C("", (byte) 85, 67);
                  encryptedStrings[26] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[27] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[28] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[29] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[30] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[31] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[32] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[33] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[34] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[35] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[36] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[37] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[38] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[39] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[40] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[41] = StringDecoder7.B("", (byte) 85, 66);
                  encryptedStrings[42] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[43] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[44] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[45] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[46] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[47] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[48] = StringDecoder7.E("", (byte) 85, 69);
                  break;
                // This branch rewrites the same 49 slots with a different helper sequence. The
                // loop reaches it only if passCount is raised above 1.
                case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[1] = StringDecoder7.B("", (byte) 85, 66);
                  encryptedStrings[2] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[3] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[4] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[5] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[6] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[7] = StringDecoder7.B("", (byte) 85, 66);
                  encryptedStrings[8] = StringDecoder7.B("", (byte) 85, 66);
                  encryptedStrings[9] = StringDecoder7.C("", (byte) 85, 67);
                  encryptedStrings[10] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[11] = StringDecoder7.C("", (byte) 85, 67);
                  encryptedStrings[12] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[13] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[14] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[15] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[16] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[17] = StringDecoder7.C("", (byte) 85, 67);
                  encryptedStrings[18] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[19] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[20] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[21] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[22] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[23] = StringDecoder7.C("", (byte) 85, 67);
                  encryptedStrings[24] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[25] = StringDecoder7.B("", (byte) 85, 66);
                  encryptedStrings[26] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[27] = StringDecoder7.B("", (byte) 85, 66);
                  encryptedStrings[28] = StringDecoder7.B("", (byte) 85, 66);
                  encryptedStrings[29] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[30] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[31] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[32] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[33] = StringDecoder7.C("", (byte) 85, 67);
                  encryptedStrings[34] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[35] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[36] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[37] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[38] = StringDecoder7.B("", (byte) 85, 66);
                  encryptedStrings[39] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[40] = StringDecoder7.D("", (byte) 85, 68);
                  encryptedStrings[41] = StringDecoder7.A("", (byte) 85, 65);
                  encryptedStrings[42] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[43] = StringDecoder7.B("", (byte) 85, 66);
                  encryptedStrings[44] = StringDecoder7.B("", (byte) 85, 66);
                  encryptedStrings[45] = StringDecoder7.E("", (byte) 85, 69);
                  encryptedStrings[46] = StringDecoder7.B("", (byte) 85, 66);
                  encryptedStrings[47] = StringDecoder7.F("", (byte) 85, 70);
                  encryptedStrings[48] = StringDecoder7.B("", (byte) 85, 66);
                  break;
                // Cases 2 and 4 replace only slot 0 and leave slots 1 to 48 as earlier passes set
                // them. A pass of 3 or above 4 hits the default and changes nothing.
                case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 85, 68);
                  break;
                case 4:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 85, 69);
                  break;
                default:
                  break;
              }
        } catch (Throwable thrown) {
            // Catching Throwable routes checked crypto exceptions, index errors and runtime
            // failures through the same path. Any slots filled before the failure keep their
            // values.
            throw rethrowUnchecked(thrown);
        }
  }
}

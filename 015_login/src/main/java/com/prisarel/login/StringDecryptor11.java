/*
 * Decrypts a table of Base64 strings with DES, keyed from 64-bit seeds. The static initializer
 * reads the constant table that StringDecryptorState.initConstants fills, and derives key, seed
 * and count values from it. It then sizes the encrypted and decrypted string arrays and calls
 * initStringTable, which sets up a cipher and fills the encrypted slots. decryptString turns one
 * slot into text on its first request and caches it, so these steps must finish before any lookup.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor11 {

    private static int keyI;
    private static int keyJ;
    private static int keyE;
    private static int keyD;
    private static int keyH;
    private static long seedA;
    private static long seedH;
    private static int encryptedStringCount;
    private static long seedD;
    private static long seedJ;
    private static long seedB;
    private static long seedF;
    private static int keyG;
    private static int decryptedStringCount;
    private static int keyC;
    private static int keyB;
    private static long keySeed;
    private static long seedG;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static int[] constants;

    static {
        // Has to run first, because every expression below reads StringDecryptorState.constants.
        StringDecryptorState.initConstants();
        // Joins constants[0] shifted right by constants[1] with constants[0] shifted left by
        // (constants[1] ^ constants[2]) + constants[3], then keeps only the bits set in
        // constants[2].
        StringDecryptorState.keyA = (StringDecryptorState.constants[0] >>> StringDecryptorState.constants[1]
                | StringDecryptorState.constants[0] << (StringDecryptorState.constants[1] ^ StringDecryptorState.constants[2])
                + StringDecryptorState.constants[3]) & StringDecryptorState.constants[2];
        // Long.reverse flips the bit order of all 64 bits. seedC, seedA and seedD get the same
        // literal, so they end up equal, and seedE, seedG and seedB are equal to each other in the
        // same way.
        StringDecryptorState.seedC = Long.reverse(7520936272905845619L);
        StringDecryptorState.seedE = Long.reverse(-8791026472627208192L);
        // A 32-bit right rotation of constants[4] by constants[5]. Java uses only the low five
        // bits of an int shift count, so for k = 8 the term << -k shifts left by 24, and the two
        // halves together cover all 32 bits.
        StringDecryptorState.keyB = StringDecryptorState.constants[4] >>> StringDecryptorState.constants[5]
                | StringDecryptorState.constants[4] << -StringDecryptorState.constants[5];
        StringDecryptorState.seedA = Long.reverse(7520936272905845619L);
        StringDecryptorState.seedG = Long.reverse(-8791026472627208192L);
        // Integer.reverse flips all 32 bits of the constant, so bit 0 becomes bit 31.
        StringDecryptorState.keyD = Integer.reverse(StringDecryptorState.constants[6]);
        StringDecryptorState.keyF = (StringDecryptorState.constants[2] >>> StringDecryptorState.constants[7]
                | StringDecryptorState.constants[2] << (StringDecryptorState.constants[7] ^ StringDecryptorState.constants[2])
                + StringDecryptorState.constants[3]) & StringDecryptorState.constants[2];
        // seedJ, seedH, seedF and seedK are all set from the same literal, so they hold the same
        // value.
        StringDecryptorState.seedJ = Long.reverse(-1270090199721362573L);
        StringDecryptorState.keyG = Integer.reverse(StringDecryptorState.constants[8]);
        StringDecryptorState.keyI = StringDecryptorState.constants[2] >>> StringDecryptorState.constants[9]
                | StringDecryptorState.constants[2] << -StringDecryptorState.constants[9];
        StringDecryptorState.seedH = Long.reverse(-1270090199721362573L);
        StringDecryptorState.keyJ = (StringDecryptorState.constants[10] >>> StringDecryptorState.constants[11]
                | StringDecryptorState.constants[10] << (StringDecryptorState.constants[11] ^ StringDecryptorState.constants[2])
                + StringDecryptorState.constants[3]) & StringDecryptorState.constants[2];
        StringDecryptorState.seedF = Long.reverse(-1270090199721362573L);
        StringDecryptorState.keyC = Integer.reverse(StringDecryptorState.constants[12]);
        StringDecryptorState.keyE = StringDecryptorState.constants[2] >>> StringDecryptorState.constants[13]
                | StringDecryptorState.constants[2] << -StringDecryptorState.constants[13];
        StringDecryptorState.seedK = Long.reverse(-1270090199721362573L);
        // Uses the same shift pair as keyA but has no final mask by constants[2], so the high bits
        // of the result are kept.
        StringDecryptorState.keyH = StringDecryptorState.constants[14] >>> StringDecryptorState.constants[15]
                | StringDecryptorState.constants[14] << (StringDecryptorState.constants[15] ^ StringDecryptorState.constants[2])
                + StringDecryptorState.constants[3];
        StringDecryptorState.seedD = Long.reverse(7520936272905845619L);
        StringDecryptorState.seedB = Long.reverse(-8791026472627208192L);
        // This count sizes decryptedStrings below. A negative value would make the array
        // allocation throw NegativeArraySizeException while the class is being initialized.
        StringDecryptorState.decryptedStringCount = (StringDecryptorState.constants[16] >>> StringDecryptorState.constants[11]
                | StringDecryptorState.constants[16] << (StringDecryptorState.constants[11] ^ StringDecryptorState.constants[2])
                + StringDecryptorState.constants[3]) & StringDecryptorState.constants[2];
        StringDecryptorState.encryptedStringCount = (StringDecryptorState.constants[17] >>> StringDecryptorState.constants[18]
                | StringDecryptorState.constants[17] << (StringDecryptorState.constants[18] ^ StringDecryptorState.constants[2])
                + StringDecryptorState.constants[3]) & StringDecryptorState.constants[2];
        // Both arrays must exist before initStringTable writes into encryptedStrings and before
        // decryptString reads either array.
        StringDecryptorState.decryptedStrings = new String[StringDecryptorState.decryptedStringCount];
        StringDecryptorState.encryptedStrings = new String[StringDecryptorState.encryptedStringCount];
        try {
            StringDecryptorState.initStringTable();
        } catch (Exception e) {
            // A static initializer cannot throw checked crypto exceptions, so they are wrapped
            // here. The class then fails to initialize, and later uses of it fail as well.
            throw new RuntimeException(e);
        }
    }

    /**
     * Turns keySeed into DES key bytes and initializes a cipher with them and an IV of
     * constants[19] zero bytes. It then fills encryptedStrings with values from StringDecoder7,
     * choosing them by the switch on the loop index.
     */
    private static void initStringTable() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        StringDecryptorState.keySeed = -3540701002705536490L;
        // The same literal is XORed into the seed inside decryptString, which also applies an
        // extra 0x61, so both derive the same key when a caller passes keySeed ^ 0x61.
        final long key = StringDecryptorState.keySeed ^ 0x736A7D334261B190L;
        final Cipher instance = Cipher.getInstance(StringDecoder7.F("", (byte)86, 70));
        final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)86, 69));
        // The length constants[19] is used three ways: as the key array size, as the IV size, and
        // as the shift step per byte. DESKeySpec needs at least eight bytes from offset 0, or it
        // throws InvalidKeyException.
        final byte[] array = new byte[StringDecryptorState.constants[19]];
        array[StringDecryptorState.constants[0]] = (byte)(key >>> StringDecryptorState.constants[20]);
        // Spread the 64-bit key over the DES key bytes
        for (int i = StringDecryptorState.constants[3]; i < StringDecryptorState.constants[19]; ++i) {
            // Byte i takes the bits left after shifting the key left by i * constants[19] and then
            // unsigned right by constants[20]. The byte cast keeps only the low eight bits.
            final int n = i * StringDecryptorState.constants[19];
            array[i] = (byte)(key << n >>> StringDecryptorState.constants[20]);
            "".length();
            if (false) {
                return;
            }
        }
        // constants[21] is passed as the Cipher operation mode, and the same value picks one of
        // the string slots below.
        instance.init(StringDecryptorState.constants[21], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[StringDecryptorState.constants[19]]));
        // The loop runs j from constants[0] up to, but not including, constants[3], and the switch
        // chooses which assignments run on each pass. Later passes write to the same slots, so the
        // values from the last pass that runs are the ones kept.
        final int count = StringDecryptorState.constants[3];
        int j = StringDecryptorState.constants[0];
        while (j < count) {
            switch (j) {
                case 0: {
                    // Each slot index must be below encryptedStringCount. Otherwise an
                    // ArrayIndexOutOfBoundsException is raised and then wrapped by the static
                    // initializer.
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[0]] = StringDecoder7.A("", (byte)86, 65);
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[3]] = StringDecoder7.B("", (byte)86, 66);
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[21]] = StringDecoder7.C("", (byte)86, 67);
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[22]] = StringDecoder7.C("", (byte)86, 67);
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[23]] = StringDecoder7.B("", (byte)86, 66);
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[24]] = StringDecoder7.D("", (byte)86, 68);
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[25]] = StringDecoder7.B("", (byte)86, 66);
                    "".length();
                    if (-StringDecoder7.C("", (byte)86, 67).length() > StringDecoder7.E("", (byte)86, 69).length()) {
                        return;
                    }
                    break;
                }
                case 1: {
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[0]] = StringDecoder7.D("", (byte)86, 68);
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[3]] = StringDecoder7.F("", (byte)86, 70);
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[21]] = StringDecoder7.F("", (byte)86, 70);
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[22]] = StringDecoder7.E("", (byte)86, 69);
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[23]] = StringDecoder7.C("", (byte)86, 67);
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[24]] = StringDecoder7.C("", (byte)86, 67);
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[25]] = StringDecoder7.F("", (byte)86, 70);
                    "".length();
                    if ((7 ^ 3) < (0x12 ^ 0x16)) {
                        return;
                    }
                    break;
                }
                case 2: {
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[0]] = StringDecoder7.F("", (byte)86, 70);
                    "".length();
                    if (((0xb ^ 0x7e ^ (0x1b ^ 0x2b)) & (148 + 176 - 220 + 122 ^ 30 + 82 - -51 + 4
                            ^ -StringDecoder7.F("", (byte)86, 70).length())) != ((187 + 175 - 264 + 91 ^ 57 + 97 - 21 + 12)
                            & (StringDecoder7.E("", (byte)86, 69).length() ^ (0x70 ^ 0x5f)
                            ^ -StringDecoder7.F("", (byte)86, 70).length()))) {
                        return;
                    }
                    break;
                }
                // This case is reached only if constants[3] is greater than 4.
                case 4: {
                    StringDecryptorState.encryptedStrings[StringDecryptorState.constants[0]] = StringDecoder7.E("", (byte)86, 69);
                    break;
                }
                default:
                    break;
            }
            j++;
            "".length();
            if (StringDecoder7.D("", (byte)86, 68).length() <= -StringDecoder7.A("", (byte)86, 65).length()) {
                return;
            }
        }
        "".length();
        if (((0x13 ^ 0x3a) & ~(0x18 ^ 0x31)) != 0) {
            return;
        }
    }

    /**
     * Returns the plaintext for slot n. The first call decrypts encryptedStrings[n] and stores the
     * result in decryptedStrings[n]. Later calls return that stored string and ignore seed, so a
     * different seed on a later call cannot change the answer. n must be a valid index into both
     * arrays.
     */
    private static String decryptString(final int n, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Key derivation: n2 = seed ^ 0x61 ^ 0x736A7D334261B190L. For example, when seed equals
        // keySeed ^ 0x61, the two 0x61 terms cancel and n2 matches the key used in
        // initStringTable.
        final long n2 = seed ^ 0x61L ^ 0x736A7D334261B190L;
        if (StringDecryptorState.decryptedStrings[n] == null) {
            Cipher instance2;
            SecretKeyFactory instance;
            try {
                instance2 = Cipher.getInstance(StringDecoder7.A("", (byte)89, 65));
                instance = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)89, 69));
            }
            catch (Exception ex) {
                // Any failure to obtain the cipher or the key factory becomes a RuntimeException
                // whose message comes from StringDecoder7.F. The original exception is not
                // attached as its cause.
                throw new RuntimeException(StringDecoder7.F("", (byte)89, 70));
            }
            "".length();
            if (null != null) {
                return null;
            }
            // The key bytes are spread out with the same shifts as in initStringTable, so an equal
            // n2 produces equal key bytes.
            final byte[] array = new byte[StringDecryptorState.constants[19]];
            array[StringDecryptorState.constants[0]] = (byte)(n2 >>> StringDecryptorState.constants[20]);
            for (int i = StringDecryptorState.constants[3]; i < StringDecryptorState.constants[19]; ++i) {
                final int n4 = i * StringDecryptorState.constants[19];
                array[i] = (byte)(n2 << n4 >>> StringDecryptorState.constants[20]);
                "".length();
                if ((0x21 ^ 0x3) == 0x0) {
                    return null;
                }
            }
            instance2.init(StringDecryptorState.constants[21], instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[StringDecryptorState.constants[19]]));
            // The slot text is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            // Bad Base64 throws IllegalArgumentException, and a null slot throws
            // NullPointerException. A wrong key usually shows up as BadPaddingException, and then
            // nothing is cached.
            StringDecryptorState.decryptedStrings[n] = new String(instance2.doFinal(Base64.getDecoder().decode(StringDecryptorState.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        // Once a slot has been filled, this is the only step that runs for it, so repeated lookups
        // skip the crypto work.
        return StringDecryptorState.decryptedStrings[n];
    }
}

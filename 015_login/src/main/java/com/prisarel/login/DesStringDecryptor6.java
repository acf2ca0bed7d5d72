/*
 * Turns stored Base64 DES ciphertexts into strings on demand and keeps each result once decoded.
 * The static initializer fills a shared integer table on LoginCommand30, derives that class's
 * scalar fields from it by bit reversal and rotation, sizes its ciphertext and result arrays, and
 * only then fills the ciphertext array. That order matters because every later step indexes the
 * table and those arrays. decryptString builds a DES key from a long seed and caches the plaintext
 * per index. initConstants55 and initEncryptedStrings write the same LoginCommand30 table and
 * ciphertext array that the initializer's calls fill, and the state the methods share lives in
 * LoginCommand30's static fields.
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

public class DesStringDecryptor6
extends BaseCommand {
    private static int maskB;
    private static String[] decryptedCache;
    private static int shiftA;
    private static long keyBitsH;
    private static long keyBitsC;
    private static int maskG;
    private static String[] encryptedStrings;
    private static long keyBitsI;
    private static long keyBitsE;
    private static long keyBitsD;
    private static int shiftB;
    private static int stringLength;
    private static int maskD;
    private static int maskF;
    private static int maskC;
    private static long keyBitsB;
    private static int shiftF;
    private static long keyBitsG;
    private static long keyBitsA;
    private static long keyBitsJ;
    private static int shiftE;
    private static int maskE;
    private static long cipherSeed;
    private static int shiftD;
    private static int maskA;
    private static int shiftC;
    private static long keyBitsF;
    private static int[] constants49;
    private static int stringCount;

    static {
        // The table must be filled first, since every assignment below reads entries from it and
        // would fail on a null table.
        LoginCommand30.initConstantTable();
        // Integer.reverse mirrors the 32 bits, so bit 0 moves to bit 31 and the reverse.
        LoginCommand30.idSeed = Integer.reverse(LoginCommand30.constantTable[0]);
        LoginCommand30.seedLongC = Long.reverse(8395683405923969923L);
        LoginCommand30.seedLongD = Long.reverse(-6052837899185946624L);
        LoginCommand30.hasPermissionFlag = Integer.reverse(LoginCommand30.constantTable[0]);
        // x >>> n | x << -n is a right rotation by n, because Java uses only the low five bits of
        // an int shift distance, so << -n acts as << (32 - n); the result is then ANDed with
        // table[2].
        LoginCommand30.maskC = (LoginCommand30.constantTable[0] >>> LoginCommand30.constantTable[1] | LoginCommand30.constantTable[0] << -LoginCommand30.constantTable[1]) & LoginCommand30.constantTable[2];
        LoginCommand30.argCountThree = LoginCommand30.constantTable[3] >>> LoginCommand30.constantTable[4] | LoginCommand30.constantTable[3] << -LoginCommand30.constantTable[4];
        // The left shift distance here is (n ^ table[2]) + table[7]; when table[2] is -1 and
        // table[7] is 1 this equals -n, giving the same rotation as the plain form.
        LoginCommand30.osLength = (LoginCommand30.constantTable[5] >>> LoginCommand30.constantTable[6] | LoginCommand30.constantTable[5] << (LoginCommand30.constantTable[6] ^ LoginCommand30.constantTable[2]) + LoginCommand30.constantTable[7]) & LoginCommand30.constantTable[2];
        LoginCommand30.reverseSlotZero = Integer.reverse(LoginCommand30.constantTable[0]);
        // Integer.MIN_VALUE has only bit 31 set, so reversing it yields 1.
        LoginCommand30.minValueFlag = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand30.maskA = (LoginCommand30.constantTable[8] >>> LoginCommand30.constantTable[9] | LoginCommand30.constantTable[8] << -LoginCommand30.constantTable[9]) & LoginCommand30.constantTable[2];
        LoginCommand30.seedLongL = Long.reverse(8395683405923969923L);
        LoginCommand30.seedLongH = Long.reverse(-6052837899185946624L);
        LoginCommand30.maskB = (LoginCommand30.constantTable[10] >>> LoginCommand30.constantTable[11] | LoginCommand30.constantTable[10] << -LoginCommand30.constantTable[11]) & LoginCommand30.constantTable[2];
        LoginCommand30.seedLongB = Long.reverse(8395683405923969923L);
        LoginCommand30.seedLongI = Long.reverse(-6052837899185946624L);
        LoginCommand30.slotThree = Integer.reverse(LoginCommand30.constantTable[12]);
        LoginCommand30.seedLongG = Long.reverse(8395683405923969923L);
        LoginCommand30.seedLongK = Long.reverse(-6052837899185946624L);
        LoginCommand30.minSlotValue = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand30.slotZero = LoginCommand30.constantTable[0] >>> LoginCommand30.constantTable[13] | LoginCommand30.constantTable[0] << (LoginCommand30.constantTable[13] ^ LoginCommand30.constantTable[2]) + LoginCommand30.constantTable[7];
        LoginCommand30.codeOne = Integer.reverse(LoginCommand30.constantTable[14]);
        LoginCommand30.seedLongE = Long.reverse(-2845301263992788093L);
        LoginCommand30.codeFour = Integer.reverse(LoginCommand30.constantTable[15]);
        LoginCommand30.seedLongF = Long.reverse(8395683405923969923L);
        LoginCommand30.seedLongJ = Long.reverse(-6052837899185946624L);
        LoginCommand30.levelCode = Integer.reverse(LoginCommand30.constantTable[16]);
        LoginCommand30.seedLongA = Long.reverse(-2845301263992788093L);
        LoginCommand30.argIndexFive = (LoginCommand30.constantTable[5] >>> LoginCommand30.constantTable[17] | LoginCommand30.constantTable[5] << -LoginCommand30.constantTable[17]) & LoginCommand30.constantTable[2];
        LoginCommand30.cipherTextCount = Integer.reverse(LoginCommand30.constantTable[18]);
        LoginCommand30.encodedLengthCount = LoginCommand30.constantTable[19] >>> LoginCommand30.constantTable[20] | LoginCommand30.constantTable[19] << (LoginCommand30.constantTable[20] ^ LoginCommand30.constantTable[2]) + LoginCommand30.constantTable[7];
        // Both arrays are sized from the fields just derived, so they must follow those
        // assignments and precede the fill on the next call.
        LoginCommand30.decodedStrings = new String[LoginCommand30.cipherTextCount];
        LoginCommand30.encodedStrings = new String[LoginCommand30.encodedLengthCount];
        // Runs last because it writes into encodedStrings, which exists only after the line above.
        LoginCommand30.initEncryptedStrings();
    }

    // Decrypts the Base64 DES ciphertext at the given index once and caches the result
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two constants by XOR, so a given seed always yields the same key,
        // and decryption runs only for an index whose cache slot is still null.
        long key = seed ^ 0x35L ^ 0x971BCD39FCE2D953L;
        if (LoginCommand30.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The cipher and key factory are looked up by names from StringDecoder7, and any
                // lookup failure becomes an unchecked RuntimeException.
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte)9, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)9, 70));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte)9, 68));
            }
            "".length();
            // Both sides evaluate to 4 (0x12 ^ 0x16 on the left, 169 ^ 173 on the right), so the
            // comparison is false and the method does not return null here.
            if ((0x95 ^ 0x87 ^ (0xD ^ 0x1B)) < (166 + 100 - 258 + 161 ^ 11 + 165 - 32 + 29)) {
                return null;
            }
            // Spread the key bits over the DES key bytes
            byte[] keyBytes = new byte[LoginCommand30.constantTable[21]];
            // Byte 0 takes the top bits of the key after an unsigned right shift by table[22];
            // with table[22] at 56 that is the most significant byte.
            keyBytes[LoginCommand30.constantTable[0]] = (byte)(key >>> LoginCommand30.constantTable[22]);
            int i = LoginCommand30.constantTable[7];
            while (i < LoginCommand30.constantTable[21]) {
                // Shifting left by i * table[21] first drops the higher bytes, so with table[21]
                // at 8 and table[22] at 56 byte i is the i-th byte counted from the most
                // significant end.
                keyBytes[i] = (byte)(key << i * LoginCommand30.constantTable[21] >>> LoginCommand30.constantTable[22]);
                ++i;
                "".length();
                // 0x20 ^ 0x24 is 4, which is never 0, so the loop always continues to the next
                // byte.
                if ((0 ^ 0x20 ^ (0xE2 ^ 0xC6)) != 0) continue;
                return null;
            }
            // The mode comes from table[23], the key from the filled byte array, and the IV is a
            // fresh array of table[21] bytes.
            cipher.init(LoginCommand30.constantTable[23], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LoginCommand30.constantTable[21]]));
            // The stored text is Base64-decoded, run through the cipher and read as UTF-8; an
            // index past either array's length throws ArrayIndexOutOfBoundsException.
            LoginCommand30.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommand30.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        // Later calls with the same index return this cached string without touching the cipher
        // again.
        return LoginCommand30.decodedStrings[index];
    }

    /**
     * Replaces the shared table with 28 fresh entries; entries 0, 2, 7, 23 and 24 depend on
     * lengths of StringDecoder7 results, while the rest come from literal arithmetic alone.
     */
    private static void initConstants55() {
        LoginCommand30.constantTable = new int[28];
        LoginCommand30.constantTable[0] = (0x84 ^ 0xB3 ^ (0x8D ^ 0xA3)) & (0xAB ^ 0x8B ^ (0x4B ^ 0x72) ^ -StringDecoder7.E("", (byte)97, 69).length());
        LoginCommand30.constantTable[1] = 0xEA ^ 0xBE ^ (0xF7 ^ 0xC7);
        // A negated string length, so this entry is zero or negative.
        LoginCommand30.constantTable[2] = -StringDecoder7.C("", (byte)97, 67).length();
        LoginCommand30.constantTable[3] = -(~0x3084 & 0x7FF4) & (~0x1090 & 0x10005FFF);
        LoginCommand30.constantTable[4] = 0x30 ^ 0xB;
        LoginCommand30.constantTable[5] = 0x91 ^ 0x8C ^ (0x66 ^ 0x5B);
        LoginCommand30.constantTable[6] = (0x3A ^ 0x3C) + (79 + 81 - 110 + 83) - (9 ^ 0x7F) + (7 + 91 - -1 + 44);
        LoginCommand30.constantTable[7] = StringDecoder7.D("", (byte)97, 68).length();
        LoginCommand30.constantTable[8] = ~0x2923 & 0x402923;
        LoginCommand30.constantTable[9] = (0x21 ^ 0x2F) + (131 + 62 - 135 + 101) - (110 + 104 - 184 + 106) + (171 + 20 - 29 + 47);
        LoginCommand30.constantTable[10] = -(~0x4480 & 0x4DD4) & (~0x4280 & 0x84BD3);
        LoginCommand30.constantTable[11] = 95 + 65 - -11 + 39;
        LoginCommand30.constantTable[12] = -(-(~0xA00 & 0xB7B) & (~0x4685 & 0x400047FF));
        LoginCommand30.constantTable[13] = 68 + 83 - 36 + 41;
        LoginCommand30.constantTable[14] = ~0x4D09 & 0x20004D09;
        LoginCommand30.constantTable[15] = -(-(~0x1033 & 0x5C7B) & (~0x1398 & 0x60005FDF));
        LoginCommand30.constantTable[16] = -(~0x1520 & 0x57FF) & (~0x2D01 & 0x60006FDF);
        LoginCommand30.constantTable[17] = (0x86 ^ 0xC4) + (4 ^ 0xC) - -(0x5B ^ 0x75) + (0xC8 ^ 0xC5);
        LoginCommand30.constantTable[18] = -(~0x59DF & 0x200059DF);
        LoginCommand30.constantTable[19] = ~0x5B38 & 0xE05B38;
        LoginCommand30.constantTable[20] = 105 + 140 - 39 + 7;
        // 167 ^ 175 is 8, the size used for the DES key and IV arrays.
        LoginCommand30.constantTable[21] = 144 + 134 - 270 + 159 ^ 158 + 65 - 159 + 111;
        // 0x21 ^ 0x19 is 56, the right shift that isolates one byte of a 64-bit key.
        LoginCommand30.constantTable[22] = 0x21 ^ 0x19;
        LoginCommand30.constantTable[23] = StringDecoder7.C("", (byte)97, 67).length();
        LoginCommand30.constantTable[24] = StringDecoder7.A("", (byte)97, 65).length();
        LoginCommand30.constantTable[25] = 0xA ^ 0xE;
        LoginCommand30.constantTable[26] = 35 + 142 - 135 + 124 ^ 145 + 4 - 44 + 58;
        LoginCommand30.constantTable[27] = 41 + 175 - 52 + 17 ^ 120 + 103 - 152 + 108;
    }

    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // The base is stored on LoginCommand30 before the key is derived from it by a single XOR,
        // without the extra 0x35 mixed in by decryptString.
        LoginCommand30.desKeyBase = -4479184925342383826L;
        long key = LoginCommand30.desKeyBase ^ 0x971BCD39FCE2D953L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.unwrap("", (byte)17, 67));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)17, 66));
        byte[] keyBytes = new byte[LoginCommand30.constantTable[21]];
        keyBytes[LoginCommand30.constantTable[0]] = (byte)(key >>> LoginCommand30.constantTable[22]);
        int i = LoginCommand30.constantTable[7];
        // Builds the key bytes the same way as decryptString: byte 0 from the top shift, each
        // later byte from a left shift of i * table[21] then the top shift.
        while (i < LoginCommand30.constantTable[21]) {
            keyBytes[i] = (byte)(key << i * LoginCommand30.constantTable[21] >>> LoginCommand30.constantTable[22]);
            ++i;
            "".length();
            // 0x34 ^ 0x30 is 4; the loop continues only while that is at least the StringDecoder7
            // length, otherwise the method returns before the cipher is initialized.
            if ((0x34 ^ 0x30) >= StringDecoder7.D("", (byte)17, 68).length()) continue;
            return;
        }
        cipher.init(LoginCommand30.constantTable[23], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LoginCommand30.constantTable[21]]));
        int count = LoginCommand30.constantTable[7];
        int caseIndex = LoginCommand30.constantTable[0];
        // Walks case indices from table[0] up to table[7], and each matching case assigns
        // ciphertext slots; later cases can overwrite a slot an earlier case set.
        while (caseIndex < count) {
            switch (caseIndex) {
                case 2: {
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[0]] = StringDecoder7.D("", (byte)17, 68);
                    "".length();
                    // A non-empty result leaves the switch; an empty one ends the whole method.
                    if (StringDecoder7.F("", (byte)17, 70).length() != 0) break;
                    return;
                }
                case 1: {
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[0]] = StringDecoder7.A("", (byte)17, 65);
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[7]] = StringDecoder7.A("", (byte)17, 65);
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[23]] = StringDecoder7.B("", (byte)17, 66);
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[24]] = StringDecoder7.C("", (byte)17, 67);
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[25]] = StringDecoder7.D("", (byte)17, 68);
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[26]] = StringDecoder7.F("", (byte)17, 70);
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[27]] = StringDecoder7.D("", (byte)17, 68);
                    "".length();
                    // The same call is compared with itself, so the method continues only if the
                    // two calls return strings of different lengths.
                    if (StringDecoder7.C("", (byte)17, 67).length() > StringDecoder7.C("", (byte)17, 67).length()) break;
                    return;
                }
                case 0: {
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[0]] = StringDecoder7.E("", (byte)17, 69);
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[7]] = StringDecoder7.D("", (byte)17, 68);
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[23]] = StringDecoder7.A("", (byte)17, 65);
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[24]] = StringDecoder7.C("", (byte)17, 67);
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[25]] = StringDecoder7.C("", (byte)17, 67);
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[26]] = StringDecoder7.A("", (byte)17, 65);
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[27]] = StringDecoder7.C("", (byte)17, 67);
                    "".length();
                    // -(0x20 ^ 0x25) is -5, so this always breaks out of the switch and never
                    // returns.
                    if (-(0x20 ^ 0x25) < 0) break;
                    return;
                }
                case 4: {
                    LoginCommand30.encodedStrings[LoginCommand30.constantTable[0]] = StringDecoder7.A("", (byte)17, 65);
                    break;
                }
            }
            ++caseIndex;
            "".length();
            // A string length is never negative, so its negation is at most 0 and the loop always
            // moves to the next index.
            if (-StringDecoder7.C("", (byte)17, 67).length() <= 0) continue;
            return;
        }
        "".length();
        // Both outcomes end the method, since this is its last statement.
        if (-StringDecoder7.B("", (byte)17, 66).length() >= StringDecoder7.F("", (byte)17, 70).length()) return;
    }

    /**
     * Any call fails at once with AbstractMethodError, so this command does no work when run.
     */
    protected void execute(CommandSender3 sender, String[] args) {
        throw new AbstractMethodError();
    }
}

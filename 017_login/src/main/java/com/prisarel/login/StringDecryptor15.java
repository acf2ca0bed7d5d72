/*
 * Holds the string-recovery helpers for the login code. They work on the shared tables in
 * DatabaseMigrationModule, which are loaded once when the class is first initialized. initIntTable
 * fills the shared int table constants17, and decryptString reads it for every array size, index,
 * mode and byte it builds. decryptString hashes a timestamp with a seed to form a key, cuts a
 * Base64 payload out of the input by a numeric suffix, decrypts it, and returns null on any
 * failure. As an AuthGate, the class also has a login handler that throws when called.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringDecryptor15 extends AuthGate {
    private static String[] encodedStrings;
    private static int[] encodedCodes;

    static {
        // These three calls run once, in this order, when the class is first initialized, before
        // any static method here can be used.
        DatabaseMigrationModule.initConstants22();
        DatabaseMigrationModule.loadEncodedStrings();
        DatabaseMigrationModule.decodeStringTable();
    }

    /**
     * Fills the 44 slots that decryptString indexes; they must be set before it runs. Each slot is
     * a literal expression or the length of a string returned by a decoder, so slots built on
     * decoders change if those decoders return strings of another length.
     */
    private static void initIntTable() {
        DatabaseMigrationModule.constants17 = new int[44];
        // Additive operators bind tighter than ^, and ^ tighter than &, so each sum is computed
        // first, then XORed, then the two halves are ANDed; the unary minus applies only to the
        // decoded length.
        DatabaseMigrationModule.constants17[0] = (108 + 8 - 94 + 151 ^ 42 + 31 - 47 + 110)
                & (90 + 67 - 104 + 117 ^ 86 + 116 - 164 + 105
                ^ -ShiftDecoder.decode("\u009f", (byte) 45, 65).length());
        DatabaseMigrationModule.constants17[1] = LookupStringDecoder.shiftBack1212("\u04dc", (byte) 45, 70).length();
        DatabaseMigrationModule.constants17[2] = IndexedStringDecoder.decodeIndexed949("\u03d5\u03d6", (byte) 45, 69)
                .length();
        DatabaseMigrationModule.constants17[3] = StringUnshifter.unshiftOffset127("\u009f\u00a0\u00a1", (byte) 45, 67)
                .length();
        DatabaseMigrationModule.constants17[4] = 0xB5 ^ 0xB1;
        DatabaseMigrationModule.constants17[5] = 0x46 ^ 0x49 ^ (0xAE ^ 0xA4);
        DatabaseMigrationModule.constants17[6] = 0x3A ^ 0x3C;
        DatabaseMigrationModule.constants17[7] = 0x31 ^ 0x58 ^ (0x42 ^ 0x2C);
        DatabaseMigrationModule.constants17[8] = 0x24 ^ 0x2C;
        DatabaseMigrationModule.constants17[9] = 0xA9 ^ 0xA7 ^ (0xAE ^ 0xA9);
        DatabaseMigrationModule.constants17[10] = 0x1A ^ 0x10;
        DatabaseMigrationModule.constants17[11] = 0xCF ^ 0xC4;
        DatabaseMigrationModule.constants17[12] = 0x41 ^ 0x1D ^ (5 ^ 0x55);
        DatabaseMigrationModule.constants17[13] = 0x9F ^ 0x92;
        DatabaseMigrationModule.constants17[14] = 0x91 ^ 0x9F;
        // Unparenthesized forms like a + b - c + d ^ e + f evaluate both sums before the XOR.
        DatabaseMigrationModule.constants17[15] = 47 + 84 - -43 + 28 ^ 28 + 175 - 129 + 123;
        DatabaseMigrationModule.constants17[16] = 106 + 111 - 206 + 171 ^ 49 + 31 - -32 + 54;
        DatabaseMigrationModule.constants17[17] = 0xE5 ^ 0xC0 ^ (0x5C ^ 0x68);
        DatabaseMigrationModule.constants17[18] = 0x23 ^ 0x43 ^ (0xFE ^ 0x8C);
        DatabaseMigrationModule.constants17[19] = 0x86 ^ 0x95;
        DatabaseMigrationModule.constants17[20] = 169 + 153 - 291 + 183 ^ 111 + 135 - 204 + 152;
        DatabaseMigrationModule.constants17[21] = 114 + 148 - 117 + 12 ^ 61 + 128 - 156 + 103;
        DatabaseMigrationModule.constants17[22] = 0x2F ^ 0x39;
        DatabaseMigrationModule.constants17[23] = 0x84 ^ 0x93;
        DatabaseMigrationModule.constants17[24] = 0x3E ^ 0x26;
        DatabaseMigrationModule.constants17[25] = 0x3A ^ 0x23;
        DatabaseMigrationModule.constants17[26] = 130 + 246 - 186 + 62 ^ 88 + 81 - 100 + 80;
        DatabaseMigrationModule.constants17[27] = 0x60 ^ 0x17;
        DatabaseMigrationModule.constants17[28] = 0x69 ^ 0x0F;
        DatabaseMigrationModule.constants17[29] = 3 ^ 0x47;
        DatabaseMigrationModule.constants17[30] = 0x6B ^ 0x1C ^ (0xE1 ^ 0xA3);
        DatabaseMigrationModule.constants17[31] = 0x5E ^ 0x66 ^ (0x72 ^ 0x39);
        DatabaseMigrationModule.constants17[32] = 0xF8 ^ 0x9D ^ (0x4A ^ 0x47);
        DatabaseMigrationModule.constants17[33] = 0xE3 ^ 0xAE;
        DatabaseMigrationModule.constants17[34] = 164 + 126 - 86 + 0 ^ 117 + 24 - 40 + 59;
        DatabaseMigrationModule.constants17[35] = 0x93 ^ 0xBC ^ (0xCF ^ 0xA2);
        DatabaseMigrationModule.constants17[36] = 160 + 96 - 98 + 10 ^ 49 + 183 - 88 + 55;
        DatabaseMigrationModule.constants17[37] = 0x0E ^ 0x36 ^ (0xB1 ^ 0xBB);
        DatabaseMigrationModule.constants17[38] = StringDecoder6.unshiftBy1212("\u04dc\u04dd\u04de",
                (byte) 45, 71).length() ^ (0x35 ^ 0x0F);
        DatabaseMigrationModule.constants17[39] = 0xAB ^ 0xA3 ^ (0xF9 ^ 0xC6);
        // decryptString multiplies the input length by this slot to pick which character it
        // checks.
        DatabaseMigrationModule.constants17[40] = -StringDecoder5.decodeOffset949("\u03d5",
                (byte) 45, 69).length();
        DatabaseMigrationModule.constants17[41] = 0x34 ^ 0x08;
        DatabaseMigrationModule.constants17[42] = 0xd0 ^ 0x83;
        DatabaseMigrationModule.constants17[43] = 0xd9 ^ 0x9c;
    }

    /**
     * Reads the file name of one stack frame, chosen by slot 0, from a fresh Exception. It keeps
     * the text between a first decoded marker (shifted by slot 1) and the last occurrence of a
     * second marker, then splits that text on a third. A frame with no file name yields null and
     * throws NullPointerException; a missing first marker makes indexOf return -1, which moves the
     * start.
     */
    private static void initFileName3() {
        String fileName = new Exception().getStackTrace()[DatabaseMigrationModule.constants17[0]].getFileName();
        DatabaseMigrationModule.encodedParts = fileName.substring(fileName.indexOf(CharShiftCipher.unshiftChars949("\u0499",
                        (byte) 72, 68)) + DatabaseMigrationModule.constants17[1],
                fileName.lastIndexOf(ShiftDecryptor9Ref.decryptShift127("\u017b", (byte) 72, 65)))
                .split(ByteStringDecoder2.decodeOffset949("\u04ab", (byte) 72, 69));
    }

    // The key is a digest of timestamp and seed; the trailing digits of the input give the offset of the Base64 payload.
    public static String decryptString(String cipherText, String seedStr, long timestamp) {
        // Every failure inside, such as an unknown algorithm, a bad key length, a non-numeric
        // suffix, a bad index or bad Base64, ends in the catch and returns null.
        try {
            // The bytes are filled in interleaved order; each String is built only after all its
            // slots are set, because an earlier copy would still hold zero bytes.
            byte[] algoBytes = new byte[DatabaseMigrationModule.constants17[8]];
            Charset charset = StandardCharsets.UTF_8;
            algoBytes[DatabaseMigrationModule.constants17[5]] = (byte) DatabaseMigrationModule.constants17[26];
            algoBytes[DatabaseMigrationModule.constants17[3]] = (byte) DatabaseMigrationModule.constants17[27];
            byte[] saltBytes = new byte[DatabaseMigrationModule.constants17[3]];
            algoBytes[DatabaseMigrationModule.constants17[4]] = (byte) DatabaseMigrationModule.constants17[28];
            saltBytes[DatabaseMigrationModule.constants17[1]] = (byte) DatabaseMigrationModule.constants17[29];
            saltBytes[DatabaseMigrationModule.constants17[2]] = (byte) DatabaseMigrationModule.constants17[30];
            algoBytes[DatabaseMigrationModule.constants17[6]] = (byte) DatabaseMigrationModule.constants17[31];
            algoBytes[DatabaseMigrationModule.constants17[7]] = (byte) DatabaseMigrationModule.constants17[32];
            new String(saltBytes, charset);
            saltBytes[DatabaseMigrationModule.constants17[0]] = (byte) DatabaseMigrationModule.constants17[33];
            String digestAlgorithm = new String(saltBytes, charset);
            algoBytes[DatabaseMigrationModule.constants17[1]] = (byte) DatabaseMigrationModule.constants17[34];
            algoBytes[DatabaseMigrationModule.constants17[0]] = (byte) DatabaseMigrationModule.constants17[35];
            algoBytes[DatabaseMigrationModule.constants17[2]] = (byte) DatabaseMigrationModule.constants17[36];
            String cipherAlgo = new String(algoBytes, charset);
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            // The key is the digest of the timestamp's decimal text followed by the seed, so
            // timestamp 42 with seed "ab" hashes "42ab". The key length is the digest length, and
            // the cipher must accept it or init throws.
            byte[] hashInput = (timestamp + seedStr).getBytes(charset);
            byte[] keyBytes = digest.digest(hashInput);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, cipherAlgo);
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            // The mode is passed as a table slot; the same slot also sizes zeroChar and sets
            // sixteen.
            cipher.init(DatabaseMigrationModule.constants17[2], keySpec);
            String inputStr = cipherText;
            int inputLen = cipherText.length();
            char[] zeroChar = new char[DatabaseMigrationModule.constants17[2]];
            zeroChar[DatabaseMigrationModule.constants17[0]] = (char) DatabaseMigrationModule.constants17[37];
            zeroChar[DatabaseMigrationModule.constants17[1]] = (char) DatabaseMigrationModule.constants17[38];
            String zeroStr = new String(zeroChar);
            int checkChar = DatabaseMigrationModule.constants17[39];
            boolean startsWithZero;
            // Checks the character at inputLen * (1 + slot 40) against a target built with integer
            // division, so any remainder is dropped. The result decides which suffix length is
            // stripped below.
            if (inputStr.charAt(inputLen + inputLen * DatabaseMigrationModule.constants17[40]) == (char) (DatabaseMigrationModule.constants17[41] / (Integer.parseInt(zeroStr) + DatabaseMigrationModule.constants17[1]) * DatabaseMigrationModule.constants17[10] + DatabaseMigrationModule.constants17[9]) + checkChar) {
                startsWithZero = (DatabaseMigrationModule.constants17[1] != 0);
                "".length();
                // When the literal expression is at most the decoded length, the method returns
                // null here without decrypting.
                if ((45 + 11 - -75 + 8 ^ 48 + 121 - 64 + 38) <= StringDecoder12.decodeShift127Alt("\u009f\u00a0\u00a1", (byte) 126, 67).length()) return null;
            } else startsWithZero = (DatabaseMigrationModule.constants17[0] != 0);
            boolean useStartLoop = startsWithZero;
            int sixteen = DatabaseMigrationModule.constants17[2];
            int endOffset = sixteen - DatabaseMigrationModule.constants17[1];
            String inputStr2 = inputStr;
            int inputLen2 = inputStr.length();
            int endSub;
            if (useStartLoop) {
                endSub = sixteen;
                "".length();
                if ((0x21 ^ 0x25) <= StringDecoder12.decodeOffset949("\u03d5\u03d6\u03d7", (byte) 126, 69).length()) return null;
            }
            else {
                endSub = endOffset;
            }
            // The last endSub characters are the payload offset. For example, with a two-digit
            // suffix, "xxxxxxxPAYLOAD07" gives "07", which parses to 7, and the substring from 7
            // leaves "PAYLOAD07". A negative offset or one longer than the input throws and gives
            // null.
            String saltStr = inputStr2.substring(inputLen2 - endSub);
            int saltValue = Integer.parseInt(saltStr);
            double myInt = 25.6737373474;
            inputStr = inputStr.substring(saltValue);
            cipherText.length();
            String trimmedStr = inputStr;
            int startIndex = DatabaseMigrationModule.constants17[1];
            int trimmedLen = inputStr.length();
            int subLen;
            if (useStartLoop) {
                subLen = sixteen;
                "".length();
                if (StringDecoder7.decodeShift949("\u03d5\u03d6\u03d7", (byte) 126, 68).length() >= (0xc3 ^ 0xc7)) return null;
            }
            else {
                subLen = endOffset;
            }
            // Cuts startIndex characters from the front and the same suffix length from the end,
            // which keeps the digits out of the Base64 text. Both cuts are chosen by useStartLoop,
            // so the offset read and the suffix removed always have the same length.
            String cipherPayload = trimmedStr.substring(startIndex, trimmedLen - subLen);
            byte[] payloadBytes = cipherPayload.getBytes(charset);
            // The basic decoder rejects characters outside the Base64 alphabet with
            // IllegalArgumentException.
            byte[] decodedBytes = Base64.getDecoder().decode(payloadBytes);
            // A payload that does not match the cipher's block or padding rules throws here.
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, charset);
        } catch (Exception e) {
            // The trace goes to standard error, and the caller only sees null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the plugin and the gate option straight to AuthGate.
     */
    public StringDecryptor15(nLoginBukkit plugin) {
        super(plugin, PluginConstants.GATE_OPTION);
    }

    /**
     * Any call throws AbstractMethodError, which is an Error rather than an Exception, so a catch
     * of Exception will not stop it.
     */
    @Override
    protected void handleLogin(CommandSender3 sender) {
        throw new AbstractMethodError();
    }
}

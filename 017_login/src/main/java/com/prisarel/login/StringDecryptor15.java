package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * An account-import task of 017 whose run was lost: its handleLogin (the build's execute) came out
 * as a bare throw, so the source it reads is not known. Its base AuthGate (LoginSession5) is the
 * build's AbstractPluginTask; its tables, filed under DatabaseMigrationModule (which no part
 * declares), are its own fields below.
 */
public class StringDecryptor15 extends AbstractPluginTask {
    private static String[] encodedStrings;
    private static int[] encodedCodes;

    static {
        // These calls run once, in this order, when the class is first loaded. The third,
        // DatabaseMigrationModule.decodeStringTable(), has no body in any part, and the table it
        // decoded is held by no field of this class, so that call is left out.
        initIntTable();
        initFileName3();
    }

    /**
     * Fills encodedCodes with the 44 values that the other methods index into. It must run before
     * anything reads the array. Some entries come from the lengths of decoder results, so those
     * decoders must already work when this runs.
     */
    private static void initIntTable() {
        encodedCodes = new int[44];
        encodedCodes[0] = (108 + 8 - 94 + 151 ^ 42 + 31 - 47 + 110)
                & (90 + 67 - 104 + 117 ^ 86 + 116 - 164 + 105
                ^ -StringDecoder7.A("\u009f", (byte) 45, 65).length());
        encodedCodes[1] = StringDecoder7.F("\u04dc", (byte) 45, 70).length();
        encodedCodes[2] = StringDecoder7.E("\u03d5\u03d6", (byte) 45, 69)
                .length();
        encodedCodes[3] = StringDecoder7.C("\u009f\u00a0\u00a1", (byte) 45, 67)
                .length();
        encodedCodes[4] = 0xB5 ^ 0xB1;
        encodedCodes[5] = 0x46 ^ 0x49 ^ (0xAE ^ 0xA4);
        encodedCodes[6] = 0x3A ^ 0x3C;
        encodedCodes[7] = 0x31 ^ 0x58 ^ (0x42 ^ 0x2C);
        encodedCodes[8] = 0x24 ^ 0x2C;
        encodedCodes[9] = 0xA9 ^ 0xA7 ^ (0xAE ^ 0xA9);
        encodedCodes[10] = 0x1A ^ 0x10;
        encodedCodes[11] = 0xCF ^ 0xC4;
        encodedCodes[12] = 0x41 ^ 0x1D ^ (5 ^ 0x55);
        encodedCodes[13] = 0x9F ^ 0x92;
        encodedCodes[14] = 0x91 ^ 0x9F;
        encodedCodes[15] = 47 + 84 - -43 + 28 ^ 28 + 175 - 129 + 123;
        encodedCodes[16] = 106 + 111 - 206 + 171 ^ 49 + 31 - -32 + 54;
        encodedCodes[17] = 0xE5 ^ 0xC0 ^ (0x5C ^ 0x68);
        encodedCodes[18] = 0x23 ^ 0x43 ^ (0xFE ^ 0x8C);
        encodedCodes[19] = 0x86 ^ 0x95;
        encodedCodes[20] = 169 + 153 - 291 + 183 ^ 111 + 135 - 204 + 152;
        encodedCodes[21] = 114 + 148 - 117 + 12 ^ 61 + 128 - 156 + 103;
        encodedCodes[22] = 0x2F ^ 0x39;
        encodedCodes[23] = 0x84 ^ 0x93;
        encodedCodes[24] = 0x3E ^ 0x26;
        encodedCodes[25] = 0x3A ^ 0x23;
        encodedCodes[26] = 130 + 246 - 186 + 62 ^ 88 + 81 - 100 + 80;
        encodedCodes[27] = 0x60 ^ 0x17;
        encodedCodes[28] = 0x69 ^ 0x0F;
        encodedCodes[29] = 3 ^ 0x47;
        encodedCodes[30] = 0x6B ^ 0x1C ^ (0xE1 ^ 0xA3);
        encodedCodes[31] = 0x5E ^ 0x66 ^ (0x72 ^ 0x39);
        encodedCodes[32] = 0xF8 ^ 0x9D ^ (0x4A ^ 0x47);
        encodedCodes[33] = 0xE3 ^ 0xAE;
        encodedCodes[34] = 164 + 126 - 86 + 0 ^ 117 + 24 - 40 + 59;
        encodedCodes[35] = 0x93 ^ 0xBC ^ (0xCF ^ 0xA2);
        encodedCodes[36] = 160 + 96 - 98 + 10 ^ 49 + 183 - 88 + 55;
        encodedCodes[37] = 0x0E ^ 0x36 ^ (0xB1 ^ 0xBB);
        encodedCodes[38] = StringDecoder7.G("\u04dc\u04dd\u04de",
                (byte) 45, 71).length() ^ (0x35 ^ 0x0F);
        encodedCodes[39] = 0xAB ^ 0xA3 ^ (0xF9 ^ 0xC6);
        encodedCodes[40] = -StringDecoder7.E("\u03d5",
                (byte) 45, 69).length();
        encodedCodes[41] = 0x34 ^ 0x08;
        encodedCodes[42] = 0xd0 ^ 0x83;
        encodedCodes[43] = 0xd9 ^ 0x9c;
    }

    private static void initFileName3() {
        // Takes the file name of the stack frame at index encodedCodes[0]. The name is cut between
        // two marker strings and split into encodedStrings. StackTraceElement.getFileName can return
        // null, and then this line throws NullPointerException.
        String fileName = new Exception().getStackTrace()[encodedCodes[0]].getFileName();
        encodedStrings = fileName.substring(fileName.indexOf(StringDecoder7.D("\u0499",
                        (byte) 72, 68)) + encodedCodes[1],
                fileName.lastIndexOf(StringDecoder7.A("\u017b", (byte) 72, 65)))
                .split(StringDecoder7.E("\u04ab", (byte) 72, 69));
    }

    // The key is a digest of timestamp and seed; the trailing digits of the input give the offset of the Base64 payload.
    public static String decryptString(String cipherText, String seedStr, long timestamp) {
        try {
            // Both the cipher name and the digest name are built one byte at a time. Each array
            // must be fully written before its String is made.
            byte[] algoBytes = new byte[encodedCodes[8]];
            Charset charset = StandardCharsets.UTF_8;
            algoBytes[encodedCodes[5]] = (byte) encodedCodes[26];
            algoBytes[encodedCodes[3]] = (byte) encodedCodes[27];
            byte[] saltBytes = new byte[encodedCodes[3]];
            algoBytes[encodedCodes[4]] = (byte) encodedCodes[28];
            saltBytes[encodedCodes[1]] = (byte) encodedCodes[29];
            saltBytes[encodedCodes[2]] = (byte) encodedCodes[30];
            algoBytes[encodedCodes[6]] = (byte) encodedCodes[31];
            algoBytes[encodedCodes[7]] = (byte) encodedCodes[32];
            // This result is thrown away. The digest name is only read after the next line writes
            // its last byte.
            new String(saltBytes, charset);
            saltBytes[encodedCodes[0]] = (byte) encodedCodes[33];
            String digestAlgorithm = new String(saltBytes, charset);
            algoBytes[encodedCodes[1]] = (byte) encodedCodes[34];
            algoBytes[encodedCodes[0]] = (byte) encodedCodes[35];
            algoBytes[encodedCodes[2]] = (byte) encodedCodes[36];
            String cipherAlgo = new String(algoBytes, charset);
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            // The hash input is the decimal digits of timestamp followed by the seed. For example,
            // timestamp 5 and seed "ab" give "5ab".
            byte[] hashInput = (timestamp + seedStr).getBytes(charset);
            // The key is as long as the digest output. If cipherAlgo rejects that key size, init
            // throws and the method returns null.
            byte[] keyBytes = digest.digest(hashInput);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, cipherAlgo);
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            // The mode comes from the table. It must be a valid Cipher mode or init throws.
            cipher.init(encodedCodes[2], keySpec);
            String inputStr = cipherText;
            int inputLen = cipherText.length();
            char[] zeroChar = new char[encodedCodes[2]];
            zeroChar[encodedCodes[0]] = (char) encodedCodes[37];
            zeroChar[encodedCodes[1]] = (char) encodedCodes[38];
            String zeroStr = new String(zeroChar);
            int checkChar = encodedCodes[39];
            boolean startsWithZero;
            // This check on one character of the input decides how many trailing characters hold
            // the payload offset.
            if (inputStr.charAt(inputLen + inputLen * encodedCodes[40]) == (char) (encodedCodes[41] / (Integer.parseInt(zeroStr) + encodedCodes[1]) * encodedCodes[10] + encodedCodes[9]) + checkChar) {
                startsWithZero = (encodedCodes[1] != 0);
                "".length();
                if ((45 + 11 - -75 + 8 ^ 48 + 121 - 64 + 38) <= StringDecoder7.C("\u009f\u00a0\u00a1", (byte) 126, 67).length()) return null;
            } else startsWithZero = (encodedCodes[0] != 0);
            boolean useStartLoop = startsWithZero;
            int sixteen = encodedCodes[2];
            int endOffset = sixteen - encodedCodes[1];
            String inputStr2 = inputStr;
            int inputLen2 = inputStr.length();
            int endSub;
            if (useStartLoop) {
                endSub = sixteen;
                "".length();
                if ((0x21 ^ 0x25) <= StringDecoder7.E("\u03d5\u03d6\u03d7", (byte) 126, 69).length()) return null;
            }
            else {
                endSub = endOffset;
            }
            // The trailing characters are read as a decimal number. If they are not digits, a
            // NumberFormatException reaches the catch block and the method returns null.
            String saltStr = inputStr2.substring(inputLen2 - endSub);
            int saltValue = Integer.parseInt(saltStr);
            double myInt = 25.6737373474;
            // Drops everything before the offset. If the digits read 4, the first four characters
            // are skipped. An offset larger than the input length throws.
            inputStr = inputStr.substring(saltValue);
            cipherText.length();
            String trimmedStr = inputStr;
            int startIndex = encodedCodes[1];
            int trimmedLen = inputStr.length();
            int subLen;
            if (useStartLoop) {
                subLen = sixteen;
                "".length();
                if (StringDecoder7.D("\u03d5\u03d6\u03d7", (byte) 126, 68).length() >= (0xc3 ^ 0xc7)) return null;
            }
            else {
                subLen = endOffset;
            }
            // Cuts startIndex characters from the front and the same trailing digit count from the
            // end, which leaves the Base64 payload.
            String cipherPayload = trimmedStr.substring(startIndex, trimmedLen - subLen);
            byte[] payloadBytes = cipherPayload.getBytes(charset);
            // Base64 that is not valid throws IllegalArgumentException, which the catch block
            // turns into null.
            byte[] decodedBytes = Base64.getDecoder().decode(payloadBytes);
            // A wrong key or bad padding throws here. Callers therefore get null rather than an
            // exception.
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, charset);
        } catch (Exception e) {
            // Every failure is printed and swallowed, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }

    public StringDecryptor15(nLogin plugin) {
        super(plugin, ImportSource.GATE_OPTION);
    }

    @Override
    protected void execute(Nameable sender) {
        // Always throws: the run's body is lost. An import of this source fails at runtime.
        throw new AbstractMethodError();
    }
}

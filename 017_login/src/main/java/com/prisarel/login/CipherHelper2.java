/*
 * Turns encoded strings back into plaintext using a password and a numeric counter, and records
 * pieces of a source file name. Every method reads the shared int table
 * CryptoStrings2.constants14, which initConstants17 fills, so that table must be filled before any
 * other method runs. Both decrypt methods hash the counter's decimal text joined with the password
 * into a key, Base64-decode a payload and run it through a Cipher. They differ in how they get the
 * payload: one XORs each character with a salt taken from the calling class, and the other cuts
 * the payload out of the input using a numeric trailer. Any exception in either decrypt method is
 * printed and turned into a null result.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper2 extends BukkitAuthModule {

    private static String[] cachedStrings;
    private static String[] cachedNames;
    private static int[] cachedValues;

    /**
     * Sets all 29 table entries; entries 0 to 3 and 8 come from lengths returned by decoder calls,
     * so they are only fixed at run time.
     */
    private static void initConstants17() {
        CryptoStrings2.constants14 = new int[29];
        CryptoStrings2.constants14[0] = (30 + 60 - 18 + 103 ^ 111 + 4 - 95 + 125) & (27 + 15 - -135 + 0 ^ 142 + 30 - 157 + 128 ^ -ByteProbeH.decodeBaseAlt("", (byte) 44, 67).length());
        CryptoStrings2.constants14[1] = ByteProbeA.unshiftBy127Alt("", (byte) 44, 65).length();
        CryptoStrings2.constants14[2] = ByteStringDecoder.decryptShift1212Copy("", (byte) 44, 71).length();
        CryptoStrings2.constants14[3] = ByteProbeJ.decodeOffset949("", (byte) 44, 69).length();
        CryptoStrings2.constants14[4] = 0x60 ^ 0x64;
        CryptoStrings2.constants14[5] = 4 ^ 1;
        CryptoStrings2.constants14[6] = 0xb7 ^ 0xb1;
        CryptoStrings2.constants14[7] = 0xb ^ 0xc ^ (0x50 ^ 2) & ~(0x6e ^ 0x3c);
        CryptoStrings2.constants14[8] = -ByteProbeE.shiftBack949("", (byte) 44, 68).length();
        CryptoStrings2.constants14[9] = 0x70 ^ 0xd ^ (0xa3 ^ 0x9a);
        CryptoStrings2.constants14[10] = 0xc0 ^ 0x87 ^ (0xd6 ^ 0xa4);
        CryptoStrings2.constants14[11] = 0xad ^ 0x94 ^ (0xc5 ^ 0xb1);
        CryptoStrings2.constants14[12] = 0x27 ^ 0x55 ^ (0x70 ^ 0x51);
        CryptoStrings2.constants14[13] = 0x12 ^ 0x57;
        CryptoStrings2.constants14[14] = 6 ^ 0x69 ^ (0x64 ^ 3);
        CryptoStrings2.constants14[15] = 0x40 ^ 0x29;
        CryptoStrings2.constants14[16] = 0x59 ^ 0x5f ^ (0x5b ^ 0x2a);
        CryptoStrings2.constants14[17] = 0xf8 ^ 0x9e;
        CryptoStrings2.constants14[18] = 0x26 ^ 0x55;
        CryptoStrings2.constants14[19] = 200 + 105 - 240 + 149 ^ 152 + 159 - 288 + 167;
        CryptoStrings2.constants14[20] = 0xfd ^ 0x91;
        CryptoStrings2.constants14[21] = 0xc3 ^ 0x81;
        CryptoStrings2.constants14[22] = 0x17 ^ 0x1f ^ (0xfb ^ 0x9c);
        CryptoStrings2.constants14[23] = 0x59 ^ 0x6b;
        CryptoStrings2.constants14[24] = 0x7d ^ 0x44;
        CryptoStrings2.constants14[25] = 0x9d ^ 0xaa;
        CryptoStrings2.constants14[26] = 23 + 33 - 37 + 169 ^ 20 + 85 - 24 + 47;
        CryptoStrings2.constants14[27] = 0xcf ^ 0x80 ^ (0x84 ^ 0xc1);
        CryptoStrings2.constants14[28] = 0x17 ^ 0x32 ^ (0x34 ^ 0x18);
    }

    /**
     * Reverses a per-character XOR that is salted with the caller's class name, then
     * Base64-decodes and decrypts the result. Calling it from a different class changes the salt,
     * so the same input yields different bytes and most likely a decode or cipher failure, which
     * returns null.
     */
    public static String decryptWithCaller(String str, String password, long counter) {
        try {
            // Table entry 2 picks which stack frame counts as the caller; the same entry is also
            // used as the cipher mode below.
            StackTraceElement step = Thread.currentThread().getStackTrace()[CryptoStrings2.constants14[2]];
            step.getLineNumber();
            String sourceFile = step.getClassName();
            // Both copies keep the original counter, because counter itself is overwritten with
            // the salted value before the loop.
            final long keyCounter = counter;
            final long posCounter = counter;
            // The input length modulo entry 5 joins the class-name hash in the salt; a zero entry
            // 5 would throw ArithmeticException and return null.
            int len = str.length() % CryptoStrings2.constants14[5];
            String stringA;
            if (sourceFile != null) {
                stringA = sourceFile;
                if (GuardStringDecoder.decodeGuard("", (byte) 116, 69).length()
                        >= ByteStringDecoder.decodeGuard("", (byte) 116, 69).length()) {
                    return null;
                }
            } else {
                // A null class name becomes an empty string so that hashCode can still be taken.
                stringA = "";
            }
            // the caller's class name salts the per-character XOR key
            counter = posCounter ^ (len + stringA.hashCode());
            char[] adjusted = new char[str.length()];
            // The index is pre-incremented before each store, so the first character goes to
            // position entry 8 plus one; any start that pushes past the input-sized array throws
            // and returns null.
            int index = CryptoStrings2.constants14[8];
            char[] chars = str.toCharArray();
            int charsLen = chars.length;
            for (int i = CryptoStrings2.constants14[0]; i < charsLen; ++i) {
                char c = chars[i];
                // Each character is XORed with its own position and the salted counter, so two
                // equal characters at different positions give different output.
                adjusted[++index] = (char) (c ^ index ^ counter);
                if (LoopStringDecoder.decode("", (byte) 116, 71).length() <= 0) {
                    return null;
                }
            }
            Charset cs = StandardCharsets.UTF_8;
            byte[] aesData = new byte[CryptoStrings2.constants14[3]];
            aesData[CryptoStrings2.constants14[1]] = (byte) CryptoStrings2.constants14[9];
            aesData[CryptoStrings2.constants14[2]] = (byte) CryptoStrings2.constants14[10];
            new String(aesData, cs);
            String encryptedSection = new String(adjusted);
            aesData[CryptoStrings2.constants14[0]] = (byte) CryptoStrings2.constants14[11];
            // The digest algorithm name is spelled from table bytes; an unknown name makes
            // getInstance throw, and the method returns null.
            String algo = new String(aesData, cs);
            byte[] cipherData = new byte[CryptoStrings2.constants14[3]];
            cipherData[CryptoStrings2.constants14[2]] = (byte) CryptoStrings2.constants14[12];
            cipherData[CryptoStrings2.constants14[0]] = (byte) CryptoStrings2.constants14[9];
            cipherData[CryptoStrings2.constants14[1]] = (byte) CryptoStrings2.constants14[13];
            String cipherStr = new String(cipherData, cs);
            MessageDigest md = MessageDigest.getInstance(algo);
            // The long is joined to the password as text: a counter of 42 and password "pw" hash
            // the UTF-8 bytes of "42pw". The original counter is used here, not the salted one.
            byte[] keyBytes = md.digest(String.valueOf(keyCounter + password).getBytes(cs));
            // Arrays.copyOf cuts the digest to entry 14 bytes, or pads it with zero bytes if the
            // digest is shorter.
            keyBytes = Arrays.copyOf(keyBytes, CryptoStrings2.constants14[14]);
            SecretKeySpec key = new SecretKeySpec(keyBytes, cipherStr);
            Cipher aesCipher = Cipher.getInstance(cipherStr);
            aesCipher.init(CryptoStrings2.constants14[2], key);
            // The XOR-adjusted text must be valid Base64, or the decoder throws
            // IllegalArgumentException and null is returned.
            byte[] encoded = Base64.getDecoder().decode(encryptedSection.getBytes(cs));
            byte[] decrypted = aesCipher.doFinal(encoded);
            return new String(decrypted, cs);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Pulls a Base64 payload out of the input using a numeric trailer at its end, then decrypts it
     * with a key made from the full, untruncated digest of the counter and password.
     */
    public static String decryptWithOffset(String input, String password, long counter) {
        try {
            Charset cs = StandardCharsets.UTF_8;
            byte[] hashSeed = new byte[CryptoStrings2.constants14[14]];
            hashSeed[CryptoStrings2.constants14[5]] = (byte) CryptoStrings2.constants14[15];
            hashSeed[CryptoStrings2.constants14[3]] = (byte) CryptoStrings2.constants14[16];

            byte[] algoNumBytes = new byte[CryptoStrings2.constants14[3]];
            hashSeed[CryptoStrings2.constants14[4]] = (byte) CryptoStrings2.constants14[17];
            algoNumBytes[CryptoStrings2.constants14[1]] = (byte) CryptoStrings2.constants14[9];
            algoNumBytes[CryptoStrings2.constants14[2]] = (byte) CryptoStrings2.constants14[10];
            hashSeed[CryptoStrings2.constants14[6]] = (byte) CryptoStrings2.constants14[18];
            hashSeed[CryptoStrings2.constants14[7]] = (byte) CryptoStrings2.constants14[19];
            new String(algoNumBytes, cs);

            algoNumBytes[CryptoStrings2.constants14[0]] = (byte) CryptoStrings2.constants14[11];
            String digestAlgo = new String(algoNumBytes, cs);

            hashSeed[CryptoStrings2.constants14[1]] = (byte) CryptoStrings2.constants14[20];
            hashSeed[CryptoStrings2.constants14[0]] = (byte) CryptoStrings2.constants14[21];
            hashSeed[CryptoStrings2.constants14[2]] = (byte) CryptoStrings2.constants14[22];
            String aesAlgo = new String(hashSeed, cs);

            MessageDigest md = MessageDigest.getInstance(digestAlgo);
            SecretKeySpec keySpec = new SecretKeySpec(
                    md.digest(String.valueOf(counter + password).getBytes(cs)), aesAlgo);
            Cipher cipher = Cipher.getInstance(aesAlgo);
            cipher.init(CryptoStrings2.constants14[2], keySpec);
            int strLen = input.length();

            // The marker character is computed from table entries and an integer parsed from two
            // table characters; if those characters are not digits, parseInt throws and null is
            // returned.
            char indexChar = (char) (CryptoStrings2.constants14[26] / (Integer.parseInt(new String(new char[]{
                    (char) CryptoStrings2.constants14[23],
                    (char) CryptoStrings2.constants14[24]
            })) + CryptoStrings2.constants14[1]) * CryptoStrings2.constants14[27] + CryptoStrings2.constants14[28]);

            // a marker character decides how long the numeric trailer is
            boolean useOffset;
            // Reads the character at strLen times (1 + entry 8); an empty input or an index out of
            // range throws and gives null.
            if ((int) input.charAt(strLen + strLen * CryptoStrings2.constants14[8]) == indexChar + CryptoStrings2.constants14[25]) {
                useOffset = CryptoStrings2.constants14[1] != 0;
                if (((0x49 ^ 0x2d ^ (0x98 ^ 0xbc)) & (0xa6 ^ 0x86 ^ (0xfe ^ 0x9e)
                        ^ -FlagStringDecoder.decode("", (byte) 105, 65).length())) != 0) {
                    return null;
                }
            } else {
                useOffset = CryptoStrings2.constants14[0] != 0;
            }

            int trimFront = CryptoStrings2.constants14[2];
            // The two trailer widths differ by entry 1: the marker case uses trimFront, and the
            // other case uses the shorter trimEnd.
            int trimEnd = trimFront - CryptoStrings2.constants14[1];

            int tailLength;
            if (useOffset) {
                tailLength = trimFront;
                if (GuardStringDecoder.decodeCheck("", (byte) 105, 67).length()
                        == ((92 + 6 - 48 + 138 ^ 95 + 44 - 51 + 64) & (0x90 ^ 0x9d ^ (0xbb ^ 0x92)
                        ^ -ByteProbeA.decodeGuard("", (byte) 105, 70).length()))) {
                    return null;
                }
            } else {
                tailLength = trimEnd;
            }

            // The last tailLength characters give the payload's start index. For example, with a
            // width of 2 and an input ending in "05", input2 starts at index 5 and still ends with
            // the trailer.
            String input2 = input.substring(Integer.parseInt(input.substring(input.length() - tailLength)));
            // Because input2 still carries the trailer, the same width is cut from its end, along
            // with entry 1 characters from its front, before Base64 decoding.
            byte[] decoded2 = input2.substring(CryptoStrings2.constants14[1], input2.length() - (useOffset ? trimFront : trimEnd)).getBytes(cs);

            byte[] decoded = Base64.getDecoder().decode(decoded2);
            // A wrong password or counter usually makes doFinal throw a padding or block-size
            // exception, which is caught and gives null.
            byte[] decrypted = cipher.doFinal(decoded);

            return new String(decrypted, cs);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Stores in CryptoStrings2.fileParts the split pieces of the file name between two decoded
     * separators. Unlike the decrypt methods, it catches no exceptions, so a frame without a file
     * name or a missing separator throws to the caller.
     */
    private static void initSourceName() {
        StackTraceElement element = new Exception().getStackTrace()[CryptoStrings2.constants14[0]];
        String fullPath = element.getFileName();
        CryptoStrings2.fileParts = fullPath.substring(fullPath.indexOf(ByteProbeG.decodeOffset949("", (byte) 54, 68)) + CryptoStrings2.constants14[1],
                fullPath.lastIndexOf(ByteProbeI.decryptShift127("", (byte) 54, 65))).split(ConstantProbeB.unshiftCharsByOffset127("", (byte) 54, 67));
    }
}

/*
 * Recovers text from encoded strings with a cipher keyed by a digest of a numeric seed and a key
 * string, and hashes strings behind a stored prefix. Every method reads shared tables in
 * CryptoHelper: an int table used for indices, lengths and byte values, pieces cut from a stack
 * frame's source file name, and a table of recovered strings. The static block fills these once at
 * class initialization, ints first, then name pieces, then strings. hashWithSalt depends on the
 * recovered strings for its input prefix, its digest name, its output prefix and its error
 * message.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SaltedStringDecryptor {

    private static int[] reservedInts;
    private static String[] reservedStrings;
    static {
        CryptoHelper.initIntConstants();
        CryptoHelper.initSourceParts();
        CryptoHelper.initStringConstants();
    }
    // Table of small numbers used as indices, lengths and character codes
    private static void initIntConstants() {
        // Thirty slots; entries 3, 5, 7 to 24 and 26 to 29 are plain literals, while entries 0, 1,
        // 2, 4, 6 and 25 come from the lengths of helper results, so only those helpers fix their
        // values.
        CryptoHelper.constants = new int[30];
        CryptoHelper.constants[0] = 97 & (97 ^ -StringDecoder19.shiftBack127Alt(
                "",
                (byte) 'K',
                65
        ).length());
        CryptoHelper.constants[1] = StringDecryptorAlt.decryptShift127(
                "",
                (byte) 'K',
                65
        ).length();
        CryptoHelper.constants[2] = LookupStringDecoder.shiftBack949(
                "",
                (byte) 'K',
                69
        ).length();
        CryptoHelper.constants[3] = 255;
        CryptoHelper.constants[4] = StringDecoder9.decodeOffsetSmall(
                "",
                (byte) 'K',
                65
        ).length();
        CryptoHelper.constants[5] = 4;
        CryptoHelper.constants[6] = 6 ^ StringDecoder18.shiftDecode1212Alt(
                "",
                (byte) 'K',
                71
        ).length();
        CryptoHelper.constants[7] = 6;
        CryptoHelper.constants[8] = 7;
        CryptoHelper.constants[9] = 8;
        CryptoHelper.constants[10] = 9;
        CryptoHelper.constants[11] = 105;
        CryptoHelper.constants[12] = 119;
        CryptoHelper.constants[13] = 102;
        CryptoHelper.constants[14] = 68;
        CryptoHelper.constants[15] = 53;
        CryptoHelper.constants[16] = 115;
        CryptoHelper.constants[17] = 104;
        CryptoHelper.constants[18] = 77;
        CryptoHelper.constants[19] = 108;
        CryptoHelper.constants[20] = 66;
        CryptoHelper.constants[21] = 111;
        CryptoHelper.constants[22] = 50;
        CryptoHelper.constants[23] = 57;
        CryptoHelper.constants[24] = 55;
        // decryptWithCallerClass starts its counter here and increments it before the first write,
        // and decryptString reads charAt(n + n * this); both stay in range for a non-empty input
        // only when this entry is -1, which gives index 0.
        CryptoHelper.constants[25] = -StringDecoder3.decodeIndexAlt(
                "",
                (byte) 'K',
                65
        ).length();
        CryptoHelper.constants[26] = 60;
        CryptoHelper.constants[27] = 10;
        CryptoHelper.constants[28] = 83;
        CryptoHelper.constants[29] = 69;
    }
    /**
     * Recovers text from a wrapped string: the key is the digest of offset and key joined as text,
     * a leading block whose length is written in trailing digits is dropped along with those
     * digits, and the rest is Base64-decoded, run through the cipher and read as UTF-8.
     */
    public static String decryptString(
            String str,
            String key,
            long offset
    ) {
        // Stays null unless every step below succeeds.
        String result = null;
        try {
            SecretKeySpec secretKey;
            Cipher cipher;
            Charset charSet = StandardCharsets.UTF_8;
            {
                // Eight-byte buffer for the cipher name (constants[9] is 8); the second buffer,
                // sized by constants[4], receives the digest name, and any slot not written stays
                // zero.
                byte[] byteArray = new byte[CryptoHelper.constants[9]];
                byteArray[CryptoHelper.constants[6]] = (byte) CryptoHelper.constants[11];
                byteArray[CryptoHelper.constants[4]] = (byte) CryptoHelper.constants[12];
                byte[] byteArray2 = new byte[CryptoHelper.constants[4]];
                byteArray[CryptoHelper.constants[5]] = (byte) CryptoHelper.constants[13];
                byteArray2[CryptoHelper.constants[1]] = (byte) CryptoHelper.constants[14];
                byteArray2[CryptoHelper.constants[2]] = (byte) CryptoHelper.constants[15];
                byteArray[CryptoHelper.constants[7]] = (byte) CryptoHelper.constants[16];
                byteArray[CryptoHelper.constants[8]] = (byte) CryptoHelper.constants[17];
                new String(byteArray2, charSet);
                byteArray2[CryptoHelper.constants[0]] = (byte) CryptoHelper.constants[18];
                String instance = new String(byteArray2, charSet);
                byteArray[CryptoHelper.constants[1]] = (byte) CryptoHelper.constants[19];
                byteArray[CryptoHelper.constants[0]] = (byte) CryptoHelper.constants[20];
                byteArray[CryptoHelper.constants[2]] = (byte) CryptoHelper.constants[21];
                String algorithm = new String(byteArray, charSet);
                // The whole digest becomes the key with no truncation; for example, offset 42 and
                // key "ab" digest the UTF-8 bytes of "42ab".
                secretKey = new SecretKeySpec(
                        MessageDigest.getInstance(instance).digest(String.valueOf(new StringBuilder().append(offset).append(key)).getBytes(charSet)),
                        algorithm
                );
                cipher = Cipher.getInstance(algorithm);
            }
            // The operation mode is the table value at constants[2], the same one
            // decryptWithCallerClass passes.
            cipher.init(CryptoHelper.constants[2], secretKey);
            String s = str;
            int n = str.length();
            char[] digits = new char[CryptoHelper.constants[2]];
            digits[CryptoHelper.constants[0]] = (char) CryptoHelper.constants[22];
            digits[CryptoHelper.constants[1]] = (char) CryptoHelper.constants[23];
            String digitString = new String(digits);
            int charOffset = CryptoHelper.constants[24];
            int n3;
            // With constants[25] at -1 the index reduces to 0, so this tests the first character
            // against a character computed from table entries; the result selects the width of the
            // trailing digit field.
            if (s.charAt(n + n * CryptoHelper.constants[25])
                    == (char) (CryptoHelper.constants[26]
                    / (Integer.parseInt(digitString) + CryptoHelper.constants[1])
                    * CryptoHelper.constants[27]
                    + CryptoHelper.constants[10]) + charOffset) {
                n3 = CryptoHelper.constants[1];
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                n3 = CryptoHelper.constants[0];
            }
            // n2 is the wider field and shorterLength is n2 minus constants[1]; the flag picks one
            // here and the same choice is repeated below when the field is cut off the end.
            int n2 = CryptoHelper.constants[2];
            int shorterLength = n2 - CryptoHelper.constants[1];
            String string = s;
            n = s.length();
            int suffixLength;
            if (n3 != 0) {
                suffixLength = n2;
                "".length();
                if (-StringDecoder12.decodeShift1212Alt("", (byte) 96, 71).length()
                        > -CheckStringDecoder.decodeString("", (byte) 96, 70).length()) {
                    return null;
                }
            } else {
                suffixLength = shorterLength;
            }
            // The trailing digits tell how many leading characters to strip
            int prefixLength = Integer.parseInt(string.substring(n - suffixLength));
            double d = 25.6737373474;
            // A count larger than the string, or trailing characters that are not digits, throws,
            // and the catch turns that into a null result.
            s = s.substring(prefixLength);
            str.length();
            String trimmed = s;
            int start = CryptoHelper.constants[1];
            int end = s.length();
            int trailing;
            if (n3 != 0) {
                trailing = n2;
                "".length();
                if (4 != 4) {
                    return null;
                }
            } else {
                trailing = shorterLength;
            }
            // The kept text runs from index constants[1] to the start of the trailing field; for
            // example, with a field two wide, a string ending in "05" loses its first five
            // characters, then the skipped start characters and the last two, and what remains
            // must be valid Base64.
            byte[] byteArray = trimmed.substring(start, end - trailing).getBytes(charSet);
            result = new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(byteArray)
                    ),
                    charSet
            );
        } catch (Exception exception) {
            // Every failure, from digit parsing to cipher errors, is printed and reported as null,
            // so callers must check for null.
            exception.printStackTrace();
        }
        return result;
    }
    /**
     * Fills slots constants[0], [1], [2], [4] and [5] of the string table, each from two
     * consecutive name pieces and a fixed seed passed to one of two CryptoHelper helpers.
     */
    private static void initStringConstants() {
        // The largest slot written is constants[5], which is 4, so this length must be above 4.
        CryptoHelper.decodedStrings = new String[CryptoHelper.constants[6]];
        CryptoHelper.decodedStrings[CryptoHelper.constants[0]] = CryptoHelper.decryptWithKey(
                CryptoHelper.fileNameParts[CryptoHelper.constants[0]],
                CryptoHelper.fileNameParts[CryptoHelper.constants[1]],
                -7261933470649540927L
        );
        CryptoHelper.decodedStrings[CryptoHelper.constants[1]] = CryptoHelper.decryptWithCaller(
                CryptoHelper.fileNameParts[CryptoHelper.constants[2]],
                CryptoHelper.fileNameParts[CryptoHelper.constants[4]],
                7306692741356249694L
        );
        CryptoHelper.decodedStrings[CryptoHelper.constants[2]] = CryptoHelper.decryptWithKey(
                CryptoHelper.fileNameParts[CryptoHelper.constants[5]],
                CryptoHelper.fileNameParts[CryptoHelper.constants[6]],
                6342488829239026807L
        );
        CryptoHelper.decodedStrings[CryptoHelper.constants[4]] = CryptoHelper.decryptWithCaller(
                CryptoHelper.fileNameParts[CryptoHelper.constants[7]],
                CryptoHelper.fileNameParts[CryptoHelper.constants[8]],
                -4215565047648448644L
        );
        CryptoHelper.decodedStrings[CryptoHelper.constants[5]] = CryptoHelper.decryptWithCaller(
                CryptoHelper.fileNameParts[CryptoHelper.constants[9]],
                CryptoHelper.fileNameParts[CryptoHelper.constants[10]],
                -266398123070782937L
        );
        // The pieces are dropped after use, so this step works once and only after
        // initSourceParts; a second call would fail on the null array.
        CryptoHelper.fileNameParts = null;
    }
    /**
     * Keeps the part of a stack frame's source file name between just after the first occurrence
     * of one marker and the last occurrence of another, split on a separator; all three come from
     * helper results.
     */
    private static void initSourceParts() {
        // getFileName returns null when the class carries no source-file information, and the
        // substring call would then throw.
        String string = new Exception().getStackTrace()[CryptoHelper.constants[0]].getFileName();
        CryptoHelper.fileNameParts = string.substring(string.indexOf(StringDecoder11.decodeOffset1212(
                "",
                (byte) '/',
                70
        )) + CryptoHelper.constants[1], string.lastIndexOf(StringDecoder14.decodeOffset127Alt(
                "",
                (byte) '/',
                65
        ))).split(StringDecoder12.decodeShift1212Alt(
                "",
                (byte) '/',
                71
        ));
    }
    /**
     * Prefixes the input with a stored string, digests it with the algorithm named in the string
     * table, and returns another stored string followed by the digest in lowercase hex; on any
     * failure it logs and returns null.
     */
    public String hashWithSalt(String string) {
        try {
            String string2 = String.valueOf(new StringBuilder().append(CryptoHelper.decodedStrings[CryptoHelper.constants[1]]).append(string));
            MessageDigest messageDigest = MessageDigest.getInstance(CryptoHelper.decodedStrings[CryptoHelper.constants[2]]);
            // getBytes() with no argument uses the platform default charset, so non-ASCII input
            // can digest differently on hosts with different defaults.
            messageDigest.update(string2.getBytes());
            byte[] byteArray = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            byte[] byteArray2 = byteArray;
            int n2 = byteArray2.length;
            int n = CryptoHelper.constants[0];
            while (n < n2) {
                byte value = byteArray2[n];
                // Masking with constants[3] (255) makes each byte unsigned; toHexString adds no
                // leading zero, so byte -1 gives "ff" but byte 10 gives just "a", and changing
                // this alters every result.
                stringBuilder.append(Integer.toHexString(value & CryptoHelper.constants[3]));
                "".length();
                ++n;
                "".length();
                if (-LoopStringDecoder.decodeString("", (byte) 12, 65).length()
                        < -BoundStringDecoder.decodeString("", (byte) 12, 68).length()) {
                    return null;
                }
            }
            string2 = String.valueOf(new StringBuilder().append(CryptoHelper.decodedStrings[CryptoHelper.constants[4]]).append(String.valueOf(stringBuilder)));
            return string2;
        } catch (Exception exception) {
            // The log message comes from string slot constants[5].
            MessageLogger2.logError(CryptoHelper.decodedStrings[CryptoHelper.constants[5]], exception);
            return null;
        }
    }
    /**
     * Reverses a per-character XOR that mixes in the caller's class name, Base64-decodes the
     * result and runs it through a cipher keyed with the first eight digest bytes of the unmixed
     * seed and the key; returns null on failure.
     */
    public static String decryptWithCallerClass(
            String encrypted,
            String key,
            long initialSeed
    ) {
        try {
            // The frame at index constants[2] supplies the class name, so the output depends on
            // which class makes the call, and moving a call site to another class changes it.
            StackTraceElement element = Thread.currentThread()
                    .getStackTrace()[CryptoHelper.constants[2]];
            element.getLineNumber();
            String className = element.getClassName();

            // keySeed keeps the seed before mixing, so the cipher key ignores the caller and only
            // the character XOR depends on it.
            long keySeed = initialSeed;
            long seed = initialSeed;
            // The length remainder feeds the seed, so inputs of different lengths are unmixed with
            // different seeds.
            int lengthRemainder = encrypted.length() % CryptoHelper.constants[6];
            String owner;
            if (className != null) {
                owner = className;
                "".length();
                if (BranchStringDecoder.decodeString("", (byte) 119, 71).length() == 0) {
                    return null;
                }
            } else {
                owner = "";
            }
            // Addition binds tighter than ^, so this is seed ^ (lengthRemainder + hashCode), with
            // the int sum widened to long.
            seed = seed ^ lengthRemainder + owner.hashCode();

            char[] decryptedArr = new char[encrypted.length()];
            int i = CryptoHelper.constants[25];
            for (char c : encrypted.toCharArray()) {
                i++;
                // Each character is XORed with its index and the seed and cut to 16 bits; for
                // example, with the seed's low bits at 0x0003, 'A' (0x41) at index 0 becomes 0x42.
                decryptedArr[i] = (char) (int) (c ^ i ^ seed);
                "".length();
                if (GateStringDecoder.decodeString("", (byte) 119, 65).length() < 0) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] digestName = new byte[CryptoHelper.constants[4]];
            digestName[CryptoHelper.constants[1]] = (byte) CryptoHelper.constants[14];
            digestName[CryptoHelper.constants[2]] = (byte) CryptoHelper.constants[15];
            new String(digestName, charset);
            String decrypted = new String(decryptedArr);
            digestName[CryptoHelper.constants[0]] = (byte) CryptoHelper.constants[18];
            String alg = new String(digestName, charset);
            byte[] cipherName = new byte[CryptoHelper.constants[4]];
            cipherName[CryptoHelper.constants[2]] = (byte) CryptoHelper.constants[28];
            cipherName[CryptoHelper.constants[0]] = (byte) CryptoHelper.constants[14];
            cipherName[CryptoHelper.constants[1]] = (byte) CryptoHelper.constants[29];
            String alg2 = new String(cipherName, charset);
            // Arrays.copyOf cuts the digest to constants[9], which is 8, bytes before it becomes
            // the key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest
                    .getInstance(alg)
                    .digest(String.valueOf(
                            new StringBuilder().append(keySeed).append(key)
                    ).getBytes(
                            charset
                    )),
                    CryptoHelper.constants[9]),
                    alg2
            );

            Cipher cipher = Cipher.getInstance(alg2);
            cipher.init(CryptoHelper.constants[2], keySpec);
            // The XOR output must itself be valid Base64, or decode throws and the method returns
            // null.
            byte[] decoded = Base64.getDecoder().decode(decrypted.getBytes(charset));

            return new String(cipher.doFinal(decoded), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

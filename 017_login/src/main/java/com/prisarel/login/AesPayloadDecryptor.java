/*
 * Turns encrypted text into plain strings in two ways and uses both, from a static initialiser, to
 * fill a shared string table. decryptAes first undoes a character mask salted by the class at a
 * fixed stack depth, then Base64-decodes and decrypts with a key hashed from the seed and key
 * part. decryptPayload instead strips a length-framed wrapper before the same Base64 decode and
 * decryption. The initialiser builds the constant table, cuts encrypted parts out of the source
 * file name, decrypts them into the strings table and then drops the parts. Every digest and
 * cipher name is assembled at run time from bytes held in the constant table.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesPayloadDecryptor extends StringCipher5 {
    private static int[] constantTable;
    private static String[] stringTable;
    private static String[] partTable;

    // Unmasks the characters with a seed salted by the caller's class name, then decrypts them
    // with a key hashed from the original seed and the key part.
    public static String decryptAes(String encrypted, String keyPart, long seed) {
        try {
            // Takes the stack frame at depth constants[2]; its class name salts the mask, so the
            // same input unmasks differently when this is reached from another class.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[StringDecryptor13.constants[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            // keySeed keeps the unmixed seed for the key hash, because seed itself is overwritten
            // with the mask seed below.
            long keySeed = seed;
            long baseSeed = seed;
            // The length remainder modulo constants[5] also feeds the mask seed, so inputs of
            // different lengths get different seeds even from the same caller.
            int lengthMod = encrypted.length() % StringDecryptor13.constants[5];
            String classSalt;
            // A null class name falls back to the empty string, so the hashCode call below cannot
            // throw.
            if (callerClass != null) {
                classSalt = callerClass;
                "".length();
                if (((0x9b ^ 0xb9) & ~(0x82 ^ 0xa0)) != 0) {
                    return null;
                }
            } else {
                classSalt = "";
            }
            // Operator precedence makes this baseSeed XOR (lengthMod + hash), not (baseSeed XOR
            // lengthMod) + hash; changing the grouping changes every unmasked character.
            seed = baseSeed ^ lengthMod + classSalt.hashCode();
            char[] unmasked = new char[encrypted.length()];
            // position starts one below the first index written, because it is incremented before
            // each store.
            int position = StringDecryptor13.constants[23];
            char[] chars = encrypted.toCharArray();
            int length = chars.length;
            int index = StringDecryptor13.constants[0];
            while (index < length) {
                char current = chars[index];
                position++;
                // Each character is XORed with its output index and the seed, and the char cast
                // keeps only the low 16 bits. For example, with a seed whose low 16 bits are zero,
                // the character stored at index 3 is just the input XOR 3.
                unmasked[position] = (char) (current ^ position ^ seed);
                index++;
                "".length();
                if (OpaqueStringDecoder.decode("", (byte) 59, 65).length()
                        == (0x58 ^ 0x6b ^ (0xab ^ 0x9c))) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            // The digest name is written byte by byte from the constant table and read as UTF-8;
            // it is complete only after the remaining byte is set further down.
            byte[] digestNameBytes = new byte[StringDecryptor13.constants[3]];
            digestNameBytes[StringDecryptor13.constants[1]] = (byte) StringDecryptor13.constants[10];
            digestNameBytes[StringDecryptor13.constants[2]] = (byte) StringDecryptor13.constants[11];
            new String(digestNameBytes, charset);
            String payload = new String(unmasked);
            digestNameBytes[StringDecryptor13.constants[0]] = (byte) StringDecryptor13.constants[16];
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[StringDecryptor13.constants[3]];
            cipherNameBytes[StringDecryptor13.constants[2]] = (byte) StringDecryptor13.constants[27];
            cipherNameBytes[StringDecryptor13.constants[0]] = (byte) StringDecryptor13.constants[10];
            cipherNameBytes[StringDecryptor13.constants[1]] = (byte) StringDecryptor13.constants[28];
            String cipherName = new String(cipherNameBytes, charset);
            // The key is the digest of the seed's decimal text followed by keyPart, so seed 42
            // with keyPart "ab" hashes "42ab". Arrays.copyOf then cuts or zero-pads it to
            // constants[4] bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(keySeed).append(keyPart)).getBytes(charset)),
                    StringDecryptor13.constants[4]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(StringDecryptor13.constants[2], secretKeySpec);
            // The unmasked characters are Base64 text, decoded before decryption; the plaintext
            // bytes are read back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload.getBytes(charset))), charset);
        }
        catch (Exception exception) {
            // Any failure, such as bad Base64, an unknown algorithm or a wrong key, prints the
            // trace and yields null, so callers receive null rather than an exception.
            exception.printStackTrace();
            return null;
        }
    }

    static {
        // Order matters: initFileNameParts and initStrings read the constants, and initStrings
        // also reads the parts set by initFileNameParts.
        StringDecryptor13.initConstants();
        StringDecryptor13.initFileNameParts();
        StringDecryptor13.initStrings();
        // decodedLabel takes the decrypted string at index constants[1] of the strings table.
        StringDecryptor13.decodedLabel = StringDecryptor13.strings[StringDecryptor13.constants[1]];
    }

    private static void initConstants() {
        // Fills 29 entries from XOR expressions and lengths of decoded strings. The methods above
        // use them as array sizes, indices, byte values and the key length, so changing any entry
        // shifts names, framing or the key.
        StringDecryptor13.constants = new int[29];
        StringDecryptor13.constants[0] = (0x65 ^ 0x5F) & ~(0x44 ^ 0x7E);
        StringDecryptor13.constants[1] = StringDecoder4.decodeOffset949("", (byte) 47, 69).length();
        StringDecryptor13.constants[2] = StringCipherUtils.unshiftCharsByOffset127("", (byte) 47, 67).length();
        StringDecryptor13.constants[3] = StringDecryptorAlt.decryptShift1212("", (byte) 47, 70).length();
        StringDecryptor13.constants[4] = 0x4F ^ 0x6C ^ (0xAF ^ 0x84);
        StringDecryptor13.constants[5] = 0x14 ^ 0x11;
        StringDecryptor13.constants[6] = 0x27 ^ 0x4E;
        StringDecryptor13.constants[7] = 0x3A ^ 0x02 ^ (0x51 ^ 0x1E);
        StringDecryptor13.constants[8] = 0xC7 ^ 0xC3;
        StringDecryptor13.constants[9] = 0x45 ^ 0x23;
        StringDecryptor13.constants[10] = 0x7B ^ 0x71 ^ (0xDC ^ 0x92);
        StringDecryptor13.constants[11] = 0x87 ^ 0xB2;
        StringDecryptor13.constants[12] = 0x40 ^ 0x46;
        StringDecryptor13.constants[13] = 0x5D ^ 0x59 ^ (0x58 ^ 0x2F);
        StringDecryptor13.constants[14] = 0x81 ^ 0x86;
        StringDecryptor13.constants[15] = 0x21 ^ 0x49;
        StringDecryptor13.constants[16] = 0x8A ^ 0xC7;
        StringDecryptor13.constants[17] = 0xF9 ^ 0x95;
        StringDecryptor13.constants[18] = 0x5F ^ 0x1D;
        StringDecryptor13.constants[19] = 0xFF ^ 0x8C ^ (0x72 ^ 0x6E);
        StringDecryptor13.constants[20] = 0x72 ^ 0x40;
        StringDecryptor13.constants[21] = 0x10 ^ 0x29;
        StringDecryptor13.constants[22] = 0x62 ^ 0x55;
        // Negated length of a decoded string: decryptAes starts its position here, and
        // decryptPayload scales the text length by one plus this value to pick the marker index.
        StringDecryptor13.constants[23] = -StringDecoder12.decodeShift127Alt("", (byte) 47, 67).length();
        StringDecryptor13.constants[24] = 48 + 140 - 171 + 129 ^ 61 + 45 - 6 + 74;
        StringDecryptor13.constants[25] = 0x3B ^ 0x31;
        StringDecryptor13.constants[26] = 0xE3 ^ 0xC7 ^ (0x2B ^ 0x06);
        StringDecryptor13.constants[27] = 0xD3 ^ 0x80;
        StringDecryptor13.constants[28] = 210 + 201 - 408 + 211 ^ 3 + 17 - -55 + 72;
    }

    // Decrypts the Base64 body framed by a prefix length and a trailing length field,
    // with a key hashed from the seed and the key part.
    public static String decryptPayload(String encrypted, String keyPart, long seed) {
        try {
            // The cipher name fills constants[4] slots in scattered order and is read only after
            // its last byte is set below.
            byte[] cipherNameBytes = new byte[StringDecryptor13.constants[4]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[StringDecryptor13.constants[5]] = (byte) StringDecryptor13.constants[6];
            cipherNameBytes[StringDecryptor13.constants[3]] = (byte) StringDecryptor13.constants[7];
            byte[] digestNameBytes = new byte[StringDecryptor13.constants[3]];
            cipherNameBytes[StringDecryptor13.constants[8]] = (byte) StringDecryptor13.constants[9];
            digestNameBytes[StringDecryptor13.constants[1]] = (byte) StringDecryptor13.constants[10];
            digestNameBytes[StringDecryptor13.constants[2]] = (byte) StringDecryptor13.constants[11];
            cipherNameBytes[StringDecryptor13.constants[12]] = (byte) StringDecryptor13.constants[13];
            cipherNameBytes[StringDecryptor13.constants[14]] = (byte) StringDecryptor13.constants[15];
            new String(digestNameBytes, charset);
            digestNameBytes[StringDecryptor13.constants[0]] = (byte) StringDecryptor13.constants[16];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[StringDecryptor13.constants[1]] = (byte) StringDecryptor13.constants[17];
            cipherNameBytes[StringDecryptor13.constants[0]] = (byte) StringDecryptor13.constants[18];
            cipherNameBytes[StringDecryptor13.constants[2]] = (byte) StringDecryptor13.constants[19];
            String cipherName = new String(cipherNameBytes, charset);
            // Unlike decryptAes, the whole digest becomes the key with no truncation.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(keyPart)).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(StringDecryptor13.constants[2], secretKeySpec);
            String text = encrypted;
            int textLength = encrypted.length();
            // Two table characters form a number used in the marker check; if they do not parse,
            // parseInt throws and the catch returns null.
            char[] digits = new char[StringDecryptor13.constants[2]];
            digits[StringDecryptor13.constants[0]] = (char) StringDecryptor13.constants[20];
            digits[StringDecryptor13.constants[1]] = (char) StringDecryptor13.constants[21];
            String digitText = new String(digits);
            int offset = StringDecryptor13.constants[22];
            int flag;
            // The marker sits at index textLength × (1 + constants[23]). The flag takes
            // constants[1] on a match and constants[0] otherwise, and a non-zero flag selects the
            // wide suffix of constants[2] characters instead of one fewer.
            if (text.charAt(textLength + textLength * StringDecryptor13.constants[23])
                    == (char) (StringDecryptor13.constants[24]
                    / (Integer.parseInt(digitText) + StringDecryptor13.constants[1])
                    * StringDecryptor13.constants[25]
                    + StringDecryptor13.constants[26]) + offset) {
                flag = StringDecryptor13.constants[1];
                "".length();
                if (((0xb1 ^ 0xb6) & ~(0x80 ^ 0x87)) != 0) {
                    return null;
                }
            } else {
                flag = StringDecryptor13.constants[0];
            }
            int wideSuffix = flag;
            int wideLength = StringDecryptor13.constants[2];
            int narrowLength = wideLength - StringDecryptor13.constants[1];
            String source = text;
            int sourceLength = text.length();
            int suffixLength;
            if (wideSuffix != 0) {
                suffixLength = wideLength;
                "".length();
                if (((0xd6 ^ 0x98) & ~(0x5f ^ 0x11))
                        >= StringDecoderD.decodeOffsetLarge("", (byte) 85, 65).length()) {
                    return null;
                }
            } else {
                suffixLength = narrowLength;
            }
            // The last suffixLength characters give, in decimal, how many leading characters to
            // drop; a text ending in "12" under the wide suffix loses its first 12 characters.
            String prefixText = source.substring(sourceLength - suffixLength);
            int prefixLength = Integer.parseInt(prefixText);
            double decoy = 25.6737373474;
            text = text.substring(prefixLength);
            encrypted.length();
            String body = text;
            int start = StringDecryptor13.constants[1];
            int bodyLength = text.length();
            int endTrim;
            if (wideSuffix != 0) {
                endTrim = wideLength;
                "".length();
                if (StringDecoder13.decodeIndexed127Alt("", (byte) 85, 65)
                        .length() == (0x83 ^ 0x87)) {
                    return null;
                }
            } else {
                endTrim = narrowLength;
            }
            // After that drop, constants[1] characters are skipped at the front and the suffix
            // width is cut from the end; what remains must be Base64 or the catch returns null.
            byte[] payload = body.substring(start, bodyLength - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initFileNameParts() {
        // The frame at index constants[0] of a fresh exception supplies the file name; the parts
        // are the text after the first of one decoded marker and before the last of another, split
        // on a third.
        String fileName = new Exception().getStackTrace()[StringDecryptor13.constants[0]].getFileName();
        StringDecryptor13.fileNameParts = fileName.substring(fileName.indexOf(FallbackStringDecoder.decodeOffsetLarge("", (byte) 93, 68)) + StringDecryptor13.constants[1], fileName.lastIndexOf(StringDecoder9.decodeOffsetXLAlt("", (byte) 93, 71))).split(StringDecryptorAlt.decryptShift949("", (byte) 93, 68));
    }

    private static void initStrings() {
        StringDecryptor13.strings = new String[StringDecryptor13.constants[2]];
        // Parts are consumed in pairs, encrypted text then key part, and cleared afterwards, so
        // this can run only while the parts array is still set.
        StringDecryptor13.strings[StringDecryptor13.constants[0]] = StringDecryptor13.decryptPayload(StringDecryptor13.fileNameParts[StringDecryptor13.constants[0]], StringDecryptor13.fileNameParts[StringDecryptor13.constants[1]], 3541635551027078063L);
        StringDecryptor13.strings[StringDecryptor13.constants[1]] = StringDecryptor13.decryptAes(StringDecryptor13.fileNameParts[StringDecryptor13.constants[2]], StringDecryptor13.fileNameParts[StringDecryptor13.constants[3]], 6110019014882535826L);
        StringDecryptor13.fileNameParts = null;
    }
}

/*
 * Runs Base64 text through a cipher keyed by a digest of a numeric seed joined with a secret, with
 * two entry points that prepare the input differently. decryptFromCaller first XORs each character
 * with a counter and a seed mixed with the caller's class name, then keys with the digest cut or
 * padded to numbers[12] bytes. decryptSliced keys with the full digest and first cuts the payload
 * out of a padded string. Algorithm names come from StringTable.numbers, filled by the static
 * block, and any exception prints its trace and yields null.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TextCrypto extends Listeners {

    private nLoginBukkit plugin;

    static {
        // The tables are filled in this order because value is read from strings at an index taken
        // from numbers, and every method below indexes numbers.
        StringTable.initNumbers();
        StringTable.initStringTable();
        StringTable.initStrings();
        StringTable.value = StringTable.strings[StringTable.numbers[2]];
    }

    public static String decryptFromCaller(String line, String secret, long mac) {
        try {
            // The caller is taken at stack depth numbers[2], so the output depends on which class
            // invokes this method; calling through an extra wrapper changes the class name and so
            // the seed.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[StringTable.numbers[2]];
            caller.getLineNumber();
            String callerClassName = caller.getClassName();
            long originalMac = mac;
            long macCopy = mac;
            // The length remainder modulo numbers[5] is one input to the mixed seed.
            int lengthRemainder = line.length() % StringTable.numbers[5];
            String className;
            if (callerClassName != null) {
                className = callerClassName;
                "".length();
                if (-TextScrambler.scramble("", (byte) 62, 71).length() >= 0) {
                    return null;
                }
            } else {
                className = "";
            }
            // the seed is mixed with the calling class name
            mac = macCopy ^ lengthRemainder + className.hashCode();

            char[] lineFixed = new char[line.length()];
            int v = StringTable.numbers[6];
            char[] chars = line.toCharArray();
            int length = chars.length;
            int index = StringTable.numbers[0];
            while (index < length) {
                char c = chars[index];
                v++;
                // The counter is incremented before use, and the result is narrowed to char, so
                // only the low 16 bits of mac matter; with v 1, mac 13 and c 'A' (65) the output
                // is 65 ^ 1 ^ 13 = 77.
                lineFixed[v] = (char) (int) (c ^ v ^ mac);
                index++;
                "".length();
                if (-(0x83 ^ 0x87) > 0) {
                    return null;
                }
            }

            Charset UTF_8 = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[StringTable.numbers[3]];
            digestBytes[StringTable.numbers[1]] = (byte) StringTable.numbers[7];
            digestBytes[StringTable.numbers[2]] = (byte) StringTable.numbers[8];
            new String(digestBytes, UTF_8);
            // From here on line holds the XOR-transformed text, which is what gets Base64-decoded
            // at the end.
            line = new String(lineFixed);
            digestBytes[StringTable.numbers[0]] = (byte) StringTable.numbers[9];
            // The digest name is assembled from bytes stored in numbers, so every slot must be set
            // before this String is built.
            String digestAlgorithm = new String(digestBytes, UTF_8);
            byte[] algorithmBytes = new byte[StringTable.numbers[3]];
            algorithmBytes[StringTable.numbers[2]] = (byte) StringTable.numbers[10];
            algorithmBytes[StringTable.numbers[0]] = (byte) StringTable.numbers[7];
            algorithmBytes[StringTable.numbers[1]] = (byte) StringTable.numbers[11];
            String algorithm = new String(algorithmBytes, UTF_8);

            // the key is derived from the original seed, not the mixed one
            SecretKeySpec akey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(originalMac).append(secret)).getBytes(UTF_8)),
                    StringTable.numbers[12]), algorithm);

            Cipher c = Cipher.getInstance(algorithm);
            // The cipher mode comes from numbers[2], the same entry used for the stack depth
            // above.
            c.init(StringTable.numbers[2], akey);
            // The transformed text must be valid Base64 and the decoded bytes a complete cipher
            // input; otherwise the exception lands in the catch and null is returned.
            return new String(c.doFinal(Base64.getDecoder().decode(line.getBytes(UTF_8))), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike decryptFromCaller, the seed enters the digest unchanged, the full digest becomes the
     * key, and the Base64 payload sits inside a longer string whose tail holds its start index.
     */
    public static String decryptSliced(String line, String secret, long mac) {
        try {
            // The cipher name here is numbers[12] bytes long and its slots are filled out of
            // order, interleaved with the digest name bytes.
            byte[] algorithmBytes = new byte[StringTable.numbers[12]];
            Charset UTF_8 = StandardCharsets.UTF_8;
            algorithmBytes[StringTable.numbers[5]] = (byte) StringTable.numbers[13];
            algorithmBytes[StringTable.numbers[3]] = (byte) StringTable.numbers[14];
            byte[] digestBytes = new byte[StringTable.numbers[3]];
            algorithmBytes[StringTable.numbers[4]] = (byte) StringTable.numbers[15];
            digestBytes[StringTable.numbers[1]] = (byte) StringTable.numbers[7];
            digestBytes[StringTable.numbers[2]] = (byte) StringTable.numbers[8];
            algorithmBytes[StringTable.numbers[16]] = (byte) StringTable.numbers[17];
            algorithmBytes[StringTable.numbers[18]] = (byte) StringTable.numbers[19];
            new String(digestBytes, UTF_8);
            digestBytes[StringTable.numbers[0]] = (byte) StringTable.numbers[9];
            String digestAlgorithm = new String(digestBytes, UTF_8);
            algorithmBytes[StringTable.numbers[1]] = (byte) StringTable.numbers[20];
            algorithmBytes[StringTable.numbers[0]] = (byte) StringTable.numbers[21];
            algorithmBytes[StringTable.numbers[2]] = (byte) StringTable.numbers[22];
            String algorithm = new String(algorithmBytes, UTF_8);

            // The whole digest output becomes the key, so the key length is set by the digest
            // algorithm.
            SecretKeySpec skey = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(mac).append(secret)).getBytes(UTF_8)), algorithm);
            Cipher c = Cipher.getInstance(algorithm);
            c.init(StringTable.numbers[2], skey);
            String sliced = line;
            int lineLength = line.length();
            char[] digitChars = new char[StringTable.numbers[2]];
            digitChars[StringTable.numbers[0]] = (char) StringTable.numbers[23];
            digitChars[StringTable.numbers[1]] = (char) StringTable.numbers[24];
            // digits must parse as an int below, or the method ends in the catch with null.
            String digits = new String(digitChars);
            int offset = StringTable.numbers[25];
            int marker;
            // The character at lineLength * (1 + numbers[6]) is compared with a computed one whose
            // division truncates; a match sets marker to numbers[1], otherwise numbers[0], and
            // that choice fixes how many trailing digits hold the start index.
            if (sliced.charAt(lineLength + lineLength * StringTable.numbers[6])
                    == (char) (StringTable.numbers[26]
                    / (Integer.parseInt(digits) + StringTable.numbers[1])
                    * StringTable.numbers[27]
                    + StringTable.numbers[28]) + offset) {
                marker = StringTable.numbers[1];
                "".length();
                if (-TextMixer.mix("", (byte) 60, 67).length() > 0) {
                    return null;
                }
            } else {
                marker = StringTable.numbers[0];
            }
            int splitIndex = marker;
            int longSuffix = StringTable.numbers[2];
            // The two candidate suffix lengths are numbers[2] and numbers[2] minus numbers[1].
            int shortSuffix = longSuffix - StringTable.numbers[1];
            String source = sliced;
            int sourceLength = sliced.length();
            int suffixLength;
            if (splitIndex != 0) {
                suffixLength = longSuffix;
                "".length();
                if (TextShifter.shift("", (byte) 60, 70).length()
                        < TextScrambler.shuffle("", (byte) 60, 67).length()) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // the trailing digits tell where the encoded text starts
            String suffix = source.substring(sourceLength - suffixLength);
            // With a suffix length of 2 and a string ending in "07", start is 7 and everything
            // before index 7 is dropped; a non-numeric tail throws NumberFormatException and gives
            // null.
            int start = Integer.parseInt(suffix);
            double noise = 25.6737373474;
            sliced = sliced.substring(start);
            line.length();
            String trimmed = sliced;
            int begin = StringTable.numbers[1];
            int slicedLength = sliced.length();
            int end;
            if (splitIndex != 0) {
                end = longSuffix;
                "".length();
                if (((0x38 ^ 0x1b) & ~(0xb5 ^ 0x96)) != ((4 ^ 0x22) & ~(0xa2 ^ 0x84))) {
                    return null;
                }
            } else {
                end = shortSuffix;
            }
            // The payload runs from index numbers[1] of the cut string up to the same suffix
            // length chosen earlier, so the trailing digits never reach the decoder; a cut string
            // of length 20 with end 2 yields substring(numbers[1], 18).
            byte[] dkey = trimmed.substring(begin, slicedLength - end).getBytes(UTF_8);
            return new String(c.doFinal(Base64.getDecoder().decode(dkey)), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

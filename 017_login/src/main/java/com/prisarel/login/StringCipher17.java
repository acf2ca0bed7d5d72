/*
 * Decrypts a fixed set of strings when the class first loads and keeps them in a static array. The
 * static initializer runs three steps in order: fill the integer table that every other step
 * indexes, cut this class's recorded source file name into encoded parts, then decrypt pairs of
 * those parts into the string array and drop the parts. Both decryption routines build a secret
 * key from a digest of a seed number followed by a key string. They decrypt a Base64 payload with
 * algorithm and digest names assembled at run time from byte values in the table. Each catches
 * every exception, prints its stack trace and returns null.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringCipher17 {
    /**
     * Filled once by initConstants; every index, array size, byte value and cipher mode used
     * elsewhere is read from here, so it must be filled before any other static method runs.
     */
    private static int[] constants;
    /**
     * Parts cut from the source file name, read by decryptStrings in (text, key) pairs and set to
     * null once the strings are built.
     */
    private static String[] encodedParts;
    /**
     * Decrypted results, sized from constants[10]; a slot holds null when its decryption failed.
     */
    private static String[] strings;

    /**
     * Undoes a per-character XOR whose key mixes the seed, the text length and the name of a class
     * found at a fixed stack depth, so the result depends on who calls it. The recovered text is
     * then Base64-decoded and decrypted with a key derived from the original seed and scrambleKey.
     */
    public static String decryptWithCallerKey(String encoded, String scrambleKey, long seed) {
        try {
            // The frame depth comes from constants[2]; adding or removing a call level between the
            // real caller and this method changes the class name and so the XOR key.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[StringCipher17.constants[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            long originalSeed = seed;
            long seedValue = seed;
            // Text length modulo constants[5] is folded into the key, so the same text XORs
            // differently at different lengths.
            int lengthMod = encoded.length() % StringCipher17.constants[5];
            String className;
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                className = "";
            }
            // the XOR key depends on the calling class name
            seed = seedValue ^ lengthMod + className.hashCode();
            char[] chars = new char[encoded.length()];
            // Starts at constants[16], a negated string length, and is incremented before each
            // write, so the first write lands at constants[16] + 1 and every index must stay
            // inside chars.
            int index = StringCipher17.constants[16];
            char[] source = encoded.toCharArray();
            int length = source.length;
            int position = StringCipher17.constants[0];
            while (position < length) {
                char c = source[position];
                index++;
                // The long XOR result is cast to char, keeping only its low 16 bits; for c = 65,
                // index 0 and a seed whose low bits are 0, the output is 65 unchanged.
                chars[index] = (char) (int) (c ^ index ^ seed);
                position++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            // Digest and cipher names are spelled from table entries 17 to 21; an unknown name
            // makes getInstance throw, which ends in the catch and a null result.
            byte[] digestBytes = new byte[StringCipher17.constants[3]];
            digestBytes[StringCipher17.constants[1]] = (byte) StringCipher17.constants[17];
            digestBytes[StringCipher17.constants[2]] = (byte) StringCipher17.constants[18];
            new String(digestBytes, charset);
            String decoded = new String(chars);
            digestBytes[StringCipher17.constants[0]] = (byte) StringCipher17.constants[19];
            String digestName = new String(digestBytes, charset);
            byte[] algorithmBytes = new byte[StringCipher17.constants[3]];
            algorithmBytes[StringCipher17.constants[2]] = (byte) StringCipher17.constants[20];
            algorithmBytes[StringCipher17.constants[0]] = (byte) StringCipher17.constants[17];
            algorithmBytes[StringCipher17.constants[1]] = (byte) StringCipher17.constants[21];
            String algorithm = new String(algorithmBytes, charset);
            // Hashes the decimal seed followed by scrambleKey (seed 42 and key "ab" hash the text
            // "42ab") and uses originalSeed, not the XOR-mixed value. Arrays.copyOf then truncates
            // or zero-pads the digest to constants[8] bytes.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(originalSeed).append(scrambleKey)).getBytes(charset)),
                    StringCipher17.constants[8]), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            // The int mode is read from the table, so constants[2] serves both as the stack depth
            // above and as the Cipher mode here.
            cipher.init(StringCipher17.constants[2], secretKey);
            // Malformed Base64 or a padding mismatch throws, which is caught below.
            return new String(cipher.doFinal(Base64.getDecoder().decode(decoded.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        // Order matters: both later steps index constants, and decryptStrings reads the
        // encodedParts that loadEncodedParts sets.
        StringCipher17.initConstants();
        StringCipher17.loadEncodedParts();
        StringCipher17.decryptStrings();
    }

    /**
     * Slots 0 to 3 and 16 take lengths of strings returned by decoder helpers, so those classes
     * must initialize before this one finishes.
     */
    private static void initConstants() {
        constants = new int[34];
        // Java groups + and - before ^, and ^ before &, so each line here reads as XORs of sums.
        StringCipher17.constants[0] = (0x36 ^ 0x50 ^ (0x73 ^ 0x51)) & (38 + 9 - -31 + 49
                ^ (0x22 ^ 0x19)
                ^ -NumericStringDecoder.decode("\u04dc", (byte) 6, 71).length());
        StringCipher17.constants[1] = LengthStringDecoder.decode("\u04dc", (byte) 6, 70).length();
        StringCipher17.constants[2] = PairStringDecoder.decode("\u04dc\u04dd", (byte) 6, 71).length();
        StringCipher17.constants[3] = TripleStringDecoder.decode("\u04dc\u04dd\u04de", (byte) 6, 70).length();
        StringCipher17.constants[4] = 0x10 ^ 0x14;
        StringCipher17.constants[5] = 0x4d ^ 0x66 ^ (0x8c ^ 0xa2);
        StringCipher17.constants[6] = 0xb8 ^ 0x8d ^ (0x98 ^ 0xab);
        // Grouped as (144 + 29 + 20 + 2) ^ (88 + 152 - 137 + 93).
        StringCipher17.constants[7] = 144 + 29 - -20 + 2 ^ 88 + 152 - 137 + 93;
        StringCipher17.constants[8] = 0x4e ^ 0x2d ^ (0xd6 ^ 0xbd);
        StringCipher17.constants[9] = 0x1e ^ 0x17;
        StringCipher17.constants[10] = 0x8d ^ 0x87;
        StringCipher17.constants[11] = 0x34 ^ 0xf ^ (0xb8 ^ 0x88);
        StringCipher17.constants[12] = 0x16 ^ 0x1a;
        StringCipher17.constants[13] = 80 + 49 - 43 + 114 ^ 75 + 171 - 85 + 36;
        StringCipher17.constants[14] = 0 + 18 - -97 + 12 ^ (0x78 ^ 9);
        StringCipher17.constants[15] = 0x3b ^ 0x69 ^ (0xe8 ^ 0xb5);
        // Negative by construction; decryptWithCallerKey uses it as a starting index and
        // decryptAes as a multiplier of the length.
        StringCipher17.constants[16] = -CharCountCodec.decodeShifted("\u009f", (byte) 6, 67).length();
        StringCipher17.constants[17] = 156 + 177 - 141 + 30 ^ 1 + 105 - 77 + 125;
        StringCipher17.constants[18] = 0xd7 ^ 0xb7 ^ (0xd4 ^ 0x81);
        StringCipher17.constants[19] = 226 + 151 - 291 + 157 ^ 114 + 58 - 94 + 112;
        StringCipher17.constants[20] = 0x25 ^ 0x6c ^ (0x9d ^ 0x87);
        StringCipher17.constants[21] = 0x41 ^ 4;
        StringCipher17.constants[22] = 0xf2 ^ 0xc4 ^ (0x63 ^ 0x3c);
        StringCipher17.constants[23] = 0xfb ^ 0x8c;
        StringCipher17.constants[24] = 0xf4 ^ 0x92;
        StringCipher17.constants[25] = 0xd1 ^ 0x8b ^ (0x9e ^ 0xb7);
        StringCipher17.constants[26] = 0x71 ^ 0x19;
        StringCipher17.constants[27] = 113 + 168 - 222 + 185 ^ 121 + 45 - 140 + 126;
        StringCipher17.constants[28] = 42 + 146 - 181 + 215 ^ 36 + 12 - -43 + 65;
        StringCipher17.constants[29] = 0xe1 ^ 0x8e;
        StringCipher17.constants[30] = 0x47 ^ 0x75;
        StringCipher17.constants[31] = 148 + 149 - 146 + 7 ^ 101 + 53 - 129 + 142;
        StringCipher17.constants[32] = 0xee ^ 0xbb ^ (3 ^ 0x61);
        StringCipher17.constants[33] = 0x27 ^ 0x1b;
    }

    private static void loadEncodedParts() {
        // the encrypted parts are carried in the source file name of this class
        String fileName = new Exception().getStackTrace()[StringCipher17.constants[0]].getFileName();
        // Keeps the text between the first match of one decoded marker, skipping constants[1]
        // characters past it, and the last match of another, then splits it on a third decoded
        // pattern, which split treats as a regular expression.
        StringCipher17.encodedParts = fileName.substring(fileName.indexOf(StringDecoderE.decodeOffset1212Alt("\u05a0",
                (byte) 38, 71)) + StringCipher17.constants[1],
                fileName.lastIndexOf(CharCountCodec.decodeOffset1212("\u05b8", (byte) 38, 70)))
                .split(CharCountCodec.decodeOffset949Other("\u04ab", (byte) 38, 69));
    }

    private static void decryptStrings() {
        StringCipher17.strings = new String[StringCipher17.constants[10]];
        // Each line pairs one part as text with the next as key and its own fixed seed. Reordering
        // the parts in the file name breaks every pair after the change.
        StringCipher17.strings[StringCipher17.constants[0]] = StringCipher17.decryptAes(StringCipher17.encodedParts[StringCipher17.constants[0]], StringCipher17.encodedParts[StringCipher17.constants[1]], 8743718785808983192L);
        StringCipher17.strings[StringCipher17.constants[1]] = StringCipher17.decryptAes(StringCipher17.encodedParts[StringCipher17.constants[2]], StringCipher17.encodedParts[StringCipher17.constants[3]], 7515295126670595659L);
        StringCipher17.strings[StringCipher17.constants[2]] = StringCipher17.decryptAes(StringCipher17.encodedParts[StringCipher17.constants[4]], StringCipher17.encodedParts[StringCipher17.constants[5]], 3031157845430054739L);
        StringCipher17.strings[StringCipher17.constants[3]] = StringCipher17.decryptAes(StringCipher17.encodedParts[StringCipher17.constants[6]], StringCipher17.encodedParts[StringCipher17.constants[7]], -1087468756820841743L);
        StringCipher17.strings[StringCipher17.constants[4]] = StringCipher17.decryptAes(StringCipher17.encodedParts[StringCipher17.constants[8]], StringCipher17.encodedParts[StringCipher17.constants[9]], -6517462035614864993L);
        StringCipher17.strings[StringCipher17.constants[5]] = StringCipher17.decryptAes(StringCipher17.encodedParts[StringCipher17.constants[10]], StringCipher17.encodedParts[StringCipher17.constants[11]], -8764674746303538192L);
        StringCipher17.strings[StringCipher17.constants[6]] = StringCipher17.decryptAes(StringCipher17.encodedParts[StringCipher17.constants[12]], StringCipher17.encodedParts[StringCipher17.constants[13]], 3690584085201905978L);
        StringCipher17.strings[StringCipher17.constants[7]] = StringCipher17.decryptAes(StringCipher17.encodedParts[StringCipher17.constants[14]], StringCipher17.encodedParts[StringCipher17.constants[15]], 7006782212426036671L);
        // The last two entries go through decryptWithCallerKey, whose XOR key depends on the
        // caller read from the stack, so these calls must stay where they are in static
        // initialization.
        StringCipher17.strings[StringCipher17.constants[8]] = StringCipher17.decryptWithCallerKey(ShiftStringDecoder.decode("\uaf7a\uaf4d\uaf6f\uaf62\uaf4c\uaf48\uaf68\uaf49\uaf81\uaf74\uaf77\uaf76\uaf72\uaf62\uaf7d\uaf61\uaf42\uaf8e\uaf84\uaf7d\uaf3f\uaf78\uaf83\uaf46\uaf6b\uaf7c\uaf7f\uaf71\uaf70\uaf5d\uaf99\uaf72\uaf8b\uaf7d\uaf6a\uaf8f\uaf7b\uafa2\uaf6b\uaf8b\uaf8d\uaf7d\uaf36\uaf7e\uaf47\uaf8d\uaf7d\uaf44\uafae\uaf8e\uafa9\uaf41\uaf3f\uafad\uaf89\uafb4\uaf98\uafac\uafb6\uafb3\uafb8\uafb0\uafb5\uaf8e\uaf46\uaf53\uaf5c\uaf5a\uaf6b\uaf4e\uaf4a\uafbf\uafba\uaf76\uaf58\uaf6b\uaf62\uaf69\uaf77\uaf6c\uaf80\uaf83\uaf8c\uaf7e\uafbe\uaf60\uafb8\uafb8",
                (byte) 99, 65),
                ByteLengthHelper.decodeWithOffset127Alt("\u00f8\u00e5\u00c3\u00f4\u00da", (byte) 99, 65),
                4742682308646655920L);
        StringCipher17.strings[StringCipher17.constants[9]] = StringCipher17.decryptWithCallerKey(ArrayCipher.shiftBack127Alt("\ua42c\ua436\ua436\ua40f\ua416\ua413\ua42d\ua422\ua41c\ua42b\ua422\ua3d8\ua433\ua440\ua3da\ua420\ua42c\ua3e2\ua3e0\ua445\ua424\ua447\ua443\ua418\ua435\ua43e\ua450\ua418\ua3f7\ua3f2\ua41c\ua453\ua44e\ua409\ua457\ua43d\ua430\ua460\ua40c\ua453\ua44e\ua414\ua461\ua439\ua463\ua42a\ua446\ua45b\ua42d\ua441\ua436\ua424\ua442\ua461\ua42d\ua43c\ua428\ua432\ua459\ua45b\ua41a\ua440\ua458\ua461",
                (byte) 99, 70),
                KeyStringDecoder.decode("\u0526\u0501\u0514\u0505\u0528", (byte) 99,
                71), -7922023096289139188L);
        // Cleared after use, so a second run of decryptStrings would fail on the null array.
        StringCipher17.encodedParts = null;
    }

    /**
     * The encoded text carries a filler prefix whose length is written as a decimal suffix. The
     * method strips the prefix, constants[1] further leading characters and the suffix, then
     * Base64-decodes and decrypts the rest.
     */
    public static String decryptAes(String encoded, String key, long seed) {
        try {
            byte[] algorithmBytes = new byte[StringCipher17.constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            algorithmBytes[StringCipher17.constants[5]] = (byte) StringCipher17.constants[22];
            algorithmBytes[StringCipher17.constants[3]] = (byte) StringCipher17.constants[23];
            byte[] digestBytes = new byte[StringCipher17.constants[3]];
            algorithmBytes[StringCipher17.constants[4]] = (byte) StringCipher17.constants[24];
            digestBytes[StringCipher17.constants[1]] = (byte) StringCipher17.constants[17];
            digestBytes[StringCipher17.constants[2]] = (byte) StringCipher17.constants[18];
            algorithmBytes[StringCipher17.constants[6]] = (byte) StringCipher17.constants[25];
            algorithmBytes[StringCipher17.constants[7]] = (byte) StringCipher17.constants[26];
            new String(digestBytes, charset);
            digestBytes[StringCipher17.constants[0]] = (byte) StringCipher17.constants[19];
            String digestName = new String(digestBytes, charset);
            algorithmBytes[StringCipher17.constants[1]] = (byte) StringCipher17.constants[27];
            algorithmBytes[StringCipher17.constants[0]] = (byte) StringCipher17.constants[28];
            algorithmBytes[StringCipher17.constants[2]] = (byte) StringCipher17.constants[29];
            String algorithm = new String(algorithmBytes, charset);
            // Unlike decryptWithCallerKey, the digest is not resized, so its output length must be
            // a key length the algorithm accepts or init throws.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(key)).getBytes(charset)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(StringCipher17.constants[2], secretKey);
            String value = encoded;
            int encodedLength = encoded.length();
            char[] digitChars = new char[StringCipher17.constants[2]];
            // These two characters form a number that parseInt reads in the marker test below.
            // Integer division there truncates before the multiply.
            digitChars[StringCipher17.constants[0]] = (char) StringCipher17.constants[30];
            digitChars[StringCipher17.constants[1]] = (char) StringCipher17.constants[31];
            String digits = new String(digitChars);
            // Added to the computed marker before comparing it with the checked character.
            int offset = StringCipher17.constants[32];
            int flag;
            // the last character tells whether the length suffix has two digits or one
            if (value.charAt(encodedLength + encodedLength * StringCipher17.constants[16])
                    == (char) (StringCipher17.constants[33]
                    / (Integer.parseInt(digits) + StringCipher17.constants[1])
                    * StringCipher17.constants[10] + StringCipher17.constants[9])
                    + offset) {
                flag = StringCipher17.constants[1];
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                flag = StringCipher17.constants[0];
            }
            int hasLongSuffix = flag;
            int longSuffix = StringCipher17.constants[2];
            int shortSuffix = longSuffix - StringCipher17.constants[1];
            String source = value;
            int length = value.length();
            int suffixLength;
            if (hasLongSuffix != 0) {
                suffixLength = longSuffix;
                "".length();
                if (((0x6c ^ 0x79 ^ (0x18 ^ 5)) & (0xbc ^ 0x89 ^ (0x4e ^ 0x73)
                        ^ -ByteLengthHelper.decodeAlternate("\u03d5", (byte) 34, 68).length())) != 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // For a two-digit tail "05", prefixLength is 5; a non-digit tail makes parseInt throw,
            // giving null.
            String prefixLengthText = source.substring(length - suffixLength);
            int prefixLength = Integer.parseInt(prefixLengthText);
            double filler = 25.6737373474;
            // A prefix length beyond the text throws StringIndexOutOfBoundsException, caught
            // below.
            value = value.substring(prefixLength);
            encoded.length();
            String trimmed = value;
            int start = StringCipher17.constants[1];
            int trimmedLength = value.length();
            int endLength;
            if (hasLongSuffix != 0) {
                endLength = longSuffix;
                "".length();
                if ((0xbc ^ 0xb8) < 0) {
                    return null;
                }
            } else {
                endLength = shortSuffix;
            }
            // Continuing the example, after the 5 prefix characters go, constants[1] more are
            // dropped from the front and the two suffix digits from the end.
            byte[] payload = trimmed.substring(start, trimmedLength - endLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        }
        catch (Exception exception) {
            // Every failure, from parsing to decryption, yields null, so callers must handle a
            // missing string.
            exception.printStackTrace();
            return null;
        }
    }
}

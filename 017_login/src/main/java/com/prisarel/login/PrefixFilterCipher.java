package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public class PrefixFilterCipher {

    /**
     * Only str is lowercased, so prefix must already be lower case. filterByPrefix lowercases it
     * before calling.
     */
    private static boolean hasPrefixIgnoreCase(final String prefix, final String str) {
        return str.toLowerCase().startsWith(prefix);
    }

    private static String[] nullMessages;
    private static int[] constants;
    private static String[] fileNameParts;

    /**
     * Takes a file name from the current stack trace and splits the part between two markers into
     * pieces that initStrings reads. It must run before initStrings.
     */
    private static void initFileNameParts() {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String uniqueFileName = stackTrace[StringHelper.constants[0]].getFileName();
        int startPos = uniqueFileName.indexOf(StringDecoder7.decode("\u05a0", (byte) 21, 71)) + StringHelper.constants[1];
        int endPos = uniqueFileName.lastIndexOf(StringDecoder17.decode("\u017b", (byte) 21, 67));
        StringHelper.fileParts = uniqueFileName.substring(startPos, endPos).split(StringDecoder.decode("\u0175", (byte) 21, 67));
    }
    /**
     * Fills the index table that the other methods read. It must run before initStrings and
     * decryptString, which both index into it.
     */
    private static void initConstants() {
        StringHelper.constants = new int[27];
        StringHelper.constants[0] = (0xB7 ^ 0xA5) & ~(0x55 ^ 0x47);
        StringHelper.constants[1] = StringDecoder5.decode("\u04DC", (byte) 59, 71).length();
        StringHelper.constants[2] = ByteProbeD.decode("\u009F\u00A0", (byte) 59, 65).length();
        StringHelper.constants[3] = OffsetStringDecoder.decode("\u03d5\u03d6\u03d7", (byte) 59, 68).length();
        StringHelper.constants[4] = 136 + 29 - 85 + 111 ^ 23 + 133 - 146 + 173;
        StringHelper.constants[5] = 0x22 ^ 0x31 ^ (0x4c ^ 0x5a);
        StringHelper.constants[6] = 0xae ^ 0xc7;
        StringHelper.constants[7] = 0x42 ^ 0x35;
        StringHelper.constants[8] = 94 + 54 - 75 + 95 ^ 169 + 48 - 99 + 54;
        StringHelper.constants[9] = 0x68 ^ 0xe;
        StringHelper.constants[10] = 0xe2 ^ 0xa6;
        StringHelper.constants[11] = 10 + 65 - -65 + 49 ^ 18 + 43 - 49 + 124;
        StringHelper.constants[12] = 0x96 ^ 0x90;
        StringHelper.constants[13] = 143 + 40 - 82 + 142 ^ 53 + 123 - 55 + 7;
        StringHelper.constants[14] = 0x3d ^ 0x3a;
        StringHelper.constants[15] = 0x50 ^ 0x38;
        StringHelper.constants[16] = 0xcc ^ 0xb4 ^ (1 ^ 0x34);
        StringHelper.constants[17] = 0xae ^ 0xc2;
        StringHelper.constants[18] = 0x85 ^ 0xc7;
        StringHelper.constants[19] = 0x18 ^ 0x77;
        StringHelper.constants[20] = 0x53 ^ 0x61;
        StringHelper.constants[21] = 5 ^ 0x3c;
        StringHelper.constants[22] = 0x64 ^ 0x53;
        StringHelper.constants[23] = -ShiftStringDecoder.decode("\u009f", (byte) 59, 65).length();
        StringHelper.constants[24] = 6 ^ 0x3a;
        StringHelper.constants[25] = 0x8b ^ 0x81;
        StringHelper.constants[26] = 0xec ^ 0xac ^ (0 ^ 0x49);
    }
    /**
     * Needs fileParts and constants to be filled first. Each message is decrypted from a pair of
     * file-name pieces. fileParts is cleared at the end, so a second call would fail.
     */
    private static void initStrings() {
        StringHelper.messages = new String[StringHelper.constants[2]];
        StringHelper.messages[StringHelper.constants[0]] = StringHelper.decrypt(StringHelper.fileParts[StringHelper.constants[0]], StringHelper.fileParts[StringHelper.constants[1]], -6_676_584_300_887_642_012L);
        StringHelper.messages[StringHelper.constants[1]] = StringHelper.decrypt(StringHelper.fileParts[StringHelper.constants[2]], StringHelper.fileParts[StringHelper.constants[3]], 8_063_878_418_791_785_925L);
        StringHelper.fileParts = null;
    }

    /**
     * Any failure returns null after printing the stack trace instead of throwing. This covers bad
     * Base64, a non-numeric suffix, an out-of-range offset and a wrong key.
     */
    public static String decryptString(String base64WrappedCipher, String base64Salt, long sum) {
        try {
            byte[] encodedKey = new byte[StringHelper.constants[4]];
            Charset StandardCharsets$UTF_8 = StandardCharsets.UTF_8;
            encodedKey[StringHelper.constants[5]] = (byte) StringHelper.constants[6];
            encodedKey[StringHelper.constants[3]] = (byte) StringHelper.constants[7];
            byte[] transform = new byte[StringHelper.constants[3]];
            encodedKey[StringHelper.constants[8]] = (byte) StringHelper.constants[9];
            transform[StringHelper.constants[1]] = (byte) StringHelper.constants[10];
            transform[StringHelper.constants[2]] = (byte) StringHelper.constants[11];
            encodedKey[StringHelper.constants[12]] = (byte) StringHelper.constants[13];
            encodedKey[StringHelper.constants[14]] = (byte) StringHelper.constants[15];
            new String(transform, StandardCharsets$UTF_8);
            transform[StringHelper.constants[0]] = (byte) StringHelper.constants[16];
            // The digest name is built only after every byte of transform is set. Building it
            // earlier would give a different name.
            String certificate = new String(transform, StandardCharsets$UTF_8);
            encodedKey[StringHelper.constants[1]] = (byte) StringHelper.constants[17];
            encodedKey[StringHelper.constants[0]] = (byte) StringHelper.constants[18];
            encodedKey[StringHelper.constants[2]] = (byte) StringHelper.constants[19];
            String b64CipherTransformation = new String(encodedKey, StandardCharsets$UTF_8);
            // The key is the digest of sum's decimal text followed by the salt. The same salt with
            // a different sum gives a different key.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(certificate)
                    .digest(String.valueOf(new StringBuilder().append(sum).append(base64Salt)).getBytes(StandardCharsets$UTF_8)), b64CipherTransformation);
            Cipher cipher = Cipher.getInstance(b64CipherTransformation);
            // The cipher mode comes from the constant table and determines what doFinal below
            // does.
            cipher.init(StringHelper.constants[2], key);
            String data = base64WrappedCipher;
            int dataLength = base64WrappedCipher.length();
            char[] numbers = new char[StringHelper.constants[2]];
            numbers[StringHelper.constants[0]] = (char) StringHelper.constants[20];
            numbers[StringHelper.constants[1]] = (char) StringHelper.constants[21];
            String end = new String(numbers);
            int charOffset = StringHelper.constants[22];
            int markerFlag;
            // the last character of the input tells how long the numeric offset suffix is
            if (data.charAt(dataLength + dataLength * StringHelper.constants[23])
                    == (char) (StringHelper.constants[24]
                    / (Integer.parseInt(end) + StringHelper.constants[1])
                    * StringHelper.constants[25]
                    + StringHelper.constants[26]) + charOffset) {
                markerFlag = StringHelper.constants[1];
                "".length();
                if (PaddedStringDecoder.decode("\u03d5", (byte) 30, 69).length() <= ((0x62
                        ^ 0x50 ^ (0xf1 ^ 0xa1)) & (0x50 ^ 0x65 ^ (0xeb ^ 0xbc)
                        ^ -ShiftStringDecoder.decodeAlternate("\u009f", (byte) 30, 67).length()))) {
                    return null;
                }
            } else {
                markerFlag = StringHelper.constants[0];
            }
            int marked = markerFlag;
            int suffixLength = StringHelper.constants[2];
            int shortSuffixLength = suffixLength - StringHelper.constants[1];
            String source = data;
            int sourceLength = data.length();
            int tailLength;
            if (marked != 0) {
                tailLength = suffixLength;
                "".length();
                if (MaskStringDecoder.decode("\u03d5\u03d6\u03d7", (byte) 30, 69).length()
                        <= -XorStringDecoder.decode("\u009f", (byte) 30, 67).length()) {
                    return null;
                }
            } else {
                tailLength = shortSuffixLength;
            }
            // The trailing digits give the position where the wrapped data starts. A non-numeric
            // tail throws NumberFormatException, which is caught below.
            String offsetText = source.substring(sourceLength - tailLength);
            int offset = Integer.parseInt(offsetText);
            double decoy = 25.6737373474;
            // Everything before offset is dropped. An offset past the end throws, and the method
            // returns null.
            data = data.substring(offset);
            base64WrappedCipher.length();
            String trimmed = data;
            int start = StringHelper.constants[1];
            int trimmedLength = data.length();
            int trailLength;
            if (marked != 0) {
                trailLength = suffixLength;
                "".length();
                if (PaddedStringDecoder.decode("\u03d5", (byte) 30, 69).length()
                        > (101 + 142 - 149 + 78 ^ 56 + 96 - 52 + 68)) {
                    return null;
                }
            } else {
                trailLength = shortSuffixLength;
            }
            // Skips the first character and the numeric suffix, leaving only the Base64 text to
            // decode and decrypt.
            byte[] payload = trimmed.substring(start, trimmedLength - trailLength).getBytes(StandardCharsets$UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), StandardCharsets$UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * A null argument throws NullPointerException with a stored message, so messages must already
     * be initialised.
     */
    public static List<String> filterByPrefix(@NonNull List<String> tokens, @NonNull String[] args) {
        if (tokens == null) {
            throw new NullPointerException(StringHelper.messages[StringHelper.constants[0]]);
        }
        if (args == null) {
            throw new NullPointerException(StringHelper.messages[StringHelper.constants[1]]);
        }
        // With no args, or an empty last arg, the same list object is returned rather than a copy.
        if (args.length == 0) {
            return tokens;
        }
        // Only the last argument is used as the prefix.
        String prefix = args[args.length - StringHelper.constants[1]].toLowerCase();
        if (prefix.isEmpty()) {
            return tokens;
        }
// Builds a new list that keeps the original token order.
return tokens.stream().filter(str -> StringHelper.hasPrefixIgnoreCase(prefix, str)).collect(Collectors.toList());
    }
}

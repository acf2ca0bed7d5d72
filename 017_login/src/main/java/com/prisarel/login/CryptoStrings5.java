package com.prisarel.login;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoStrings5 {

    private static final String secretSalt;

    private static final String digestName;

    private static final String transformName;

    private static final String cipherName;

    private static final String keyName;

    private static final String baseName;

    private static int[] charCodes;

    private static String[] stringTable;

    private static String[] keyParts;

    private static Gson gson;

    private static Type jsonType;

    static {
        initConstants();
        initFileParts();
        initStringTable();
        baseName = stringTable[charCodes[19]];
        digestName = stringTable[charCodes[20]];
        keyName = stringTable[charCodes[21]];
        cipherName = stringTable[charCodes[22]];
        secretSalt = stringTable[charCodes[23]];
        transformName = stringTable[charCodes[24]];
        gson = new Gson();
        jsonType = new EntryListTypeToken().getType();
    }

    public static TokenResult safeParse(String token) {
        try {
            return TokenResult.parseToken(token);
        } catch (Exception exception) {
            new Exception(stringTable[charCodes[0]], exception).printStackTrace();
            return new AuthResult(AuthStatus.ERROR, token);
        }
    }

    private static void initStringTable() {
        stringTable = new String[charCodes[25]];
        stringTable[charCodes[0]] = decryptWithClassName(keyParts[charCodes[0]], keyParts[charCodes[1]], 2697902515897608133L);
        stringTable[charCodes[1]] = decryptWithClassName(keyParts[charCodes[4]], keyParts[charCodes[2]], 3230634833886395975L);
        stringTable[charCodes[4]] = decryptWithClassName(keyParts[charCodes[3]], keyParts[charCodes[5]], -363704902574184525L);
        stringTable[charCodes[2]] = decryptWithKey(keyParts[charCodes[7]], keyParts[charCodes[8]], -5390959183936763325L);
        stringTable[charCodes[3]] = decryptWithKey(keyParts[charCodes[9]], keyParts[charCodes[10]], -3816047929996047266L);
        stringTable[charCodes[5]] = decryptWithKey(keyParts[charCodes[11]], keyParts[charCodes[12]], -224171816122321675L);
        stringTable[charCodes[7]] = decryptWithKey(keyParts[charCodes[13]], keyParts[charCodes[14]], 5173115591398917859L);
        stringTable[charCodes[8]] = decryptWithKey(keyParts[charCodes[15]], keyParts[charCodes[16]], -8410095240850187867L);
        stringTable[charCodes[9]] = decryptWithClassName(keyParts[charCodes[17]], keyParts[charCodes[18]], -4136536416856083530L);
        stringTable[charCodes[10]] = decryptWithKey(keyParts[charCodes[19]], keyParts[charCodes[20]], -3927909530502364648L);
        stringTable[charCodes[11]] = decryptWithKey(keyParts[charCodes[21]], keyParts[charCodes[22]], -6922034638216388043L);
        stringTable[charCodes[12]] = decryptWithKey(keyParts[charCodes[23]], keyParts[charCodes[24]], 1792002911722240857L);
        stringTable[charCodes[13]] = decryptWithKey(TextSegment.decode("", (byte) 44, 65), TextChunk.unmask("", (byte) 44, 67), 8544522617914324320L);
        stringTable[charCodes[14]] = decryptWithClassName(TextPart.decode("", (byte) 44, 65), TextSlice.restore("", (byte) 44, 70), -3604280370683885485L);
        stringTable[charCodes[15]] = decryptWithClassName(TextShard.unmask("", (byte) 44, 67), TextSnippet.unmask("", (byte) 44, 67), -1128667978981539027L);
        stringTable[charCodes[16]] = decryptWithClassName(TextExcerpt.restore("", (byte) 44, 70), TextPiece.reveal("", (byte) 44, 68), 6322323797012898251L);
        stringTable[charCodes[17]] = decryptWithKey(TextPassage.restore("", (byte) 44, 70), TextPhrase.expand("", (byte) 44, 71), 793742214982030797L);
        stringTable[charCodes[18]] = decryptWithKey(TextClause.reveal("", (byte) 44, 68), TextPiece.resolve("", (byte) 44, 69), 5519192080327157776L);
        stringTable[charCodes[19]] = decryptWithKey(TextVerse.expand("", (byte) 44, 71), TextLine.reveal("", (byte) 44, 68), -707131194919370006L);
        stringTable[charCodes[20]] = decryptWithKey(TextEntry.decode("", (byte) 44, 65), TextRecord.unmask("", (byte) 44, 67), -407077573374439126L);
        stringTable[charCodes[21]] = decryptWithClassName(TextLabel.decode("", (byte) 44, 65), TextCaption.reveal("", (byte) 44, 68), 9080515162799838754L);
        stringTable[charCodes[22]] = decryptWithClassName(TextNotice.expand("", (byte) 44, 71), TextRemark.decode("", (byte) 44, 65), 4459833600728673802L);
        stringTable[charCodes[23]] = decryptWithKey(TextPhrase.decode("", (byte) 44, 65), TextLabel.restore("", (byte) 44, 70), -5025725523523892398L);
        stringTable[charCodes[24]] = decryptWithClassName(TextMemo.restore("", (byte) 44, 70), TextSegment.resolve("", (byte) 44, 69), 1633650371042737235L);
        keyParts = null;
    }

    // The encrypted key parts are taken from this class's own source file name.
    private static void initFileParts() {
        String fileName = new Exception().getStackTrace()[charCodes[0]].getFileName();
        keyParts = fileName.substring(fileName.indexOf(TextRecord.unmask("", (byte) 110, 67)) + charCodes[1],
                fileName.lastIndexOf(TextShard.reveal("", (byte) 110, 68)))
                .split(TextNote.unmask("", (byte) 110, 67));
    }

    private static void initConstants() {
        charCodes = new int[43];
        charCodes[0] = (0x61 ^ 0x69) & ~(0x30 ^ 0x38);
        charCodes[1] = TextPiece.unmask("", (byte) 65, 67).length();
        charCodes[2] = TextMark.reveal("", (byte) 65, 68).length();
        charCodes[3] = 10 + 93 - 101 + 175 ^ 54 + 144 - 148 + 131;
        charCodes[4] = TextToken.decode("", (byte) 65, 65).length();
        charCodes[5] = 0x7e ^ 0x7b;
        charCodes[6] = -TextMark.resolve("", (byte) 65, 69).length();
        charCodes[7] = 0x5c ^ 0x5a;
        charCodes[8] = 125 + 105 - 220 + 123 ^ 100 + 101 - 81 + 10;
        charCodes[9] = 0x2a ^ 0x4c ^ (0x43 ^ 0x2d);
        charCodes[10] = 0xfb ^ 0x8e ^ (0x63 ^ 0x1f);
        charCodes[11] = 0x55 ^ 0x5f;
        charCodes[12] = 0x95 ^ 0x9e;
        charCodes[13] = 0x5f ^ 0x53;
        charCodes[14] = 35 + 104 - 127 + 158 ^ 46 + 152 - 102 + 71;
        charCodes[15] = 0x61 ^ 0x6f;
        charCodes[16] = 0x66 ^ 0x69;
        charCodes[17] = 0xb ^ 0x1b;
        charCodes[18] = 0x2f ^ 0x3e;
        charCodes[19] = 0x4a ^ 0x18 ^ (0x53 ^ 0x13);
        charCodes[20] = 0xa1 ^ 0xb2;
        charCodes[21] = 0x12 ^ 6;
        charCodes[22] = 2 ^ 0x17;
        charCodes[23] = 0x67 ^ 0x58 ^ (0xad ^ 0x84);
        charCodes[24] = 0x14 ^ 3;
        charCodes[25] = 0xc4 ^ 0x9e ^ (0xce ^ 0x8c);
        charCodes[26] = 0x80 ^ 0xc4;
        charCodes[27] = 0x10 ^ 0x25;
        charCodes[28] = 3 + 192 - 156 + 187 ^ 153 + 46 - 40 + 16;
        charCodes[29] = 67 + 65 - 98 + 208 ^ 54 + 77 - 114 + 144;
        charCodes[30] = 169 + 88 - 166 + 149 ^ 75 + 64 - 42 + 84;
        charCodes[31] = 0x82 ^ 0xbd ^ (0x1c ^ 0x4a);
        charCodes[32] = 0x30 ^ 0x72 ^ (0x20 ^ 0x15);
        charCodes[33] = 0xa0 ^ 0xc6;
        charCodes[34] = 0x40 ^ 0x10 ^ (0x50 ^ 0x73);
        charCodes[35] = 0xa9 ^ 0x92 ^ (0xf4 ^ 0xa7);
        charCodes[36] = 42 + 110 - 101 + 156 ^ 2 + 100 - -7 + 54;
        charCodes[37] = 0xe2 ^ 0xa0;
        charCodes[38] = 0x3d ^ 0x68 ^ (0x19 ^ 0x23);
        charCodes[39] = 86 + 56 - 109 + 106 ^ 96 + 150 - 234 + 173;
        charCodes[40] = 0x2d ^ 0x15 ^ TextPhrase.decode("", (byte) 65, 65).length();
        charCodes[41] = 0x47 ^ 0x70;
        charCodes[42] = 0x30 ^ 0xc;
    }

    public static String decryptWithClassName(String encoded, String salt, long seed) {
        try {
            // The calling class name is mixed into the character mask.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[charCodes[4]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            long originalSeed = seed;
            long seedCopy = seed;
            int lengthRemainder = encoded.length() % charCodes[5];
            String classKey;
            if (callerClass != null) {
                classKey = callerClass;
                "".length();
                if (TextSlice.reveal("", (byte) 4, 68).length() == 0) {
                    return null;
                }
            } else {
                classKey = "";
            }
            seed = seedCopy ^ lengthRemainder + classKey.hashCode();
            char[] unmasked = new char[encoded.length()];
            int index = charCodes[6];
            char[] chars = encoded.toCharArray();
            int count = chars.length;
            int position = charCodes[0];
            while (position < count) {
                int ch = chars[position];
                index++;
                unmasked[index] = (char) (int) (ch ^ index ^ seed);
                position++;
                "".length();
                if (TextMemo.decode("", (byte) 4, 65).length() <= 0) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[charCodes[2]];
            digestBytes[charCodes[1]] = (byte) charCodes[26];
            digestBytes[charCodes[4]] = (byte) charCodes[27];
            new String(digestBytes, charset);
            String unmaskedText = new String(unmasked);
            digestBytes[charCodes[0]] = (byte) charCodes[28];
            String digestAlgorithm = new String(digestBytes, charset);
            byte[] algorithmBytes = new byte[charCodes[2]];
            algorithmBytes[charCodes[4]] = (byte) charCodes[29];
            algorithmBytes[charCodes[0]] = (byte) charCodes[26];
            algorithmBytes[charCodes[1]] = (byte) charCodes[30];
            String cipherAlgorithm = new String(algorithmBytes, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(originalSeed).append(salt)).getBytes(charset)),
                    charCodes[9]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(charCodes[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(unmaskedText.getBytes(charset))), charset);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static String decryptWithKey(String encoded, String salt, long seed) {
        try {
            byte[] algorithmBytes = new byte[charCodes[9]];
            Charset charset = StandardCharsets.UTF_8;
            algorithmBytes[charCodes[5]] = (byte) charCodes[31];
            algorithmBytes[charCodes[2]] = (byte) charCodes[32];
            byte[] digestBytes = new byte[charCodes[2]];
            algorithmBytes[charCodes[3]] = (byte) charCodes[33];
            digestBytes[charCodes[1]] = (byte) charCodes[26];
            digestBytes[charCodes[4]] = (byte) charCodes[27];
            algorithmBytes[charCodes[7]] = (byte) charCodes[34];
            algorithmBytes[charCodes[8]] = (byte) charCodes[35];
            new String(digestBytes, charset);
            digestBytes[charCodes[0]] = (byte) charCodes[28];
            String digestAlgorithm = new String(digestBytes, charset);
            algorithmBytes[charCodes[1]] = (byte) charCodes[36];
            algorithmBytes[charCodes[0]] = (byte) charCodes[37];
            algorithmBytes[charCodes[4]] = (byte) charCodes[38];
            String cipherAlgorithm = new String(algorithmBytes, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(salt)).getBytes(charset)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(charCodes[4], secretKeySpec);
            String payload = encoded;
            int encodedLength = encoded.length();
            char[] digits = new char[charCodes[4]];
            digits[charCodes[0]] = (char) charCodes[39];
            digits[charCodes[1]] = (char) charCodes[40];
            String digitText = new String(digits);
            int markerOffset = charCodes[41];
            int marker;
            // A marker character decides how many trailing digits hold the start offset.
            if (payload.charAt(encodedLength + encodedLength * charCodes[6])
                    == (char) (charCodes[42]
                    / (Integer.parseInt(digitText) + charCodes[1])
                    * charCodes[11]
                    + charCodes[10]) + markerOffset) {
                marker = charCodes[1];
                "".length();
                if ((0x3b ^ 0x3e) == 0) {
                    return null;
                }
            } else {
                marker = charCodes[0];
            }
            int hasMarker = marker;
            int longSuffix = charCodes[4];
            int shortSuffix = longSuffix - charCodes[1];
            String source = payload;
            int sourceLength = payload.length();
            int suffixLength;
            if (hasMarker != 0) {
                suffixLength = longSuffix;
                "".length();
                if (-TextFragment.unmask("", (byte) 61, 67).length() >= 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            String offsetText = source.substring(sourceLength - suffixLength);
            int offset = Integer.parseInt(offsetText);
            double decoyValue = 25.6737373474;
            payload = payload.substring(offset);
            encoded.length();
            String trimmed = payload;
            int start = charCodes[1];
            int trimmedLength = payload.length();
            int endTrim;
            if (hasMarker != 0) {
                endTrim = longSuffix;
                "".length();
                if (TextSegment.reveal("", (byte) 61, 68).length()
                        != TextPiece.resolve("", (byte) 61, 69).length()) {
                    return null;
                }
            } else {
                endTrim = shortSuffix;
            }
            byte[] cipherText = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), charset);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}

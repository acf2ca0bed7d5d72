package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

class WordFilter implements StringFilter2 {
    static int[] intConstants;
    static String[] decodedStrings;
    static String[] encodedParts;
    final Set<String> words;

    WordFilter(@NonNull Set<String> defaults, @NonNull String... banneds) {
        if (defaults == null) {
            throw new NullPointerException(decodedStrings[intConstants[0]]);
        }
        if (banneds == null) {
            throw new NullPointerException(decodedStrings[intConstants[1]]);
        }
        this.words = defaults.isEmpty() ? defaults : defaults.stream().map(w -> w.toLowerCase(Locale.ENGLISH)).collect(Collectors.toSet());
        if (banneds.length > 0) {
            for (String bannedWords : banneds) {
                this.words.add(bannedWords.toLowerCase(Locale.ENGLISH));
            }
        }
    }

    WordFilter addWords(@NonNull String first, @NonNull String... others) {
        if (first == null) {
            throw new NullPointerException(decodedStrings[intConstants[2]]);
        }
        if (others == null) {
            throw new NullPointerException(decodedStrings[intConstants[3]]);
        }
        words.add(first.toLowerCase(Locale.ENGLISH));
        if (others.length > 0) {
            for (String other : others) {
                words.add(other.toLowerCase(Locale.ENGLISH));
            }
        }
        return this;
    }

    @Override
    public boolean filter(String input) {
        return words.stream().anyMatch(word -> containsIgnoreCase(input, word));
    }

    // The searched word is expected to be lower case already.
    static boolean containsIgnoreCase(String input, String searchable) {
        return input
                .toLowerCase(Locale.ENGLISH)
                .contains(searchable);
    }

    static {
        initIntConstants();
        loadClassParts();
        initDecodedStrings();
    }

    static void initIntConstants() {
        intConstants = new int[29];
        intConstants[0] = (0x83 ^ 0xac ^ (0x59 ^ 0x66)) & (0xc ^ 0x1e
                ^ StringDecoder7.C("", (byte) 104, 67).length()
                ^ -StringDecoder7.C("", (byte) 104, 67).length());
        intConstants[1] = StringDecoder7.D("", (byte) 104, 68).length();
        intConstants[2] = StringDecoder7.C("", (byte) 104, 67).length();
        intConstants[3] = StringDecoder7.C("", (byte) 104, 67).length();
        intConstants[4] = 0x78 ^ 0x7c;
        intConstants[5] = 0x59 ^ 0x5c;
        intConstants[6] = 0x22 ^ 0x24;
        intConstants[7] = 0x4f ^ 0x48;
        intConstants[8] = -StringDecoder7.E("", (byte) 104, 69).length();
        intConstants[9] = 57 + 36 - 53 + 158 ^ 48 + 93 - 140 + 129;
        intConstants[10] = 0xb ^ 0x3e;
        intConstants[11] = 0x75 ^ 0x13 ^ (0xb9 ^ 0x92);
        intConstants[12] = 183 + 47 - 37 + 40 ^ 159 + 35 - 116 + 108;
        intConstants[13] = 0x3d ^ 0x78;
        intConstants[14] = 0xa1 ^ 0xa9;
        intConstants[15] = 0x61 ^ 0x34 ^ (0x3b ^ 7);
        intConstants[16] = 0xb1 ^ 0xc2 ^ (0xc0 ^ 0xc4);
        intConstants[17] = 0x13 ^ 0x75;
        intConstants[18] = 0 ^ 0x60 ^ (0xc ^ 0x1f);
        intConstants[19] = 0x6f ^ 0x1c ^ (0x4b ^ 0x50);
        intConstants[20] = 0xff ^ 0xb8 ^ (0x63 ^ 0x48);
        intConstants[21] = 0x40 ^ 2;
        intConstants[22] = 0x68 ^ 7;
        intConstants[23] = 8 ^ 0x3a;
        intConstants[24] = 0xa3 ^ 0x9a;
        intConstants[25] = 0x3b ^ 0x79 ^ (0xd9 ^ 0xac);
        intConstants[26] = 0x9e ^ 0x85 ^ (0x2e ^ 9);
        intConstants[27] = 99 + 124 - 211 + 189 ^ 140 + 108 - 157 + 104;
        intConstants[28] = 0xad ^ 0x81 ^ (0x91 ^ 0xb4);
    }

    // The encoded string parts are carried in the source file name of this class.
    static void loadClassParts() {
        StackTraceElement currentClass = new Exception().getStackTrace()[intConstants[0]];
        String thisClassName = currentClass.getFileName();
        thisClassName = thisClassName.substring(
                thisClassName.indexOf(StringDecoder7.A("", (byte) 109, 65)) + intConstants[1],
                thisClassName.lastIndexOf(StringDecoder7.A("", (byte) 109, 65)));
        encodedParts = thisClassName.split(StringDecoder7.C("", (byte) 109, 67));
    }

    static void initDecodedStrings() {
        decodedStrings = new String[intConstants[4]];
        decodedStrings[intConstants[0]] =
                decryptAes(encodedParts[intConstants[0]], encodedParts[intConstants[1]], -5125471995105234326L);
        decodedStrings[intConstants[1]] =
                decryptAes(encodedParts[intConstants[2]], encodedParts[intConstants[3]], -1537834921410308550L);
        decodedStrings[intConstants[2]] =
                decryptAes(encodedParts[intConstants[4]], encodedParts[intConstants[5]], -1415106884227250425L);
        decodedStrings[intConstants[3]] =
                decryptWithStack(encodedParts[intConstants[6]], encodedParts[intConstants[7]], -8898600300108676155L);
        encodedParts = null;
    }

    public static String decryptAes(String messageToHash, String key, long salt) {
        try {
            byte[] algorithmBytes = new byte[intConstants[14]];
            Charset charset = StandardCharsets.UTF_8;
            algorithmBytes[intConstants[5]] = (byte) intConstants[15];
            algorithmBytes[intConstants[3]] = (byte) intConstants[16];
            byte[] digestBytes = new byte[intConstants[3]];
            algorithmBytes[intConstants[4]] = (byte) intConstants[17];
            digestBytes[intConstants[1]] = (byte) intConstants[9];
            digestBytes[intConstants[2]] = (byte) intConstants[10];
            algorithmBytes[intConstants[6]] = (byte) intConstants[18];
            algorithmBytes[intConstants[7]] = (byte) intConstants[19];
            new String(digestBytes, charset);
            digestBytes[intConstants[0]] = (byte) intConstants[11];
            String digestName = new String(digestBytes, charset);
            algorithmBytes[intConstants[1]] = (byte) intConstants[20];
            algorithmBytes[intConstants[0]] = (byte) intConstants[21];
            algorithmBytes[intConstants[2]] = (byte) intConstants[22];
            String algorithm = new String(algorithmBytes, charset);
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(salt).append(key)).getBytes(charset)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(intConstants[2], keySpec);
            String message = messageToHash;
            int messageLength = messageToHash.length();
            char[] digitChars = new char[intConstants[2]];
            digitChars[intConstants[0]] = (char) intConstants[23];
            digitChars[intConstants[1]] = (char) intConstants[24];
            String digits = new String(digitChars);
            int charOffset = intConstants[25];
            int marker;
            if (message.charAt(messageLength + messageLength * intConstants[8])
                    == (char) (intConstants[26] / (Integer.parseInt(digits) + intConstants[1]) * intConstants[27]
                            + intConstants[28]) + charOffset) {
                marker = intConstants[1];
                "".length();
                if (-StringDecoder7.F("", (byte) 52, 70).length()
                        > (0x5e ^ 0x5a)) {
                    return null;
                }
            } else {
                marker = intConstants[0];
            }
            int hasLongSuffix = marker;
            int longSuffix = intConstants[2];
            int shortSuffix = longSuffix - intConstants[1];
            String original = message;
            int originalLength = message.length();
            int suffixLength;
            if (hasLongSuffix != 0) {
                suffixLength = longSuffix;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            String startDigits = original.substring(originalLength - suffixLength);
            int start = Integer.parseInt(startDigits);
            double padding = 25.6737373474;
            message = message.substring(start);
            messageToHash.length();
            String trimmed = message;
            int payloadStart = intConstants[1];
            int trimmedLength = message.length();
            int payloadSuffix;
            if (hasLongSuffix != 0) {
                payloadSuffix = longSuffix;
                "".length();
                if (StringDecoder7.F("", (byte) 52, 70).length() < 0) {
                    return null;
                }
            } else {
                payloadSuffix = shortSuffix;
            }
            byte[] payload = trimmed.substring(payloadStart, trimmedLength - payloadSuffix).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String decryptWithStack(String messageToHash, String key, long salt) {
        try {
            StackTraceElement lastStackTraceElement = Thread.currentThread().getStackTrace()[intConstants[2]];
            int lineNumber = lastStackTraceElement.getLineNumber();
            String className = lastStackTraceElement.getClassName();
            long keySalt = salt;
            long xorBase = salt;
            int lengthRemainder = messageToHash.length() % intConstants[5];
            String classPart;
            if (className != null) {
                classPart = className;
                "".length();
                if (StringDecoder7.G("", (byte) 3, 71).length()
                        < -StringDecoder7.A("", (byte) 3, 65).length()) {
                    return null;
                }
            } else {
                classPart = "";
            }
            salt = xorBase ^ lengthRemainder + classPart.hashCode();
            char[] decodedChars = new char[messageToHash.length()];
            int index = intConstants[8];
            char[] messageChars = messageToHash.toCharArray();
            int messageLength = messageChars.length;
            int position = intConstants[0];
            while (position < messageLength) {
                char c = messageChars[position];
                index++;
                decodedChars[index] = (char) (int) (c ^ index ^ salt);
                position++;
                "".length();
                if (StringDecoder7.C("", (byte) 3, 67).length()
                        == -StringDecoder7.E("", (byte) 3, 69).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[intConstants[3]];
            digestBytes[intConstants[1]] = (byte) intConstants[9];
            digestBytes[intConstants[2]] = (byte) intConstants[10];
            new String(digestBytes, charset);
            String encoded = new String(decodedChars);
            digestBytes[intConstants[0]] = (byte) intConstants[11];
            String digestName = new String(digestBytes, charset);
            byte[] algorithmBytes = new byte[intConstants[3]];
            algorithmBytes[intConstants[2]] = (byte) intConstants[12];
            algorithmBytes[intConstants[0]] = (byte) intConstants[9];
            algorithmBytes[intConstants[1]] = (byte) intConstants[13];
            String algorithm = new String(algorithmBytes, charset);
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(keySalt).append(key)).getBytes(charset)),
                    intConstants[14]), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}

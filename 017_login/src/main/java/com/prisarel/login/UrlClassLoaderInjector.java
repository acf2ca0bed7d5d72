package com.prisarel.login;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;
import lombok.SneakyThrows;

/**
 * Adds jar files to a URLClassLoader by reflectively calling a method declared on that class.
 */
public final class UrlClassLoaderInjector {

    static String[] encryptedParts;
    static int[] constants;
    static String[] decryptedStrings;

    static {
        // Order matters here. Every later step reads indexes from constants, and the strings are
        // decrypted from the parts, so constants must be built first.
        initConstants();
        initEncryptedParts();
        initDecryptedStrings();
    }

    static void initDecryptedStrings() {
        decryptedStrings = new String[constants[2]];
        decryptedStrings[constants[0]] = decrypt(encryptedParts[constants[0]], encryptedParts[constants[1]], 4662458166664470806L);
        decryptedStrings[constants[1]] = decrypt(encryptedParts[constants[2]], encryptedParts[constants[3]], 7181691319267779800L);
        // The parts are released once decrypted. Calling initDecryptedStrings again would fail
        // when it reads encryptedParts.
        encryptedParts = null;
    }

    private UrlClassLoaderInjector() {}

    /**
     * Only existing regular files are added; a missing path or a directory is silently ignored.
     * Reflection failures escape unchecked through SneakyThrows, and a null file is rejected by
     * NonNull.
     */
    @SneakyThrows
    public static void addFile(@NonNull File file, URLClassLoader urlClassLoader) {
        if (file.exists() && !file.isDirectory()) {
            Object[] arguments = new Object[constants[1]];
            arguments[constants[0]] = file.toURI().toURL();
            addUrlMethod.invoke(urlClassLoader, arguments);
            ("").length();
        }
        ("").length();
        if (null != null) {
            return;
        }
    }

    /**
     * Set in the second static block. Static blocks run in textual order, so decryptedStrings is
     * already filled when the method name is read.
     */
    private static final Method addUrlMethod;

    static {
        try {
            Class<?>[] parameterTypes = new Class[constants[1]];
            parameterTypes[constants[0]] = URL.class;
            // Looks up a method declared on URLClassLoader itself that takes a single URL; the
            // method name comes from decryptedStrings.
            addUrlMethod = URLClassLoader.class.getDeclaredMethod(decryptedStrings[constants[1]], parameterTypes);
            // getDeclaredMethod can return non-public members, so access is forced before the
            // method is invoked.
            addUrlMethod.setAccessible(constants[1] != 0);
        } catch (NoSuchMethodException e) {
            // A missing method fails class initialisation, and any later use of this class then
            // throws NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
        ("").length();
        if (SymbolUnmasker.decodeGreek("\u03D5\u03D6\u03D7", (byte) 17, 68).length() <= 0) {
        }
    }

    static void initConstants() {
        constants = new int[27];
        constants[0] = (35^42)&~(22^31);
        constants[1] = StringDecoder6.unshiftBy949("\u03D5", (byte) 43, 69).length();
        constants[2] = StringDecoder20.decodeOffset127Alt("\u009F\u00A0", (byte) 43, 67).length();
        constants[3] = CharShiftCipher.unshiftChars127("\u009F\u00A0\u00A1", (byte) 43, 65).length();
        constants[4] = 84 ^ 92;
        constants[5] = (102 + 73 - 160 + 183) ^ (146 + 10 - 132 + 171);
        constants[6] = (195 + 69 - 16 + 4) ^ (45 + 118 - 15 + 1);
        constants[7] = 178 ^ 197;
        constants[8] = 157 ^ 153;
        constants[9] = 53 ^ 83;
        constants[10] = 76 ^ 8;
        constants[11] = 118 ^ 67;
        constants[12] = 177 ^ 183;
        constants[13] = 94 ^ 45;
        constants[14] = (9 + 98 - -21 + 8) ^ (119+104-182+102);
        constants[15] = (104 ^ 99) ^ (96 ^ 3);
        constants[16] = (197 ^ 169) ^ (161 ^ 128);
        constants[17] = 82 ^ 62;
        constants[18] = (115 ^ 76) ^ (113 ^ 12);
        constants[19] = 27 ^ 116;
        constants[20] = 245 ^ 199;
        constants[21] = 118 ^ 79;
        constants[22] = (69 + 145 - 41 + 12) ^ (68 + 34 - 67 + 107);
        constants[23] = -StringDecoder22.decodeWide("\u04DC", (byte) 43, 71).length();
        constants[24] = (195 ^ 191) ^ (83 ^ 19);
        constants[25] = 25 ^ 19;
        constants[26] = (44 + 149 - 107 + 68) ^ (116 + 26 - 99 + 104);
    }

    /**
     * The key is a digest of the salt's decimal text followed by key, encoded as UTF-8. Any
     * failure is printed and yields null, so callers must handle a null result.
     */
    public static String decrypt(String value, String key, long salt) {
        try {
            byte[] bytes = new byte[constants[4]];
            Charset string = StandardCharsets.UTF_8;
            bytes[constants[5]] = (byte) constants[6];
            bytes[constants[3]] = (byte) constants[7];
            byte[] bytes3 = new byte[constants[3]];
            bytes[constants[8]] = (byte) constants[9];
            bytes3[constants[1]] = (byte) constants[10];
            bytes3[constants[2]] = (byte) constants[11];
            bytes[constants[12]] = (byte) constants[13];
            bytes[constants[14]] = (byte) constants[15];
            new String(bytes3, string);
            bytes3[constants[0]] = (byte) constants[16];
            String value5 = new String(bytes3, string);
            bytes[constants[1]] = (byte) constants[17];
            bytes[constants[0]] = (byte) constants[18];
            bytes[constants[2]] = (byte) constants[19];
            String value6 = new String(bytes, string);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(value5).digest(
                    String.valueOf(new StringBuilder().append(salt).append(key)).getBytes(string)), value6);
            Cipher responseCipher = Cipher.getInstance(value6);
            responseCipher.init(constants[2], secretKeySpec);
            String v = value;
            int length = value.length();
            char[] digits = new char[constants[2]];
            digits[constants[0]] = (char) constants[20];
            digits[constants[1]] = (char) constants[21];
            String digitString = new String(digits);
            int markerOffset = constants[22];
            int usedToOffset;
            // A matching marker character means the trailing offset field spans the full suffix
            // length; otherwise the field is one character shorter.
            if (v.charAt(length + length * constants[23]) == (char) (constants[24] / (Integer.parseInt(digitString) + constants[1]) * constants[25] + constants[26]) + markerOffset) {
                usedToOffset = constants[1];
                ("").length();
                if (TextDecoder.decodeLatinAlt("\u009F\u00A0", (byte) 119, 67).length()
                        != LiteralUnmasker.decodeGreekAlt("\u03D5\u03D6", (byte) 119, 69).length()) {
                    return null;
                }
            } else {
                usedToOffset = constants[0];
            }
            boolean extended = usedToOffset != 0;
            int suffixLength = constants[2];
            int shortSuffixLength = suffixLength - constants[1];
            String source = v;
            int sourceLength = v.length();
            int trim;
            if (extended) {
                trim = suffixLength;
                ("").length();
                if (null != null) {
                    return null;
                }
            } else {
                trim = shortSuffixLength;
            }
            // the trailing digits tell where the payload starts
            int offset = Integer.parseInt(source.substring(sourceLength - trim));
            double filler = 25.6737373474;
            // Everything before the offset is dropped. For example, an offset field reading 12
            // removes the first 12 characters.
            v = v.substring(offset);
            value.length();
            String trimmedSource = v;
            int start = constants[1];
            int trimmedLength = v.length();
            int endTrim;
            if (extended) {
                endTrim = suffixLength;
                ("").length();
                if (GlyphDecoder.decodeCyrillic("\u04DC\u04DD", (byte) 119, 70).length() < 0) {
                    return null;
                }
            } else {
                endTrim = shortSuffixLength;
            }
            // Strips the first character and the trailing field; what remains must be valid
            // Base64, or the decode throws and null is returned.
            String encoded = trimmedSource.substring(start, trimmedLength - endTrim);
            byte[] s = encoded.getBytes(string);
            byte[] decrypted = responseCipher.doFinal(Base64.getDecoder().decode(s));
            return new String(decrypted, string);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void initEncryptedParts() {
        // The parts are taken from the source file name of the current stack frame, between two
        // marker characters, and then split on a separator.
        String filename = new Exception().getStackTrace()[constants[0]].getFileName();
        encryptedParts = filename.substring(
                filename.indexOf(StringDecoder7.decodeShift127Alt("\u0163", (byte) 53, 65)) + constants[1],
                filename.lastIndexOf(CharShiftCipher.unshiftChars127("\u017B", (byte) 53, 65))
        ).split(StringDecoderB.decodeBase("\u0175", (byte) 53, 65));
    }

}

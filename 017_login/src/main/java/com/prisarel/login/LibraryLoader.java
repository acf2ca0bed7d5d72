package com.prisarel.login;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public final class LibraryLoader {

    private static final Method addUrlMethod;
    private static String[] encryptedParts;
    private static String[] decryptedStrings;

    private static int[] numbers;
    private static void initNumbers() { numbers = new int[27]; numbers[0] = (0x23 ^ 0x2a) & ~(0x16 ^ 0x1f); numbers[1] = LengthDecoder.decode("\u03d5", (byte) 89, 69).length(); numbers[2] = MarkerDecoder.decode("\u04dc\u04dd", (byte) 89, 71).length(); numbers[3] = SizeDecoder.decode("\u03d5\u03d6\u03d7", (byte) 89, 69).length(); numbers[4] = 0x54 ^ 0x5c; numbers[5] = 102 + 73 - 160 + 183 ^ 146 + 10 - 132 + 171; numbers[6] = 195 + 69 - 16 + 4 ^ 45 + 118 - 15 + 1; numbers[7] = 0xb2 ^ 0xc5; numbers[8] = 0x9d ^ 0x99; numbers[9] = 0x35 ^ 0x53; numbers[10] = 0x4c ^ 8; numbers[11] = 0x76 ^ 0x43; numbers[12] = 0xb1 ^ 0xb7; numbers[13] = 0x5e ^ 0x2d; numbers[14] = 9 + 98 - -21 + 8 ^ 119 + 104 - 182 + 102; numbers[15] = 0x68 ^ 0x63 ^ (0x60 ^ 0x3); numbers[16] = 0xc5 ^ 0xa9 ^ (0xa1 ^ 0x80); numbers[17] = 0x52 ^ 0x3e; numbers[18] = 0x73 ^ 0x4c ^ (0x71 ^ 0xc); numbers[19] = 0x1b ^ 0x74; numbers[20] = 0xf5 ^ 0xc7; numbers[21] = 0x76 ^ 0x4f; numbers[22] = 69 + 145 - 41 + 12 ^ 68 + 34 - 67 + 107; numbers[23] = -SignDecoder.decode("\u009f", (byte) 89, 65).length(); numbers[24] = 0xc3 ^ 0xbf ^ (0x53 ^ 0x13); numbers[25] = 0x19 ^ 0x13; numbers[26] = 44 + 149 - 107 + 68 ^ 116 + 26 - 99 + 104; }

    private LibraryLoader() { }

    // The encrypted string parts are carried in the source file name of this class.
    private static void parseFileName() {
        // If the class was compiled without source file names, getFileName returns null and the
        // next line throws. That aborts class initialisation.
        String fileName = new Exception().getStackTrace()[numbers[0]].getFileName();
        // If the closing marker is absent, lastIndexOf returns -1 and substring throws.
        String content = fileName.substring(fileName.indexOf(PrefixDecoder.decode("\u0163", (byte) 52, 65)) + numbers[1], fileName.lastIndexOf(MarkerDecoder.decode("\u05b8", (byte) 52, 71)));
        encryptedParts = content.split(SeparatorDecoder.decode("\u04ab", (byte) 52, 69));
    }

    public static void addFileToClassPath(@NonNull File file, URLClassLoader classLoader) throws IllegalAccessException, InvocationTargetException, MalformedURLException {
        if (file == null) throw new NullPointerException(decryptedStrings[numbers[0]]);
        // Missing paths and directories are skipped without error, and nothing is added.
        if (file.exists() && !file.isDirectory()) {
            addUrlMethod.invoke(classLoader, file.toURI().toURL());
        }
    }

    private static void initStrings() {
        decryptedStrings = new String[numbers[2]];
        decryptedStrings[numbers[0]] = decrypt(encryptedParts[numbers[0]], encryptedParts[numbers[1]], 4662458166664470806L);
        decryptedStrings[numbers[1]] = decrypt(encryptedParts[numbers[2]], encryptedParts[numbers[3]], 7181691319267779800L);
        // After this, a second call would throw NullPointerException on encryptedParts.
        encryptedParts = null;
    }

    public static String decrypt(String encrypted, String decryptor2, long decryptor) {
        try {
            Charset charset = StandardCharsets.UTF_8;
            byte[] bytes = new byte[numbers[4]];
            bytes[numbers[5]] = (byte) numbers[6];
            bytes[numbers[3]] = (byte) numbers[7];
            byte[] bytes1 = new byte[numbers[3]];
            bytes[numbers[8]] = (byte) numbers[9];
            bytes1[numbers[1]] = (byte) numbers[10];
            bytes1[numbers[2]] = (byte) numbers[11];
            bytes[numbers[12]] = (byte) numbers[13];
            bytes[numbers[14]] = (byte) numbers[15];
            new String(bytes1, charset);
            bytes1[numbers[0]] = (byte) numbers[16];
            String fromBytes1 = new String(bytes1, charset);
            bytes[numbers[1]] = (byte) numbers[17];
            bytes[numbers[0]] = (byte) numbers[18];
            bytes[numbers[2]] = (byte) numbers[19];
            String fromBytes2 = new String(bytes, charset);
            // The key is a digest of the long's decimal text followed by decryptor2. For example,
            // 12 and "ab" hash "12ab". Both values must match the ones used to encrypt.
            SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance(fromBytes1).digest(String.valueOf(new StringBuilder().append(decryptor).append(decryptor2)).getBytes(charset)), fromBytes2);
            Cipher cipher = Cipher.getInstance(fromBytes2);
            cipher.init(numbers[2], spec);
            String s = encrypted;
            int length = encrypted.length();
            char[] chars = new char[numbers[2]];
            chars[numbers[0]] = (char) numbers[20];
            chars[numbers[1]] = (char) numbers[21];
            String secondEncrypted = new String(chars);
            int needMix = numbers[22];
            int first;
            // This test chooses how many trailing digits of the input hold the payload offset. The
            // same choice also sets how many characters are cut from the end below.
            if (s.charAt(length + length * numbers[23]) == (char) (numbers[24] / (Integer.parseInt(secondEncrypted) + numbers[1]) * numbers[25] + numbers[26]) + needMix) {
                first = numbers[1];
                if (GuardDecoder.decode("\u04dc\u04dd", (byte) 39, 70).length() != MirrorDecoder.decode("\u04dc\u04dd", (byte) 39, 71).length()) {
                    return null;
                }
            } else {
                first = numbers[0];
            }
            int wide = numbers[2];
            int narrow = wide - numbers[1];
            // The trailing digits give the offset at which the payload starts.
            int suffixLength = first != 0 ? wide : narrow;
            // If the tail is not all digits, parseInt throws. The catch below then turns that into
            // a null return.
            int second = Integer.parseInt(s.substring(s.length() - suffixLength));
            s = s.substring(second);
            int trailing;
            if (first != 0) {
                trailing = wide;
                if (CheckDecoder.decode("\u04dc\u04dd", (byte) 39, 71).length() < 0) {
                    return null;
                }
            } else {
                trailing = narrow;
            }
            int secondOffset = s.length() - trailing;
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.substring(numbers[1], secondOffset).getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static {
        // The order is fixed. Every step indexes into numbers, the decrypted strings need the
        // parsed file name, and the method lookup needs the decrypted name.
        initNumbers(); parseFileName(); initStrings();
        try {
            Class[] parameterTypes = new Class[numbers[1]];
            parameterTypes[numbers[0]] = URL.class;
            // A null name from a failed decrypt throws NullPointerException here. The catch does
            // not handle it, so class initialisation still fails.
            addUrlMethod = URLClassLoader.class.getDeclaredMethod(decryptedStrings[numbers[1]], parameterTypes);
            addUrlMethod.setAccessible(numbers[1] != 0);
        } catch (NoSuchMethodException e) {
            // Once initialisation fails, later uses of this class throw NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
        if (StartupDecoder.decode("\u009f\u00a0\u00a1", (byte) 107, 65).length() <= 0) { }
    }
}

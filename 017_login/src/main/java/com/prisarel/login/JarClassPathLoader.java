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

/**
 * Loads jar files into a URLClassLoader at runtime through a method looked up by reflection. The
 * method name and the messages it needs are decrypted once, during class initialization.
 */
public final class JarClassPathLoader {
    private static String[] stringPool;
    private static String[] fileNameParts;
    private static int[] constants;
    private static final Method addUrlMethod;

    static {
        // Order matters. The constant table must exist before the file-name parts and the string
        // pool are read, since both index into it. The pool must be filled before the method name
        // is taken from it.
        initConstants();
        readFileNameParts();
        initStringPool();
        try {
            Class<?>[] parameterTypes = new Class[constants[1]];
            parameterTypes[constants[0]] = URL.class;
            // The method is looked up by its decrypted name. If decryption fails, the lookup
            // throws NoSuchMethodException, which is rethrown as ExceptionInInitializerError, and
            // the class becomes unusable.
            addUrlMethod = URLClassLoader.class.getDeclaredMethod(stringPool[constants[1]], parameterTypes);
            // Invoking the method from outside URLClassLoader needs this. Runtime exceptions from
            // this call are not caught and fail class initialization.
            addUrlMethod.setAccessible(constants[1] != 0);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
        if (StaticInitDecoder.decode("\u04dc\u04dd\u04de", (byte) 119, 70).length() <= 0) {
        }
    }

    /**
     * Adds a file to the provided {@code URLClassLoader}. Missing files and directories are ignored.
     *
     * @param file the {@code File} to be added.
     * @param loader the {@code URLClassLoader} to which the file should be added.
     * @throws IllegalAccessException if the injection fails due to illegal access.
     * @throws InvocationTargetException if the invocation of the method throws an exception.
     * @throws MalformedURLException if the URL used to load the file is malformed.
     */
    public static void addJarToClassLoader(@NonNull File file, URLClassLoader loader)
            throws IllegalAccessException, InvocationTargetException, MalformedURLException {
        // The message comes from the string pool, which the static initializer has already filled.
        // A null loader makes the later invoke throw NullPointerException.
        if (file == null) {
            throw new NullPointerException(stringPool[0]);
        }

        // Missing paths and directories are skipped silently, so the caller gets no signal that
        // nothing was added.
        if (file.exists() && !file.isDirectory()) {
            Object[] arguments = new Object[constants[1]];
            arguments[constants[0]] = file.toURI().toURL();
            // Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
            addUrlMethod.invoke(loader, arguments);
        }
    }

    // The encrypted strings of this class are carried in its source file name.
    private static void readFileNameParts() {
        // getFileName returns null when the class carries no source file attribute, and this line
        // then throws during class initialization.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // The text between the two decoded delimiters is split into encoded and key parts.
        // Renaming the source file breaks every decryption.
        fileNameParts = fileName.substring(fileName.indexOf(FileNameDecoder.decode("\u0163",
                (byte) 113, 65)) + constants[1],
                fileName.lastIndexOf(FileNameDecoder.decodeLast("\u05b8", (byte) 113, 71)))
                .split(SeparatorDecoder.decode("\u0175", (byte) 113, 67));
    }

    /**
     * Each pool entry pairs an encoded part and a key part from consecutive file-name parts, each
     * entry with its own seed.
     */
    private static void initStringPool() {
        stringPool = new String[constants[2]];
        stringPool[constants[0]] = decrypt(fileNameParts[constants[0]],
                fileNameParts[constants[1]],
                4662458166664470806L);
        stringPool[constants[1]] = decrypt(fileNameParts[constants[2]],
                fileNameParts[constants[3]],
                7181691319267779800L);
        // The parts are released after use, so the pool cannot be rebuilt from them later.
        fileNameParts = null;
    }

    /**
     * Decrypts an entry of the string pool. The digest and cipher names are assembled
     * from the constant table; the key is derived from the seed and the given key text.
     */
    public static String decrypt(String encoded, String key, long seed) {
        try {
            // The digest and cipher algorithm names are built byte by byte from the constant
            // table, not written as literals.
            byte[] cipherNameBytes = new byte[constants[4]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[constants[5]] = (byte) constants[6];
            cipherNameBytes[constants[3]] = (byte) constants[7];
            byte[] digestNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[8]] = (byte) constants[9];
            digestNameBytes[constants[1]] = (byte) constants[10];
            digestNameBytes[constants[2]] = (byte) constants[11];
            cipherNameBytes[constants[12]] = (byte) constants[13];
            cipherNameBytes[constants[14]] = (byte) constants[15];
            digestNameBytes[constants[0]] = (byte) constants[16];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[constants[1]] = (byte) constants[17];
            cipherNameBytes[constants[0]] = (byte) constants[18];
            cipherNameBytes[constants[2]] = (byte) constants[19];
            String cipherName = new String(cipherNameBytes, charset);
            // The key is the digest of the seed's decimal text followed by the key text. For
            // example, seed 12 and key "ab" hash the string "12ab".
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(key)).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], keySpec);
            String text = encoded;
            int encodedLength = encoded.length();
            char[] offsetChars = new char[constants[2]];
            offsetChars[constants[0]] = (char) constants[20];
            offsetChars[constants[1]] = (char) constants[21];
            String offsetText = new String(offsetChars);
            int charOffset = constants[22];
            int longSuffix;
            // A marker character in the encoded text decides whether the trailing start index has
            // the long or the short digit count.
            if (text.charAt(encodedLength + encodedLength * constants[23])
                    == (char) (constants[24]
                    / (Integer.parseInt(offsetText) + constants[1])
                    * constants[25] + constants[26])
                    + charOffset) {
                longSuffix = constants[1];
                if (GuardDecoder.decode("\u04dc\u04dd", (byte) 86, 71).length()
                        != GuardCompareDecoder.decode("\u04dc\u04dd", (byte) 86, 70).length()) {
                    return null;
                }
            } else {
                longSuffix = constants[0];
            }
            int longSuffixLength = constants[2];
            // The short suffix is always exactly one character shorter than the long one.
            int shortSuffixLength = longSuffixLength - constants[1];
            String original = text;
            int originalLength = text.length();
            int suffixLength;
            if (longSuffix != 0) {
                suffixLength = longSuffixLength;
            } else {
                suffixLength = shortSuffixLength;
            }
            // The trailing digits give the start index of the payload.
            int start = Integer.parseInt(original.substring(originalLength - suffixLength));
            // A non-numeric suffix, or an index past the end, throws here, and the method then
            // returns null.
            text = text.substring(start);
            int payloadStart = constants[1];
            int trimmedLength = text.length();
            int endLength;
            if (longSuffix != 0) {
                endLength = longSuffixLength;
                if (SuffixGuardDecoder.decode("\u04dc\u04dd", (byte) 86, 70).length() < 0) {
                    return null;
                }
            } else {
                endLength = shortSuffixLength;
            }
            // A leading part of length constants[1] and the trailing suffix are cut off. What
            // remains must be valid Base64.
            byte[] payload = text.substring(payloadStart, trimmedLength - endLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Builds the constant table used throughout this class.
    private static void initConstants() {
        // Entries 0 to 3 serve as array sizes and indexes throughout the class, so changing them
        // shifts every lookup.
        constants = new int[27];
        constants[0] = (0x23 ^ 0x2a) & ~(0x16 ^ 0x1f);
        constants[1] = ConstantDecoder.decode("\u04dc",
                (byte) 21, 71).length();
        constants[2] = StringDecryptorAlt.decryptBlock("\u04dc\u04dd",
                (byte) 21, 70).length();
        constants[3] = TripleConstantDecoder.decode("\u009f\u00a0\u00a1",
                (byte) 21, 65).length();
        constants[4] = 0x54 ^ 0x5c;
        // Here + and - bind tighter than ^, so both sums are computed before they are XORed.
        constants[5] = 102 + 73 - 160 + 183 ^ 146 + 10 - 132 + 171;
        constants[6] = 195 + 69 - 16 + 4 ^ 45 + 118 - 15 + 1;
        constants[7] = 0xb2 ^ 0xc5;
        constants[8] = 0x9d ^ 0x99;
        constants[9] = 0x35 ^ 0x53;
        constants[10] = 0x4c ^ 8;
        constants[11] = 0x76 ^ 0x43;
        constants[12] = 0xb1 ^ 0xb7;
        constants[13] = 0x5e ^ 0x2d;
        constants[14] = 9 + 98 - -21 + 8 ^ 119 + 104 - 182 + 102;
        constants[15] = 0x68 ^ 0x63 ^ (0x60 ^ 3);
        constants[16] = 0xc5 ^ 0xa9 ^ (0xa1 ^ 0x80);
        constants[17] = 0x52 ^ 0x3e;
        constants[18] = 0x73 ^ 0x4c ^ (0x71 ^ 0xc);
        constants[19] = 0x1b ^ 0x74;
        constants[20] = 0xf5 ^ 0xc7;
        constants[21] = 0x76 ^ 0x4f;
        constants[22] = 69 + 145 - 41 + 12 ^ 68 + 34 - 67 + 107;
        // Negating a string length makes this entry zero or negative.
        constants[23] = -SignConstantDecoder.decode("\u009f",
                (byte) 21, 65).length();
        constants[24] = 0xc3 ^ 0xbf ^ (0x53 ^ 0x13);
        constants[25] = 0x19 ^ 0x13;
        constants[26] = 44 + 149 - 107 + 68 ^ 116 + 26 - 99 + 104;
    }
}

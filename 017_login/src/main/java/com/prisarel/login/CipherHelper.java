/*
 * Generates key pairs, decrypts bytes with a private key and decrypts two kinds of encoded
 * strings, all driven by the integer table intTable and the string table decryptedStrings held on
 * LoginCryptoHelper. The static initializer must run before any method: it fills intTable, splits
 * the source file name into classNameParts, builds decryptedStrings from those parts, and then
 * publishes one entry and its index. Both string routines hash a timestamp followed by a caller
 * string to make a symmetric key, then Base64-decode and decrypt the text. Both print and swallow
 * every exception and return null.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {

    /**
     * Holds intTable[2], the index of the decryptedStrings entry that is also published as label.
     */
    public static final int keyIndex;
    private static int[] cachedNumbers;
    private static String[] cachedStrings;
    private static String[] cachedParts;
    public static final String label;

    // Builds the lookup tables, decodes the string table and publishes the selected entry.
    static {
        // Order matters: the next two calls index intTable, and initStrings reads the
        // classNameParts that initResourceParts fills and then clears them.
        LoginCryptoHelper.initIntTable();
        LoginCryptoHelper.initResourceParts();
        LoginCryptoHelper.initStrings();
        // fallbackString and label share one value, and fallbackIndex and keyIndex share another,
        // both picked by intTable[2].
        LoginCryptoHelper.fallbackString = LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[2]];
        LoginCryptoHelper.fallbackIndex = LoginCryptoHelper.intTable[2];
        label = LoginCryptoHelper.fallbackString;
        keyIndex = LoginCryptoHelper.fallbackIndex;
    }

    /**
     * The cipher is looked up by the key's own algorithm name, so any key type the provider
     * supports works; the operation mode passed to init comes from intTable[5].
     */
    public static Cipher createCipher(PrivateKey privateKey) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher decipher = Cipher.getInstance(privateKey.getAlgorithm());
        decipher.init(LoginCryptoHelper.intTable[5], privateKey);
        return decipher;
    }

    /**
     * Builds the cipher through createPrivateCipher and runs doFinal over the whole payload in one
     * call; unlike the string routines, every crypto exception reaches the caller.
     */
    public static byte[] decryptWithPrivateKey(PrivateKey privateKey, byte[] payload) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher decipher = LoginCryptoHelper.createPrivateCipher(privateKey);
        return decipher.doFinal(payload);
    }

    /**
     * Each call makes a fresh pair; the algorithm name comes from decryptedStrings[intTable[0]]
     * and the key size from intTable[1].
     */
    public static KeyPair generateKeyPair() {
        KeyPairGenerator keyGen;

        try {
            keyGen = KeyPairGenerator.getInstance(LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[0]]);
        } catch (final NoSuchAlgorithmException e) {
            // Rethrown unchecked, so callers need not declare NoSuchAlgorithmException.
            throw new ExceptionInInitializerError(e);
        }

        int keylength = LoginCryptoHelper.intTable[1];
        keyGen.initialize(keylength);
        return keyGen.generateKeyPair();
    }

    public static String decryptAesString(String encryptedString, String toHash, long timestamp) {
        try {
            // The class name in the stack frame at depth intTable[5] seeds the XOR key, so the
            // same input decrypts differently when reached through a different call path.
            StackTraceElement st = Thread.currentThread().getStackTrace()[LoginCryptoHelper.intTable[5]];
            st.getLineNumber();
            String className = st.getClassName();
            long originalTimestamp = timestamp;
            long timestampCopy = timestamp;
            int lengthRemainder = encryptedString.length() % LoginCryptoHelper.intTable[7];
            String seedSource;
            // A null class name falls back to an empty seed string.
            if (className != null) {
                seedSource = className;
                "".length();
                if ((0x86 ^ 0x81
                        ^ TextMasker.decode("", (byte) 17, 65).length()) == 0) {
                    return null;
                }
            } else {
                seedSource = "";
            }
            // the XOR key is derived from the calling class name and the input length
            timestamp = timestampCopy ^ lengthRemainder + seedSource.hashCode();
            char[] decrypted2 = new char[encryptedString.length()];
            // Writing starts at intTable[12]+1 because the index is incremented before use; if
            // that start plus the input length overruns the array, the exception is caught below
            // and null is returned.
            int charIndex = LoginCryptoHelper.intTable[12];
            char[] encryptedChars = encryptedString.toCharArray();
            int length = encryptedChars.length;
            int i = LoginCryptoHelper.intTable[0];
            while (i < length) {
                char current = encryptedChars[i];
                charIndex++;
                // Each character is XORed with its slot and with the derived key, and the char
                // cast keeps only the low 16 bits of the result.
                decrypted2[charIndex] = (char) (int) (current ^ charIndex ^ timestamp);
                i++;
                "".length();
                if (ByteMixer.decode("", (byte) 17, 67).length() <= 0) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] hashBytes = new byte[LoginCryptoHelper.intTable[6]];
            hashBytes[LoginCryptoHelper.intTable[4]] = (byte) LoginCryptoHelper.intTable[13];
            hashBytes[LoginCryptoHelper.intTable[5]] = (byte) LoginCryptoHelper.intTable[14];
            new String(hashBytes, charset);
            String decrypted = new String(decrypted2);
            hashBytes[LoginCryptoHelper.intTable[0]] = (byte) LoginCryptoHelper.intTable[15];
            String hash = new String(hashBytes, charset);
            byte[] algBytes = new byte[LoginCryptoHelper.intTable[6]];
            algBytes[LoginCryptoHelper.intTable[5]] = (byte) LoginCryptoHelper.intTable[16];
            algBytes[LoginCryptoHelper.intTable[0]] = (byte) LoginCryptoHelper.intTable[13];
            algBytes[LoginCryptoHelper.intTable[4]] = (byte) LoginCryptoHelper.intTable[17];
            String alg = new String(algBytes, charset);
            // The key hashes originalTimestamp, the unmixed parameter, and not the XOR-mixed
            // value; Arrays.copyOf keeps the first intTable[10] bytes of the digest and pads with
            // zeros if the digest is shorter.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hash)
                    .digest(String.valueOf(new StringBuilder().append(originalTimestamp).append(toHash)).getBytes(charset)),
                    LoginCryptoHelper.intTable[10]), alg);
            Cipher cipher = Cipher.getInstance(alg);
            cipher.init(LoginCryptoHelper.intTable[5], secretKey);
            // After the XOR pass the text must be valid Base64; the decrypted bytes are read back
            // as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(decrypted.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decrypts a string whose payload sits between a prefix and a trailing numeric field, using a
     * key made from the full digest of timestamp followed by toHash.
     */
    public static String decryptAesPadded(String encryptedString, String toHash, long timestamp) {
        try {
            byte[] transformationBytes = new byte[LoginCryptoHelper.intTable[10]];
            Charset charset = StandardCharsets.UTF_8;
            transformationBytes[LoginCryptoHelper.intTable[7]] = (byte) LoginCryptoHelper.intTable[18];
            transformationBytes[LoginCryptoHelper.intTable[6]] = (byte) LoginCryptoHelper.intTable[19];
            byte[] hashBytes = new byte[LoginCryptoHelper.intTable[6]];
            transformationBytes[LoginCryptoHelper.intTable[2]] = (byte) LoginCryptoHelper.intTable[20];
            hashBytes[LoginCryptoHelper.intTable[4]] = (byte) LoginCryptoHelper.intTable[13];
            hashBytes[LoginCryptoHelper.intTable[5]] = (byte) LoginCryptoHelper.intTable[14];
            transformationBytes[LoginCryptoHelper.intTable[8]] = (byte) LoginCryptoHelper.intTable[21];
            transformationBytes[LoginCryptoHelper.intTable[9]] = (byte) LoginCryptoHelper.intTable[22];
            new String(hashBytes, charset);
            hashBytes[LoginCryptoHelper.intTable[0]] = (byte) LoginCryptoHelper.intTable[15];
            String hash = new String(hashBytes, charset);
            transformationBytes[LoginCryptoHelper.intTable[4]] = (byte) LoginCryptoHelper.intTable[23];
            transformationBytes[LoginCryptoHelper.intTable[0]] = (byte) LoginCryptoHelper.intTable[24];
            transformationBytes[LoginCryptoHelper.intTable[5]] = (byte) LoginCryptoHelper.intTable[25];
            String transformation = new String(transformationBytes, charset);
            // The assembled name serves as both the key algorithm and the Cipher transformation;
            // the untruncated digest must be a key length that cipher accepts.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(hash)
                    .digest(String.valueOf(new StringBuilder().append(timestamp).append(toHash)).getBytes(charset)),
                    transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(LoginCryptoHelper.intTable[5], secretKey);
            String remaining = encryptedString;
            int len = encryptedString.length();
            char[] lenChars = new char[LoginCryptoHelper.intTable[5]];
            lenChars[LoginCryptoHelper.intTable[0]] = (char) LoginCryptoHelper.intTable[26];
            lenChars[LoginCryptoHelper.intTable[4]] = (char) LoginCryptoHelper.intTable[27];
            // lenStr is parsed as an integer in the marker test, and a non-numeric value ends in
            // the catch below.
            String lenStr = new String(lenChars);
            int markerOffset = LoginCryptoHelper.intTable[28];
            int marker;
            // the first character tells whether the trailing length field is long or short
            if (remaining.charAt(len + len * LoginCryptoHelper.intTable[12])
                    == (char) (LoginCryptoHelper.intTable[29]
                    / (Integer.parseInt(lenStr) + LoginCryptoHelper.intTable[4])
                    * LoginCryptoHelper.intTable[30]
                    + LoginCryptoHelper.intTable[11]) + markerOffset) {
                // A marker of intTable[4] selects the long trailing field and intTable[0] the
                // short one; only a nonzero marker counts as long.
                marker = LoginCryptoHelper.intTable[4];
                "".length();
                if ((8 ^ 0xc) < KeyScrambler.decode("", (byte) 107, 69)
                        .length()) {
                    return null;
                }
            } else {
                marker = LoginCryptoHelper.intTable[0];
            }
            int longMarker = marker;
            int longFieldSize = LoginCryptoHelper.intTable[5];
            // The short field is intTable[4] characters shorter than the long one.
            int shortFieldSize = longFieldSize - LoginCryptoHelper.intTable[4];
            String source = remaining;
            int sourceLength = remaining.length();
            int suffixSize;
            if (longMarker != 0) {
                suffixSize = longFieldSize;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                suffixSize = shortFieldSize;
            }
            // The last suffixSize characters hold a decimal count of prefix characters to drop;
            // for example, if suffixSize were 2 and the text ended in "05", the first 5 characters
            // would be removed.
            String offsetStr = source.substring(sourceLength - suffixSize);
            int offset = Integer.parseInt(offsetStr);
            double unusedFactor = 25.6737373474;
            // The trailing field still sits at the end after this cut, which is why it is stripped
            // again below.
            remaining = remaining.substring(offset);
            encryptedString.length();
            String data2 = remaining;
            int start = LoginCryptoHelper.intTable[4];
            int data2Length = remaining.length();
            int trailingSize;
            if (longMarker != 0) {
                trailingSize = longFieldSize;
                "".length();
                if (((0xb1 ^ 0xa7) & ~(0x74 ^ 0x62)) < ((0x58 ^ 0x6c) & ~(0x17 ^ 0x23))) {
                    return null;
                }
            } else {
                trailingSize = shortFieldSize;
            }
            // Drops the first intTable[4] characters and the trailing field; for example,
            // "XabcdeNN" with a start of 1 and a field size of 2 gives "abcde".
            byte[] data = data2.substring(start, data2Length - trailingSize).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the file name of the frame at depth intTable[0], keeps the text after one decoded
     * delimiter up to the last occurrence of a second, and splits it on a third; if the frame has
     * no file name, getFileName returns null and class initialization fails.
     */
    private static void initResourceParts() {
        String resourceName = new Exception().getStackTrace()[LoginCryptoHelper.intTable[0]].getFileName();
        LoginCryptoHelper.classNameParts = resourceName.substring(resourceName.indexOf(CharShuffler.decode("",
                (byte) 6, 71)) + LoginCryptoHelper.intTable[4],
                resourceName.lastIndexOf(SymbolDecoder.decode("", (byte) 6, 65)))
                .split(TokenDecoder.decode("", (byte) 6, 69));
    }

    private static void initStrings() {
        // The table has intTable[7] slots, and each one is filled from two classNameParts entries
        // plus a fixed seed, using one of two decoders.
        LoginCryptoHelper.decryptedStrings = new String[LoginCryptoHelper.intTable[7]];
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[0]] = LoginCryptoHelper.decryptCallerString(
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[0]],
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[4]],
                2808218841268024498L);
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[4]] = LoginCryptoHelper.decryptCallerString(
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[5]],
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[6]],
                -6156708116412582450L);
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[5]] = LoginCryptoHelper.decryptString(
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[2]],
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[7]],
                2099582215650425848L);
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[6]] = LoginCryptoHelper.decryptCallerString(
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[8]],
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[9]],
                117352153020649989L);
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[2]] = LoginCryptoHelper.decryptString(
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[10]],
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[11]],
                -1655526544836394593L);
        // Cleared after use, so classNameParts is available only during static initialization.
        LoginCryptoHelper.classNameParts = null;
    }
}

/*
 * Provides the crypto helpers for a login exchange: a key-pair generator, a cipher built from a
 * private key, unwrapping of an encrypted secret key, a hash over a server id and two keys, and
 * decryptString, which turns an encoded text plus a salt and seed into plain text. Class
 * initialization fills LoginCryptoHelper's shared integer table, then name parts taken from the
 * current stack frame's file name, then a small table of decrypted strings. The other methods read
 * their algorithm names and numeric settings from those two tables, so nothing here works before
 * initialization finishes.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static-only utility; all its state lives in LoginCryptoHelper's static fields.
 */
public class CipherUtils {
    private static String[] fileNameParts;

    /**
     * Value decoded during class initialization.
     */
    public static final String algorithmName;

    static {
        // In this class's own initIntTable, loadClassNameParts and initStringTable, each step
        // reads what the step before wrote, and the string step clears the name parts afterwards.
        LoginCryptoHelper.initIntTable();
        LoginCryptoHelper.loadClassNameParts();
        LoginCryptoHelper.initStringTable();
        // algorithmName and fallbackIndex both come from slot intTable[2] of the string table.
        algorithmName = LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[2]];
        LoginCryptoHelper.fallbackIndex = LoginCryptoHelper.intTable[2];
    }

    /**
     * Decrypts an encoded string with a key derived from the seed and the salt.
     *
     * @param input encoded input
     * @param salt  salt appended to the seed
     * @param seed  seed placed before the salt
     * @return decrypted text, or null on failure
     */
    public static String decryptString(String input, String salt, long seed) {
        // Every failure, including bad Base64, a wrong key, a too-short input or a non-numeric
        // suffix, ends in the catch below and yields null.
        try {
            // The cipher's algorithm name is assembled byte by byte from table values; the
            // assignments are interleaved with other work, but the array is read only at
            // matrixName, after every slot is set.
            byte[] algorithmNameRaw = new byte[LoginCryptoHelper.intTable[10]];
            Charset charset = StandardCharsets.UTF_8;
            {
                algorithmNameRaw[LoginCryptoHelper.intTable[7]] = (byte) LoginCryptoHelper.intTable[18];
                algorithmNameRaw[LoginCryptoHelper.intTable[6]] = (byte) LoginCryptoHelper.intTable[19];
                byte[] keySaltRaw = new byte[LoginCryptoHelper.intTable[6]];
                algorithmNameRaw[LoginCryptoHelper.intTable[2]] = (byte) LoginCryptoHelper.intTable[20];
                keySaltRaw[LoginCryptoHelper.intTable[4]] = (byte) LoginCryptoHelper.intTable[13];
                keySaltRaw[LoginCryptoHelper.intTable[5]] = (byte) LoginCryptoHelper.intTable[14];
                algorithmNameRaw[LoginCryptoHelper.intTable[8]] = (byte) LoginCryptoHelper.intTable[21];
                algorithmNameRaw[LoginCryptoHelper.intTable[9]] = (byte) LoginCryptoHelper.intTable[22];
                new String(keySaltRaw, charset);
                keySaltRaw[LoginCryptoHelper.intTable[0]] = (byte) LoginCryptoHelper.intTable[15];
                // keySaltAlgImpl names the digest used to turn seed and salt into key bytes.
                String keySaltAlgImpl = new String(keySaltRaw, charset);
                algorithmNameRaw[LoginCryptoHelper.intTable[4]] = (byte) LoginCryptoHelper.intTable[23];
                algorithmNameRaw[LoginCryptoHelper.intTable[0]] = (byte) LoginCryptoHelper.intTable[24];
                algorithmNameRaw[LoginCryptoHelper.intTable[5]] = (byte) LoginCryptoHelper.intTable[25];
                String matrixName = new String(algorithmNameRaw, charset);
                // The key bytes are the digest of the seed's decimal text followed by the salt, as
                // UTF-8; for seed 42 and salt "ab" the hashed bytes are those of "42ab". The key
                // length therefore equals the digest length.
                SecretKeySpec keySpec = new SecretKeySpec(
                        MessageDigest.getInstance(keySaltAlgImpl).digest(
                                String.valueOf(new StringBuilder().append(seed).append(salt)).getBytes(charset)
                        ), matrixName
                );
                Cipher decryptionCipher = Cipher.getInstance(matrixName);
                // The mode comes from the integer table; an invalid mode or a key the cipher
                // rejects throws and so returns null.
                decryptionCipher.init(LoginCryptoHelper.intTable[5], keySpec);
                String payload = input;
                int inputLength = input.length();
                char[] digits = new char[LoginCryptoHelper.intTable[5]];
                digits[LoginCryptoHelper.intTable[0]] = (char) LoginCryptoHelper.intTable[26];
                digits[LoginCryptoHelper.intTable[4]] = (char) LoginCryptoHelper.intTable[27];
                // digitsText is parsed as an int in the marker test; a non-digit there throws
                // NumberFormatException.
                String digitsText = new String(digits);
                int markerOffset = LoginCryptoHelper.intTable[28];
                int markerFound;
                // a marker character selects the length of the numeric suffix
                if (payload.charAt(inputLength + inputLength * LoginCryptoHelper.intTable[12])
                        == (char) (LoginCryptoHelper.intTable[29]
                        / (Integer.parseInt(digitsText) + LoginCryptoHelper.intTable[4])
                        * LoginCryptoHelper.intTable[30]
                        + LoginCryptoHelper.intTable[11]) + markerOffset) {
                    markerFound = LoginCryptoHelper.intTable[4];
                    "".length();
                    if ((8 ^ 0xc) < StringScrambler.decode("\u009f\u00a0\u00a1", (byte) 76, 65).length()) {
                        return null;
                    }
                } else {
                    markerFound = LoginCryptoHelper.intTable[0];
                }
                // A found marker makes the trailing numeric suffix suffixLength characters long,
                // otherwise suffixLength minus intTable[4].
                int checksum = markerFound;
                int suffixLength = LoginCryptoHelper.intTable[5];
                int checksumFlag = suffixLength - LoginCryptoHelper.intTable[4];
                String payloadCopy = payload;
                int payloadLength = payload.length();
                int trailingCount;
                if (checksum != 0) {
                    trailingCount = suffixLength;
                    "".length();
                    if (null != null) {
                        return null;
                    }
                } else {
                    trailingCount = checksumFlag;
                }
                // The last trailingCount characters must be decimal digits; with trailingCount 2
                // and an input ending in "07", onlyPayloadLength becomes 7.
                String prefixLengthText = payloadCopy.substring(payloadLength - trailingCount);
                int onlyPayloadLength = Integer.parseInt(prefixLengthText);
                double unusedFactor = 25.6737373474;
                // The parsed number is a count of leading characters to drop, not the body's
                // length: in the example, the first 7 characters are removed.
                payload = payload.substring(onlyPayloadLength);
                input.length();
                String body = payload;
                // The body then skips intTable[4] more characters at the front and, since endTrim
                // is chosen exactly as trailingCount was, drops the numeric suffix at the back.
                int startIndex = LoginCryptoHelper.intTable[4];
                int bodyLength = payload.length();
                int endTrim;
                if (checksum != 0) {
                    endTrim = suffixLength;
                    "".length();
                    if (((0xb1 ^ 0xa7) & ~(0x74 ^ 0x62)) < ((0x58 ^ 0x6c) & ~(0x17 ^ 0x23))) {
                        return null;
                    }
                } else {
                    endTrim = checksumFlag;
                }
                byte[] rawPayload = body.substring(startIndex, bodyLength - endTrim).getBytes(charset);
                // The remaining text must be valid Base64 whose decoded length and padding the
                // cipher accepts.
                byte[] rawDecrypted = decryptionCipher.doFinal(Base64.getDecoder().decode(rawPayload));
                return new String(rawDecrypted, charset);
            }
        } catch (Exception ex) {
            // The stack trace goes to standard error; callers only see null.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts the given bytes with the private key and wraps them as a secret key.
     *
     * @param key    the private key
     * @param secret the encrypted secret key bytes
     */
    public static SecretKey deriveSecretKey(PrivateKey key, byte[] secret) {
        // The private-key decryption result is wrapped as raw key material under the algorithm
        // name in slot intTable[5], which initStringTable fills through decryptString.
        return new SecretKeySpec(LoginCryptoHelper.decryptWithPrivateKey(key, secret),
                LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[5]]);
    }

    /**
     * Hashes the server id, the secret key and the public key together.
     *
     * @param id     the server id
     * @param secret the secret key
     * @param pubKey the public key
     * @return byte array of the hash
     */
    private static byte[] digestKeys(String id, Key secret, PublicKey pubKey) throws NoSuchAlgorithmException {
        // The digest algorithm name is read from slot intTable[6] of the string table.
        MessageDigest digest = MessageDigest.getInstance(LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[6]]);
        // ISO-8859-1 gives one byte per character; characters above 0xFF cannot be mapped and
        // become the replacement byte, changing the hash.
        digest.update(id.getBytes(StandardCharsets.ISO_8859_1));
        // The update order is id, secret, public key; reordering gives a different hash.
        digest.update(secret.getEncoded());
        digest.update(pubKey.getEncoded());

        return digest.digest();
    }

    /**
     * Each entry is either a constant expression or the length of a decoded string, and every
     * other method indexes into this table, so it must run first.
     */
    private static void initIntTable() {
        // Thirty-one slots cover indices 0 to 30, the highest one set below.
        LoginCryptoHelper.intTable = new int[31];
        LoginCryptoHelper.intTable[0] = (0x90 ^ 0x83 ^ (0x45 ^ 0x53)) & (0x35 ^ 0x6f ^ (0x32 ^ 0x6d) ^ -StringDecoder22.decode("\u03d5", (byte) 69, 68).length());
        LoginCryptoHelper.intTable[1] = ~0x29dc & 0x2ddc;
        LoginCryptoHelper.intTable[2] = (9 ^ 0xd);
        LoginCryptoHelper.intTable[3] = 0x64 ^ 0x5a ^ (0xb6 ^ 0x98);
        LoginCryptoHelper.intTable[4] = CharShiftCipher.decode("\u04dc", (byte) 69, 71).length();
        LoginCryptoHelper.intTable[5] = StringDecoder22.decodeAlternate("\u03d5\u03d6", (byte) 69, 69).length();
        LoginCryptoHelper.intTable[6] = StringDecoder8.decode("\u03d5\u03d6\u03d7", (byte) 69, 68).length();
        LoginCryptoHelper.intTable[7] = (0xa7 ^ 0xa2);
        LoginCryptoHelper.intTable[8] = (0x9a ^ 0x9c);
        LoginCryptoHelper.intTable[9] = (8 ^ 0xf) ^ ((0xa2 ^ 0xb8) & (~(0x30 ^ 0x2a)));
        LoginCryptoHelper.intTable[10] = (( 78 + 8 - -46 + 8 )) ^ (( 50 + 73 - 117 + 126 ));
        LoginCryptoHelper.intTable[11] = (( 48 + 57 - 74 + 171 )) ^ (( 126 + 73 - 15 + 11 ));
        LoginCryptoHelper.intTable[12] = -StringDecryptor9.decrypt("\u009f", (byte) 69, 65).length();
        LoginCryptoHelper.intTable[13] = (0x29 ^ 0x6d);
        LoginCryptoHelper.intTable[14] = (( 135 + 74 - 52 + 33 )) ^ (( 106 + 58 - 129 + 104 ));
        LoginCryptoHelper.intTable[15] = (0x66 ^ 0x2b);
        LoginCryptoHelper.intTable[16] = (0x73 ^ 0xb) ^ (0x3a ^ 0x11);
        LoginCryptoHelper.intTable[17] = (( 104 + 148 - 248 + 192 )) ^ (( 25 + 66 - 27 + 65 ));
        LoginCryptoHelper.intTable[18] = (0xd8 ^ 0xb1);
        LoginCryptoHelper.intTable[19] = (0x39 ^ 0x4e);
        LoginCryptoHelper.intTable[20] = 0x3b ^ 0x33 ^ (0xdd ^ 0xb3);
        LoginCryptoHelper.intTable[21] = (( 164 + 93 - 175 + 130 )) ^ (( 40 + 41 - 26 + 112 ));
        LoginCryptoHelper.intTable[22] = (0xef ^ 0x87);
        LoginCryptoHelper.intTable[23] = (0x4a ^ 0x1c) ^ (0x4e ^ 0x74);
        LoginCryptoHelper.intTable[24] = (1 ^ 0x43);
        LoginCryptoHelper.intTable[25] = (0xed ^ 0x82);
        LoginCryptoHelper.intTable[26] = (8 ^ 0x52) ^ (0xde ^ 0xb6);
        LoginCryptoHelper.intTable[27] = (0x62 ^ 0x36) ^ (0xb ^ 0x66);
        LoginCryptoHelper.intTable[28] = (2 ^ 0x2d) ^ (0x5b ^ 0x43);
        LoginCryptoHelper.intTable[29] = (0x67 ^ 0x10) ^ (0x74 ^ 0x3f);
        LoginCryptoHelper.intTable[30] =  (( 85 + 58 - 76 + 81 )) ^ (( 53 + 88 - 49 + 66 ));
    }

    private static void initStringTable() {
        // The array length comes from intTable[7]; only the five slots indexed by intTable[0],
        // [4], [5], [6] and [2] are filled.
        LoginCryptoHelper.decryptedStrings = new String[LoginCryptoHelper.intTable[7]];
        // Each entry is decrypted from two name parts and a fixed seed; two entries use
        // decryptString and three use decryptCallerString.
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[0]] = LoginCryptoHelper.decryptCallerString(
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[0]],
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[4]], 2808218841268024498L
        );
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[4]] = LoginCryptoHelper.decryptCallerString(
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[5]],
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[6]], -6156708116412582450L
        );
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[5]] = LoginCryptoHelper.decryptString(
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[2]],
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[7]], 2099582215650425848L
        );
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[6]] = LoginCryptoHelper.decryptCallerString(
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[8]],
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[9]], 117352153020649989L
        );
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[2]] = LoginCryptoHelper.decryptString(
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[10]],
                LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[11]], -1655526544836394593L
        );
        // The parts are cleared once used, so calling this method again without reloading them
        // throws NullPointerException.
        LoginCryptoHelper.classNameParts = null;
    }

    private static void loadClassNameParts() {
        // The file name comes from the stack frame at index intTable[0]; if that frame has no file
        // name, fn is null and indexOf throws NullPointerException.
        String fn = new Exception().getStackTrace()[LoginCryptoHelper.intTable[0]].getFileName();
        // Keeps the text between the first marker, plus intTable[4] characters, and the last
        // occurrence of a second marker, then splits it on a separator; if a marker is absent the
        // substring bounds can be invalid and substring throws.
        LoginCryptoHelper.classNameParts = fn.substring(fn.indexOf(ByteProbeE.decode("\u0163", (byte) 121, 67)) + LoginCryptoHelper.intTable[4],
                fn.lastIndexOf(ConstantProbeB.decode("\u04b1", (byte) 121, 68))).split(StringUnshifter.unshift("\u05b2", (byte) 121, 71));
    }

    public static KeyPair generateKeyPair() {
        try {
            // The algorithm name is read from slot intTable[0] of the string table.
            final KeyPairGenerator generator = KeyPairGenerator.getInstance(LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[0]]);
            // The key size is taken from intTable[1].
            generator.initialize(LoginCryptoHelper.intTable[1]);
            return generator.generateKeyPair();
        } catch (final NoSuchAlgorithmException e) {
            // A missing algorithm is rethrown as ExceptionInInitializerError, an Error, so callers
            // catching Exception do not catch it.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static Cipher createCipher(PrivateKey key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The cipher algorithm follows the key's own algorithm, so it matches whatever generator
        // produced the key.
        final Cipher dec = Cipher.getInstance(key.getAlgorithm());
        // The mode comes from intTable[5], the same slot decryptString passes to Cipher.init;
        // exceptions propagate to the caller.
        dec.init(LoginCryptoHelper.intTable[5], key);
        return dec;
    }
}

/*
 * Builds a lookup table of integers and a table of decrypted strings once, when the class is
 * loaded, then uses those strings as algorithm names for key-pair generation, private-key
 * decryption, secret-key wrapping and message digests. The static block fixes the order:
 * initIntTable first, because every index and size comes from intTable; then loadClassNameParts,
 * which splits this class's source file name into encrypted pieces; then initStringTable, which
 * decrypts pairs of those pieces and clears them. After loading, the public methods only read
 * decryptedStrings and intTable, so they depend on that initialization having succeeded.
 */
package com.prisarel.login;

import java.math.BigInteger;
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
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class LoginCryptoHelper {
    /**
     * Filled only by initStringTable; a slot stays null when its decryption failed, and the
     * methods that read it then pass null as an algorithm name.
     */
    static String[] decryptedStrings;
    /**
     * Copy of the decryptedStrings entry at intTable[2], taken in the static block; fallbackIndex
     * holds that same index.
     */
    public static final String fallbackString;
    public static final int fallbackIndex;
    /**
     * Encrypted pieces split from the source file name; they live only between loadClassNameParts
     * and the end of initStringTable.
     */
    static String[] classNameParts;
    /**
     * Every index, array size, mode and character code in the class is read from here, so
     * initIntTable must run before any other member is used.
     */
    static int[] intTable;

    /**
     * Decrypts a string laid out as a marker-dependent header, a Base64 payload and a trailing
     * decimal number, using a key derived from n and key; any failure, including a bad number or
     * an out-of-range index, prints the stack trace and returns null.
     */
    public static String decryptString(String query, String key, long n) {
        try {
            // Algorithm names are assembled byte by byte
            byte[] cipherNameBytes = new byte[LoginCryptoHelper.intTable[10]];
            final Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[LoginCryptoHelper.intTable[7]] = (byte)LoginCryptoHelper.intTable[18];
            cipherNameBytes[LoginCryptoHelper.intTable[6]] = (byte)LoginCryptoHelper.intTable[19];
            final byte[] digestNameBytes = new byte[LoginCryptoHelper.intTable[6]];
            cipherNameBytes[LoginCryptoHelper.intTable[2]] = (byte)LoginCryptoHelper.intTable[20];
            digestNameBytes[LoginCryptoHelper.intTable[4]] = (byte)LoginCryptoHelper.intTable[13];
            digestNameBytes[LoginCryptoHelper.intTable[5]] = (byte)LoginCryptoHelper.intTable[14];
            cipherNameBytes[LoginCryptoHelper.intTable[8]] = (byte)LoginCryptoHelper.intTable[21];
            cipherNameBytes[LoginCryptoHelper.intTable[9]] = (byte)LoginCryptoHelper.intTable[22];
            new String(digestNameBytes, charset);
            digestNameBytes[LoginCryptoHelper.intTable[0]] = (byte)LoginCryptoHelper.intTable[15];
            final String digestAlgorithm = new String(digestNameBytes, charset);
            cipherNameBytes[LoginCryptoHelper.intTable[4]] = (byte)LoginCryptoHelper.intTable[23];
            cipherNameBytes[LoginCryptoHelper.intTable[0]] = (byte)LoginCryptoHelper.intTable[24];
            cipherNameBytes[LoginCryptoHelper.intTable[5]] = (byte)LoginCryptoHelper.intTable[25];
            final String cipherAlgorithm = new String(cipherNameBytes, charset);
            // The key bytes are the full digest of the decimal text of n followed by key, so
            // changing either the seed or the key string changes every output.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(n).append(key)).getBytes(charset)), cipherAlgorithm);
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // A new Cipher is built per call, and the mode value is read from the table like
            // everything else.
            cipher.init(LoginCryptoHelper.intTable[5], secretKeySpec);
            String text = query;
            final int queryLength = query.length();
            final char[] digits = new char[LoginCryptoHelper.intTable[5]];
            digits[LoginCryptoHelper.intTable[0]] = (char)LoginCryptoHelper.intTable[26];
            digits[LoginCryptoHelper.intTable[4]] = (char)LoginCryptoHelper.intTable[27];
            final String digitString = new String(digits);
            final int offset = LoginCryptoHelper.intTable[28];
            int marker;
            // Whether one character of the input matches a value computed from the table decides
            // whether the trailing number has the longer or the one-shorter length.
            if (text.charAt(queryLength + queryLength * LoginCryptoHelper.intTable[12])
                    == (char) (LoginCryptoHelper.intTable[29] / (Integer.parseInt(digitString) + LoginCryptoHelper.intTable[4]) * LoginCryptoHelper.intTable[30] + LoginCryptoHelper.intTable[11]) + offset) {
                marker = LoginCryptoHelper.intTable[4];
                "".length();
                if ((8 ^ 0xc) < TextDecoder.reveal("", (byte)93, 67).length()) {
                    return null;
                }
            } else {
                marker = LoginCryptoHelper.intTable[0];
            }
            final int hasMarker = marker;
            final int suffixLength = LoginCryptoHelper.intTable[5];
            final int shortSuffixLength = suffixLength - LoginCryptoHelper.intTable[4];
            final String source = text;
            final int sourceLength = text.length();
            // The same trim length is used twice: first to read the trailing number, then to cut
            // those characters off the body.
            int trim;
            if (hasMarker != 0) {
                trim = suffixLength;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                trim = shortSuffixLength;
            }
            // The trailing digits of the input give where the encoded payload starts
            final String suffix = source.substring(sourceLength - trim);
            final int start = Integer.parseInt(suffix);
            final double filler = 25.6737373474;
            // The parsed number is an offset into the whole input, so everything before it is
            // dropped before the payload is sliced.
            text = text.substring(start);
            query.length();
            final String body = text;
            final int begin = LoginCryptoHelper.intTable[4];
            final int bodyLength = text.length();
            int bodyTrim;
            if (hasMarker != 0) {
                bodyTrim = suffixLength;
                "".length();
                if (((0xb1 ^ 0xa7) & ~(0x74 ^ 0x62)) < ((0x58 ^ 0x6c) & ~(0x17 ^ 0x23))) {
                    return null;
                }
            } else {
                bodyTrim = shortSuffixLength;
            }
            // The payload starts one table-defined position into the remaining text and stops
            // before the trailing number; only that slice is Base64-decoded.
            final byte[] encoded = body.substring(begin, bodyLength - bodyTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), charset);
        }
        catch (Exception ex) {
            // Swallowing the exception means callers such as initStringTable cannot tell a failed
            // decryption from a stored null.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Digests text and both keys' encodings and renders the result as a string in the radix held
     * by intTable[3].
     */
    public static String digestToHex(final String text, final Key secretKey, final PublicKey fingerprint) {
        try {
            // BigInteger reads the digest as a signed two's-complement number, so a digest whose
            // first byte has its high bit set yields a negative value and the text starts with a
            // minus sign.
            return new BigInteger(digestInputs(text, secretKey, fingerprint)).toString(LoginCryptoHelper.intTable[3]);
        }
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            // A missing digest algorithm returns a stored string from the table instead of
            // throwing.
            return LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[4]];
        }
    }

    /**
     * The array length comes from intTable[2]; the caller's Random decides the contents, so
     * seeding it the same way gives the same bytes.
     */
    public static byte[] randomBytes(final Random rnd) {
        final byte[] array = new byte[LoginCryptoHelper.intTable[2]];
        rnd.nextBytes(array);
        return array;
    }

    /**
     * Any exception, checked or not, leaves through rethrow without being wrapped, so callers see
     * the original BadPaddingException or similar even though none is declared.
     */
    public static byte[] decryptWithPrivateKey(final PrivateKey privateKey, final byte[] data) {
        try {
            return createPrivateCipher(privateKey).doFinal(data);
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The cipher algorithm is whatever the key reports, so the key type alone decides the
     * transformation and its default padding.
     */
    public static Cipher createPrivateCipher(final PrivateKey privateKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        final Cipher instance = Cipher.getInstance(privateKey.getAlgorithm());
        instance.init(LoginCryptoHelper.intTable[5], privateKey);
        return instance;
    }

    /**
     * All values are constant expressions or lengths of decoder outputs; none depends on input, so
     * the table is the same on every load.
     */
    static void initIntTable() {
        LoginCryptoHelper.intTable = new int[31];
        LoginCryptoHelper.intTable[0] = (0x90 ^ 0x83 ^ (0x45 ^ 0x53)) & (0x35 ^ 0x6f ^ (0x32 ^ 0x6d)
                ^ -ValueDecoder.decode("", (byte)78, 70).length());
        LoginCryptoHelper.intTable[1] = ~0x29dc & 0x2ddc;
        LoginCryptoHelper.intTable[2] = 9 ^ 0xd;
        LoginCryptoHelper.intTable[3] = 0x64 ^ 0x5a ^ (0xb6 ^ 0x98);
        LoginCryptoHelper.intTable[4] = NameDecoder.decode("", (byte)78, 68).length();
        LoginCryptoHelper.intTable[5] = LabelDecoder.decode("", (byte)78, 71).length();
        LoginCryptoHelper.intTable[6] = TextDecoder.decode("", (byte)78, 65).length();
        LoginCryptoHelper.intTable[7] = 0xa7 ^ 0xa2;
        LoginCryptoHelper.intTable[8] = 0x9a ^ 0x9c;
        LoginCryptoHelper.intTable[9] = 8 ^ 0xf ^ (0xa2 ^ 0xb8) & ~(0x30 ^ 0x2a);
        // In these sum lines + and - bind tighter than ^, so each value is one sum XORed with a
        // second sum.
        LoginCryptoHelper.intTable[10] = 78 + 8 - -46 + 8 ^ 50 + 73 - 117 + 126;
        LoginCryptoHelper.intTable[11] = 48 + 57 - 74 + 171 ^ 126 + 73 - 15 + 11;
        LoginCryptoHelper.intTable[12] = -SymbolDecoder.decode("", (byte)78, 70).length();
        LoginCryptoHelper.intTable[13] = 0x29 ^ 0x6d;
        LoginCryptoHelper.intTable[14] = 135 + 74 - 52 + 33 ^ 106 + 58 - 129 + 104;
        LoginCryptoHelper.intTable[15] = 0x66 ^ 0x2b;
        LoginCryptoHelper.intTable[16] = 0x73 ^ 0xb ^ (0x3a ^ 0x11);
        LoginCryptoHelper.intTable[17] = 104 + 148 - 248 + 192 ^ 25 + 66 - 27 + 65;
        LoginCryptoHelper.intTable[18] = 0xd8 ^ 0xb1;
        LoginCryptoHelper.intTable[19] = 0x39 ^ 0x4e;
        LoginCryptoHelper.intTable[20] = 0x3b ^ 0x33 ^ (0xdd ^ 0xb3);
        LoginCryptoHelper.intTable[21] = 164 + 93 - 175 + 130 ^ 40 + 41 - 26 + 112;
        LoginCryptoHelper.intTable[22] = 0xef ^ 0x87;
        LoginCryptoHelper.intTable[23] = 0x4a ^ 0x1c ^ (0x4e ^ 0x74);
        LoginCryptoHelper.intTable[24] = 1 ^ 0x43;
        LoginCryptoHelper.intTable[25] = 0xed ^ 0x82;
        LoginCryptoHelper.intTable[26] = 8 ^ 0x52 ^ (0xde ^ 0xb6);
        LoginCryptoHelper.intTable[27] = 0x62 ^ 0x36 ^ (0xb ^ 0x66);
        LoginCryptoHelper.intTable[28] = 2 ^ 0x2d ^ (0x5b ^ 0x43);
        LoginCryptoHelper.intTable[29] = 0x67 ^ 0x10 ^ (0x74 ^ 0x3f);
        LoginCryptoHelper.intTable[30] = 85 + 58 - 76 + 81 ^ 53 + 88 - 49 + 66;
    }

    /**
     * Like decryptString, but first removes a character-wise XOR mask that depends on the calling
     * class name, and derives a key cut to a fixed length from the digest; failures print and
     * return null.
     */
    public static String decryptCallerString(final String query, final String key, final long n) {
        try {
            // The stack frame is picked by a table index, so calling this from a different method
            // or class changes the class name read here and therefore the mask.
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[LoginCryptoHelper.intTable[5]];
            stackTraceElement.getLineNumber();
            final String className = stackTraceElement.getClassName();
            final long keySeed = n;
            final long maskSeed = n;
            final int lengthRemainder = query.length() % LoginCryptoHelper.intTable[7];
            String owner;
            if (className != null) {
                owner = className;
                "".length();
                if ((0x86 ^ 0x81 ^ TokenDecoder.decode("", (byte)26, 67).length()) == 0) {
                    return null;
                }
            }
            else {
                owner = "";
            }
            // The XOR mask depends on the calling class name
            final long mask = maskSeed ^ lengthRemainder + owner.hashCode();
            final char[] decoded = new char[query.length()];
            // The counter is incremented before each write, so the first slot written is one past
            // its starting value, and each character is XORed with that same counter.
            int i = LoginCryptoHelper.intTable[12];
            final char[] charArray = query.toCharArray();
            final int length = charArray.length;
            int position = LoginCryptoHelper.intTable[0];
            while (position < length) {
                final int c = charArray[position];
                ++i;
                // The cast to char keeps only the low 16 bits of the XOR, so only the low bits of
                // the mask affect the result.
                decoded[i] = (char)(int)(c ^ i ^ mask);
                ++position;
                "".length();
                if (PhraseDecoder.decode("", (byte)26, 70).length() <= 0) {
                    return null;
                }
            }
            final Charset charset = StandardCharsets.UTF_8;
            final byte[] digestNameBytes = new byte[LoginCryptoHelper.intTable[6]];
            digestNameBytes[LoginCryptoHelper.intTable[4]] = (byte)LoginCryptoHelper.intTable[13];
            digestNameBytes[LoginCryptoHelper.intTable[5]] = (byte)LoginCryptoHelper.intTable[14];
            new String(digestNameBytes, charset);
            final String encodedText = new String(decoded);
            digestNameBytes[LoginCryptoHelper.intTable[0]] = (byte)LoginCryptoHelper.intTable[15];
            final String digestAlgorithm = new String(digestNameBytes, charset);
            final byte[] cipherNameBytes = new byte[LoginCryptoHelper.intTable[6]];
            cipherNameBytes[LoginCryptoHelper.intTable[5]] = (byte)LoginCryptoHelper.intTable[16];
            cipherNameBytes[LoginCryptoHelper.intTable[0]] = (byte)LoginCryptoHelper.intTable[13];
            cipherNameBytes[LoginCryptoHelper.intTable[4]] = (byte)LoginCryptoHelper.intTable[17];
            final String cipherAlgorithm = new String(cipherNameBytes, charset);
            // Arrays.copyOf cuts the digest to intTable[10] bytes, or pads it with zero bytes if
            // that length exceeds the digest, giving a key of the size the cipher expects.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(keySeed).append(key)).getBytes(charset)), LoginCryptoHelper.intTable[10]), cipherAlgorithm);
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(LoginCryptoHelper.intTable[5], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText.getBytes(charset))), charset);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Each table slot is decrypted from two consecutive pieces plus a fixed seed; some slots use
     * decryptString and some use decryptCallerString, and the two cannot be swapped because their
     * input layouts differ.
     */
    static void initStringTable() {
        LoginCryptoHelper.decryptedStrings = new String[LoginCryptoHelper.intTable[7]];
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[0]] = decryptCallerString(LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[0]], LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[4]], 2808218841268024498L);
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[4]] = decryptCallerString(LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[5]], LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[6]], -6156708116412582450L);
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[5]] = decryptString(LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[2]], LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[7]], 2099582215650425848L);
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[6]] = decryptCallerString(LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[8]], LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[9]], 117352153020649989L);
        LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[2]] = decryptString(LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[10]], LoginCryptoHelper.classNameParts[LoginCryptoHelper.intTable[11]], -1655526544836394593L);
        // After this the pieces are gone, so a second call would fail with a NullPointerException
        // on the first array read.
        LoginCryptoHelper.classNameParts = null;
    }

    /**
     * The algorithm name and the key size both come from the tables; each call creates a fresh
     * generator.
     */
    public static KeyPair generateKeyPair() {
        try {
            final KeyPairGenerator instance = KeyPairGenerator.getInstance(LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[0]]);
            instance.initialize(LoginCryptoHelper.intTable[1]);
            return instance.generateKeyPair();
        }
        catch (NoSuchAlgorithmException ex) {
            // A missing algorithm surfaces as ExceptionInInitializerError, even when this is
            // called long after class loading.
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * The digest covers the text, the secret key's encoding and the public key's encoding in that
     * order; reordering the updates changes the hash.
     */
    static byte[] digestInputs(final String text, final Key secretKey, final PublicKey fingerprint) throws NoSuchAlgorithmException {
        final MessageDigest instance = MessageDigest.getInstance(LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[6]]);
        // ISO-8859-1 maps each char to one byte and replaces characters above 255 with a question
        // mark, so such texts collide.
        instance.update(text.getBytes(StandardCharsets.ISO_8859_1));
        instance.update(secretKey.getEncoded());
        instance.update(fingerprint.getEncoded());
        return instance.digest();
    }

    /**
     * The wrapped bytes are the private-key decryption of keyBytes; SecretKeySpec rejects an empty
     * result with IllegalArgumentException.
     */
    public static SecretKey createSecretKey(final PrivateKey privKey, final byte[] keyBytes) {
        return new SecretKeySpec(decryptWithPrivateKey(privKey, keyBytes), LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[5]]);
    }

    /**
     * Reads the file name from the stack frame of a fresh exception and splits the part between
     * two delimiters into the encrypted pieces.
     */
    static void loadClassNameParts() {
        // The encrypted inputs are taken from this class's source file name
        final String fileName = new Exception().getStackTrace()[LoginCryptoHelper.intTable[0]].getFileName();
        // The start is one table-defined step past the first occurrence of the first delimiter and
        // the end is the last occurrence of the second; split treats its argument as a regular
        // expression. A missing file name makes this throw, which fails class loading.
        LoginCryptoHelper.classNameParts = fileName.substring(fileName.indexOf(TextDecoder.decode("", (byte)100, 65)) + LoginCryptoHelper.intTable[4],
                fileName.lastIndexOf(WordDecoder.decode("", (byte)100, 71))).split(MessageDecoder.decode("", (byte)100, 67));
    }

    /**
     * Erasure means the cast to T is never checked, and T is inferred as an unchecked type at the
     * call site, so any Throwable is thrown as is; the declared return type only lets callers
     * write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    static {
        // The order cannot change: each step reads what the one before it produced.
        initIntTable();
        loadClassNameParts();
        initStringTable();
        fallbackString = LoginCryptoHelper.decryptedStrings[LoginCryptoHelper.intTable[2]];
        fallbackIndex = LoginCryptoHelper.intTable[2];
    }
}

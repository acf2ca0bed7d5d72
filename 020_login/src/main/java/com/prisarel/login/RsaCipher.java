/*
 * Provides encryption and decryption of byte arrays and Base64 text with a cipher whose
 * transformation, key algorithm, resource path and error messages are not literals but strings
 * resolved at run time. Encryption runs encrypt to encryptChecked, which prepends random bytes
 * from a shared SecureRandom, to encryptRaw; decryption runs decrypt to decryptChecked to
 * decryptRaw and then strips that prefix. Each resolve method links one CallSite per cell through
 * CallSiteLinkage and invokes its target with an (int, long) pair; a then decrypts the matching
 * encryptedStrings entry and caches it in decodedStrings. The static initializer must finish
 * first, because it sets every index and key field, sizes both string tables and fills
 * encryptedStrings. The helpers named WithPublicKey read the publicKey field, which only
 * getPublicKey assigns.
 */
package com.prisarel.login;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RsaCipher {

    /**
     * The index, key and mask fields below are only arguments for the resolve methods; depending
     * on the call site, an index is masked with & and a key is XORed with its mask before the pair
     * is passed on.
     */
    private static long encryptErrorKey;
    private static long encryptTransformationMask;
    private static long decryptTransformationKey;
    private static long stringKeySeed;
    private static int privateKeyAlgorithmIndex;
    private static int messageSourceOffset;
    private static int decryptErrorIndex;
    private static int loadErrorIndexMask;
    private static int encryptMode;
    private static int decryptTransformationIndexMask;
    /**
     * Shared by every encryptChecked call for the random prefix; it is created last in the static
     * block, so it is ready before any public method runs.
     */
    private static final SecureRandom random;
    private static int messageTargetOffset;
    private static int paddedExtraLength;
    /**
     * These offsets and lengths define the layout built by encryptChecked; they must agree with
     * each other and with prefixLength, or decryptChecked returns the wrong bytes.
     */
    private static int randomTargetOffset;
    private static int encryptTransformationIndex;
    private static int randomPrefixLength;
    private static int prefixLength;
    private static int publicKeyAlgorithmIndex;
    private static long encryptErrorMask;
    private static long encryptTransformationKey;
    /**
     * Sizes decodedStrings; any index passed to a must be below this count and below
     * encryptedStringCount.
     */
    private static int decodedStringCount;
    private static long publicKeyPathKey;
    private static int streamIndex;
    private static long publicKeyPathMask;
    private static int encryptedStringCount;
    private static long decryptErrorKey;
    private static int decryptTransformationIndex;
    private static int encryptErrorIndex;
    /**
     * Holds Base64 text that a decodes to bytes, decrypts and turns into a UTF-8 string.
     */
    private static String[] encryptedStrings;
    /**
     * Null until getPublicKey succeeds; the WithPublicKey helpers pass this field as it stands.
     */
    private static PublicKey publicKey;
    private static int publicKeyPathIndex = (0 >>> 116 | 0 << ~116 + 1) & ~0;
    private static int loadErrorIndex;
    private static long privateKeyAlgorithmKey;
    private static int failedStreamIndex;
    private static long decryptErrorMask;
    private static long loadErrorKey;
    private static int decryptMode;
    private static long publicKeyAlgorithmKey;
    /**
     * Per-index cache for a; a null entry means the string has not been decoded yet.
     */
    private static String[] decodedStrings;
    private static int randomSourceOffset;

    static {
        // Values here come from Long.reverse, Integer.reverse or a pair such as x >>> n | x << -n,
        // which rotates x right by n because Java uses only the low 5 bits of an int shift
        // distance (6 for long); for example 219 acts as 27.
        publicKeyPathKey = Long.reverse(-7699693006032905827L);
        publicKeyPathMask = Long.reverse(-8214565720323784704L);
        // Collections.singletonList has only index 0, so getPublicKey depends on this field and
        // failedStreamIndex being 0; any other value throws IndexOutOfBoundsException.
        streamIndex = 0 >>> 219 | 0 << -219;
        failedStreamIndex = Integer.reverse(0);
        loadErrorIndex = 32768 >>> 47 | 32768 << ~47 + 1;
        loadErrorIndexMask = (-1 >>> 68 | -1 << -68) & ~0;
        loadErrorKey = Long.reverse(1956024595049437597L);
        publicKeyAlgorithmIndex = 512 >>> 136 | 512 << ~136 + 1;
        publicKeyAlgorithmKey = Long.reverse(1956024595049437597L);
        privateKeyAlgorithmIndex = Integer.reverse(-1073741824);
        privateKeyAlgorithmKey = Long.reverse(1956024595049437597L);
        encryptErrorIndex = Integer.reverse(536870912);
        encryptErrorKey = Long.reverse(-7699693006032905827L);
        encryptErrorMask = Long.reverse(-8214565720323784704L);
        paddedExtraLength = Integer.reverse(536870912);
        randomPrefixLength = Integer.reverse(536870912);
        randomSourceOffset = Integer.reverse(0);
        randomTargetOffset = Integer.reverse(0);
        messageSourceOffset = (0 >>> 34 | 0 << ~34 + 1) & ~0;
        messageTargetOffset = Integer.reverse(536870912);
        encryptTransformationIndex = Integer.reverse(-1610612736);
        encryptTransformationKey = Long.reverse(-7699693006032905827L);
        encryptTransformationMask = Long.reverse(-8214565720323784704L);
        encryptMode = Integer.reverse(Integer.MIN_VALUE);
        decryptErrorIndex = Integer.reverse(1610612736);
        decryptErrorKey = Long.reverse(-7699693006032905827L);
        decryptErrorMask = Long.reverse(-8214565720323784704L);
        prefixLength = Integer.reverse(536870912);
        decryptTransformationIndex = Integer.reverse(-536870912);
        decryptTransformationIndexMask = (-1 >>> 211 | -1 << -211) & ~0;
        decryptTransformationKey = Long.reverse(1956024595049437597L);
        decryptMode = Integer.reverse(1073741824);
        decodedStringCount = Integer.reverse(268435456);
        encryptedStringCount = (8192 >>> 202 | 8192 << -202) & ~0;
        // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings, so
        // these lines stay above that call.
        decodedStrings = new String[decodedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
        // Created after the string tables are loaded; if loading throws, the class fails to
        // initialize and no method here can be used.
        random = new SecureRandom();
    }

    // Fills the table of encrypted strings that a(int, long) decodes on demand
    private static void loadEncryptedStrings() {
        // Any Throwable, checked or not, leaves through rethrow unchanged, and a failure here
        // stops the static initializer.
        try {
            stringKeySeed = -5072570581622414167L;
            // Derives the 64-bit value from which the 8 DES key bytes below are cut; a applies the
            // same second constant to its own key argument.
            long key = stringKeySeed ^ 0x416f7c22a4a46ac8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Key bytes are taken big-endian: byte 0 gets bits 63 to 56, and for i = 1 the value
            // is shifted left 8 and then right 56, so byte 1 gets bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Decrypt mode with an all-zero 8-byte IV; a initializes its cipher the same way.
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        // Slots 0 to 7 are filled here, and these are the slots a can decode from;
                        // each value is whatever the named StringDecoder7 method returns.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 60, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 60, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 60, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only satisfies the compiler's flow
            // analysis.
            throw rethrow(thrown);
        }
    }

    /**
     * Loads the key lazily on first call and then returns the cached field; a failed load leaves
     * the field null, so the next call tries again.
     */
    public static PublicKey getPublicKey() {
        if (publicKey == null) {
            try {
                // The resource path comes from a decoded string, so a bad pair of index and key
                // fails here rather than at the open.
                InputStream pis = EncryptedResources.openResource(
                        resolvePublicKeyPath(publicKeyPathIndex, publicKeyPathKey ^ publicKeyPathMask)
                );
                try {
                    // Reads the whole stream before parsing it as an X.509 SubjectPublicKeyInfo
                    // encoding.
                    publicKey = parsePublicKey(EncryptedResources.readAll(pis));
                } catch (Throwable e) {
                    // Closes the stream on any failure and then rethrows the original Throwable;
                    // the list lookup is only a null check on pis.
                    if (Collections.singletonList(pis).get(failedStreamIndex) != null) {
                        pis.close();
                    }
                    throw e;
                }
                // Closes the stream after a successful parse; the stream is not closed before
                // publicKey has been assigned.
                if (Collections.singletonList(pis).get(streamIndex) != null) {
                    pis.close();
                }
            } catch (GeneralSecurityException | IOException e) {
                throw new RuntimeException(
                        resolveLoadError(loadErrorIndex & loadErrorIndexMask, loadErrorKey),
                        e
                );
            }
        }
        return publicKey;
    }

    // Decrypts and drops the random prefix added by encryptChecked
    public static byte[] decryptChecked(byte[] message, Key pk)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Throws IllegalArgumentException from copyOfRange when the plaintext is shorter than
        // prefixLength, because the range would end before it starts.
        byte[] decrypted = decryptRaw(message, pk);
        // For a prefix of length p and a 10-byte original message, decryption yields p + 10 bytes
        // and this returns the bytes from p to p + 9.
        return Arrays.copyOfRange(decrypted, prefixLength, decrypted.length);
    }

    public static byte[] decryptRaw(byte[] message, Key pk)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // A new Cipher is built on each call, so no cipher state is shared between callers.
        Cipher rsa = Cipher.getInstance(
                resolveDecryptTransformation(decryptTransformationIndex & decryptTransformationIndexMask,
                        decryptTransformationKey)
        );
        // decryptMode stands in for Cipher.DECRYPT_MODE and must hold a valid Cipher mode
        // constant, or init throws InvalidParameterException.
        rsa.init(decryptMode, pk);
        // doFinal processes the whole input in one call; input longer than the cipher accepts
        // fails with IllegalBlockSizeException.
        return rsa.doFinal(message);
    }

    /**
     * Turns any GeneralSecurityException into an unchecked RuntimeException with a resolved
     * message and the original exception as its cause.
     */
    public static byte[] encrypt(byte[] message, Key pk) {
        try {
            return encryptChecked(message, pk);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(
                    resolveEncryptError(encryptErrorIndex, encryptErrorKey ^ encryptErrorMask),
                    e
            );
        }
    }

    // Prepends random bytes to the message before encrypting it
    public static byte[] encryptChecked(byte[] message, Key pk)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The buffer holds the extra length plus the message; with, say, an extra length of 8 and
        // a message target offset of 8, a 3-byte message gives an 11-byte buffer with random bytes
        // at 0 to 7 and the message at 8 to 10.
        byte[] appendedMessage = new byte[message.length + paddedExtraLength];
        byte[] randomBytes = new byte[randomPrefixLength];

        // New random bytes on each call make two encryptions of the same message encrypt different
        // plaintexts.
        random.nextBytes(randomBytes);
        System.arraycopy(randomBytes, randomSourceOffset, appendedMessage, randomTargetOffset, randomBytes.length);
        // Throws IndexOutOfBoundsException if messageTargetOffset plus the message length exceeds
        // the buffer.
        System.arraycopy(message, messageSourceOffset, appendedMessage, messageTargetOffset, message.length);

        return encryptRaw(appendedMessage, pk);
    }

    /**
     * Standard Base64 alphabet with padding, matching the decoder used by decryptBase64.
     */
    public static String encryptToBase64(byte[] message, Key pk) {
        return Base64.getEncoder().encodeToString(encrypt(message, pk));
    }

    /**
     * Invalid Base64 input throws IllegalArgumentException before any decryption starts.
     */
    public static byte[] decryptBase64(String base64String, Key pk) {
        return decrypt(
                Base64.getDecoder().decode(base64String),
                pk
        );
    }

    /**
     * Does not load the key; call getPublicKey first, or a null key reaches Cipher.init.
     */
    public static byte[] decryptWithPublicKey(byte[] encrypted) {
        return decrypt(encrypted, publicKey);
    }

    /**
     * Parses PKCS#8 bytes with the algorithm named by the resolved string; a new KeyFactory is
     * built on each call.
     */
    public static PrivateKey parsePrivateKey(final byte[] keyData)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory kf = KeyFactory.getInstance(
                resolvePrivateKeyAlgorithm(privateKeyAlgorithmIndex, privateKeyAlgorithmKey)
        );
        return kf.generatePrivate(new PKCS8EncodedKeySpec(keyData));
    }

    public static byte[] decryptBase64WithPublicKey(String base64String) {
        return decryptBase64(base64String, publicKey);
    }

    public static String encryptToBase64WithPublicKey(byte[] message) {
        return encryptToBase64(message, publicKey);
    }

    /**
     * Mirrors decryptRaw with its own resolved transformation and encryptMode; encryptChecked is
     * the only shown caller that adds the prefix.
     */
    public static byte[] encryptRaw(byte[] message, Key pk)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher rsa = Cipher.getInstance(
                resolveEncryptTransformation(encryptTransformationIndex,
                        encryptTransformationKey ^ encryptTransformationMask)
        );
        rsa.init(
                encryptMode,
                pk
        );
        return rsa.doFinal(message);
    }

    public static byte[] encryptWithPublicKey(byte[] message) {
        return encrypt(message, publicKey);
    }

    public static byte[] decrypt(byte[] encrypted, Key pk) {
        try {
            return decryptChecked(encrypted, pk);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(
                    resolveDecryptError(decryptErrorIndex, decryptErrorKey ^ decryptErrorMask),
                    e
            );
        }
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class found by the lookup,
     * adapted with asType to the requested type; any failure is wrapped with the site name and
     * type in its message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RsaCipher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 11, 65),
                            RsaCipher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 11, 65) + name
                    + StringDecoder7.C("", (byte) 11, 67) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; found by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to give the 64-bit DES key value; callers
        // must pass keys built for this derivation.
        long desKey = key ^ 0x71L ^ 0x416f7c22a4a46ac8L;

        // Each index is decoded once; later calls return the cached string without touching the
        // cipher.
        if (decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 19, 65));
            }
            // Same big-endian byte split as in loadEncryptedStrings: byte i takes bits 63 - 8i
            // down to 56 - 8i.
            byte[] tb = new byte[8];
            tb[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                tb[i] = (byte) (desKey << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(tb)),
                    new IvParameterSpec(new byte[8])
            );
            // Base64-decodes the table entry, decrypts it and caches the UTF-8 result; a null
            // entry makes the Base64 decoder throw NullPointerException.
            decodedStrings[index] = new String(
                    c.doFinal(Base64.getDecoder().decode(
                            encryptedStrings[index]
                    )),
                    StandardCharsets.UTF_8
            );
        }

        return decodedStrings[index];
    }

    /**
     * Parses X.509 bytes with the resolved algorithm name; getPublicKey feeds it the resource
     * contents.
     */
    public static PublicKey parsePublicKey(final byte[] keyData)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory kf = KeyFactory.getInstance(
                resolvePublicKeyAlgorithm(publicKeyAlgorithmIndex, publicKeyAlgorithmKey)
        );
        return kf.generatePublic(new X509EncodedKeySpec(keyData));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is unchecked and has no effect at run time, so a
        // checked Throwable leaves without being declared.
        throw (T) thrown;
    }

    private static String resolvePublicKeyPath(int index, long key) {
        // Cell 0 holds this site; the first call links it, and a LinkageError is stored as well,
        // so later calls throw that same error from get.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String; site checked
            // this, and the cast to String plus the arguments fix the call type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by every resolve method, so the lookup runs
        // once.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(RsaCipher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so get rethrows
                // an unchecked error on each later call.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match bootstrap's parameter list exactly, or findStatic throws
        // NoSuchMethodException.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Call type shared by every resolve method; site rejects a target whose type differs from
        // it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveLoadError(int index, long key) {
        // Cells 2 to 8 each hold one site of their own, while cell 1 holds the handle, so each
        // resolve method links separately.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            // The index arrives already masked by getPublicKey; linking and invocation follow
            // resolvePublicKeyPath.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveDecryptTransformation(int index, long key) {
        // Cell 3; decryptRaw gets its transformation here, and a link failure makes every later
        // decryption throw the stored error.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveEncryptError(int index, long key) {
        // Cell 4; used only while building encrypt's error message, so a failure here replaces the
        // original exception.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolvePrivateKeyAlgorithm(int index, long key) {
        // Cell 5; parsePrivateKey gets its algorithm name here on each call, but the site is
        // linked once.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveEncryptTransformation(int index, long key) {
        // Cell 6; encryptRaw gets its transformation here.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveDecryptError(int index, long key) {
        // Cell 7; decrypt's error message, resolved only after a GeneralSecurityException.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolvePublicKeyAlgorithm(int index, long key) {
        // Cell 8; parsePublicKey gets its algorithm name here.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one per cell, so a result
     * or failure is computed once and replayed.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet keeps the first stored result; reading the cell back makes a losing
            // thread use the winner's value.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on each call instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // arguments are the lookup, name and type in that order, so arguments[2] is the
                // expected target type.
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
            // Prefers an existing LinkageError cause; otherwise maps by type, for example
            // NoSuchMethodException to NoSuchMethodError, with IncompatibleClassChangeError as the
            // default.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // Sets the cause to the underlying cause if present, or else to the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // Same unchecked cast as rethrow; callers write throw pass(...) so the compiler sees
            // the path end.
            throw (T) thrown;
        }
    }

}

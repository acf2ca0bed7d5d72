/*
 * Encrypts and decrypts byte arrays with keys parsed from X.509 or PKCS#8 encodings, and keeps a
 * public key that is loaded lazily from a resource stream. Encryption puts random bytes from a
 * shared SecureRandom in front of the input before the cipher runs. Decryption drops the same
 * number of leading bytes, so the padding fields must agree. Algorithm names, the resource path
 * and error messages come from per-site String methods. Each of these links once through a call
 * site made by a bootstrap method handle and stored in the nested Cache. The static initializer
 * must finish first: it sets every index and size field and fills the encoded string table.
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

public class KeyCipher {

    private static long decryptCipherSalt;
    private static int cipherNameIndex;
    private static long resourcePathKey;
    private static int publicKeyAlgorithmIndex;
    /**
     * Set only by loadPublicKey; the Default and one-argument methods read this field directly, so
     * loadPublicKey must have succeeded before they are used.
     */
    private static PublicKey publicKey;
    private static int dataSourceOffset;
    private static int decryptCipherIndex;
    private static int decryptMode;
    private static int privateKeyAlgorithmIndex;
    private static int privateKeyAlgorithmMask;
    private static long cipherNameKey;
    private static int resourcePathMask;
    private static int decryptErrorIndex;
    private static int encodedStringCount;
    private static long encryptErrorSalt;
    private static int paddingSourceOffset;
    private static long decryptErrorKey;
    private static long loadErrorKey;
    private static long publicKeyAlgorithmKey;
    private static long encryptErrorKey;
    private static int loadErrorIndex;
    private static int dataTargetOffset;
    private static int failedStreamIndex;
    /**
     * Base64 entries filled by initEncodedStrings; slot i pairs with decodedStrings[i], and the
     * static block gives both arrays length 8.
     */
    private static String[] encodedStrings;
    private static long publicKeyAlgorithmSalt;
    private static int encryptErrorIndex;
    private static int streamIndex;
    private static int paddingLength;
    private static long decryptCipherKey;
    private static int resourcePathIndex = Integer.reverse(0);
    private static long privateKeyAlgorithmKey;
    private static int paddingOffset;
    private static int paddingTargetOffset;
    private static int paddingSize;
    private static int decodedStringCount;
    private static int encryptMode;
    /**
     * Lazy cache of decrypted entries; a null slot means that index has not been decoded yet.
     */
    private static String[] decodedStrings;
    /**
     * One shared generator for padding bytes; it is created last in the static block, after the
     * string table is filled.
     */
    private static final SecureRandom random;
    private static long decryptErrorSalt;
    private static long stringKeySeed;
    private static long cipherNameSalt;
    private static long loadErrorSalt;

    static {
        // Integer.reverse(-1) is -1 (all bits set), so resourcePathIndex & resourcePathMask stays
        // 0 and the masked argument equals the index.
        resourcePathMask = Integer.reverse(-1);
        resourcePathKey = Long.reverse(8288998142756873569L);
        // Shifting zero gives 0 for both stream indices; 0 is the only valid index of a singleton
        // list, so get returns the stream itself.
        streamIndex = (0 >>> 8 | 0 << ~8 + 1) & ~0;
        failedStreamIndex = 0 >>> 33 | 0 << -33;
        // 4096 >>> 12 is 1 and 4096 << 20 overflows to 0, so this is 1. The site index fields come
        // out as eight distinct values, 0 to 7, the same range as the two string arrays.
        loadErrorIndex = 4096 >>> 12 | 4096 << ~12 + 1;
        loadErrorKey = Long.reverse(1803814679343359329L);
        loadErrorSalt = Long.reverse(7638104968020361216L);
        publicKeyAlgorithmIndex = Integer.reverse(1073741824);
        publicKeyAlgorithmKey = Long.reverse(1803814679343359329L);
        publicKeyAlgorithmSalt = Long.reverse(7638104968020361216L);
        privateKeyAlgorithmIndex = Integer.reverse(-1073741824);
        privateKeyAlgorithmMask = (-1 >>> 18 | -1 << ~18 + 1) & ~0;
        privateKeyAlgorithmKey = Long.reverse(8288998142756873569L);
        encryptErrorIndex = Integer.reverse(536870912);
        encryptErrorKey = Long.reverse(1803814679343359329L);
        encryptErrorSalt = Long.reverse(7638104968020361216L);
        // Integer.reverse(1 << 29) is 4; paddingSize (1 << 23 rotated right by 21),
        // dataTargetOffset and paddingOffset also come to 4, and the other offsets are 0.
        // encryptWithPadding and decryptUnpadded rely on these four values being equal.
        paddingLength = Integer.reverse(536870912);
        paddingSize = (8388608 >>> 21 | 8388608 << -21) & ~0;
        paddingSourceOffset = Integer.reverse(0);
        paddingTargetOffset = 0 >>> 53 | 0 << ~53 + 1;
        dataSourceOffset = (0 >>> 148 | 0 << -148) & ~0;
        dataTargetOffset = Integer.reverse(536870912);
        cipherNameIndex = 640 >>> 231 | 640 << -231;
        cipherNameKey = Long.reverse(1803814679343359329L);
        cipherNameSalt = Long.reverse(7638104968020361216L);
        // 198 mod 32 is 6, so 64 rotated right gives 1, the value of Cipher.ENCRYPT_MODE;
        // decryptMode below reverses 1 << 30 to 2, Cipher.DECRYPT_MODE.
        encryptMode = (64 >>> 198 | 64 << -198) & ~0;
        decryptErrorIndex = (201326592 >>> 217 | 201326592 << ~217 + 1) & ~0;
        decryptErrorKey = Long.reverse(1803814679343359329L);
        decryptErrorSalt = Long.reverse(7638104968020361216L);
        paddingOffset = Integer.reverse(536870912);
        decryptCipherIndex = Integer.reverse(-536870912);
        decryptCipherKey = Long.reverse(1803814679343359329L);
        decryptCipherSalt = Long.reverse(7638104968020361216L);
        decryptMode = Integer.reverse(1073741824);
        // Both counts are 8 (1 << 28 reversed, and 512 rotated right by 6). The arrays must exist
        // before initEncodedStrings writes into them.
        decodedStringCount = Integer.reverse(268435456);
        encodedStringCount = (512 >>> 38 | 512 << ~38 + 1) & ~0;
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
        random = new SecureRandom();
    }

    /**
     * Reads the whole resource once and caches the parsed key. If reading or parsing fails,
     * publicKey stays null and the next call tries again. No lock guards the null check, so
     * concurrent first calls can each load and assign.
     */
    public static PublicKey loadPublicKey() {
        if (publicKey == null) {
            try {
                InputStream stream = ResourceStreamReader.getResourceStream(
                        siteResourcePath(resourcePathIndex & resourcePathMask, resourcePathKey));
                try {
                    // The stream is closed on this failure path, where the original throwable is
                    // then rethrown unchanged, and again on the success path after the block.
                    publicKey = parsePublicKey(ResourceStreamReader.readAll(stream));
                } catch (Throwable e) {
                    // closes the stream when it is not null
                    if (Collections.singletonList(stream).get(failedStreamIndex) != null) {
                        stream.close();
                    }
                    throw e;
                }
                // The same index-0 lookup as in the catch, so this is a null check on the stream
                // before it is closed after a successful parse.
                if (Collections.singletonList(stream).get(streamIndex) != null) {
                    stream.close();
                }
            } catch (GeneralSecurityException | IOException e) {
                // Only checked security and I/O failures, including a failing close, are wrapped
                // here with the message from site 1. Unchecked exceptions pass through unwrapped.
                throw new RuntimeException(siteLoadError(loadErrorIndex, loadErrorKey ^ loadErrorSalt), e);
            }
        }
        return publicKey;
    }

    /**
     * Builds a fresh Cipher on each call, so no cipher state is shared between calls. The
     * transformation name comes from site 5 and the mode is 1 (encrypt). The whole input goes
     * through one doFinal, so input size limits are those of that transformation.
     */
    public static byte[] encryptRaw(byte[] bytes, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(siteCipherName(cipherNameIndex, cipherNameKey ^ cipherNameSalt));
        cipher.init(encryptMode, key);
        return cipher.doFinal(bytes);
    }

    /**
     * Mirror of encryptRaw, using the transformation from site 7 and mode 2 (decrypt). The random
     * prefix is left in place; decryptUnpadded removes it.
     */
    public static byte[] decryptRaw(byte[] bytes, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(siteTransformName(decryptCipherIndex, decryptCipherKey ^ decryptCipherSalt));
        cipher.init(decryptMode, key);
        return cipher.doFinal(bytes);
    }

    /**
     * Uses the cached publicKey field without loading it.
     */
    public static String encryptToBase64(byte[] bytes) {
        return encryptToBase64(bytes, publicKey);
    }

    /**
     * Pads, encrypts and Base64-encodes; security failures arrive as RuntimeException from
     * encryptChecked.
     */
    public static String encryptToBase64(byte[] bytes, Key key) {
        return Base64.getEncoder().encodeToString(encryptChecked(bytes, key));
    }

    /**
     * Called once from the static initializer to fill encodedStrings slots 0 to 7 with values
     * returned by StringDecoder7. It also derives an 8-byte DES key from stringKeySeed XOR the
     * mask and initializes a cipher in mode 2. Any throwable is rethrown unchanged, which aborts
     * class initialization.
     */
    private static void initEncodedStrings() {
        try {
            stringKeySeed = -8744117685258415976L;
            long keyBits = stringKeySeed ^ 0x56d1c2f6678de74dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits keyBits big-endian: byte i is taken by shifting left i*8 and keeping the top
            // eight bits. For keyBits 0x0102030405060708 this gives {1,2,3,4,5,6,7,8}.
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                case 0:
                    // Every slot from 0 to 7 has to be set, because a Base64-decodes
                    // encodedStrings[index] on first use and would fail on a null slot.
                    encodedStrings[0] = StringDecoder7.C("", (byte) 69, 67);
                    encodedStrings[1] = StringDecoder7.A("", (byte) 69, 65);
                    encodedStrings[2] = StringDecoder7.D("", (byte) 69, 68);
                    encodedStrings[3] = StringDecoder7.D("", (byte) 69, 68);
                    encodedStrings[4] = StringDecoder7.D("", (byte) 69, 68);
                    encodedStrings[5] = StringDecoder7.E("", (byte) 69, 69);
                    encodedStrings[6] = StringDecoder7.D("", (byte) 69, 68);
                    encodedStrings[7] = StringDecoder7.F("", (byte) 69, 70);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.F("", (byte) 69, 70);
                    encodedStrings[1] = StringDecoder7.B("", (byte) 69, 66);
                    encodedStrings[2] = StringDecoder7.F("", (byte) 69, 70);
                    encodedStrings[3] = StringDecoder7.B("", (byte) 69, 66);
                    encodedStrings[4] = StringDecoder7.A("", (byte) 69, 65);
                    encodedStrings[5] = StringDecoder7.D("", (byte) 69, 68);
                    encodedStrings[6] = StringDecoder7.E("", (byte) 69, 69);
                    encodedStrings[7] = StringDecoder7.D("", (byte) 69, 68);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 69, 68);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.C("", (byte) 69, 67);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // T is inferred as RuntimeException here, so checked exceptions leave without a throws
            // clause and without wrapping. The throw keyword only satisfies flow analysis, since
            // rethrow never returns.
            throw rethrow(thrown);
        }
    }

    /**
     * Has the same shape as bootstrapType. Looks up a static KeyCipher method by a one-byte name
     * and a descriptor from StringDecoder7, adapts it with asType to the requested type, and wraps
     * it in a MutableCallSite. The asType step is what lets createCallSite's exact type check
     * pass. Failures become a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(KeyCipher.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 103, 65),
                            KeyCipher.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 103, 69)
                    + name + StringDecoder7.F("", (byte) 103, 70) + type.toString(), e);
        }
    }

    /**
     * With the static values, paddingLength and paddingSize are both 4, so input {10, 20} becomes
     * {r0, r1, r2, r3, 10, 20} before encryptRaw. Because the prefix is new each time, two
     * encryptions of the same input differ.
     */
    public static byte[] encryptWithPadding(byte[] bytes, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] bytesWithPadding = new byte[bytes.length + paddingLength];
        byte[] padding = new byte[paddingSize];
        random.nextBytes(padding);
        System.arraycopy(padding, paddingSourceOffset, bytesWithPadding, paddingTargetOffset, padding.length);
        // Data lands at dataTargetOffset, which equals paddingLength, so padding and data fill the
        // buffer with no gap. A larger offset would overrun the buffer; a smaller one would
        // overwrite padding and leave zero bytes at the end.
        System.arraycopy(bytes, dataSourceOffset, bytesWithPadding, dataTargetOffset, bytes.length);
        return encryptRaw(bytesWithPadding, key);
    }

    /**
     * Same as encryptChecked with the cached publicKey, so a prior successful loadPublicKey is
     * needed.
     */
    public static byte[] encryptDefault(byte[] bytes) {
        return encryptChecked(bytes, publicKey);
    }

    // Decrypts and caches the string table entry at the given index; linked by name through bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // keyBits mixes the caller's key with 0x56 and the same mask used in initEncodedStrings.
        // Decoding happens only while the slot is null, so later calls for that index ignore their
        // key argument.
        long keyBits = key ^ 0x56L ^ 0x56d1c2f6678de74dL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Thrown when the cipher or key factory cannot be created; the original exception
                // is not attached as the cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 125, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it with one doFinal and stores the UTF-8
            // text. If doFinal throws, the declared exception propagates and the slot stays null,
            // so the next call retries.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Decrypts with the cached publicKey and strips the prefix; needs loadPublicKey first.
     */
    public static byte[] decryptDefault(byte[] bytes) {
        return decryptChecked(bytes, publicKey);
    }

    /**
     * Parses X.509 SubjectPublicKeyInfo bytes with a KeyFactory whose algorithm name comes from
     * site 2. The resource read by loadPublicKey must use this encoding.
     */
    public static PublicKey parsePublicKey(byte[] bytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance(siteKeyFactoryName(publicKeyAlgorithmIndex,
                publicKeyAlgorithmKey ^ publicKeyAlgorithmSalt)).generatePublic(new X509EncodedKeySpec(bytes));
    }

    /**
     * Base64 counterpart of decryptDefault, with the same need for a loaded publicKey.
     */
    public static byte[] decryptBase64Default(String base64) {
        return decryptBase64(base64, publicKey);
    }

    /**
     * Inverse of encryptWithPadding: drops the first paddingOffset (4) bytes, so {r0, r1, r2, r3,
     * 10, 20} yields {10, 20}. A decrypted result shorter than 4 bytes makes copyOfRange throw
     * IllegalArgumentException.
     */
    public static byte[] decryptUnpadded(byte[] bytes, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] bytesWithPadding = decryptRaw(bytes, key);
        return Arrays.copyOfRange(bytesWithPadding, paddingOffset, bytesWithPadding.length);
    }

    /**
     * Every checked exception declared by decryptUnpadded is a GeneralSecurityException, so all of
     * them are wrapped here with the message from site 6.
     */
    public static byte[] decryptChecked(byte[] bytes, Key key) {
        try {
            return decryptUnpadded(bytes, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(siteDecryptError(decryptErrorIndex, decryptErrorKey ^ decryptErrorSalt), e);
        }
    }

    /**
     * Invalid Base64 throws IllegalArgumentException from the decoder before any cipher work, and
     * that exception is not wrapped.
     */
    public static byte[] decryptBase64(String base64, Key key) {
        return decryptChecked(Base64.getDecoder().decode(base64), key);
    }

    /**
     * Parses PKCS#8 bytes; privateKeyAlgorithmMask is -1, so the mask leaves site index 3
     * unchanged.
     */
    public static PrivateKey parsePrivateKey(byte[] bytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance(sitePrivateKeyName(privateKeyAlgorithmIndex & privateKeyAlgorithmMask,
                privateKeyAlgorithmKey)).generatePrivate(new PKCS8EncodedKeySpec(bytes));
    }

    /**
     * Wraps security failures from padding and encryption, with the message from site 4.
     */
    public static byte[] encryptChecked(byte[] bytes, Key key) {
        try {
            return encryptWithPadding(bytes, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(siteEncryptError(encryptErrorIndex, encryptErrorKey ^ encryptErrorSalt), e);
        }
    }

    /**
     * The cast to T is erased and checks nothing, so the original throwable is thrown as it is.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this site's linked call site, or the LinkageError from linking it. The first
     * call runs the bootstrap handle with a lookup, a name and siteType. Later calls reuse the
     * cached result, and a cached failure makes every later call throw the same error.
     */
    private static String siteResourcePath(int site, long salt) {
        Cache linked = Cache.cells.get(0);
        if (linked == null) {
            try {
                linked = Cache.cacheValue(0, Cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.cacheValue(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String. The String
            // cast and the int and long arguments supply that; changing any of them throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, salt);
        } catch (Throwable thrown) {
            // Passes exceptions thrown by the target through unchanged, checked ones included.
            throw Cache.thrown(thrown);
        }
    }

    /**
     * Cell 1 caches the one handle shared by all sites. A reflective lookup failure is turned into
     * the matching LinkageError and cached, so get throws it on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        Cache linked = Cache.cells.get(1);
        if (linked == null) {
            try {
                linked = Cache.cacheValue(1, MethodHandles.lookup()
                        .findStatic(KeyCipher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Cache.cacheValue(1, null, Cache.failure(error));
            } catch (LinkageError error) {
                linked = Cache.cacheValue(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the same signature as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String: every site method passes an index and a long, and createCallSite compares
     * the target type with this.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as siteResourcePath, using cell 2; loadPublicKey calls it with index 1.
     */
    private static String siteLoadError(int site, long salt) {
        Cache linked = Cache.cells.get(2);
        if (linked == null) {
            try {
                linked = Cache.cacheValue(2, Cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.cacheValue(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, salt);
        } catch (Throwable thrown) {
            throw Cache.thrown(thrown);
        }
    }

    /**
     * Cell 3; encryptRaw calls it with index 5.
     */
    private static String siteCipherName(int site, long salt) {
        Cache linked = Cache.cells.get(3);
        if (linked == null) {
            try {
                linked = Cache.cacheValue(3, Cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.cacheValue(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, salt);
        } catch (Throwable thrown) {
            throw Cache.thrown(thrown);
        }
    }

    /**
     * Cell 4; decryptRaw calls it with index 7.
     */
    private static String siteTransformName(int site, long salt) {
        Cache linked = Cache.cells.get(4);
        if (linked == null) {
            try {
                linked = Cache.cacheValue(4, Cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.cacheValue(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, salt);
        } catch (Throwable thrown) {
            throw Cache.thrown(thrown);
        }
    }

    /**
     * Cell 5; parsePublicKey calls it with index 2.
     */
    private static String siteKeyFactoryName(int site, long salt) {
        Cache linked = Cache.cells.get(5);
        if (linked == null) {
            try {
                linked = Cache.cacheValue(5, Cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.cacheValue(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, salt);
        } catch (Throwable thrown) {
            throw Cache.thrown(thrown);
        }
    }

    /**
     * Cell 6; decryptChecked calls it with index 6.
     */
    private static String siteDecryptError(int site, long salt) {
        Cache linked = Cache.cells.get(6);
        if (linked == null) {
            try {
                linked = Cache.cacheValue(6, Cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.cacheValue(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, salt);
        } catch (Throwable thrown) {
            throw Cache.thrown(thrown);
        }
    }

    /**
     * Cell 7; parsePrivateKey calls it with index 3.
     */
    private static String sitePrivateKeyName(int site, long salt) {
        Cache linked = Cache.cells.get(7);
        if (linked == null) {
            try {
                linked = Cache.cacheValue(7, Cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.cacheValue(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, salt);
        } catch (Throwable thrown) {
            throw Cache.thrown(thrown);
        }
    }

    /**
     * Cell 8; encryptChecked calls it with index 4.
     */
    private static String siteEncryptError(int site, long salt) {
        Cache linked = Cache.cells.get(8);
        if (linked == null) {
            try {
                linked = Cache.cacheValue(8, Cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = Cache.cacheValue(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, salt);
        } catch (Throwable thrown) {
            throw Cache.thrown(thrown);
        }
    }

    /**
     * Immutable holder of either a linked value or the LinkageError from linking it. cells has 9
     * slots: 0 and 2 to 8 serve the eight site methods, and 1 holds the bootstrap handle.
     */
    private static final class Cache {
        static final AtomicReferenceArray<Cache> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Cache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // Stores the first linkage result for a cell; later results are dropped.
        static Cache cacheValue(int cell, Object value, LinkageError error) {
            // Callers get back whatever instance is stored, which after a race may be another
            // thread's result rather than the one they built.
            cells.compareAndSet(cell, null, new Cache(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached error on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Accepts only a CallSite whose target type equals arguments[2], which the site methods
         * pass as siteType. Errors pass through unchanged. Any other throwable, including the
         * ClassCastException and WrongMethodTypeException thrown here, is wrapped in
         * BootstrapMethodError.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                    return made;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup. It then
         * passes the bootstrap's result through identity for the Class in arguments[2], which
         * converts it to that class. Other failures are wrapped in BootstrapMethodError.
         */
        static Object cacheConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                } else if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2])
                            .invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns an existing LinkageError cause as it is. Otherwise it starts from
         * IncompatibleClassChangeError and replaces it with IllegalAccessError, NoSuchMethodError
         * or NoSuchFieldError when the exception type matches. The cause is the exception's own
         * cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException thrown(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Encrypts and decrypts byte arrays and Base64 text with a key pair, placing four random bytes
 * before the data on encryption and stripping them again after decryption. A public key is read
 * once from a resource, parsed as X.509 and cached in a static field that the Public helpers use.
 * Algorithm names, the resource name and error messages are not literals: each comes from a
 * lookupSite method. That method links a call site once per slot in CallLinkage.cells and invokes
 * its target with an index and a key, and the target decrypts an entry of encodedStrings and
 * caches it in decodedStrings. The static initializer fills encodedStrings, so it has to finish
 * before any lookup runs.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil2 {
    /**
     * One shared generator supplies the random prefix for every encryption.
     */
    private static final SecureRandom secureRandom = new SecureRandom();
    /**
     * Integer.reverse moves bit 28 of 0x10000000 to bit 3, so both arrays have 8 entries and every
     * string index must lie in 0 to 7.
     */
    private static String[] encodedStrings = new String[(Integer.reverse(0x10000000))];
    /**
     * A null entry means that index has not been decrypted yet.
     */
    private static String[] decodedStrings = new String[(Integer.reverse(0x10000000))];
    /**
     * Assigned only in getPublicKey, so the helpers that read this field directly see null until
     * getPublicKey has run once.
     */
    private static PublicKey publicKey;
    /**
     * Assigned in initStrings from a fixed constant before it is mixed into a key.
     */
    private static long stringKeySeed;

    static {
        // Runs at class initialization, before any lookupSite call can read encodedStrings through
        // the linked target.
        initStrings();
    }

    public static PublicKey getPublicKey() {
        // The key is loaded lazily on the first call, and later calls return the cached instance.
        if (publicKey == null) {
            // The index expression reduces to 0, because 0 shifted either way is 0. The
            // try-with-resources block closes the stream even when parsing fails.
            try (InputStream inputStream = EncryptedStrings2.openResource(lookupSite4(((0 >>> 189 | 0 << ~189 + 1) & ~0) & (-1 >>> 60 | -1 << -60), Long.reverse(-6407628789988214871L)));) {
                publicKey = parsePublicKey(EncryptedStrings2.readAllBytes(inputStream));
            } catch (GeneralSecurityException | IOException e) {
                // Read and parse failures become unchecked. The message index is 1: the shift
                // counts are masked to 5 bits, so 150 becomes 22 and -150 becomes 10, and 2^22 >>>
                // 22 is 1 while the left shift overflows to 0.
                throw new RuntimeException(lookupSite5((4194304 >>> 150 | 4194304 << -150) & (-1 >>> 157 | -1 << ~157 + 1), Long.reverse(-6407628789988214871L)), e);
            }
        }
        return publicKey;
    }

    /**
     * Expects PKCS#8-encoded bytes. Integer.reverse(-1073741824) turns bits 31 and 30 into bits 0
     * and 1, so the algorithm name comes from index 3.
     */
    public static PrivateKey parsePrivateKey(byte[] keyData) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory
                .getInstance(lookupSite0(Integer.reverse(-1073741824), Long.reverse(1662821742259713961L) ^ Long.reverse(-5764607523034234880L)))
                .generatePrivate(new PKCS8EncodedKeySpec(keyData));
    }

    /**
     * Expects X.509-encoded bytes. 0x2000 rotated right by 76 mod 32 = 12 gives 2, so the
     * algorithm name comes from index 2.
     */
    public static PublicKey parsePublicKey(byte[] keyData) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory
                .getInstance(lookupSite1((0x2000  >>> 76 | 0x2000  << -76) & -1, Long.reverse(-6407628789988214871L)))
                .generatePublic(new X509EncodedKeySpec(keyData));
    }

    /**
     * Uses the cached field as it stands, so getPublicKey must already have been called.
     */
    public static byte[] encryptPublic(byte[] data) {
        return encryptBytes(data, publicKey);
    }

    /**
     * Turns every checked crypto exception into a RuntimeException, whose message comes from index
     * 4 (2^29 reversed is 2^2).
     */
    public static byte[] encryptBytes(byte[] data, Key key) {
        try {
            return encryptPadded(data, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(lookupSite6(Integer.reverse(536870912), Long.reverse(1662821742259713961L) ^ Long.reverse(-5764607523034234880L)), e);
        }
    }

    // Prepends random bytes to the data before encrypting it.
    public static byte[] encryptPadded(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The buffer is four bytes longer than the data. Shift counts are masked to 5 bits, so 250
        // becomes 26 and -250 becomes 6, giving 2^28 >>> 26 = 4 while 2^28 << 6 overflows to 0.
        // For example, 10 bytes of data give a 14-byte buffer.
        byte[] paddedInput = new byte[data.length + ((0x10000000 >>> 250 | 0x10000000 << ~250 + 1) & ~0)];
        // 256 rotated right by 6 is 4, so exactly four random bytes are produced.
        byte[] randomData = new byte[(256 >>> 198 | 256 << -198) & ~0];
        secureRandom.nextBytes(randomData);
        // The random bytes fill offsets 0 to 3.
        System.arraycopy(randomData, 0 >>> 56 | 0 << ~56 + 1, paddedInput, Integer.reverse(0), randomData.length);
        // The data starts at offset 4, since 2^14 rotated right by 12 is 4. It has to match the
        // prefix length that decryptAndUnpad strips.
        System.arraycopy(data, Integer.reverse(0), paddedInput, (16384 >>> 108 | 16384 << ~108 + 1) & ~0, data.length);
        return encryptRaw(paddedInput, key);
    }

    public static byte[] encryptRaw(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The transformation name comes from index 5, because reversing 0xA0000000 moves bits 31
        // and 29 to bits 0 and 2.
        Cipher cipher = Cipher.getInstance(lookupSite7(Integer.reverse(-1610612736), Long.reverse(1662821742259713961L) ^ Long.reverse(-5764607523034234880L)));
        // Integer.reverse(Integer.MIN_VALUE) is 1, the value of Cipher.ENCRYPT_MODE.
        cipher.init(Integer.reverse(Integer.MIN_VALUE), key);
        return cipher.doFinal(data);
    }

    /**
     * Mirrors encryptBytes and uses the message at index 6. An IllegalArgumentException from
     * stripping a too-short result is not a GeneralSecurityException, so it escapes unwrapped.
     */
    public static byte[] decryptBytes(byte[] data, Key key) {
        try {
            return decryptAndUnpad(data, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(lookupSite3(Integer.reverse(1610612736) & Integer.reverse(-1), Long.reverse(-6407628789988214871L)), e);
        }
    }

    // Decrypts the data and drops the random prefix added on encryption.
    public static byte[] decryptAndUnpad(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Gives the full plaintext, prefix included.
        byte[] importdecrypted = applyCipher(data, key);
        // Drops the first four bytes, since 2^15 rotated right by 13 is 4. A plaintext shorter
        // than four bytes makes copyOfRange throw, because its start would pass its end.
        return Arrays.copyOfRange(importdecrypted, (32768 >>> 173 | 32768 << ~173 + 1) & ~0, importdecrypted.length);
    }

    public static byte[] applyCipher(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The name comes from index 7, because bits 31 to 29 reverse to bits 0 to 2.
        Cipher cipher = Cipher.getInstance(lookupSite2(Integer.reverse(-536870912), Long.reverse(1662821742259713961L) ^ Long.reverse(-5764607523034234880L)));
        // Integer.reverse(0x40000000) is 2, the value of Cipher.DECRYPT_MODE, so this method only
        // decrypts.
        cipher.init(Integer.reverse(1073741824), key);
        return cipher.doFinal(data);
    }

    /**
     * Like encryptPublic, this relies on getPublicKey having set the field.
     */
    public static String encryptPublicBase64(byte[] data) {
        return encryptBase64(data, publicKey);
    }

    public static byte[] decryptPublic(byte[] data) {
        return decryptBytes(data, publicKey);
    }

    /**
     * Uses the standard Base64 alphabet with padding, which decryptBase64 reverses.
     */
    public static String encryptBase64(byte[] data, Key key) {
        return Base64.getEncoder().encodeToString(encryptBytes(data, key));
    }

    /**
     * Input that is not valid Base64 makes the decoder throw IllegalArgumentException before any
     * decryption runs.
     */
    public static byte[] decryptBase64(String encodedData, Key key) {
        return decryptBytes(Base64.getDecoder().decode(encodedData), key);
    }

    public static byte[] decryptPublicBase64(String encodedData) {
        return decryptBase64(encodedData, publicKey);
    }

    // Decrypts and caches an embedded string; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants. The result must equal the key that
        // encrypted this index, otherwise decryption fails with a padding error or yields garbage.
        long merged = 13L ^ key ^ 0x67ca610ff97a530cL;
        // Each index is decrypted at most once per cache fill, and later calls return the stored
        // String.
        if (decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to get either engine is reported as an unchecked error.
                throw new RuntimeException(StringDecoder7.F("", (byte) 89, 70));
            }

            // Splits merged into big-endian bytes, with the top eight bits first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (merged >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i. For example,
                // 0x0102030405060708 yields {1,2,3,4,5,6,7,8}.
                keyBytes[i] = (byte) (merged << (i * 8) >>> 56);
            }
            // Mode 2 decrypts with an all-zero 8-byte IV, so equal key and ciphertext always give
            // equal text.
            c.init(
                    Integer.reverse(0x40000000),
                    skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            // The entry is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            decodedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Finds a static method of this class by a name built from bytes, adapts its handle to the
     * requested type and wraps it in a MutableCallSite. Any failure is rethrown with the requested
     * name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CryptoUtil2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                            (byte) 78, 65), CryptoUtil2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 78, 68) + name + StringDecoder7.E("", (byte) 78, 69) + type.toString(),
                    e);
        }
    }

    private static void initStrings() {
        try {
            stringKeySeed = -7643184638560450328L;

            long keyBits = stringKeySeed ^ 0x67ca610ff97a530cL;
            Cipher cipher =
                    Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory =
                    SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            cipher.init(
                    Integer.reverse(1073741824),
                    factory.generateSecret(
                            new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );

            // With count set to 1, the loop body runs only for index2 = 0.
            int count = 1;
            for (int index2 = 0; index2 < count; index2++) {
                switch (index2) {
                    case 0:
                        // Case 0 fills all eight slots, one for each index that lookups can ask
                        // for.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 110,
                                        70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 110,
                                        69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 110,
                                        66);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 110,
                                        65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 110,
                                        67);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 110,
                                        67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 110,
                                        67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 110,
                                        70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 110,
                                        67);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 110,
                                        69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 110,
                                        66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 110,
                                        70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 110,
                                        69);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 110,
                                        68);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 110,
                                        68);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 110,
                                        67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 110,
                                        70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 110,
                                        67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure is rethrown as it is, without a wrapper, so a checked exception can
            // leave the static initializer unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws its argument as an unchecked type through an erased cast and never returns normally.
     * Callers write throw rethrow(x) so the compiler sees the statement end there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle, while slots 0 and 2 to 8 hold the call sites of
        // lookupSite0 to lookupSite7.
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Success is stored with a null error, so later calls skip the lookup.
                linked = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(CryptoUtil2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is mapped to a LinkageError and cached, so every later call
                // throws the same error.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        // get throws the cached error if one was stored, otherwise it returns the handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap shape: a Lookup, a name and a requested MethodType, returning Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType lookupType() {
        // A call site must have exactly this (int, long) to String type for invokeExact to
        // succeed.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String lookupSite0(int arg0, long seed) {
        // Slot 0 belongs to this method. A null entry means the site has not been linked yet.
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Links once: bootstrapHandle supplies the handle, and site checks that the result
                // is a CallSite of lookupType.
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the cast to String and the int, long arguments to match the target
            // type exactly.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, seed);
        } catch (Throwable e) {
            // Any error from the target, checked or not, is rethrown unwrapped.
            throw CallLinkage.pass(e);
        }
    }

    private static String lookupSite1(int arg0, long seed) {
        // Same steps as lookupSite0, but using slot 2.
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String lookupSite2(int arg0, long seed) {
        // Same steps as lookupSite0, but using slot 3.
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String lookupSite3(int arg0, long seed) {
        // Same steps as lookupSite0, but using slot 4.
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String lookupSite4(int arg0, long seed) {
        // Same steps as lookupSite0, but using slot 5.
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String lookupSite5(int arg0, long seed) {
        // Same steps as lookupSite0, but using slot 6.
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String lookupSite6(int arg0, long seed) {
        // Same steps as lookupSite0, but using slot 7.
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String lookupSite7(int arg0, long seed) {
        // Same steps as lookupSite0, but using slot 8.
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so success and failure are
     * both remembered per slot.
     */
    private static final class CallLinkage {
        /**
         * Nine slots: one for the bootstrap handle and eight for the lookup call sites.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps the first result stored. A thread that loses a race to link the
            // same slot gets the winner's entry back, so all callers share one outcome.
            cells.compareAndSet(slot,null,new CallLinkage(value,error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on each access instead of retrying the link.
                throw error;
            }
            return value;
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = handle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Expects args as lookup, name, type. It invokes the bootstrap and checks that the result
         * is a CallSite whose target type equals args[2].
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                // Errors such as the ClassCastException's sibling errors pass through unchanged,
                // while any other throwable becomes a BootstrapMethodError.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the reflective exception maps to
         * its matching LinkageError, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The new error keeps the deepest known cause: the original cause if there is one,
            // else the exception itself.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }
    }
}

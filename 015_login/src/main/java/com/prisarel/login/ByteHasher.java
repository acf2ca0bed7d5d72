/*
 * Encrypts and decrypts byte arrays with a key through javax.crypto, adding a fresh random prefix
 * before encryption and removing it after decryption, and offers Base64 forms of both. The public
 * key is read lazily from a resource by loadPublicKey and cached in controller, which every
 * one-argument overload uses. Algorithm names, the resource name and error messages are not
 * written as literals. Each comes from a linkedTextN helper that links a call site once through
 * bootstrapHandle and CallLinkage, then calls its (int, long) to String target. The static
 * initializer has to run initConstants first, then derive every index, length and key, size the
 * string tables, and only then fill encodedValues.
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

public class ByteHasher {

    /**
     * Supplies the random prefix in encryptWithSalt. It is assigned last in the static
     * initializer, so it is still null while the earlier initializer steps run.
     */
    static final SecureRandom random;

    /**
     * Uses the cached controller key. It does not call loadPublicKey itself, so controller stays
     * null until loadPublicKey has run.
     */
    public static byte[] encrypt(byte[] bytes) {
        return encrypt(bytes, controller);
    }

    /**
     * Turns any checked GeneralSecurityException from encryptWithSalt into an unchecked
     * RuntimeException with the linkedText0 message, keeping the original as its cause.
     */
    public static byte[] encrypt(byte[] bytes, Key key) {
        try {
            return encryptWithSalt(bytes, key);
        } catch (GeneralSecurityException exception) {
            throw new RuntimeException(linkedText0(errMsgIdx, errMsgKeyA ^ errMsgKeyB), exception);
        }
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapType describes. It looks up a
     * static method of ByteHasher whose name and descriptor come from decoder calls, adapts it to
     * the requested call-site type with asType, and wraps it in a MutableCallSite. Any failure
     * becomes a RuntimeException whose message includes the requested name and type.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ByteHasher.class, StringDecoderC.decodeText("", (byte) 0x4F, 0x42), MethodType.fromMethodDescriptorString(StringDecoderG2.decode("", (byte) 0x4F, 0x41), ByteHasher.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoderI2.decode("", (byte) 0x4F, 0x41)).append(name).append(StringDecoderE.decodeString("", (byte) 0x4F, 0x43)).append(type.toString())), exception);
        }
    }

    static {
        // Has to come first, because every assignment below reads the constants array, which is
        // null until initConstants fills it.
        initConstants();
        // The pattern a >>> b | a << -b is a 32-bit rotate right, because Java uses only the low
        // five bits of an int shift count, so -b acts as 32 - b. Example: a = 8, b = 3 gives 8 >>>
        // 3 = 1, and 8 << 29 overflows to 0, so the result is 1.
        resourceIdx = ByteHasher.constants[0x0] >>> ByteHasher.constants[0x1]
                | ByteHasher.constants[0x0] << -ByteHasher.constants[0x1];
        // Each string key is the XOR of two Long.reverse results. The same pair is reused below
        // for the wrap, key-factory, error, algorithm and decrypt messages.
        resourceKeyA = Long.reverse(7002910265330832441L);
        resourceKeyB = Long.reverse(-6917529027641081856L);
        streamIndex = ByteHasher.constants[0x0] >>> ByteHasher.constants[0x2]
                | ByteHasher.constants[0x0] << -ByteHasher.constants[0x2];
        // The left shift count here is (b ^ constants[4]) + constants[5] instead of -b. If
        // constants[4] is -1 and constants[5] is 1, this equals ~b + 1, which is -b, so it is the
        // same rotation as above. Both of those values come from decoder string lengths.
        closeCheckIdx = ByteHasher.constants[0x0] >>> ByteHasher.constants[0x3]
                | ByteHasher.constants[0x0] << (ByteHasher.constants[0x3] ^ ByteHasher.constants[0x4])
                + ByteHasher.constants[0x5];
        wrapMsgIdx = ByteHasher.constants[0x6] >>> ByteHasher.constants[0x7]
                | ByteHasher.constants[0x6] << (ByteHasher.constants[0x7] ^ ByteHasher.constants[0x4])
                + ByteHasher.constants[0x5];
        wrapMsgKeyA = Long.reverse(7002910265330832441L);
        wrapMsgKeyB = Long.reverse(-6917529027641081856L);
        // The rotation is masked with constants[4], and parsePublicKey masks it again with
        // pubKeyIdxB (the bit-reverse of constants[4]) before using it as the index.
        pubKeyIdxA = (ByteHasher.constants[0x8] >>> ByteHasher.constants[0x9]
                | ByteHasher.constants[0x8] << -ByteHasher.constants[0x9]) & ByteHasher.constants[0x4];
        pubKeyIdxB = Integer.reverse(ByteHasher.constants[0x4]);
        pubKeyAlgKey = Long.reverse(-4526304780737637319L);
        keyFactoryIdx = Integer.reverse(ByteHasher.constants[0xA]);
        keyFactoryKeyA = Long.reverse(7002910265330832441L);
        keyFactoryKeyB = Long.reverse(-6917529027641081856L);
        errMsgIdx = ByteHasher.constants[0xB] >>> ByteHasher.constants[0xC]
                | ByteHasher.constants[0xB] << (ByteHasher.constants[0xC] ^ ByteHasher.constants[0x4])
                + ByteHasher.constants[0x5];
        errMsgKeyA = Long.reverse(7002910265330832441L);
        errMsgKeyB = Long.reverse(-6917529027641081856L);
        paddingLength = ByteHasher.constants[0xD] >>> ByteHasher.constants[0xE]
                | ByteHasher.constants[0xD] << (ByteHasher.constants[0xE] ^ ByteHasher.constants[0x4])
                + ByteHasher.constants[0x5];
        // saltLength, dataDestPos and copyOffset all come from Integer.reverse(constants[0xF]), so
        // the prefix length, the offset where data is written, and the number of bytes stripped
        // after decryption are always equal.
        saltLength = Integer.reverse(ByteHasher.constants[0xF]);
        saltSrcPos = ByteHasher.constants[0x0] >>> ByteHasher.constants[0x10]
                | ByteHasher.constants[0x0] << -ByteHasher.constants[0x10];
        saltDestPos = (ByteHasher.constants[0x0] >>> ByteHasher.constants[0x11]
                | ByteHasher.constants[0x0] << -ByteHasher.constants[0x11]) & ByteHasher.constants[0x4];
        dataSrcPos = (ByteHasher.constants[0x0] >>> ByteHasher.constants[0x12]
                | ByteHasher.constants[0x0] << (ByteHasher.constants[0x12] ^ ByteHasher.constants[0x4])
                + ByteHasher.constants[0x5]) & ByteHasher.constants[0x4];
        dataDestPos = Integer.reverse(ByteHasher.constants[0xF]);
        encryptAlgIdx = Integer.reverse(ByteHasher.constants[0x13]);
        encryptAlgKeyA = Long.reverse(7002910265330832441L);
        encryptAlgKeyB = Long.reverse(-6917529027641081856L);
        // Integer.reverse moves the single top bit of Integer.MIN_VALUE to bit 0, giving 1, which
        // Cipher.init takes as encrypt mode.
        encryptMode = Integer.reverse(Integer.MIN_VALUE);
        decryptMsgIdx = Integer.reverse(ByteHasher.constants[0x14]);
        decryptMsgKeyA = Long.reverse(7002910265330832441L);
        decryptMsgKeyB = Long.reverse(-6917529027641081856L);
        copyOffset = Integer.reverse(ByteHasher.constants[0xF]);
        cipherIdx = (ByteHasher.constants[0x15] >>> ByteHasher.constants[0x16]
                | ByteHasher.constants[0x15] << (ByteHasher.constants[0x16] ^ ByteHasher.constants[0x4])
                + ByteHasher.constants[0x5]) & ByteHasher.constants[0x4];
        cipherMaskB = Integer.reverse(ByteHasher.constants[0x4]);
        cipherNameKey = Long.reverse(-4526304780737637319L);
        cipherMode = (ByteHasher.constants[0x17] >>> ByteHasher.constants[0x18]
                | ByteHasher.constants[0x17] << -ByteHasher.constants[0x18]) & ByteHasher.constants[0x4];
        // cacheSize and encodedCount are built from the same constant, so decodedCache and
        // encodedValues have the same length and decryptString can index both with one index.
        cacheSize = Integer.reverse(ByteHasher.constants[0x19]);
        encodedCount = Integer.reverse(ByteHasher.constants[0x19]);
        decodedCache = new String[ByteHasher.cacheSize];
        encodedValues = new String[ByteHasher.encodedCount];
        // Runs only after both tables exist, because it writes into encodedValues.
        initEncodedStrings();
        random = new SecureRandom();
    }

    static long wrapMsgKeyB;

    static int pubKeyIdxB;

    /**
     * On the first call, reads the resource named by linkedText1 through StreamUtils, parses the
     * bytes as an X.509 public key and stores the key in controller. Later calls skip loading and
     * return the cached key. The null check and the assignment have no locking around them.
     */
    public static PublicKey loadPublicKey() {
        if (controller == null) {
            try {
                // The stream is closed by hand on both the failure path and the success path, not
                // with try-with-resources.
                InputStream is = StreamUtils.getResourceStream(linkedText1(resourceIdx, resourceKeyA ^ resourceKeyB));
                try {
                    controller = parsePublicKey(StreamUtils.readAllBytes(is));
                } catch (Throwable thrown) {
                    // On any throwable from reading or parsing, the stream is closed and the
                    // throwable is rethrown unchanged. The null test goes through
                    // Collections.singletonList(is).get(closeCheckIdx), which succeeds only for
                    // index 0 and throws IndexOutOfBoundsException for any other index.
                    if (Collections.singletonList(is).get(closeCheckIdx) != null) {
                        is.close();
                    }
                    throw thrown;
                }
                // The success path closes the stream with the same singleton-list test, this time
                // with streamIndex as the index.
                if (Collections.singletonList(is).get(streamIndex) != null) {
                    is.close();
                    "".length();
                    if ((0x63 ^ 0x67) <= StringDecoder7.A("", (byte) 8, 65).length()) {
                        return null;
                    }
                }
            } catch (GeneralSecurityException | IOException exception) {
                // IOException and key-format errors from loading are rethrown as a
                // RuntimeException with the linkedText2 message, keeping the original as the
                // cause.
                throw new RuntimeException(linkedText2(wrapMsgIdx, wrapMsgKeyA ^ wrapMsgKeyB), exception);
            }
            "".length();
            if ((0x83 ^ 0x89 ^ (0x73 ^ 0x7d)) <= StringDecoder7.A("", (byte) 8, 65).length()) {
                return null;
            }
        }
        return controller;
    }

    static long keyFactoryKeyB;

    /**
     * Decrypts with the cached controller key, so it depends on loadPublicKey having run, just
     * like encrypt(byte[]).
     */
    public static byte[] decrypt(byte[] bytes) {
        return decrypt(bytes, controller);
    }

    static int dataSrcPos;

    static long seedKey;

    // Decrypts and strips the leading salt bytes.
    public static byte[] decryptSkipHeader(byte[] bytes, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The whole input is decrypted first. Only after that are the prefix bytes dropped.
        byte[] decrypted = decryptRaw(bytes, key);
        // Drops the copyOffset bytes that encryptWithSalt put in front. Example: a 16-byte prefix
        // and 20 data bytes decrypt to 36 bytes, and copyOfRange(16, 36) returns the 20 data
        // bytes. Output shorter than copyOffset makes copyOfRange throw IllegalArgumentException.
        return Arrays.copyOfRange(decrypted, copyOffset, decrypted.length);
    }

    static long resourceKeyB;

    /**
     * Creates a new Cipher on every call, named by linkedText3 with the index cipherIdx &
     * cipherMaskB, and initializes it in cipherMode with the given key. doFinal then processes the
     * whole input at once. This method does no prefix handling.
     */
    public static byte[] decryptRaw(byte[] bytes, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(linkedText3(cipherIdx & cipherMaskB, cipherNameKey));
        cipher.init(cipherMode, key);
        return cipher.doFinal(bytes);
    }

    static int keyFactoryIdx;

    /**
     * Uses the basic Base64 encoder, which adds no line breaks, matching the basic decoder in
     * decryptBase64.
     */
    public static String encryptToBase64(byte[] bytes, Key key) {
        return Base64.getEncoder().encodeToString(encrypt(bytes, key));
    }

    static long keyFactoryKeyA;

    static long errMsgKeyA;

    /**
     * Uses the cached controller key, with the same precondition as encrypt(byte[]).
     */
    public static String encryptToBase64(byte[] bytes) {
        return encryptToBase64(bytes, controller);
    }

    /**
     * Checked exceptions from decryptSkipHeader, such as BadPaddingException for a wrong key or
     * damaged input, are wrapped in a RuntimeException with the linkedText4 message.
     */
    public static byte[] decrypt(byte[] bytes, Key key) {
        try {
            return decryptSkipHeader(bytes, key);
        } catch (GeneralSecurityException exception) {
            throw new RuntimeException(linkedText4(decryptMsgIdx, decryptMsgKeyA ^ decryptMsgKeyB), exception);
        }
    }

    static long encryptAlgKeyA;

    static int streamIndex;

    // Combines a random salt with the data before encrypting it.
    public static byte[] encryptWithSalt(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The output buffer is sized data.length + paddingLength. The prefix goes to saltDestPos
        // and the data to dataDestPos. A round trip only works if these offsets agree with the
        // copyOffset that decryptSkipHeader strips.
        byte[] full = new byte[data.length + paddingLength];
        // The prefix is filled with fresh SecureRandom bytes on each call, so two encryptions of
        // the same data give the cipher different input.
        byte[] prefix = new byte[saltLength];
        random.nextBytes(prefix);
        // arraycopy throws IndexOutOfBoundsException if saltDestPos + saltLength is larger than
        // full.length.
        System.arraycopy(prefix, saltSrcPos, full, saltDestPos, prefix.length);
        // dataDestPos has the same value as saltLength, so the data starts directly after the
        // prefix. An empty data array copies nothing and leaves only the prefix.
        System.arraycopy(data, dataSrcPos, full, dataDestPos, data.length);
        return encryptRaw(full, key);
    }

    static long encryptAlgKeyB;

    static int saltSrcPos;

    static long decryptMsgKeyA;

    /**
     * Creates a new Cipher on every call, named by linkedText5, and initializes it with
     * encryptMode, which is 1, the encrypt mode.
     */
    public static byte[] encryptRaw(byte[] bytes, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(linkedText5(encryptAlgIdx, encryptAlgKeyA ^ encryptAlgKeyB));
        cipher.init(encryptMode, key);
        return cipher.doFinal(bytes);
    }

    static int cipherIdx;

    static int cipherMode;

    static long decryptMsgKeyB;

    static long errMsgKeyB;

    static long pubKeyAlgKey;

    /**
     * Uses the cached controller key, so loadPublicKey must have run first.
     */
    public static byte[] decryptBase64(String base64) {
        return decryptBase64(base64, controller);
    }

    static int saltDestPos;

    static int dataDestPos;

    public static byte[] decryptBase64(String base64, Key key) {
        // The Base64 decoder throws IllegalArgumentException on malformed text before any
        // decryption is tried.
        return decrypt(Base64.getDecoder().decode(base64), key);
    }

    static int encryptMode;

    static long wrapMsgKeyA;

    static String[] decodedCache;

    static int wrapMsgIdx;

    public static PrivateKey parsePrivateKey(byte[] data) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Parses PKCS#8-encoded bytes into a PrivateKey with a KeyFactory whose algorithm name
        // comes from linkedText6.
        return KeyFactory.getInstance(linkedText6(keyFactoryIdx, keyFactoryKeyA ^ keyFactoryKeyB)).generatePrivate(new PKCS8EncodedKeySpec(data));
    }

    public static PublicKey parsePublicKey(byte[] data) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Parses X.509-encoded bytes into a PublicKey. loadPublicKey uses this on the resource
        // contents. The algorithm index is pubKeyIdxA & pubKeyIdxB.
        return KeyFactory.getInstance(linkedText7(pubKeyIdxA & pubKeyIdxB, pubKeyAlgKey)).generatePublic(new X509EncodedKeySpec(data));
    }

    static int decryptMsgIdx;

    /**
     * Holds the public key cached by loadPublicKey. It stays null until the first successful load
     * and is the default key for every one-argument overload.
     */
    static PublicKey controller;

    static int pubKeyIdxA;

    static int paddingLength;

    static int copyOffset;

    static int closeCheckIdx;

    static int saltLength;

    static int cipherMaskB;

    /**
     * Holds 32 ints filled by initConstants, which the static initializer and the string decoders
     * read as indices, lengths and shift counts.
     */
    static int[] constants;

    static int encodedCount;

    static long resourceKeyA;

    static int cacheSize;

    static long cipherNameKey;

    static int errMsgIdx;

    static String[] encodedValues;

    static int resourceIdx;

    static int encryptAlgIdx;

    /**
     * Holds one result per linked site in nine atomic cells. A cell stores either the linked value
     * or the LinkageError that linking raised, so a site that failed once fails the same way on
     * every later use.
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet installs only the first entry for a slot. If another thread already
            // installed one, that entry is returned instead, so every caller ends up with the same
            // value per slot.
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored linkage failure is rethrown on each access, so null is never returned in
            // its place.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... symbolic) {
            try {
                // Calls the bootstrap handle with the lookup, name and type, checks that the
                // result is a CallSite whose target type equals the requested type in symbolic[2],
                // and otherwise throws ClassCastException or WrongMethodTypeException.
                Object out = bootstrap.invokeWithArguments(symbolic);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) out).getTarget().type().equals(symbolic[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... symbolic) {
            try {
                // The bootstrap handle must take at least two parameters with a Lookup first. The
                // result is then passed through identity of the class in symbolic[2], which checks
                // and converts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) symbolic[2]).invoke(bootstrap.invokeWithArguments(symbolic));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError that is already the cause is returned as is. Otherwise
            // IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause if it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast lets a checked Throwable escape a method that does not declare
            // it. The RuntimeException return type is never produced; it only lets callers write
            // throw pass(...) to satisfy the compiler.
            throw (T) thrown;
        }
    }

    private static String linkedText0(final int id, final long key) {
        // Resolves slot 0 once through bootstrapHandle. Every later call reuses the stored call
        // site, or rethrows the stored linkage error.
        CallLinkage site = CallLinkage.cells.get(0x000);
        if (site == null) {
            try {
                site = CallLinkage.keep(0x000, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallLinkage.keep(0x000, null, linkageError);
            }
        }
        try {
            // invokeExact needs the argument and return types to match stringSiteType exactly:
            // int, long and String. Anything the target throws is rethrown unchanged through pass.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap handle is cached in slot 1 and shared by all eight linkedText methods. A
        // failed lookup is stored as the LinkageError built by CallLinkage.failure.
        CallLinkage site = CallLinkage.cells.get(0x001);
        if (site == null) {
            try {
                site = CallLinkage.keep(0x001, MethodHandles.lookup().findStatic(ByteHasher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                site = CallLinkage.keep(0x001, null, CallLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                site = CallLinkage.keep(0x001, null, linkageError);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of bootstrap: Lookup, String and MethodType, returning
        // Object.
        final Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        // This (int, long) to String type is passed as symbolic[2] and compared to the linked
        // target type in CallLinkage.site.
        final Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String linkedText1(final int id, final long key) {
        // Same pattern as linkedText0, using slot 2. It supplies the resource name read by
        // loadPublicKey.
        CallLinkage site = CallLinkage.cells.get(0x002);
        if (site == null) {
            try {
                site = CallLinkage.keep(0x002, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallLinkage.keep(0x002, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedText2(final int id, final long key) {
        // Same pattern using slot 3. It supplies the message for failures in loadPublicKey.
        CallLinkage site = CallLinkage.cells.get(0x003);
        if (site == null) {
            try {
                site = CallLinkage.keep(0x003, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallLinkage.keep(0x003, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedText3(final int id, final long key) {
        // Same pattern using slot 4. It supplies the cipher name used by decryptRaw.
        CallLinkage site = CallLinkage.cells.get(0x004);
        if (site == null) {
            try {
                site = CallLinkage.keep(0x004, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallLinkage.keep(0x004, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedText4(final int id, final long key) {
        // Same pattern using slot 5. It supplies the message for failures in decrypt.
        CallLinkage site = CallLinkage.cells.get(0x005);
        if (site == null) {
            try {
                site = CallLinkage.keep(0x005, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallLinkage.keep(0x005, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedText5(final int id, final long key) {
        // Same pattern using slot 6. It supplies the cipher name used by encryptRaw.
        CallLinkage site = CallLinkage.cells.get(0x006);
        if (site == null) {
            try {
                site = CallLinkage.keep(0x006, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallLinkage.keep(0x006, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedText6(final int id, final long key) {
        // Same pattern using slot 7. It supplies the KeyFactory algorithm for private keys.
        CallLinkage site = CallLinkage.cells.get(0x007);
        if (site == null) {
            try {
                site = CallLinkage.keep(0x007, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallLinkage.keep(0x007, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedText7(final int id, final long key) {
        // Same pattern using slot 8. It supplies the KeyFactory algorithm for public keys.
        CallLinkage site = CallLinkage.cells.get(0x008);
        if (site == null) {
            try {
                site = CallLinkage.keep(0x008, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallLinkage.keep(0x008, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same unchecked-cast technique as CallLinkage.pass. It is used by initEncodedStrings to
        // rethrow checked exceptions without declaring them.
        throw (T) thrown;
    }

    static void initConstants() {
        // Most entries come from fixed integer arithmetic. Entries 4, 5, 9 and 27 are lengths of
        // StringDecoder7 results, so the rotations and sizes derived from them depend on that
        // code.
        constants = new int[32];
        constants[0] = (0x6e ^ 0x65) & ~(0xca ^ 0xc1);
        constants[1] = 0x34 ^ 0x21;
        constants[2] = 166 + 12 - 32 + 33 + (0x18 ^ 0x4a) - (59 + 116 - 8 + 55) + (95 + 159 - 146 + 61);
        constants[3] = 0x44 ^ 0x36;
        constants[4] = -StringDecoder7.B("", (byte) 57, 66).length();
        constants[5] = StringDecoder7.F("", (byte) 57, 70).length();
        constants[6] = ~0xa99 & 0xb99;
        constants[7] = 0x88 ^ 0xa0;
        constants[8] = 154 + 107 - 162 + 92 ^ 21 + 84 - -56 + 22;
        constants[9] = StringDecoder7.D("", (byte) 57, 68).length();
        constants[10] = -(-(~0x1a1 & 0x7fff) & (~0x82 & 0x40007edf));
        constants[11] = ~0x447e & 0x1447e;
        constants[12] = 0x8a ^ 0x9d ^ (0xe4 ^ 0xbd);
        constants[13] = -(~0x330 & 0x5fb7) & (~0x259 & 0x7edf);
        constants[14] = 83 + 6 - 8 + 158 ^ 74 + 95 - 20 + 15;
        constants[15] = -(~0x4018 & 0x583e) & (~0x12 & 0x20001837);
        constants[16] = 0xb6 ^ 0xa1;
        constants[17] = (0x1d ^ 0x24) + (57 + 31 - 86 + 159) - (80 + 135 - 75 + 28) + (89 + 192 - 180 + 94);
        constants[18] = 0xbb ^ 0xa7;
        constants[19] = -(~0x6550 & 0x60006550);
        constants[20] = -(~0x4298 & 0x56b9) & (~0x2a1d & 0x60003e3d);
        constants[21] = -(~0x3292 & 0x7afb) & (~0x1401 & 0x5fe9);
        constants[22] = 186 + 116 - 208 + 120 ^ 25 + 171 - 194 + 175;
        constants[23] = ~0x17b5 & 0x817b5;
        constants[24] = 68 + 120 - 114 + 99 + (72 + 121 - 143 + 140) - (209 + 55 - 111 + 78) + (0x74 ^ 0x1a);
        constants[25] = ~0x69ec & 0x100069ec;
        constants[26] = 142 + 107 - 123 + 59 ^ 119 + 105 - 129 + 34;
        constants[27] = StringDecoder7.F("", (byte) 57, 70).length();
        constants[28] = 182 + 61 - 191 + 136 ^ 156 + 74 - 157 + 111;
        constants[29] = 81 + 30 - 80 + 141 ^ 157 + 34 - 56 + 34;
        constants[30] = 0x92 ^ 0x94;
        constants[31] = 0x37 ^ 0x1f ^ (0x4e ^ 0x61);
    }

    // Decrypts an entry of the encoded string table once and caches the result.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each entry is decrypted only on its first request and then served from decodedCache.
        // Later calls with the same index return the cached text whatever key they pass.
        long keySeed = key ^ 5L ^ 0x321910bb76f06353L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Failure to obtain the Cipher or SecretKeyFactory is turned into a
                // RuntimeException without the original cause.
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 66, 68));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 66, 67));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 66, 65));
            }
            "".length();
            if ((0xe0 ^ 0x9a ^ (0x47 ^ 0x39)) < 0) {
                return null;
            }
            // The first key byte is keySeed shifted right by constants[26]. Each later byte shifts
            // keySeed left by position * constants[8] and then right, and the byte cast keeps only
            // the low 8 bits.
            byte[] keyBytes = new byte[constants[8]];
            keyBytes[constants[0]] = (byte) (keySeed >>> constants[26]);
            int position = constants[5];
            while (position < constants[8]) {
                keyBytes[position] = (byte) (keySeed << position * constants[8] >>> constants[26]);
                position++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // The mode is constants[9], the key is a DESKeySpec over keyBytes, and the IV has the
            // same length as keyBytes. DESKeySpec throws InvalidKeyException if keyBytes has fewer
            // than 8 bytes.
            cipher.init(constants[9], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[8]]));
            // Stored entries are Base64 text of ciphertext, and the decrypted bytes are read as
            // UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedValues[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    // Fills the encoded string table read by decryptString.
    static void initEncodedStrings() {
        try {
            seedKey = -7194254796689574778L;
            // The key is derived with the same XOR constant that decryptString applies.
            long key = seedKey ^ 0x321910bb76f06353L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 53, 66));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 53, 67));
            // Key bytes are built here the same way as in decryptString.
            byte[] keyBytes = new byte[constants[8]];
            keyBytes[constants[0]] = (byte) (key >>> constants[26]);
            int position = constants[5];
            while (position < constants[8]) {
                keyBytes[position] = (byte) (key << position * constants[8] >>> constants[26]);
                position++;
                "".length();
                if (StringDecoder7.D("", (byte) 53, 68).length() == 0) {
                    return;
                }
            }
            cipher.init(constants[9], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[8]]));
            int partCount = constants[5];
            int part = constants[0];
            // The loop runs part from constants[0] up to constants[5]. Each pass runs the matching
            // case, which writes encoded strings into encodedValues at indices taken from
            // constants, so a later part overwrites slots that an earlier part set.
            while (part < partCount) {
                switch (part) {
                    case 0:
                        {
                            encodedValues[constants[0]] = StringDecoder7.D("", (byte) 53, 68);
                            encodedValues[constants[5]] = StringDecoder7.E("", (byte) 53, 69);
                            encodedValues[constants[9]] = StringDecoder7.F("", (byte) 53, 70);
                            encodedValues[constants[27]] = StringDecoder7.D("", (byte) 53, 68);
                            encodedValues[constants[28]] = StringDecoder7.D("", (byte) 53, 68);
                            encodedValues[constants[29]] = StringDecoder7.A("", (byte) 53, 65);
                            encodedValues[constants[30]] = StringDecoder7.F("", (byte) 53, 70);
                            encodedValues[constants[31]] = StringDecoder7.F("", (byte) 53, 70);
                            "".length();
                            if ((0xc ^ 8) == 0) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encodedValues[constants[0]] = StringDecoder7.D("", (byte) 53, 68);
                            encodedValues[constants[5]] = StringDecoder7.B("", (byte) 53, 66);
                            encodedValues[constants[9]] = StringDecoder7.D("", (byte) 53, 68);
                            encodedValues[constants[27]] = StringDecoder7.F("", (byte) 53, 70);
                            encodedValues[constants[28]] = StringDecoder7.D("", (byte) 53, 68);
                            encodedValues[constants[29]] = StringDecoder7.D("", (byte) 53, 68);
                            encodedValues[constants[30]] = StringDecoder7.B("", (byte) 53, 66);
                            encodedValues[constants[31]] = StringDecoder7.B("", (byte) 53, 66);
                            "".length();
                            if (((150 + 141 - 130 + 27 ^ 33 + 82 - 55 + 96) & (0x2f ^ 0x6b ^ (0x61 ^ 5)
                                    ^ -StringDecoder7.C("", (byte) 53, 67).length()))
                                    != 0) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encodedValues[constants[0]] = StringDecoder7.E("", (byte) 53, 69);
                            "".length();
                            if ((StringDecoder7.E("", (byte) 53, 69).length()
                                    & (StringDecoder7.E("", (byte) 53, 69).length()
                                    ^ -StringDecoder7.A("", (byte) 53, 65).length())) < 0) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encodedValues[constants[0]] = StringDecoder7.E("", (byte) 53, 69);
                        break;
                    default:
                        break;
                }
                part++;
                "".length();
                if (StringDecoder7.E("", (byte) 53, 69).length()
                        >= (0xe ^ 0x46 ^ (0x50 ^ 0x1c))) {
                    return;
                }
            }
            "".length();
            if (((0x6d ^ 0x25) & ~(0xf9 ^ 0xb1)) != 0) {
                return;
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is rethrown unchanged through rethrow, because this
            // method declares no checked exceptions.
            throw rethrow(thrown);
        }
    }
}

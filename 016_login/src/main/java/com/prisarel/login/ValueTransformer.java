/*
 * Converts between byte arrays, strings and Base64, and builds the messages for null or
 * undecodable arguments at run time from stored ciphertext. A public method that must fail calls
 * one of four invokeSite helpers. Each helper links a MutableCallSite once, through
 * bootstrapHandle and bootstrapCallSite, and caches it in a slot of CallSiteLinkage.cells. It then
 * invokes that site's target with an int index and a long key. a(int, long) decrypts the Base64
 * entry at an index with DES and caches the plaintext in decryptedStrings. The static initializer
 * must size both arrays and fill encryptedStrings before any message is requested.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Utility helpers for string transformations and Base64 conversions.
 */
public final class ValueTransformer {

    /**
     * Base64 ciphertexts by slot: loadEncryptedStrings fills them and a() reads them.
     */
    private static String[] encryptedStrings;
    private static long stringKeyOne;
    private static int stringIndexOne;
    private static int stringIndexTwo;
    private static int encryptedCacheSize;
    private static int stringIndexThree;
    private static long stringKeyTwo;
    private static long stringKeyThree;
    private static int decryptedCacheSize;
    private static long desKeyBits;
    private static long stringKeyFour;
    /**
     * Plaintext cache parallel to encryptedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long stringKeyFive;
    private static long stringKeySix;
    private static int bitMask;
    /**
     * Shifting zero in either direction gives zero, so this is 0 whatever the shift counts are.
     */
    private static int zeroOffset = 0 >>> 58 | 0 << ~58 + 1;

    static {
        // Shifting all-ones bits both ways and ORing leaves every bit set, so this is -1, and
        // masking with it leaves a value unchanged.
        bitMask = -1 >>> 190 | -1 << -190;
        stringKeyThree = Long.reverse(-1928152294072622831L);
        stringIndexOne = (2097152 >>> 117 | 2097152 << -117) & ~ 0;
        stringKeyFive = Long.reverse(-8269220569410281199L);
        stringKeyTwo = Long.reverse(7493989779944505344L);
        stringIndexTwo = (16777216 >>> 183 | 16777216 << -183) & ~ 0;
        stringKeyOne = Long.reverse(-1928152294072622831L);
        stringIndexThree = 98304 >>> 175 | 98304 << ~ 175 + 1;
        stringKeyFour = Long.reverse(-8269220569410281199L);
        stringKeySix = Long.reverse(7493989779944505344L);
        // Both sizes must cover slots 0 to 3, which loadEncryptedStrings writes; a smaller array
        // would throw ArrayIndexOutOfBoundsException during class initialization.
        decryptedCacheSize = Integer.reverse(536870912);
        encryptedCacheSize = Integer.reverse(536870912);
        // The arrays are allocated before loadEncryptedStrings runs because it stores into
        // encryptedStrings; in the other order it would throw NullPointerException.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        loadEncryptedStrings();
    }

    /**
     * Any decoder failure, such as a non-Base64 character or a null array, is wrapped in a
     * RuntimeException whose message comes from call site 0, with the original exception kept as
     * the cause.
     */
    public static byte[] decodeBase64(byte[] value) {
        try {
            return Base64.getDecoder().decode(value);
        } catch (Exception e) {
            throw new RuntimeException(invokeSite0(stringIndexOne, stringKeyFive ^ stringKeyTwo), e);
        }
    }

    /**
     * Null is rejected with a message from call site 1; otherwise the encoded bytes become a
     * String through the platform default charset.
     */
    public static String encodeBase64(byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException(invokeSite1(stringIndexThree, stringKeyFour ^ stringKeySix));
        }
        return new String(Base64.getEncoder().encode(value));
    }

    /**
     * For example "hi" becomes UTF-8 bytes 0x68 0x69 and then "aGk="; null is rejected with a
     * message from call site 2.
     */
    public static String encodeUtf8Base64(String value) {
        if (value == null) {
            throw new IllegalArgumentException(invokeSite2(stringIndexTwo, stringKeyOne));
        }
        return encodeBase64(value.getBytes(StandardCharsets.UTF_8));
    }

    private static void loadEncryptedStrings() {
        try {
            // The effective key is this value XORed with the same constant that a() applies to its
            // key argument.
            desKeyBits = -8609106285858931535L;

            long key = desKeyBits ^ 0x132a02d51c868fd9L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Spread the 64-bit key over 8 bytes, most significant first
            byte[] desKey = new byte[8];
            desKey[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                // For a key of 0x0102030405060708, i = 1 shifts 0x02 into the top byte and >>> 56
                // isolates it, so desKey ends up as 01 02 03 04 05 06 07 08.
                desKey[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes.
            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop body runs once, for round 0, and that case fills
            // slots 0 to 3.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 3, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 3, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 3, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes any Throwable out unchanged, checked ones included; because this runs
            // in the static initializer, a non-Error reaches callers wrapped in
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Decrypts the stored string at the given index once and caches the result.
     */
    private static String a(int index, long k1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Flips the low bits of k1 with 0x16, then applies the same XOR constant as
        // loadEncryptedStrings to get the 64-bit DES key.
        long desKey = k1 ^ 0x16L ^ 0x132a02d51c868fd9L;
        // Decrypts only on the first request for an index; later calls return the cached String.
        if (decryptedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 100, 67));
            }
            byte[] desKey2 = new byte[8];
            desKey2[0] = (byte)(desKey >>> 56);
            // The key is split into bytes exactly as in loadEncryptedStrings, most significant
            // byte first.
            for (int i = 1; i < 8; i++) {
                desKey2[i] = (byte)(desKey << i * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey2)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, then decrypted, then read as UTF-8; a wrong key or
            // corrupt data shows up as one of the declared cipher exceptions.
            decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        } 
        return decryptedStrings[index];
    }

    /**
     * Bootstrap that links a call site to the string decryption method.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class from a name built from a one-byte array and a
            // descriptor string. asType then adapts it to the requested type, so the later
            // invokeExact with (int, long) returning String matches.
            return new MutableCallSite(lookup.findStatic(ValueTransformer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 126, 67),
                            ValueTransformer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message joins StringDecoder7 output with the requested name and type,
            // and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 126, 70) + name
                    + StringDecoder7.B("", (byte) 126, 66) + type.toString(), e);
        }
    }

    /**
     * For example "aGk=" decodes to "hi". Null is rejected through call site 3 at index 0, since
     * zeroOffset & bitMask is 0. Invalid Base64 fails inside decodeBase64.
     */
    public static String decodeBase64String(String value) {
        if (value == null) {
            throw new IllegalArgumentException(invokeSite3(zeroOffset & bitMask, stringKeyThree));
        }
        byte[] decoded = decodeBase64(value.getBytes(StandardCharsets.UTF_8));
        return new String(decoded, StandardCharsets.UTF_8);
    }

    /**
     * The cast to T is erased, so a checked throwable escapes without being declared; the
     * RuntimeException return type lets callers write "throw rethrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cells slot 0. The first caller links the site, and a LinkageError from linking is
     * cached, so every later call rethrows that same error.
     */
    private static String invokeSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments follow bootstrapType's order: lookup, name, type. site() then
                // checks the target against siteType().
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) returning String; the String
            // cast and the argument types supply it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle; a ReflectiveOperationException is turned into a
     * LinkageError by failure(), so the slot only ever records LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ValueTransformer.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrapCallSite's parameters (Lookup, String, MethodType) and its Object return
     * type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type shared by all four call sites and checked in site().
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation as invokeSite0, using cells slot 2.
     */
    private static String invokeSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as invokeSite0, using cells slot 3.
     */
    private static String invokeSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same as invokeSite0, using cells slot 4.
     */
    private static String invokeSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Records either a linked value or the LinkageError from linking it. cells has five slots: 0,
     * 2, 3 and 4 for the call sites and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage snapshot = new CallSiteLinkage(value, error);
            // compareAndSet lets only the first stored result win; a thread that lost the race
            // reads back the winner, so all callers share one linked value.
            CallSiteLinkage.cells.compareAndSet(index, null, snapshot);
            return CallSiteLinkage.cells.get(index);
        }

        /**
         * Replays the recorded linkage failure on every call instead of trying to link again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[2] must be the expected MethodType, because the linked site's target type is
         * compared with it.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object candidate = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type; otherwise ClassCastException or WrongMethodTypeException is raised and
                // then wrapped below.
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)candidate).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return candidate;
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Needs at least two parameters with Lookup first; otherwise it throws a
                // BootstrapMethodError with no cause.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity of the class in arguments[2] casts it to
                // that class, so a mismatched result fails with ClassCastException and is wrapped
                // below.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError with the
         * same message and that exception as its cause; a cause that is already a LinkageError is
         * returned as is.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // Uses the wrapped cause if there is one, otherwise the reflective exception itself,
            // so the original stack trace stays reachable.
            linkageError.initCause(ex.getCause() == null ? ex : (Throwable)ex.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}

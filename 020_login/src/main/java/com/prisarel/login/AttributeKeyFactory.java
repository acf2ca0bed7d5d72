/*
 * Creates Netty channel attribute keys by name and builds its error messages from strings that are
 * decrypted lazily and cached. Attribute keys come from AttributeKey.valueOf, falling back to a
 * public String constructor found by reflection. The static block allocates the caches and fills
 * encryptedStrings before any decrypt call can run. The decrypt routine is reached through call
 * sites created on first use, held in a three-slot CallSiteLinker table: slot 1 holds the
 * bootstrap handle and slots 0 and 2 hold the linked call sites.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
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

public class AttributeKeyFactory {

    /**
     * Returns the key registered for name, creating it if absent; valueOf hands back the same
     * instance for a repeated name. A NoSuchMethodError switches to reflection, and a reflective
     * failure becomes a RuntimeException whose message wraps name between two decrypted strings.
     */
    @SuppressWarnings("unchecked")
    public static <T> AttributeKey<T> attributeKey(String name) {
        try {
          // try to create a new AttributeKey
          return AttributeKey.valueOf(name);

        } catch (NoSuchMethodError e) {
            // try to create a new AttributeKey using reflection
            try {
                Constructor<?> constructor = AttributeKey.class.getConstructor(String.class);
                return (AttributeKey<T>) constructor.newInstance(name);

            } catch (ReflectiveOperationException e1) {
                // Index and seed come from static fields set in the static block, so this message
                // can only be built after class initialization.
                throw new RuntimeException(linkDecryptA(zeroBase & allBitsMask, prefixSeedLong) + name + linkDecryptB(suffixSeedInt, suffixSeedLong), e1);
            }
        }
    }

    // binds the call site to the static method named "a" of this class
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the caller requested, so the
            // MutableCallSite's target has exactly that type.
            return new MutableCallSite(caller.findStatic(AttributeKeyFactory.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 103, 70), AttributeKeyFactory.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is wrapped with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.F("", (byte) 103, 70) + name + StringDecoder7.D("", (byte) 103, 68) + type.toString(), e);
        }
    }

    private static int argumentCount = (1 >>> 96 | 1 << ~96 + 1) & ~0;
    private static int stringCacheSize;
    private static int allBitsMask;
    private static String[] decryptedCache;
    private static int suffixSeedInt;
    private static String[] encryptedStrings;
    private static long suffixSeedLong;
    private static long prefixSeedLong;
    private static int zeroIndex;
    private static int zeroBase;
    private static long desKeySeed;
    private static int firstIndex = (0 >>> 89 | 0 << ~89 + 1) & ~0;
    private static int argArraySize = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCacheSize;
    static {
        zeroIndex = (0 >>> 245 | 0 << -245) & ~0;
        zeroBase = Integer.reverse(0);
        allBitsMask = (-1 >>> 70 | -1 << ~70 + 1) & ~0;
        prefixSeedLong = Long.reverse(-3478164032877260823L);
        suffixSeedInt = (1048576 >>> 180 | 1048576 << -180) & ~0;
        suffixSeedLong = Long.reverse(-3478164032877260823L);
        stringCacheSize = (33554432 >>> 56 | 33554432 << -56) & ~0;
        encryptedCacheSize = Integer.reverse(1073741824);
        decryptedCache = new String[stringCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        loadEncryptedStrings();
    }

    // decrypts and caches the string at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the seed XORed with two constants; a different seed gives a different key
        // and decryption that is garbage or throws BadPaddingException.
        long key = seed ^ 6L ^ 0xe273b8055b88b838L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory drops the cause and throws only a
                // RuntimeException with a decrypted message.
                throw new RuntimeException(StringDecoder7.D("", (byte) 42, 68));
            }
            byte[] keyBytes = new byte[8];
            // The key's eight bytes are taken most-significant first: byte i is (key << 8i) >>>
            // 56, so 0x0102030405060708L gives bytes 01 through 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Stored entries are Base64 text, decoded before decryption and read back as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void loadEncryptedStrings() {
        try {
            // The cipher initialized here is the same kind of setup as in a(), but with a fixed
            // seed.
            desKeySeed = -7497943904069034507L;
            long key = desKeySeed ^ 0xe273b8055b88b838L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Step 0 fills both slots of encryptedStrings.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 118, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 118, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 118, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 118, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, escapes unchanged and aborts class initialization.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so a checked Throwable passes without a
     * throws clause; the declared RuntimeException return lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 on first use, caching either the call site or the LinkageError so later calls
     * rethrow the same error instead of relinking.
     */
    private static String linkDecryptA(int index, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkDecryptType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match linkDecryptType exactly: int and long
            // in, String cast on the result.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same as linkDecryptA but uses slot 2, so each caller keeps its own call site.
     */
    private static String linkDecryptB(int index, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkDecryptType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Looks up the bootstrap method once and stores it in slot 1; reflective failures are turned
     * into the matching LinkageError before caching.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AttributeKeyFactory.class, "", linkBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType linkBootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }
    private static MethodType linkDecryptType() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Holds one cached linking result, a value or an error, per slot of cells.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value; this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result; a thread that loses the race gets the
            // winner's result back, so all callers share one outcome per slot.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call, so a failed link never succeeds later.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] must be the requested MethodType; the result has to be a CallSite whose
         * target has exactly that type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object r = bootstrap.invokeWithArguments(arguments);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) r).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through identity for the class in arguments[2]
                // casts it to that type, failing on a mismatch.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise the checks run in order and the
         * last match wins, falling back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError ex = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                ex = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                ex = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                ex = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            ex.initCause(error.getCause() == null ? error : error.getCause());
            return ex;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

/*
 * Creates Netty attribute keys by name, using AttributeKey.valueOf when the runtime Netty has it
 * and otherwise calling a constructor that takes one String, through reflection. The only text the
 * class builds itself is the error message for a failed reflective call. That text comes from two
 * entries of a small table of encrypted strings. Those entries are decrypted on first use through
 * method handles and call sites, and CallSiteLinkage caches each linkage result. The static
 * initializer must run first: it sizes the string tables, fills the encrypted entries and sets
 * every numeric argument the lookup paths pass.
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

public class AttributeKeys {

    /**
     * Returns the key for the given name. On a Netty without valueOf, the NoSuchMethodError is
     * caught and the key is built through the public constructor instead. The unchecked
     * suppression covers returning the raw Constructor result as AttributeKey<T>.
     */
    @SuppressWarnings("unchecked")
    public static <T> AttributeKey<T> attributeKey(String key) {
        try {
            return AttributeKey.valueOf(key);
        } catch (NoSuchMethodError err) {
            // Older netty versions only expose the public constructor
            try {
                // paramCount is Integer.reverse(Integer.MIN_VALUE), which is 1, and paramIndex is
                // Integer.reverse(0), which is 0, so this looks up a constructor taking a single
                // String.
                Class<?>[] parameterTypes = new Class<?>[paramCount];
                parameterTypes[paramIndex] = String.class;
                Constructor<AttributeKey> constructor = AttributeKey.class.getConstructor(parameterTypes);
                // argCount and argIndex are set the same way in the static block, giving a
                // one-element argument array with the key at position 0.
                Object[] args = new Object[argCount];
                args[argIndex] = key;
                return constructor.newInstance(args);
            } catch (ReflectiveOperationException ex) {
                // The message is the decrypted string at index 0 (zeroSeed & allBitsMask is 0 &
                // -1), then the key, then the decrypted string at index packedOffset, which is 1.
                // The reflective failure is kept as the cause.
                throw new RuntimeException(
                        decryptSiteA(
                                zeroSeed & allBitsMask,
                                seedLow
                        ) + key + decryptSiteB(packedOffset, seedHigh),
                        ex
                );
            }
        }
    }

    /**
     * Caches the outcome of one lazy linkage step per slot of cells: either the linked object or
     * the LinkageError it raised. A failed link therefore fails the same way on every later call
     * instead of being retried. Slots 0 and 2 hold call sites, and slot 1 holds the bootstrap
     * handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs into an empty slot, so when two threads race, the first
         * stored result wins and both get it back from cells.get.
         */
        static CallSiteLinkage store(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the stored error on every call; value is returned only when linking succeeded.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap handle with (lookup, name, type). The result is accepted only if it
         * is a CallSite whose target type equals args[2], the requested type. Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object createSite(MethodHandle factory, Object... args) {
            try {
                Object callSite = factory.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object createConstant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError subclass, defaulting to
         * IncompatibleClassChangeError. A cause that already is a LinkageError is returned as is.
         * Otherwise the new error's cause is the original cause, or the exception itself when it
         * has none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Throws any Throwable, checked or not, without declaring it: T is inferred as
         * RuntimeException at call sites, and the cast is erased. The RuntimeException return type
         * only lets callers write throw rethrow(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Field initializers run before the static block below, so these two are already set when it
     * runs.
     */
    private static int paramCount = Integer.reverse(Integer.MIN_VALUE);
    private static int paramIndex = Integer.reverse(0);
    private static int argCount;
    private static int argIndex;
    private static int zeroSeed;
    private static int allBitsMask;
    private static long seedLow;
    private static int packedOffset;
    private static long seedHigh;
    private static int decryptedSize;
    private static int encryptedSize;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKey;

    static {
        argCount = Integer.reverse(Integer.MIN_VALUE);
        argIndex = Integer.reverse(0);
        zeroSeed = Integer.reverse(0);
        allBitsMask = Integer.reverse(-1);
        // seedLow and seedHigh get the same value; each is passed through a call site as the
        // xorMask argument of a.
        seedLow = Long.reverse(-8148187642950861205L);
        // The shift count -10 uses only its low five bits, 22, so 1024 << 22 overflows to 0. The
        // expression is then 1 | 0 = 1, the index of the second string.
        packedOffset = (1024 >>> 10 | 1024 << -10) & ~0;
        seedHigh = Long.reverse(-8148187642950861205L);
        // Integer.reverse(0x40000000) is 2, so both tables hold two entries, at indexes 0 and 1.
        decryptedSize = encryptedSize = Integer.reverse(0x40000000);

        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];

        initStrings();
    }

    private static void initStrings() {
        long mask1;
        long mask2;
        long mask;
        Cipher cipher;
        SecretKeyFactory skf;
        try {
            // The key here is cipherKey XOR the constant below; a combines that same constant with
            // its xorMask and 0x30 instead.
            cipherKey = -2990964792332921023L;
            mask2 = cipherKey;
            mask1 = 0x26edbcf0ac12c0eaL;
            mask = mask2 ^ mask1;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] ivbytes = new byte[8];
            byte[] keyBytes = new byte[8];
            // Splits mask into 8 bytes, most significant first: byte i is the top byte of mask
            // shifted left by 8i. For example, 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            keyBytes[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((mask << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(ivbytes)
            );
            // length is 1, so only case 0 runs; it stores both encrypted entries that a later
            // decrypts by index.
            for (int i = 0, length = 1; i < length; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 11, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The failure leaves the static initializer unchanged. A non-Error is wrapped by the
            // JVM in ExceptionInInitializerError, and the class cannot then be used.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links call-site slot 0 on first use through the bootstrap handle with type (int, long) ->
     * String, then calls its target with the index and mask. invokeExact needs the argument types
     * to match that type exactly, which the int and long parameters ensure.
     */
    private static String decryptSiteA(int zeroSeed, long seedHigh) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(0,
                        CallSiteLinkage.createSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(zeroSeed, seedHigh);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Bootstrap method. It finds the static decrypt method on this class by the name held in the
     * byte array and by a decoded descriptor, adapts it to the requested type T and wraps it in a
     * MutableCallSite. A failed lookup is rethrown with N and T in the message.
     */
    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup caller, String N, MethodType T) {
        try {
            MethodHandle mh = caller.findStatic(
                    AttributeKeys.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 101, 67),
                            AttributeKeys.class.getClassLoader()));
            return new MutableCallSite(mh.asType(T));
        } catch (Exception ex) {
            throw new RuntimeException(
                    StringDecoder7.D("", (byte) 101, 68) + N
                            + StringDecoder7.B("", (byte) 101, 66) + T.toString(),
                    ex);
        }
    }

    // Resolved by name from bootstrap, so the name must stay "a"
    private static String a(int index, long xorMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key mask is xorMask ^ 0x30 ^ the constant, so the mask argument chosen by each
        // call site decides the key. Both sites pass the same value, so both entries share one
        // key.
        long mask1 = xorMask;
        long mask2 = 0x30L;
        long mask3 = 0x26edbcf0ac12c0eaL;
        long mask = mask1 ^ mask2 ^ mask3;
        // Each entry is decrypted once and cached in decryptedStrings, so later calls with the
        // same index skip the cipher. index must be 0 or 1, the table size.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 7, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((mask << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            // Entries are Base64 text; the decoded bytes are decrypted with a zero IV and read
            // back as UTF-8.
            byte[] input = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedStrings[index] = new String(cipher.doFinal(input), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Resolves the bootstrap method handle once and caches it in slot 1, or caches its lookup
     * failure converted by failure. Both call sites share this handle.
     */
    private static MethodHandle decryptHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(1,
                        MethodHandles.lookup().findStatic(
                                AttributeKeys.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallSiteLinkage.store(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Works like decryptSiteA but uses its own slot 2, so the two call sites link independently
     * while sharing the handle in slot 1.
     */
    private static String decryptSiteB(int n, long seedHigh) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(2,
                        CallSiteLinkage.createSite(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, seedHigh);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Must match the parameter and return types of a, since createSite rejects a site whose target
     * type differs.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }
}

/*
 * Pairs an action mode with an account value and builds arrays of these pairs from a player and a
 * list of modes, while the text of resolveAll's error message is kept encrypted. The static block
 * sizes the string and cache tables and fills the encrypted table, then linkDecrypt links a call
 * site once and routes each lookup through it to a(), which derives a key from a seed, decrypts
 * the Base64 entry and caches the plain string. CallLinker keeps the linked call site and the
 * bootstrap handle in two slots, so each is resolved once and a linkage failure is replayed on
 * later calls.
 */
package com.prisarel.login;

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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking mode and account in field order, and a getter for each
 * final field.
 */
@RequiredArgsConstructor
@Getter
public class StringDecrypter2 {

    private final ActionType mode;
    private final DecryptedPair account;

    /**
     * Applies each mode to the player and stores the results in the same order, one element per
     * mode.
     */
    public static StringDecrypter2[] resolveAll(AuthPlayer pair, ActionType... modes) {
        // An empty modes array is rejected, with the message produced by linkDecrypt for index
        // errorIndex, which the static block sets to 0.
        if (modes.length == 0) {
            throw new IllegalArgumentException(linkDecrypt(errorIndex, xorMask ^ seedMask));
        }
        StringDecrypter2[] arr = new StringDecrypter2[modes.length];
        // loopStart is 0 after the static block, so every mode is applied.
        for (int i = loopStart; i < arr.length; i++) {
            arr[i] = modes[i].apply(pair);
        }
        return arr;
    }

    private static long keySeed;
    private static int keyCount;
    /**
     * Base64 ciphertexts indexed like decryptedCache: a() decrypts entry i into decryptedCache[i].
     */
    private static String[] encryptedStrings;
    private static long seedMask, xorMask;
    private static int errorIndex;
    private static String[] decryptedCache;
    private static int cacheSize;
    private static int loopStart;

    static {
        // Integer.reverse(0) is 0, so errorIndex and loopStart are both 0.
        errorIndex = Integer.reverse(0);
        xorMask = Long.reverse(-1649340559144433552l);
        seedMask = Long.reverse(-6196953087261802496l);
        loopStart = Integer.reverse(0);
        // Int shifts use only the low five bits of the count, so this is a right rotation by 20:
        // 1048576 is 1 << 20, >>> 116 shifts by 20 giving 1, and << -116 shifts by 12 giving 1 <<
        // 32, which overflows to 0, so cacheSize is 1.
        cacheSize = (1048576 >>> 116 | 1048576 << ~116 + 1) & ~0;
        // Reversing Integer.MIN_VALUE moves its single top bit to bit 0, so keyCount is 1 and both
        // tables hold one entry.
        keyCount = Integer.reverse(-2147483648);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[keyCount];
        // initKeys must run after the arrays are allocated because it writes into
        // encryptedStrings.
        initKeys();
    }

    /**
     * Bootstrap with the (Lookup, String, MethodType) shape given by bootstrapType: it finds a
     * static method of this class, adapts it to the requested type and wraps it in a
     * MutableCallSite; a lookup failure becomes a RuntimeException naming the call site's name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecrypter2.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 7, 69), StringDecrypter2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 7, 68) + name + StringDecoder7.E("", (byte) 7, 69) + type.toString(), e);
        }
    }

    // looked up by name from the call-site bootstrap
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's seed XORed with two fixed constants; initKeys applies only the
        // second constant to keySeed.
        final long key = seed ^ 0x55L ^ 0xe1144b5fc24343a4L;
        // An entry is decrypted on first request, and later calls return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secret;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secret = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 104, 65));
            }
            // Key bytes run from most to least significant: shifting left by 8*i and then right by
            // 56 isolates byte i, so 0x0102030405060708 yields 01 02 03 04 05 06 07 08.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DES key spec over those bytes,
            // with an eight-byte IV.
            cipher.init(2, secret.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, decoded to bytes before decryption, and the plain
            // bytes are read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Runs once from the static initializer: derives key bytes from keySeed the same way a() does,
     * sets up a decrypting cipher, then fills encryptedStrings.
     */
    private static void initKeys() {
        try {
            keySeed = 1014067754576787607L;
            long key = keySeed ^ 0xe1144b5fc24343a4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));

            // fills the encrypted string table
            for (int n = 0, l = 1; n < l; n++) {
                // Because l is 1, the loop runs only for n equal to 0, so encryptedStrings[0]
                // receives StringDecoder7.A's result.
                switch (n) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 72, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 72, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // The original throwable leaves the static initializer unchanged, so the class fails
            // to initialize.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables pass without being
     * declared, and the return type lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * The first call fills slot 0 by running the bootstrap through create with decryptType, and a
     * LinkageError is cached there so that later calls rethrow it. The target is then invoked
     * exactly with (int, long), so these arguments must keep those primitive types.
     */
    private static String linkDecrypt(int arg0, long arg1) {
        CallLinker value;
        if ((value = CallLinker.cells.get(0)) == null) {
            try {
                value = CallLinker.store(0, CallLinker.create(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                value = CallLinker.store(0, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) value.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallLinker.rethrowChecked(throwable);
        }
    }

    /**
     * Caches in slot 1 the handle to this class's static bootstrap, found with bootstrapType's
     * signature; a reflective failure is converted to a LinkageError and cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinker value;
        if ((value = CallLinker.cells.get(1)) == null) {
            try {
                value = CallLinker.store(1, MethodHandles.lookup().findStatic(StringDecrypter2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                value = CallLinker.store(1, null, CallLinker.toLinkageError(error));
            } catch (LinkageError error) {
                value = CallLinker.store(1, null, error);
            }
        }
        return (MethodHandle) value.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType) and its Object return, so
     * findStatic can locate it.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] array = new Class<?>[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }

    /**
     * The (int, long) to String shape of a() and of linkDecrypt's invokeExact call; create checks
     * the call site's target against it.
     */
    private static MethodType decryptType() {
        final Class<?>[] array = new Class<?>[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    /**
     * Holds either a resolved value or the LinkageError met while resolving it, one per slot of
     * the shared cells array.
     */
    private static final class CallLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallLinker> cells;

        CallLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinker store(int index, Object value, LinkageError error) {
            // compareAndSet writes only an empty slot, so when threads race the first stored
            // result wins and every racer returns it.
            cells.compareAndSet(index, null, new CallLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * The result must be a CallSite whose target type equals args[2]; any non-Error throwable,
         * including those two checks' exceptions, ends up wrapped in BootstrapMethodError.
         */
        static Object create(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object res = bootstrapMethod.invokeWithArguments(args);
                if (!(res instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite)res).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return res;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a Lookup first parameter and at least two parameters, then casts the
         * bootstrap's result through an identity handle for the class in args[2].
         */
        static Object constantValue(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class)args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise, for example, NoSuchMethodException
         * becomes NoSuchMethodError and an unlisted type becomes IncompatibleClassChangeError,
         * with the cause, or the exception itself, attached.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            LinkageError error;
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked: the throwable propagates unchanged.
         */
        static <T extends Throwable> RuntimeException rethrowChecked(Throwable throwable) throws T {
            throw (T)throwable;
        }

        static {
            // Slot 0 holds the linked call site and slot 1 the bootstrap handle.
            cells = new AtomicReferenceArray<>(2);
        }
    }
}

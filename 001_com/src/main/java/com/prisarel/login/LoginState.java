/*
 * Holds an immutable login state (enabled flag, level, timestamp and an optional cause), and
 * toString interleaves those four values with five text pieces fetched at run time. Each piece
 * comes from a linkedStringN helper, which links a call site once through a shared bootstrap
 * method handle and caches it in an atomic cell array. bootstrapCall builds such a site around a,
 * which Base64-decodes a stored entry, decrypts it with DES under a key built from the given long,
 * and memoises the text by index. The static initializer sets the key fields, sizes both string
 * arrays and fills the stored entries before any of this can run.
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

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class LoginState {

    private final boolean enabled;
    private final int level;
    /**
     * Set inside loadEncodedStrings before the key is derived from it.
     */
    private static long initKey;
    private final long timestamp;
    /**
     * Null when the object is built through the three-argument constructor.
     */
    private final Throwable cause;
    private static int maskA;
    private static int saltIntA;
    /**
     * Decrypted text per index, filled lazily by a; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decodedCache;
    private static long keyLongF;
    private static int encodedCount;
    private static int keyIntB;
    private static long keyLongE;
    private static long keyLongD;
    private static long keyLongA;
    private static int keyIntA;
    private static int maskB;
    /**
     * Base64 ciphertext per index, written by loadEncodedStrings and read by a.
     */
    private static String[] encodedStrings;
    private static long cipherKey;
    private static int offsetA;
    private static long saltLongA;
    private static long keyLongC;
    private static long keyLongB;
    private static int cacheSize;

    /**
     * Delegates to the Lombok all-arguments constructor with a null cause, so getCause and
     * toString then report null.
     */
    public LoginState(boolean enabled, int level, long timestamp) {
        this(enabled, level, timestamp, null);
    }

    static {
        // Every key, salt and mask is assigned here before the arrays are allocated; toString
        // reads them in pairs, XOR-ing two longs or AND-ing two ints to form each helper's index
        // and salt argument.
        keyLongA = Long.reverse(-8214565720323784704L);
        keyIntA = (2048 >>> 75 | 2048 << ~75 + 1) & ~0;
        keyLongE = Long.reverse(1621638455758260987L);
        keyLongB = Long.reverse(-8214565720323784704L);
        keyIntB = Integer.reverse(1073741824);
        keyLongF = Long.reverse(-7457618393020658949L);
        maskA = Integer.reverse(-1073741824);
        maskB = Integer.reverse(-1);
        cipherKey = Long.reverse(-7457618393020658949L);
        offsetA = 4 >>> 0 | 4 << ~0 + 1;
        keyLongC = Long.reverse(1621638455758260987L);
        keyLongD = Long.reverse(-8214565720323784704L);
        saltIntA = Integer.reverse(0);
        saltLongA = Long.reverse(1621638455758260987L);
        // cacheSize and encodedCount come from the same expression, so decodedCache and
        // encodedStrings have equal length and any index valid for one is valid for the other.
        cacheSize = Integer.reverse(-1610612736);
        encodedCount = Integer.reverse(-1610612736);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Must run last, because it writes into encodedStrings, which is only allocated on the
        // line above.
        loadEncodedStrings();
    }

    /**
     * Runs once from the static initializer; any failure leaves through rethrow unwrapped and
     * escapes class initialization, so LoginState cannot be initialized.
     */
    private static void loadEncodedStrings() {
        try {
            initKey = -2354914528138067608L;
            // XOR with the fixed constant turns initKey into the 64-bit DES key material; a
            // applies the same constant to its own salt.
            long key = initKey ^ 0xdcaa2bd9e7c68d6aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long big-endian: byte 0 is the top 8 bits, and for i = 1 the shift left
            // by 8 drops the top byte so >>> 56 leaves the second-highest, and so on up to i = 7.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the same IV that a uses.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1 the body runs once, for i = 0, which fills slots 0 to 4
            // through StringDecoder7.
            for (int i = 0, count = 1; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 110, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 110, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 110, 66);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 110, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 110, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 110, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 110, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 110, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 110, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 110, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 110, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 110, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Has the (Lookup, name, type) bootstrap shape returning Object; asType adapts the resolved
     * handle to exactly the requested type, so the site's target type equals type, as
     * CallSiteCache.site checks.
     */
    private static Object bootstrapCall(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Links the call site to the string decryptor a(int, long), resolved by its name
            MethodHandle handle = caller.findStatic(LoginState.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 46, 68), LoginState.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // carries the requested name and type, with the original as cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 46, 67) + name + StringDecoder7.C("", (byte) 46, 67) + type.toString(), e);
        }
    }

    /**
     * On the first call for an index it decrypts encodedStrings[index] and stores the text in
     * decodedCache; later calls return the stored text without using salt, so only the first salt
     * given for an index matters.
     */
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is salt XOR 0x71 XOR the constant also used in loadEncodedStrings; the order of
        // the two XORs does not change the result.
        long key = salt ^ 0x71L;
        key = key ^ 0xdcaa2bd9e7c68d6aL;
        // There is no locking here, so concurrent first calls for one index may each decrypt and
        // each store its own result.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Setup failures from either getInstance call surface as a RuntimeException with a
                // fixed decoded message.
                throw new RuntimeException(StringDecoder7.E("", (byte) 34, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to ciphertext, decrypted and read as UTF-8; bad padding
            // or block size surfaces as the declared checked exceptions.
            String decoded = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
            decodedCache[index] = decoded;
        }

        return decodedCache[index];
    }

    /**
     * Interleaves five fetched text pieces with isEnabled, getLevel, getTimestamp and getCause;
     * each helper gets an int index and a long salt derived from the static fields, and string
     * concatenation prints a null cause as null.
     */
    @Override
    public String toString() {
        return linkedString0(saltIntA, saltLongA ^ keyLongA) + isEnabled() + linkedString1(keyIntA, keyLongE ^ keyLongB) + getLevel() + linkedString2(keyIntB, keyLongF) + getTimestamp() + linkedString3(maskA & maskB, cipherKey) + getCause() + linkedString4(offsetA, keyLongC ^ keyLongD);
    }

    /**
     * Throws the given Throwable unchanged; T is inferred as an unchecked type at the call site,
     * so checked exceptions pass without a throws clause, and the RuntimeException return type
     * lets callers write throw rethrow(x) although it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves call-site cell 0 once and then reuses it; a LinkageError while linking is stored in
     * the cell too, so later calls rethrow that same error instead of linking again.
     */
    private static String linkedString0(int index, long salt) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkError) {
                cache = CallSiteCache.keep(0, null, linkError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) returning String shape; CallSiteCache.site
            // has already checked the target type against stringType.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable error) {
            // Any error from the target, including the decryptor's checked exceptions, propagates
            // unchanged through pass.
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all five helpers; a reflective lookup failure is
     * turned into the matching LinkageError by failure and cached like any other linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                // Looks up a static method of LoginState with the (Lookup, String, MethodType)
                // returning Object shape that bootstrapType describes.
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginState.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException lookupError) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(lookupError));
            } catch (LinkageError linkError) {
                cache = CallSiteCache.keep(1, null, linkError);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Bootstrap signature: the caller's Lookup, a call name and the requested MethodType,
     * returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Every linked target must have this shape, (int, long) returning String, which is the shape
     * of a.
     */
    private static MethodType stringType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same pattern as linkedString0, using cell 2.
     */
    private static String linkedString1(int index, long salt) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkError) {
                cache = CallSiteCache.keep(2, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same pattern as linkedString0, using cell 3.
     */
    private static String linkedString2(int index, long salt) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkError) {
                cache = CallSiteCache.keep(3, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same pattern as linkedString0, using cell 4.
     */
    private static String linkedString3(int index, long salt) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkError) {
                cache = CallSiteCache.keep(4, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same pattern as linkedString0, using cell 5.
     */
    private static String linkedString4(int index, long salt) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkError) {
                cache = CallSiteCache.keep(5, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Each cell holds one immutable outcome: either a linked value or the LinkageError that
     * stopped linking.
     */
    private static final class CallSiteCache {
        /**
         * Six cells: 0 and 2 to 5 hold the call sites of the five helpers, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only succeeds on an empty cell, so when threads race the first stored
         * outcome wins, and re-reading the cell makes every caller use that winner rather than its
         * own.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows a cached linkage failure on each access, so a failed cell never yields a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2], the requested type; a non-CallSite raises ClassCastException and a
         * type mismatch raises WrongMethodTypeException, and both are then wrapped.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup, then passes its
         * result through an identity handle of the class in args[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle cast = MethodHandles.identity((Class<?>) args[2]);
                return cast.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a cause that is already a LinkageError is
         * returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their matching errors, and any other type gets
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError actual = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                actual = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                actual = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                actual = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself, so the underlying stack trace stays reachable.
            actual.initCause(ex.getCause() == null ? ex : ex.getCause());
            return actual;
        }

        /**
         * Same unchecked rethrow as LoginState.rethrow, used by the helpers so that catching
         * Throwable needs no throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}

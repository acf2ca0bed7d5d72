/*
 * Converts a DatabaseType enum value to and from a JSONObject that holds it under a single key.
 * The key text is not written in the class: class initialization fills encodedStrings, and toJson
 * and fromJson each get their key through a linker method. On first use, that linker method builds
 * a MutableCallSite through the bootstrap method c, whose target is a. a derives an 8-byte DES key
 * from a long, Base64-decodes and decrypts one encodedStrings entry, and caches the result. Each
 * linking result or failure is stored once in CallSiteLinker.cells, so every later call reuses it.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.DatabaseType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseTypeConverter implements JsonConverter<DatabaseType> {

    public static final DatabaseTypeConverter INSTANCE = new DatabaseTypeConverter();

    private static long keyBlock;

    /**
     * Evaluates to 0: both shifts of zero give zero, and `& ~0` keeps every bit. toJson therefore
     * reads slot 0.
     */
    private static int putKeyIndex = (0 >>> 57 | 0 << ~57 + 1) & ~0;
    /**
     * Evaluates to 1. Shift counts are taken mod 32, so `>>> 86` is `>>> 22`, which turns 2^22
     * into 1. `<< -86` is `<< 10`, which pushes 2^22 past bit 31 to 0.
     */
    private static int getKeyIndex = (4194304 >>> 86 | 4194304 << ~86 + 1) & ~0;

    private static long keyMaterial = Long.reverse(6531777096747892230L);
    private static long keyBlockCopy = Long.reverse(6531777096747892230L);

    /**
     * Evaluates to 2. `>>> 135` is `>>> 7`, giving 256 / 128 = 2. `<< -135` is `<< 25`, which
     * overflows 256 to 0.
     */
    private static final int cacheLength = 256 >>> 135 | 256 << -135;
    /**
     * Reversing the bits of 2^30 moves that single bit to position 1, giving 2. The encoded and
     * decrypted arrays therefore both have two slots, and the only valid index for a is 0 or 1.
     */
    private static final int encodedLength = Integer.reverse(1073741824);
    private static final String[] encodedStrings = new String[encodedLength];
    private static final String[] decryptedCache = new String[cacheLength];

    static {
        // Static initializers run in textual order, so the index and key fields above are already
        // set. Running initStrings here fills encodedStrings before any toJson or fromJson call
        // can reach a.
        initStrings();
    }

    @Override
    public Class<?> getType() {
        return DatabaseType.class;
    }

    @Override
    public JSONObject toJson(@Nonnull DatabaseType databaseType) {
        JSONObject object = new JSONObject();
        // The enum value is stored under the key string decrypted from slot 0.
        object.put(decryptPutLink(putKeyIndex, keyMaterial), databaseType);
        return object;
    }

    @Override
    public DatabaseType fromJson(@Nonnull JSONObject object) {
        // The key is read from slot 1, using the same long expression as toJson. The put key and
        // the get key come from different encoded entries.
        return object.getEnum(DatabaseType.class, decryptKeyLink(getKeyIndex, keyBlockCopy));
    }

    // Decrypts and caches a string; the bootstrap method looks this method up by its name "a".
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming long is mixed with two constants to give the DES key. The key is computed
        // before the cache check, although only a cache miss uses it.
        long key = l ^ 0x6aL ^ 0x5db47265e62c08e1L;
        // The cache is indexed by i alone. Once a slot is filled, later calls return it whatever l
        // they pass.
        if (decryptedCache[i] != null) {
            return decryptedCache[i];
        }
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            // A new Cipher and SecretKeyFactory are built on every cache miss, and any failure to
            // obtain them becomes an unchecked RuntimeException.
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u04cf\u04dc\u04db\u049e\u04de\u04da\u04d5\u04de\u04e9\u04d8\u04a5\u04e3\u04e7\u04e0\u04e3\u04e9\u04ab\u0842\u0836\u083f\u083f\u081c\u0844\u0829\u0848", (byte)61, 67));
        }

        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        int index = 1;
        // Each pass keeps the next byte down. For index 1, `<< 8` drops the top byte and `>>> 56`
        // keeps the byte below it. keyBytes thus holds the key in big-endian order.
        while (index < 8) {
            keyBytes[index] = (byte) (key << index * 8 >>> 56);
            ++index;
        }
        // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fresh 8-byte array.
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // The entry is Base64-decoded, decrypted, and read as UTF-8. The result is stored in the
        // cache before it is returned, so a second call with the same index skips the cipher.
        decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        return decryptedCache[i];
    }

    // Bootstrap method for the string call sites; looked up by its name "c".
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        // Looks up a as a static method with the parsed descriptor. asType adapts it to the type
        // the caller asked for, and the handle is wrapped in a MutableCallSite. Lookup or
        // adaptation errors become a RuntimeException whose message includes the requested name
        // and type.
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseTypeConverter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00e3\u0105\u0107\u00e7\u010b\u012a\u0122\u0138\u0124\u00f3\u0131\u0127\u0135\u012f\u00f8\u011d\u013f\u013e\u0136\u013c\u0136\u010b", (byte)30, 65), DatabaseTypeConverter.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u0472\u047f\u047e\u0441\u0481\u047d\u0478\u0481\u048c\u047b\u0448\u0486\u048a\u0483\u0486\u048c\u044e\u07e5\u07d9\u07e2\u07e2\u07bf\u07e7\u07cc\u07eb\u0462", (byte)30, 67) + string + StringDecoder7.A("\u00f5", (byte)30, 65) + methodType.toString(), exception);
        }
    }

    private static void initStrings() {
        try {
            keyBlock = 6952728541990593840L;
            long l = keyBlock ^ 0x5db47265e62c08e1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte) (l << index * 8 >>> 56);
                ++index;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop body runs once, for step 0, which fills both slots of
            // encodedStrings.
            int count = 1;
            int step = 0;
            while (step < count) {
                switch (step) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("\u00e7\u010a\u0107\u00f0\u00d7\u010e\u00d3\u0119\u0107\u0116\u00f2\u00e3", (byte)14, 66);
                        encodedStrings[1] = StringDecoder7.D("\u042b\u044e\u044b\u0434\u041b\u0452\u0417\u045d\u044b\u045a\u0436\u0427", (byte)14, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("\u04f5\u0545\u0504\u053b\u0547\u0510\u0500\u0532\u0528\u0519\u0543\u052e\u053e\u0544\u050d\u0532\u0550\u0548\u052c\u0530\u051f\u0530\u051d\u051e", (byte)14, 70);
                        encodedStrings[1] = StringDecoder7.F("\u0535\u0514\u0544\u0502\u0538\u0525\u0542\u051d\u0504\u0506\u0543\u0529\u0522\u053c\u051a\u0540\u0527\u0543\u0552\u0514\u0525\u0556\u051d\u051e", (byte)14, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("\u052c\u051d\u0530\u0512\u0536\u0504\u0540\u0520\u0546\u0543\u0547\u0519\u0545\u0540\u0526\u0553\u0531\u0529\u0520\u0550\u050e\u0520\u051d\u051e", (byte)14, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("\u053b\u0544\u04fe\u050e\u053b\u0544\u0542\u052a\u051b\u0534\u0517\u053b\u0549\u0529\u052a\u051e\u053e\u0529\u052f\u0523\u0511\u0530\u051d\u051e", (byte)14, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++step;
            }
            return;
        } catch (Throwable throwable) {
            // Any failure during setup is rethrown unchanged. Because this runs from the static
            // block, it surfaces from class initialization.
            throw DatabaseTypeConverter.rethrow(throwable);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked exceptions pass through
     * without a throws clause. The caller's `throw` only satisfies the compiler, because this
     * method always throws first.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses cell 0. The first call links a call site through c; later calls reuse the stored cell.
     * A LinkageError from linking is stored too, and get rethrows it on every later call instead
     * of retrying.
     */
    private static String decryptPutLink(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(DatabaseTypeConverter.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseTypeConverter.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            // invokeExact needs the call to match decryptType exactly, (int, long) returning
            // String. c's asType makes the target fit that type.
            return (String)callSite.getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Caches a handle to c in cell 1. Reflective lookup failures are converted to a LinkageError
     * by failure, so every caller sees the same error type.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DatabaseTypeConverter.class, "c", DatabaseTypeConverter.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * Builds the (Lookup, String, MethodType) → Object signature, matching c's declared
     * parameters, so findStatic can resolve it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds the (int, long) → String type that site checks the returned call site's target
     * against.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking steps as decryptPutLink but with cell 2, so the two call sites are linked and
     * cached separately.
     */
    private static String decryptKeyLink(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(DatabaseTypeConverter.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseTypeConverter.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {
        /**
         * Three slots: 0 for the put call site, 1 for the bootstrap handle, and 2 for the get call
         * site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        /**
         * Exactly one of value and error carries the outcome: a linked object, or the error that
         * linking raised.
         */
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet installs a cell only into an empty slot. Threads that race all read
            // back the first stored cell, so one linking outcome, success or error, wins for good.
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[2] is the requested MethodType, and the target must match it exactly. A
         * mismatch throws WrongMethodTypeException, and a non-CallSite result throws
         * ClassCastException. Both are non-Error throwables, so they are wrapped as
         * BootstrapMethodError, while Errors pass through unchanged.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (object instanceof CallSite) {
                    if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return object;
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle taking at least two parameters with a Lookup first. Passing the result
         * through identity of arguments[2] checks that it converts to that class.
         */
        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the checks run in order and a later
         * match replaces the default IncompatibleClassChangeError. The replacements,
         * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, are all its subclasses. The
         * cause is the original cause or, if absent, the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used to pass linking and invocation
         * failures through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

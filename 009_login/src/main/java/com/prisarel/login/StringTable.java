/*
 * Holds a static table of encoded strings that is filled when the class loads, and decrypts an
 * entry on first use, caching the plain text. A string is reached through a lazily linked
 * MutableCallSite: callSite0 and callSite1 find the bootstrap c through bootstrapHandle, and c
 * binds the site to a. Each linked site, the bootstrap handle and any linkage error are stored
 * once in Linkage.cells, so every later call reuses them. attributeKey builds a Netty AttributeKey
 * and uses two decrypted strings only for its failure message.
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

public class StringTable {

    private static int stringParamIndex = Integer.reverse(0);
    private static int callSiteArgCount = Integer.reverse(Integer.MIN_VALUE);

    private static int paramCount = (512 >>> 9 | 512 << -9) & ~0;
    private static int zeroIndex = Integer.reverse(0);

    /**
     * Each pair is XORed at the call in attributeKey to form the key argument handed on to a.
     */
    private static long longKeyA = Long.reverse(-5283956641526333260L);
    private static long longKeyB = Long.reverse(8502796096475496448L);

    private static long keySeed;

    private static int intKeyC = Integer.reverse(Integer.MIN_VALUE);
    private static long longKeyC = Long.reverse(-5283956641526333260L);
    private static long longKeyD = Long.reverse(8502796096475496448L);

    private static int stringCacheSize = Integer.reverse(1073741824);
    private static int cacheSize = (8388608 >>> 54 | 8388608 << -54) & ~0;
    private static int intZero = Integer.reverse(0);

    /**
     * The two arrays are parallel: a decrypts encryptedStrings at an index and caches the result
     * in decryptedStrings at that same index.
     */
    private static String[] decryptedStrings = new String[stringCacheSize];
    private static String[] encryptedStrings = new String[cacheSize];

    static {
        initTables();
    }

    // Resolved by name from the call site bootstrap c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants, so the same index always yields the
        // same DES key for a given key argument.
        long k = key ^ 0x6EL ^ 0x4fd53c388ab92b76L;
        // A cached entry skips the cipher setup entirely, so each index is decrypted at most once
        // per class load.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Both the cipher transformation and the key factory algorithm are named by byte
                // arrays decoded as UTF-8.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u043f\u044c\u044b\u040e\u044e\u044a\u0445\u044e\u0459\u0448\u0415\u0453\u0457\u0450\u0453\u0459\u041b\u0788\u07ae\u07b7\u07a6\u079a\u0795\u0786\u07bd\u0790\u0799\u07ab\u078b\u07b3\u07a0\u07c2", (byte) 13, 67));
            }
            // Splits k into eight big-endian bytes: shifting left by i*8 and then right by 56
            // keeps byte i, so k = 0x0102030405060708 gives the bytes 01 through 08.
            byte[] key1 = new byte[8];
            key1[0] = (byte) (k >>> 56);
            for (int i = 1; i < key1.length; ++i) {
                key1[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key1)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and read as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initTables() {
        try {
            keySeed = 3243579885414372717L;
            // Derives a DES key the same way a does, from the fixed keySeed rather than from a
            // caller's key.
            long k = keySeed ^ 0x4fd53c388ab92b76L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 56);
            for (int i = 1; i < key.length; ++i) {
                key[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs once with entry 0 and fills slots 0 and 1 of
            // encryptedStrings.
            for (int entry = 0, count = 1; entry < count; ++entry) {
                switch (entry) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0518\u054b\u052a\u0547\u0535\u0526\u053a\u052d\u053b\u053a\u053d\u0549\u0548\u0535\u052d\u0548\u0542\u0536\u0516\u0517\u0551\u053c\u052a\u0555\u0552\u0514\u0542\u0560\u0543\u055a\u0554\u0568\u053f\u0557\u053c\u0557\u052a\u0563\u054b\u0571\u054f\u0548\u0546\u056f\u0568\u0549\u0532\u0576\u0554\u0568\u0565\u0535\u0554\u0546\u0543\u0544", (byte) 20, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u0525\u0532\u054a\u052c\u051e\u053d\u0526\u0551\u052b\u052e\u0533\u0518", (byte) 20, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0518\u054b\u052a\u0547\u0535\u0526\u053a\u052d\u053b\u053a\u053d\u0549\u0548\u0535\u052d\u0548\u0542\u0536\u0516\u0517\u0551\u053c\u052a\u0555\u0552\u0514\u0542\u0560\u0543\u055a\u0554\u0568\u053f\u0557\u053c\u0557\u052a\u0563\u054b\u0571\u054f\u0548\u0546\u0531\u053f\u0542\u0568\u0561\u0568\u0558\u0569\u0533\u056f\u0556\u057b\u055b\u0553\u0555\u056e\u0576\u055e\u0576\u0579\u0551", (byte) 20, 69);
                        encryptedStrings[1] = StringDecoder7.D("\u0423\u0440\u0426\u0445\u0420\u0441\u046f\u046e\u0452\u0447\u0440\u0439", (byte) 20, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0523\u0519\u0518\u0518\u0524\u0508\u052a\u0526\u051f\u0525\u0525\u0535\u0529\u050e\u052d\u052c\u0542\u054f\u052d\u052b\u0535\u0537\u054f\u053b\u052a\u053a\u0537\u051d\u0539\u0563\u0532\u051e", (byte) 20, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u011b\u00fc\u00f9\u0104\u010e\u011b\u00e3\u0124\u0112\u011a\u0115\u00f5\u0122\u0127\u0106\u0118\u011d\u012c\u0132\u00f3\u010d\u0123\u00fa\u00fb", (byte) 20, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave the static initialiser unwrapped.
            throw rethrow(thrown);
        }
    }

    public static <T> AttributeKey<T> attributeKey(String name2) {
        try {
            // valueOf is tried first; only a NoSuchMethodError falls through to the reflective
            // constructor path.
            return AttributeKey.valueOf(name2);
        } catch (NoSuchMethodError e) {
            // Older Netty versions only expose the public constructor
            try {
                // Builds the parameter and argument arrays for a constructor that takes the name
                // as its String parameter.
                Class<?>[] parameterTypes = new Class<?>[paramCount];
                parameterTypes[stringParamIndex] = String.class;
                Constructor<AttributeKey> ctr = AttributeKey.class.getConstructor(parameterTypes);
                Object[] argmts = new Object[callSiteArgCount];
                argmts[zeroIndex] = name2;
                return ctr.newInstance(argmts);
            } catch (ReflectiveOperationException x) {
                // Wraps name2 between two strings fetched through the linked call sites, and keeps
                // the reflective exception as the cause.
                throw new RuntimeException(callSite0(intZero, longKeyA ^ longKeyB) + name2 + callSite1(intKeyC, longKeyC ^ longKeyD), x);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised, so a failure is
     * remembered and raised again on every use instead of being retried.
     */
    private static final class Linkage {
        /**
         * Slot 0 serves callSite0, slot 1 the bootstrap handle, and slot 2 callSite1.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value; this.error = error;
        }
        static Linkage keep(int i, Object value, LinkageError error) {
            Linkage fresh = new Linkage(value, error);
            // compareAndSet lets only the first writer win; reading the slot back makes racing
            // threads share that first Linkage.
            cells.compareAndSet(i, null, fresh);
            return cells.get(i);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Invokes the bootstrap and checks that it returned a CallSite whose target type equals
         * the requested type in args[2].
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
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap whose first parameter is Lookup and that takes at least two
                // parameters.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // An identity handle of the type in args[2] makes invoke convert the bootstrap
                // result to that type, or fail if it does not fit.
                MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                Object result = bootstrap.invokeWithArguments(args);
                return identity.invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // error, and later checks override earlier ones.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            // The cause, when present, becomes the error's cause; otherwise the exception itself
            // does.
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
    /**
     * Links cell 0 on first call through the bootstrap, with the name and the (int, long) String
     * type, then stores either the site or its LinkageError.
     */
    private static String callSite0(int i, long l) {
        Object info;
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                info = Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        stringType()
                );
                linkage = Linkage.keep(0, info, null);
            } catch (LinkageError error) {
                info = null;
                linkage = Linkage.keep(0, info, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which the String cast and the
            // primitive arguments provide.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static String callSite1(int i, long l) {
        Object info;
        // Works like callSite0 but uses cell 2 and its own name, so the two sites link and fail
        // independently.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                info = Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        stringType()
                );
                linkage = Linkage.keep(2, info, null);
            } catch (LinkageError error) {
                info = null;
                linkage = Linkage.keep(2, info, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Finds c once and caches it in cell 1; a reflective failure is turned into a matching
     * LinkageError by failure, so later calls throw the same error.
     */
    private static MethodHandle bootstrapHandle() {
        MethodHandle handle;
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                handle = MethodHandles.lookup().findStatic(StringTable.class,
                        "c",
                        bootstrapType()
                );
                linkage = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException exception) {
                handle = null;
                linkage = Linkage.keep(1, handle, Linkage.failure(exception));
            } catch (LinkageError error) {
                handle = null;
                linkage = Linkage.keep(1, handle, error);
            }
        }
        return (MethodHandle) linkage.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] arr = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches c's signature of Lookup, String and MethodType returning Object.
        return MethodType.methodType(Object.class, arr);
    }
    private static MethodType stringType() {
        Class<?>[] arr = {int.class, long.class};
        // The call-site type: an int index and a long key returning String, matching a's
        // parameters.
        return MethodType.methodType(String.class, arr);
    }
    // Bootstrap: binds each call site to the decoder method a
    private static Object c(MethodHandles.Lookup lkp, String nm, MethodType tp) {
        try {
            // Looks up a static method by name and by a descriptor from StringDecoder7.A, then
            // adapts it to the call-site type tp with asType and wraps it in a MutableCallSite; nm
            // is used only in the error message.
            return new MutableCallSite(lkp.findStatic(StringTable.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0117\u0139\u013b\u011b\u013f\u015e\u0156\u016c\u0158\u0127\u0165\u015b\u0169\u0163\u012c\u0151\u0173\u0172\u016a\u0170\u016a\u013f", (byte) 56, 65), StringTable.class.getClassLoader())
            ).asType(tp));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException that names the site and
            // its type, with the cause kept.
            throw new RuntimeException(StringDecoder7.B("\u0152\u015f\u015e\u0121\u0161\u015d\u0158\u0161\u016c\u015b\u0128\u0166\u016a\u0163\u0166\u016c\u012e\u049b\u04c1\u04ca\u04b9\u04ad\u04a8\u0499\u04d0\u04a3\u04ac\u04be\u049e\u04c6\u04b3\u04d5\u0149", (byte) 56, 66) + nm + StringDecoder7.B("\u0129", (byte) 56, 66) + tp.toString(), ex);
        }
    }
}

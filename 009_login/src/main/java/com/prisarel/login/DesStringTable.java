/*
 * Holds a table of Base64 strings, each DES-decrypted once on demand, plus a cache of call sites
 * resolved lazily through a bootstrap method. The constructor asks linkString0, linkString1 and
 * linkString2 for three strings and passes them to the superclass. Each of those methods links a
 * call site through bootstrapHandle and bootstrapCallSite, stores it in a Linkage cell, and
 * invokes its target with an int index and a long seed. The static initializer must allocate
 * encodedStrings before init fills it, and a reads from both encodedStrings and decodedCache by
 * the same index.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringTable extends BootstrapBase {

    private static long seedAs = Long.reverse(-2474544224000092555L);
    private static long keyLongQ;
    private static int mask2 = Integer.reverse(-1);
    private static long handleArrayLength = Long.reverse(-2474544224000092555L);
    /**
     * Allocated in the static block with encodedSize entries; a decodes each entry as Base64, so
     * every slot that a reads must be filled first.
     */
    private static String[] encodedStrings;
    private static long seedBg = Long.reverse(-5500963173593065867L);
    private static long seedAt = Long.reverse(7926335344172072960L);
    private static int context = Integer.reverse(0);
    private static long keyIntZ = Long.reverse(7926335344172072960L);
    private static int encodedSize = Integer.reverse(-1073741824);
    private static int cacheSize = Integer.reverse(-1073741824);
    /**
     * Sized from the same expression as encodedSize, so both arrays have the same length and one
     * index is valid in both.
     */
    private static String[] decodedCache = new String[cacheSize];
    private static int maskBc = 134217728 >>> 218 | 134217728 << -218;
    private static int argCountAl = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Bootstrap method: resolves a static method of this class and wraps it in a call site whose
     * type is the one the caller asked for.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            MethodHandle mh = lookup.findStatic(DesStringTable.class, new String(new byte[] {
                    97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 34, 68), DesStringTable.class.getClassLoader()));
            // asType adapts the handle to the requested type, so Linkage.site's type check can
            // succeed when the found method's type differs only in convertible ways.
            return new MutableCallSite(mh.asType(methodType));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes an unchecked exception whose message names
            // the requested site, keeping the original as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 34, 69) + methodName + StringDecoder7.D("", (byte) 34, 68) + methodType.toString(), e);
        }
    }

    static {
        // Must run before init, which writes into this array.
        encodedStrings = new String[encodedSize];
        init();
    }

    /**
     * Builds the DES cipher from a fixed 64-bit seed, then fills encodedStrings; any Throwable
     * leaves through rethrow without being wrapped.
     */
    private static void init() {
        try {
            keyLongQ = -5878500667917265477L;
            long keyLong = keyLongQ ^ 0x11196b3de877da36L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            // spread the 64-bit seed into the 8 DES key bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i drops the i higher bytes, and >>> 56 keeps the next one;
                // for i = 1 the result is bits 48 to 55 of keyLong.
                keyBytes[i] = (byte) (keyLong << (i * 8) >>> 56);
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            // An 8-byte IV matches the DES block size, which CBC-style transformations require.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

            // s stays 1, so the loop body runs once, with c = 0, and the switch takes case 0.
            for (int c = 0, s = 1; c < s; c++) {
                switch (c) {
                case 0: {
                    encodedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                    encodedStrings[1] = StringDecoder7.C("", (byte) 13, 67);
                    encodedStrings[2] = StringDecoder7.D("", (byte) 13, 68);
                    break;
                }
                case 1: {
                    encodedStrings[0] = StringDecoder7.A("", (byte) 13, 65);
                    encodedStrings[1] = StringDecoder7.D("", (byte) 13, 68);
                    encodedStrings[2] = StringDecoder7.A("", (byte) 13, 65);
                    break;
                }
                case 2: {
                    encodedStrings[0] = StringDecoder7.E("", (byte) 13, 69);
                    break;
                }
                case 4: {
                    encodedStrings[0] = StringDecoder7.E("", (byte) 13, 69);
                    break;
                }
                }
            }
        } catch (Throwable thrown) {
            // Throwing the returned value tells the compiler the block ends here; rethrow itself
            // throws first.
            throw rethrow(thrown);
        }
    }

    // decrypts the Base64 entry at the given index once and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from the caller's argument, so each caller's long decides which DES
        // key decrypts the entry.
        long keyLong = key ^ 0x76L ^ 0x11196b3de877da36L;
        // A null slot means not yet decoded; a decoded value is never replaced, so later calls
        // with another key still return the first result.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 56, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyLong << (i * 8) >>> 56);
            }
            SecretKey key2 = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[8]));

            // Throws IllegalArgumentException if the entry is not valid Base64, and a
            // NullPointerException for a slot init left empty.
            byte[] encrypted = Base64.getDecoder().decode(encodedStrings[index]);
            byte[] decrypted = cipher.doFinal(encrypted);
            decodedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    public DesStringTable(PluginContext pluginContext, ServerContext serverContext) {
        // All three strings are resolved while the arguments to super are evaluated, before the
        // superclass constructor runs; the last argument is passed as null.
        super(pluginContext, serverContext, linkString0(context, handleArrayLength ^ keyIntZ), linkString1(argCountAl, seedAs ^ seedAt),
                linkString2(maskBc & mask2, seedBg), null);
    }

    /**
     * Generic cast trick: the unchecked cast to T lets a checked Throwable be thrown from a method
     * that declares none, and the RuntimeException return type lets callers write throw
     * rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

    /**
     * Uses Linkage cell 0; the first call links the site, and later calls reuse it, or rethrow the
     * cached LinkageError.
     */
    private static String linkString0(int literalIndex, long seed) {
        Linkage resolved = Linkage.cells.get(0);
        if (resolved == null) {
            try {
                // Arguments follow the bootstrap order: lookup, name, then the MethodType that
                // Linkage.site compares against the target's type.
                resolved = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                resolved = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static type to match exactly; the (int, long) arguments
            // and the String cast give (int,long)String, the same as stringSiteType.
            return (String) ((CallSite) resolved.get()).getTarget().invokeExact(literalIndex, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Shared by all three linkString methods through cell 1, so the bootstrap method is looked up
     * at most once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage resolved = Linkage.cells.get(1);
        if (resolved == null) {
            try {
                resolved = Linkage.keep(1, MethodHandles.lookup().findStatic(DesStringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted to the matching LinkageError so that cells
                // store only LinkageErrors.
                resolved = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                resolved = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) resolved.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] {
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every string site: an int index and a long seed in, a String out.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[] {
                int.class, long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * One write-once cell per linked item, holding either a value or the LinkageError its linking
     * produced.
     */
    private static final class Linkage {

        /**
         * Four cells: 0, 2 and 3 for the string sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so when threads race the first stored result
            // wins and every caller returns that same object.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, so a site that failed to link keeps failing
         * in the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a call site of any other type would make
                // the later invokeExact fail, so it is rejected here.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors such as LinkageError pass through unchanged; any other Throwable is
                // wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then runs
         * it and casts the result to the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the target class followed by invoke casts the bootstrap result, so a
                // result of the wrong type throws ClassCastException and ends up as
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective failure to its LinkageError counterpart; for example
         * NoSuchMethodException becomes NoSuchMethodError, and any other type falls back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError already carried as the cause is returned as is, without another
            // wrapper.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Same unchecked-throw trick as rethrow, used so exceptions from invokeExact leave
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Same pattern as linkString0, using cell 2.
     */
    private static String linkString1(int literalIndex, long seed) {
        Linkage resolved = Linkage.cells.get(2);
        if (resolved == null) {
            try {
                resolved = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                resolved = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) resolved.get()).getTarget().invokeExact(literalIndex, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same pattern as linkString0, using cell 3.
     */
    private static String linkString2(int literalIndex, long seed) {
        Linkage resolved = Linkage.cells.get(3);
        if (resolved == null) {
            try {
                resolved = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                resolved = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) resolved.get()).getTarget().invokeExact(literalIndex, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }
}

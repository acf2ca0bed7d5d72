/*
 * Builds a string from a configured salt, an iteration count and the hash of the input, with two
 * pieces of fixed text recovered at run time from an encrypted table. The static block fills
 * encodedStrings before any call; decryptFirst and decryptSecond each link, once, a call site
 * whose target is the method a, which decrypts an entry with DES and keeps the plain text in
 * decodedCache. CallSiteCache keeps each linked site or handle, or the linkage error, in one of
 * three atomic cells so later calls reuse it.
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

public class StringDecryptor extends Pbkdf2Base {

    /**
     * siteKeyA is 0 and keyMid is 1 (shifts of 29 right and 3 left modulo 32, the left one
     * overflowing to 0), so wrap reads table entries 0 and 1.
     */
    private static int siteKeyA = (0 >>> 200 | 0 << ~200 + 1) & ~0;

    /**
     * keyLow and keyTail repeat the constants of siteKeyB and keyHigh, so both lookups in wrap
     * pass the same key.
     */
    private static long siteKeyB = Long.reverse(8282498684033422184L);

    private static long keyHigh = Long.reverse(-3746994889972252672L);

    private static int keyMid = (536870912 >>> 125 | 536870912 << -125) & ~0;

    private static long keyLow = Long.reverse(8282498684033422184L);

    private static long keyTail = Long.reverse(-3746994889972252672L);

    /**
     * Shifts of 12 right and 20 left modulo 32 give 2 | 0, so the cache holds two entries,
     * matching tableSize, which also evaluates to 2.
     */
    private static int cacheSize2 = 8192 >>> 108 | 8192 << ~108 + 1;

    private static long seed;

    private static String[] encodedStrings;

    private static int tableSize = (8 >>> 2 | 8 << ~2 + 1) & ~0;

    private static String[] decodedCache = new String[cacheSize2];

    /**
     * zeroIndex2 is 0, so SALT.get receives an empty argument array.
     */
    private static int zeroIndex2 = Integer.reverse(0);

    public static String wrap(String input) {
        String text = ConfigHolder2.SALT.get(new Object[zeroIndex2]);
        int argCount = ConfigHolder2.ITERATIONS.getInt();
        // The result joins the first decrypted entry, the salt text, the second decrypted entry
        // and hashPassword's output in that order; changing either entry or the order changes
        // every string produced.
        return decryptFirst(siteKeyA, siteKeyB ^ keyHigh) + text + decryptSecond(keyMid, keyLow ^ keyTail) + hashPassword(text,
                        argCount,
                        input);
    }

    /**
     * verifyPassword is not defined here, so it comes from Pbkdf2Base.
     */
    public static boolean matches(String first, String second) {
        return verifyPassword(first, second);
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants, so the DES key differs from the
        // value callers pass.
        long keyMix = key ^ 0x33L ^ 0xed5faa053348a660L;
        // A cache hit returns without building a cipher; concurrent first calls may each decrypt
        // and store the entry, and the stored text is the same either way.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failing to obtain the cipher or key factory becomes an unchecked exception.
                throw new RuntimeException(StringDecoder7.A("", (byte) 110, 65));
            }
            // Spread the 64-bit key over eight bytes, most significant first.
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (keyMix >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++)
                bs[byteIndex] = (byte) (int) (keyMix << byteIndex * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE; the entry is Base64-decoded first and the plain bytes
            // read as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bs)),
                    new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    // Binds a call site to this class's decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found method is adapted by asType to the type the caller asked for; any lookup
            // or adaptation failure is rethrown with the name and type in the message.
            return new MutableCallSite(lookup
                    .findStatic(StringDecryptor.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 74, 66),
                                    StringDecryptor.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 74, 66) + name + StringDecoder7.D("", (byte) 74, 68) + type.toString(), ex);
        }
    }

    private static void initEncryptedStrings() {
        try {
            seed = 1642633357149507406L;
            long key = seed ^ 0xed5faa053348a660L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++)
                bs[index] = (byte) (int) (key << index * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bs)),
                    new IvParameterSpec(new byte[8]));
            // With count at 1 the loop makes a single pass, on which case 0 fills both table
            // entries.
            int count = 1;
            for (int caseIndex = 0; caseIndex < count; caseIndex++)
                switch (caseIndex) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 27, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 27, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 27, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 27, 65);
                        break;
                    default:
                        break;
                }
        } catch (Throwable undeclared) {
            // rethrow throws any Throwable unchanged, checked ones included.
            throw rethrow(undeclared);
        }
    }

    @SuppressWarnings("all")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
            throws T {
        // T is erased, so the cast does nothing at run time and the original throwable propagates;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    private static String decryptFirst(int index, long key) {
        // Cell 0 holds decryptFirst's call site, cell 1 the bootstrap handle and cell 2
        // decryptSecond's site.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null)
            try {
                // The site is built only on the first call; keep stores it with compareAndSet, so
                // when threads race the first stored entry wins and all of them use it.
                linked = CallSiteCache.keep(0, CallSiteCache.site(lookupBootstrap(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // The error is stored in place of the site, and each later call rethrows it from
                // get without retrying.
                linked = CallSiteCache.keep(0, null, error);
            }
        try {
            // invokeExact needs the argument types (int, long) and the String cast to match
            // decryptType exactly, or it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle lookupBootstrap() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup()
                        .findStatic(StringDecryptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so that a single
                // error kind is cached.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class,
                MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like decryptFirst but on cell 2, so each method links its own site.
     */
    private static String decryptSecond(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(lookupBootstrap(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    static {
        // The array must exist before initEncryptedStrings writes into it, so this order is
        // required.
        encodedStrings = new String[tableSize];
        initEncryptedStrings();
    }

    // Caches linked call sites and method handles, or the error that linking raised.
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<CallSiteCache>(3);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only an empty cell, and the re-read returns whatever the cell
            // holds, possibly another thread's entry.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached linkage failure is thrown again on every call.
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // arguments[2] is the requested type because the lookup and name come first; a
                // result that is not a CallSite or whose target type differs from it is rejected.
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is reused; otherwise the error type follows
            // the exception, defaulting to IncompatibleClassChangeError, with the original cause
            // or the exception itself as its cause.
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("all")
        static <T extends Throwable> RuntimeException pass(Throwable thrown)
                throws T {
            // Like rethrow, this lets a catch block rethrow a checked throwable without declaring
            // it.
            throw (T) thrown;
        }
    }

}

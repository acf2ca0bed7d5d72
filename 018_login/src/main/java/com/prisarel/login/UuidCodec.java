/*
 * Converts UUIDs to and from text and derives a name-based UUID from a nickname. The literal
 * strings it needs (search and replacement text, a regex source and a name prefix) are not held in
 * plain form: each one is read through its own lazily linked call site. Each call site leads to a
 * lookup that decrypts one Base64 slot of encodedStrings and caches the result in
 * decryptedStrings. The static block must fill encodedStrings before it compiles stripPattern,
 * because that compile already goes through the same lookup. CallSiteCache holds the linked sites
 * and the bootstrap handle shared by every lookup method.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Static utility class; all state is class-level and set up once during class initialization.
 */
public class UuidCodec {
    
    /**
     * Shift distances are taken mod 32, so 55 becomes 23 and -55 becomes 9; this rotates -1, which
     * stays -1, so ANDing an index with dashMask leaves it unchanged.
     */
    private static int dashMask = -1 >>> 55 | -1 << -55;
    private static long nameSpaceMask = Long.reverse(1441151880758558720L);
    /**
     * Integer.reverse moves bits 29 and 30 to bits 2 and 1, giving 6, which sizes the decryption
     * cache to match encodedStrings slots 0 through 5.
     */
    private static int stringCacheSize = Integer.reverse(0x60000000);
    private static int patternStringIndex = Integer.reverse(0xA0000000);
    /**
     * Assigned in loadEncodedStrings before it derives the key for its cipher.
     */
    private static long desKeySeed;
    /**
     * Each lookup receives a reversed key XORed with a reversed mask; a() then XORs in two more
     * constants, so the key and mask together decide the final DES key.
     */
    private static long nameSpaceKey = Long.reverse(-8202084024509133137L);
    private static int hyphenLookupIndex = Integer.reverse(0x40000000);
    private static long emptyLookupMask = Long.reverse(1441151880758558720L);
    private static int encodedStringCount = Integer.reverse(0x60000000);
    private static int dashLookupIndex = Integer.reverse(0xC0000000);
    private static String[] decryptedStrings = new String[stringCacheSize];
    private static long hyphenLookupKey = Long.reverse(-7337392896053997905L);
    /**
     * Any shift of 0 is 0, so this index is 0.
     */
    private static int emptyLookupIndex = (0 >>> 161 | 0 << -161) & ~0;
    private static long emptyLookupKey = Long.reverse(-7337392896053997905L);
    private static long dashLookupKey = Long.reverse(-8202084024509133137L);
    /**
     * 1024 rotated right by 8 is 4, the slot read by uuidFromName.
     */
    private static int nameSpaceIndex = 1024 >>> 8 | 1024 << -8;
    private static long stripKey = Long.reverse(-7337392896053997905L);
    /**
     * Integer.reverse(-1) is -1, so masking stripIndex with it changes nothing.
     */
    private static int stripMask = Integer.reverse(0xFFFFFFFF);
    private static String[] encodedStrings = new String[encodedStringCount];
    private static long patternMask = Long.reverse(1441151880758558720L);
    private static int stripIndex = Integer.reverse(0x80000000);
    private static long patternKey = Long.reverse(-8202084024509133137L);
    /**
     * Compiled once in the static block and reused by every parseUuid call that takes the regex
     * branch.
     */
    private static final Pattern stripPattern;

    static {
        // Must come first: patternSource reaches a(), which reads encodedStrings.
        loadEncodedStrings();
        stripPattern = Pattern.compile(patternSource(patternStringIndex, patternKey ^ patternMask));
    }

    /**
     * Converts the given UUID argument into String
     *
     * @param uuid an UUID instance
     * @return the String representation of the given UUID
     */
    public static String toCompactString(@Nullable UUID uuid) {
        // Replaces every occurrence of one looked-up string with another in the standard UUID
        // text; a null UUID returns null instead of throwing.
        return uuid != null ? uuid.toString().replace(hyphenSource(hyphenLookupIndex & dashMask, hyphenLookupKey), replacementSource(dashLookupIndex, dashLookupKey ^ emptyLookupMask)) : null;
    }

    /**
     * The fallback handling happens in whatever object AuthConfig.getLevel() returns, not in this
     * class.
     */
    public static UUID parseUuidOr(String string, UUID fallback) {
        return AuthConfig.getLevel().resolveUuid(string, fallback);
    }

    /**
     * Converts the given String argument into UUID
     *
     * @param string the String representation of an UUID
     * @return an UUID instance
     */
    public static UUID parseUuid(@Nullable String string) {
        // Null or empty input returns null instead of reaching UUID.fromString.
        if (string != null && !string.isEmpty()) {
            String actualString;
            // If the looked-up marker already occurs, the text goes to UUID.fromString unchanged;
            // otherwise stripPattern rewrites it first.
            if (string.contains(dashSource(emptyLookupIndex, emptyLookupKey))) {
                actualString = string;
            } else {
                actualString = stripPattern.matcher(string).replaceAll(stripSource(stripIndex & stripMask, stripKey));
            }
            // UUID.fromString throws IllegalArgumentException if the resulting text is not a valid
            // UUID.
            return UUID.fromString(actualString);
        }
        return null;
    }

    /**
     * Uses cell 2. The first call links a call site through bootstrapHandle and stores it, or the
     * LinkageError, in CallSiteCache; later calls reuse that entry, and a stored error is thrown
     * again on every call.
     */
    private static String prefixSource(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which callSiteType supplies and
            // CallSiteCache.site checks.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            // pass lets checked exceptions from the target escape without being declared.
            throw CallSiteCache.pass(error);
        }
    }

    // Bootstrap that binds a call site to the string decryption method
    private static Object linkCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(UuidCodec.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)67, 69), UuidCodec.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte)67, 65) + name + StringDecoder7.D("", (byte)67, 68) + type.toString(), exception);
        }
    }

    /**
     * Decrypts slot index only once and caches the plaintext, so later calls with the same index
     * return the cached string without touching the cipher.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x28L ^ 0x53e491a3b753759eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try{
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory is reported as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.D("", (byte)115, 68));
            }
            byte[] keyBytes = new byte[8];
            // Splits the long big-endian: 0x0102030405060708 yields the key bytes 01, 02, ..., 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fixed eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encodedStrings from StringDecoder7; the loop runs only with i = 0, so the case 0
     * assignments are the ones that take effect.
     */
    private static void loadEncodedStrings() {
        try {
            desKeySeed = -761006483753520015L;
            long key = desKeySeed ^ 0x53e491a3b753759eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, length = 1; i < length; i++) {
                switch (i) {
                    case 0 :
                        encodedStrings[0] = StringDecoder7.A("", (byte)53, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte)53, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte)53, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte)53, 66);
                        encodedStrings[4] = StringDecoder7.C("", (byte)53, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte)53, 70);
                        break;
                    case 1 :
                        encodedStrings[0] = StringDecoder7.F("", (byte)53, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte)53, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte)53, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte)53, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte)53, 70);
                        encodedStrings[5] = StringDecoder7.B("", (byte)53, 66);
                        break;
                    case 2 :
                        encodedStrings[0] = StringDecoder7.C("", (byte)53, 67);
                        break;
                    case 4 :
                        encodedStrings[0] = StringDecoder7.C("", (byte)53, 67);
                        break;
                }
            }
        } catch (Throwable exception) {
            // rethrow passes any throwable on as is, checked ones included, so the class fails to
            // initialize.
            throw rethrow(exception);
        }
    }

    // Lazily linked call sites and bootstrap handle, stored per cell together with any linkage error
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store an entry; returning the stored cell makes
         * threads that race see the same value or error.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Throws a stored linkage error on every access, so one failed link stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires the result to be a CallSite
         * whose target type equals args[2]; Errors pass through as they are, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires the bootstrap to take at least two parameters with Lookup first, then passes
         * its result through an identity handle for the class in args[2], which converts it to
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Returns the cause if it is already a LinkageError; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching Error, anything
         * else to IncompatibleClassChangeError, with the cause attached.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            Throwable cause = exception.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError)cause;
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
         * The cast to T is erased, so a checked exception is thrown undeclared; the return type
         * only lets callers write throw pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T)error;
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that every lookup method shares; a reflective failure is
     * stored as a LinkageError through failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(UuidCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)cache.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the same shape as linkCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * (int, long)String, the same shape as a(), the type every call site target must have.
     */
    private static MethodType callSiteType() {
        Class<?>[] types = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Cell 0; runs inside the static block, so a linking error here stops class initialization.
     */
    private static String patternSource(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 5; same link-once-and-cache steps as prefixSource.
     */
    private static String dashSource(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same unchecked rethrow trick as CallSiteCache.pass.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T)error;
    }

    /**
     * Cell 4; same link-once-and-cache steps as prefixSource.
     */
    private static String replacementSource(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 6; same link-once-and-cache steps as prefixSource.
     */
    private static String stripSource(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 3; same link-once-and-cache steps as prefixSource.
     */
    private static String hyphenSource(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Prepends the slot 4 prefix and hashes the UTF-8 bytes into a version 3 UUID, so the same
     * nickname always maps to the same UUID, and nicknames that differ only in case give different
     * UUIDs; a null nickname is concatenated as "null".
     */
    public static UUID uuidFromName(String nickname) {
        return UUID.nameUUIDFromBytes((prefixSource(nameSpaceIndex, nameSpaceKey ^ nameSpaceMask) + nickname).getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Decides whether a message holds a marker followed by one of the KeywordProvider's keywords,
 * using strings decrypted at runtime. Class initialization fills a four-entry table of Base64 DES
 * ciphertexts, then links the first call site so that slot 3 is decrypted into preloadedText. Each
 * Site helper lazily builds a MutableCallSite through bootstrap, which targets the caching
 * decryptor a, and stores that site or its LinkageError in a Linkage cell so later calls reuse it.
 * filter reads slots 0, 1 and 2 through those sites as marker, prefix and separator.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class MessageFilter implements Filter2 {
    private static long markerKeyA;
    private static int separatorSlot;
    private static int cacheSize;
    private static long separatorKey;
    private static int minRemaining;
    private static long markerKeyB;
    private static int prefixSlot;
    private static long preloadKeyA;
    private static long prefixKey;
    /**
     * Base64 ciphertexts by slot, filled by loadStrings and read by a.
     */
    private static String[] encryptedStrings;
    private static int firstPart;
    private final KeywordProvider keywordProvider;
    private static long preloadKeyB;
    private static int tableSize;
    private static int preloadSlot;
    private static int defaultResult;
    /**
     * Per-slot cache of plaintexts, where a null entry means that slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int notFound;
    private static final String preloadedText;
    private static long tableSeed;
    private static int markerSlot = Integer.reverse(0);

    static {
        // The marker and preload key pairs reverse the same constants, as do prefixKey and
        // separatorKey, so slots 0 and 3 share one caller key and slots 1 and 2 share another.
        markerKeyA = Long.reverse(1349860868067243698L);
        markerKeyB = Long.reverse(-2017612633061982208L);
        // Reversing all-one bits leaves -1, the indexOf miss value that filter compares against.
        notFound = Integer.reverse(-1);
        // Reverses to 1, so the prefix text comes from slot 1.
        prefixSlot = Integer.reverse(Integer.MIN_VALUE);
        prefixKey = Long.reverse(-667751764994738510L);
        // Rotating 65536 right by 16 gives 1, while the left shift by 16 overflows to 0.
        minRemaining = 65536 >>> 16 | 65536 << ~16 + 1;
        // Reverses to 2, so the separator text comes from slot 2.
        separatorSlot = Integer.reverse(1073741824);
        separatorKey = Long.reverse(-667751764994738510L);
        firstPart = Integer.reverse(0);
        // Evaluates to 0, so filter returns false whenever it finds no match.
        defaultResult = 0 >>> 20 | 0 << ~20 + 1;
        // Reverses to 4, giving one cache entry per table slot.
        cacheSize = Integer.reverse(536870912);
        // Rotating 32 right by 3 (99 masked to 5 bits) gives 4, while the left shift by 29
        // overflows to 0, so the table also has 4 entries.
        tableSize = (32 >>> 99 | 32 << -99) & ~0;
        // Reverses to 3, so the preloaded text comes from slot 3.
        preloadSlot = Integer.reverse(-1073741824);
        preloadKeyA = Long.reverse(1349860868067243698L);
        preloadKeyB = Long.reverse(-2017612633061982208L);
        // Both arrays must exist before loadStrings and preloadSite run, because the bootstrap
        // target a indexes them during class initialization.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        loadStrings();
        // Links cell 0 and decrypts slot 3 while the class loads, so a failure here fails class
        // initialization rather than the first filter call.
        preloadedText = preloadSite(preloadSlot, preloadKeyA ^ preloadKeyB);
    }

    // Decrypts the string stored at the given slot once and caches the result.
    // Looked up by name from the bootstrap method, so the name must stay "a".
    private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with fixed constants before use, so the same caller key always
        // yields the same DES key.
        long mixedKey = key ^ 0x27L ^ 0xf000e87bf7fe1c22L;
        // Only the first request for a slot decrypts and later calls return the cached string;
        // there is no locking, so racing threads may each decrypt the slot, and a slot outside 0
        // to 3 throws ArrayIndexOutOfBoundsException here.
        if (decryptedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 13, 69));
            }
            // Spreads mixedKey into 8 big-endian bytes: for index 1, shifting left by 8 drops the
            // top byte and >>> 56 keeps the next one, so keyBytes[1] holds bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (mixedKey << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used here with an IV of eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[slot];
    }

    /**
     * Fills encryptedStrings, and any failure, checked or not, leaves class initialization
     * unwrapped through rethrow.
     */
    private static void loadStrings() {
        try {
            tableSeed = 5579003927763213640L;
            // Mixed with the same constant that a applies to its caller keys.
            long seed = tableSeed ^ 0xf000e87bf7fe1c22L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (seed << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so only case 0 runs, and it fills all four slots.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 75, 70);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 75, 70);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 75, 70);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 75, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 75, 66);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 75, 70);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 75, 70);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 75, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 75, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 75, 67);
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
     * The provider is queried on every filter call rather than copied here.
     */
    MessageFilter(KeywordProvider keywordProvider) {
        this.keywordProvider = keywordProvider;
    }

    /**
     * Shared bootstrap for every site: finds the static decryptor by name, using a descriptor read
     * from StringDecoder7, adapts it to the requested type with asType and wraps it in a
     * MutableCallSite; any lookup failure becomes a RuntimeException naming the site and its type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 0, 66), MessageFilter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 0, 69) + name + StringDecoder7.C("", (byte) 0, 67)
                    + type.toString(), exception);
        }
    }

    // Matches when the token following the marker is one of the provider's keywords.
    @Override
    public boolean filter(String source, String message, Object... args) {
        // Slot 0 supplies the marker searched for, and its call site is linked on the first call
        // and then reused.
        int markerPos = message.indexOf(markerSite(markerSlot, markerKeyA ^ markerKeyB));
        // notFound is -1, so this is true for any match, including one at position 0.
        if (markerPos > notFound) {
            // Skips the length of the slot 1 text from where the marker starts; for example, a
            // marker at 5 with 3-character prefix text gives a start of 8.
            int start = markerPos + prefixSite(prefixSlot, prefixKey).length();
            // minRemaining is 1, so at least two characters must follow start: with length 10,
            // start 8 leaves 2 and passes, while start 9 leaves 1 and falls through to false.
            if (message.length() - start > minRemaining) {
                // split treats the slot 2 text as a regular expression and firstPart 0 keeps the
                // text before its first match; lowercasing with Locale.ENGLISH keeps the result
                // independent of the default locale.
                String token = message.substring(start).split(separatorSite(separatorSlot, separatorKey))[firstPart]
                        .toLowerCase(Locale.ENGLISH);
                // Comparison is exact against the lowercased token, so a keyword holding uppercase
                // letters never matches.
                return keywordProvider.getKeywords().stream().anyMatch(token::equals);
            }
        }
        return defaultResult != 0;
    }

    /**
     * Throws any Throwable without wrapping it: T is inferred as an unchecked type at the call
     * site, and the RuntimeException return type lets callers write throw so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the call site for preloadedText, and a LinkageError raised while linking is
     * stored instead, so every later call rethrows it through get rather than retrying.
     */
    private static String preloadSite(int slot, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape that siteType declares,
            // which the String cast and the argument types here provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cached in cell 1 and shared by all four sites, so the bootstrap method is looked up once;
     * failure converts reflective exceptions into the matching LinkageError, which is stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(MessageFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape, which must match bootstrap's signature or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type of every call site, which Linkage.site checks the built target against.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as preloadSite but in cell 2, with its own MutableCallSite even though
     * the target is the same decryptor.
     */
    private static String markerSite(int slot, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme in cell 3, serving the prefix text.
     */
    private static String prefixSite(int slot, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme in cell 4, serving the separator text.
     */
    private static String separatorSite(int slot, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site.
    private static final class Linkage {
        /**
         * Cells 0, 2, 3 and 4 hold the preload, marker, prefix and separator call sites, and cell
         * 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first thread's result win, and a thread that loses the race gets
         * the stored Linkage back, so all callers share one entry per cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the value or rethrows the stored error, so a failed link fails the same way on
         * every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls bootstrap with (lookup, name, type) and rejects a result that is not a CallSite or
         * whose target type differs from arguments[2]; Errors pass through unchanged, and anything
         * else becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with Lookup first, then passes its
         * result through an identity handle for the class in arguments[2], which converts or casts
         * it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to the Error of the same name, and
         * anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause becomes the original cause when there is one, else the exception itself,
            // so the underlying failure stays attached.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as MessageFilter.rethrow, letting a Throwable from invokeExact
         * leave the String-returning site methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

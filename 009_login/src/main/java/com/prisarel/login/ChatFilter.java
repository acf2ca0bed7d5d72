/*
 * Decides whether a log message matches a word list: it looks for a marker in the message, steps
 * past it, splits the rest on a separator and tests the first token against the list. The marker,
 * the offset text and the separator are not literals. Each is an entry in a four-slot table of
 * Base64 cipher texts, decrypted with a DES key on first use and cached. Each entry is reached
 * through a call site that is linked lazily and held in a Linkage slot. The static initializer
 * must size the tables and fill in the cipher texts before anything is decrypted.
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
import java.security.spec.AlgorithmParameterSpec;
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

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

/**
 * Lombok generates a package-private constructor that takes the word list, so instances are built
 * only from inside this package.
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public final class ChatFilter implements LogFilter {

    /**
     * Consulted on every filter call; its entries are compared by equals with a token lowercased
     * in the English locale.
     */
    private final SessionQueue wordList;

    /**
     * Returns true only when the marker is present, enough text follows it, and the split yields
     * at least two tokens whose first matches a word; every other path returns false.
     */
    @Override
    public boolean filter(String logger, String message, Object... params) {
        // indexOf gives -1 when the marker is absent; the marker's key is XORed with its mask
        // before the lookup.
        int issue = message.indexOf(markerString(markerIndex, markerKey ^ markerMask));
        // minIndex is Integer.reverse(-1), which is -1, so any hit passes, including one at
        // position 0.
        if (issue > minIndex) {
            // The skip is measured from the marker's start using the length of the value string,
            // not the marker's own length.
            int beginIndex = issue + valueString(valueIndex, valueKey ^ valueMask).length();
            // minLength is 256 rotated right by 8 (232 & 31 = 8, and 256 << 24 overflows to 0),
            // which is 1, so at least two characters must follow beginIndex.
            if (minLength + beginIndex < message.length()) {
                String tail = message.substring(beginIndex);
                // split treats the separator as a regex and drops trailing empty strings but keeps
                // a leading one. The index is 2: 2^17 rotated right by 16, with a mask of -1 that
                // leaves it unchanged.
                String[] split = tail.split(separatorString(separatorIndex & separatorMask, separatorKey));
                // minTokens is Integer.reverse(MIN_VALUE), which is 1, so at least two tokens are
                // required.
                if (minTokens < split.length) {
                    // firstTokenIndex is 0. If the tail starts with the separator, this token is
                    // the empty string. Locale.ENGLISH keeps the lowercasing independent of the
                    // default locale.
                    String arg = split[firstTokenIndex].toLowerCase(Locale.ENGLISH);
                    return wordList.getWords().stream().anyMatch(arg::equals);
                }
            }
        }
        // allowDefault is 0, so every non-matching message yields false.
        return allowDefault != 0;
    }

    /**
     * Links a call site to a static method of this class; the method is found by name, with a type
     * read from a descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            int ordinal = 97;
            // asType adapts the target to the caller's type and throws WrongMethodTypeException if
            // it cannot; the catch below wraps that error too.
            return new MutableCallSite(
                    lookup.findStatic(
                            ChatFilter.class,
                            // resolves the string decryption method by its name
                            new String(new byte[]{(byte) ordinal}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(DescriptorDecryptor.decrypt("", (byte) 62, 69), ChatFilter.class.getClassLoader())
                    )
                    .asType(type));
        } catch (Exception exception) {
            // Any failure (lookup, descriptor parsing or adaptation) becomes a RuntimeException
            // that keeps the cause and names the call site and type.
            throw new RuntimeException(ClassLookupHelper.decode("",  (byte) 62, 65) + name + StringDecoderL.unscramble("",  (byte) 62, 67) + type.toString(), exception);
        }
    }

    private static int firstTokenIndex;
    private static int valueIndex;
    private static long valueKey;
    private static long valueMask;
    /**
     * Per-entry cache of plaintexts; an entry stays null until it is first decrypted.
     */
    private static String[] decryptedStrings;
    private static int markerIndex;
    private static long markerKey;
    private static long markerMask;
    private static int minIndex;
    private static int minLength;
    private static int separatorIndex;
    private static int minTokens;
    private static int allowDefault;
    private static int decryptedCount;
    /**
     * Base64 cipher texts, written once by initStrings.
     */
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int prefixIndex;
    private static int prefixMask;
    private static long prefixKey;
    private static long keySeed;
    private static final String prefix;
    private static long separatorKey;
    private static int separatorMask;

    // Decrypts and caches an entry of the string table; the name is looked up by the bootstrap method.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants, so the same index only decrypts correctly
        // with its matching key.
        key = key ^ 0x47L ^ 0x97189f945612e565L;
        Base64.Decoder decoder;
        // The cache check is unsynchronized. Racing threads may both decrypt an entry, but each
        // stores an equal string.
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher =  Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A missing cipher or key-factory implementation is reported as an unchecked
                // exception.
                throw new RuntimeException(ErrorTextDecoder.reveal("", (byte) 121, 68));
            }

            decoder = Base64.getDecoder();

            // Splits the 64-bit key into eight bytes, most significant first; for example,
            // 0x0102030405060708 gives 01, 02, …, 08.
            byte[] keyBuf = new byte[8];
            keyBuf[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBuf[k] = (byte) (key << k * 8 >>> 56);
            }

            // The IV is eight zero bytes, matching the 8-byte block size.
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBuf)),
                    paramSpec
            );

            // Base64-decodes the cipher text, decrypts it, reads the result as UTF-8 and caches
            // it.
            decryptedStrings[idx] = new String(cipher.doFinal(decoder.decode(encryptedStrings[idx])), StandardCharsets.UTF_8);

        }

        return decryptedStrings[idx];
    }

    /**
     * T is inferred as an unchecked type at the call, so a checked throwable escapes without a
     * throws clause. The return type lets callers write throw, and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable toThrow) throws T {
        throw (T) toThrow;
    }

    static {
        // The pairs of shifts below are 32-bit rotations, since int shift counts use only the low
        // five bits. This gives markerIndex 0, valueIndex 1, separatorIndex 2 and prefixIndex 3,
        // one per table slot.
        markerIndex = Integer.reverse(0);
        markerKey = Long.reverse(7039261362123254941L);
        markerMask = Long.reverse(-2161727821137838080L);

        minIndex = Integer.reverse(-1);
        valueIndex = Integer.reverse(Integer.MIN_VALUE);
        valueKey = Long.reverse(7039261362123254941L);

        valueMask = Long.reverse(-2161727821137838080L);
        minLength = (256 >>> 232 | 256 << 256 - 232) & ~0;
        separatorIndex = 131072 >>> 144 | 131072 << 128 - 144;

        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-8957524514296746851L);
        minTokens = Integer.reverse(Integer.MIN_VALUE);

        firstTokenIndex = (0 >>> 44 | 0 << 32 - 44) & ~0;
        allowDefault = 0 >>> 243 | 0 << -243;
        // 2^18 rotated right by 16 is 4, and Integer.reverse(2^29) is 4, so both tables hold four
        // entries.
        decryptedCount = 262144 >>> 144 | 262144 << -144;

        encryptedCount = Integer.reverse(536870912);
        prefixIndex = 196608 >>> 80 | 196608 << -80;
        prefixMask = Integer.reverse(-1);
        prefixKey = Long.reverse(-8957524514296746851L);

        // The arrays must exist before initStrings writes into them.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];

        // Must run before the prefix is resolved, because decryption reads encryptedStrings.
        initStrings();

        // The first string resolved, through Linkage slot 0, using table slot 3.
        prefix = prefixString(prefixIndex & prefixMask, prefixKey);
    }

    /**
     * Fills the cipher-text table; a checked failure is rethrown unchanged through rethrow.
     */
    private static void initStrings() {
        try {
            keySeed = -5101243211672842874L;
            long decodedSeed = keySeed ^ 0x97189f945612e565L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // The key bytes are built the same way as in a, this time from keySeed.
            byte[] keyBuf = new byte[8];
            keyBuf[0] = (byte) (decodedSeed >>> 56);

            for (int l = 1; l < 8; l++) {
                keyBuf[l] = (byte) (decodedSeed << l * 8 >>> 56);
            }

            AlgorithmParameterSpec parameterSpec = new IvParameterSpec(new byte[8]);

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBuf)), parameterSpec);

            // With n fixed at 1 the loop runs once, taking case 0, which fills all four entries.
            for (int m = 0, n = 1; m < n; m++) {
                switch (m) {
                case 0:
                    encryptedStrings[0] = DescriptorParser.unscramble("",  (byte) 118, 67);
                    encryptedStrings[1] = ClassLookupHelper.decrypt("",  (byte) 118, 69);
                    encryptedStrings[2] = ConfigStrings2.reveal("",  (byte) 118, 68);
                    encryptedStrings[3] = ClassLookupHelper.decipher("",  (byte) 118, 66);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoderL.decode("",  (byte) 118, 65);
                    encryptedStrings[1] = DescriptorDecryptor.unmask("",  (byte) 118, 70);
                    encryptedStrings[2] = KeyStrings.decrypt("",  (byte) 118, 69);
                    encryptedStrings[3] = ConfigStrings2.decode("",  (byte) 118, 65);
                    break;
                case 2:
                    encryptedStrings[0] = ConfigStrings2.decode("",  (byte) 118, 65);
                    break;
                case 4:
                    encryptedStrings[0] = DescriptorDecryptor.unmask("",  (byte) 118, 70);
                    break;
                default:
                }
            }
        } catch (java.lang.Throwable undeclared$$) {
            throw rethrow(undeclared$$);
        }
    }

    /**
     * Links the prefix string's call site on first use; the checks below fall through to a cached
     * site or a cached error.
     */
    private static String prefixString(int index, long lock) {
        Linkage cache = Linkage.cells.get(0);
        if (cache == null) {
            try {
                // A LinkageError is cached in the slot, so every later call rethrows the same
                // error instead of retrying.
                cache = Linkage.keep(0, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs a target of exactly (int, long) to String, which createSite has
            // already verified.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, lock);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.throwUnchecked(throwable);
        }
    }

    /**
     * Resolves the bootstrap method once and keeps the handle, or a converted error, in Linkage
     * slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cache = Linkage.cells.get(1);
        if (cache == null) {
            try {
                cache = Linkage.keep(1, MethodHandles.lookup().findStatic(ChatFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached like the others.
                cache = Linkage.keep(1, null, Linkage.failure(exception));
            } catch (LinkageError error) {
                cache = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The (int, long) to String type that every string call site must have.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class<?>[]{ Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same lazy linking as prefixString, using Linkage slot 2.
     */
    private static String markerString(int index, long lock) {
        Linkage cache = Linkage.cells.get(2);
        if (cache == null) {
            try {
                cache = Linkage.keep(2, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, lock);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.throwUnchecked(throwable);
        }
    }

    /**
     * Same lazy linking, using Linkage slot 3.
     */
    private static String valueString(int index, long lock) {
        Linkage cache = Linkage.cells.get(3);
        if (cache == null) {
            try {
                cache = Linkage.keep(3, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, lock);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.throwUnchecked(throwable);
        }
    }

    /**
     * Same lazy linking, using Linkage slot 4.
     */
    private static String separatorString(int index, long lock) {
        Linkage cache = Linkage.cells.get(4);
        if (cache == null) {
            try {
                cache = Linkage.keep(4, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, lock);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.throwUnchecked(throwable);
        }
    }

    /**
     * Holds one resolved value or one linkage error per slot; an entry never changes once stored.
     */
    private static final class Linkage {
        /**
         * Slot 0 holds the prefix site, 1 the bootstrap handle, 2 the marker site, 3 the value
         * site and 4 the separator site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps the first result, so racing threads all end up using the same
            // entry.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on every access.
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type.
         */
        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object created = bootstrap.invokeWithArguments(args);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) created).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error error) {
                throw error;
            } catch (java.lang.Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup. The identity handle for the
         * class in args[2] casts or unboxes the result to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (java.lang.Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the default
         * IncompatibleClassChangeError is replaced by the error matching the exception kind.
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
            // The cause chain keeps the underlying cause, or the exception itself when there is
            // none.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, for use by the call-site methods.
         */
        static <T extends Throwable> RuntimeException throwUnchecked(java.lang.Throwable toThrow) throws T {
            throw (T) toThrow;
        }
    }
}

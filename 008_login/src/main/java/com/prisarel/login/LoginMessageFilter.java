/*
 * Recognises log messages that carry a player's login command: filter checks a two-argument
 * message for a marker text, rebuilds the command from the second argument and matches its first
 * piece against the names from the LoginCommandRegistry. The marker and separator texts are held
 * as Base64 DES ciphertext that a(int, long) decrypts on demand and caches per index. Each text is
 * reached through a lazily created MutableCallSite built by the bootstrap reset, and Linkage
 * caches each site, or its linking failure, in a shared four-slot array. The static initializer
 * has to run in order: allocate the arrays, fill the pool, then resolve the preloaded text.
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

public final class LoginMessageFilter implements MessageFilter {
    private static int prefixChar;
    private static int splitFlag;
    private final LoginCommandRegistry session;
    private static long preloadKey;
    private static long containsKey;
    private static final String preloadedString;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static long preloadMask;
    private static long splitKey;
    private static int preloadIndex;
    private static long keyMaterial;
    private static int partIndex;
    private static int containsIndex;
    private static int cacheSize;
    /**
     * Integer.reverse moves the single set bit of 2^30 from position 30 to position 1, giving 2,
     * so filter only inspects messages with exactly two arguments.
     */
    private static int requiredArgCount = Integer.reverse(1073741824);
    private static int poolSize;
    private static int defaultResult;
    private static int playerArgIndex;
    private static int splitMask;

    static {
        // These rotations and reversals reduce to small constants: containsIndex 0, playerArgIndex
        // 1, splitFlag 1 (MIN_VALUE rotated by 255, which is 31 bits, brings its top bit down to
        // bit 0), splitMask -1, partIndex 0, defaultResult 0, cacheSize and poolSize 3, and
        // preloadIndex 2.
        containsIndex = (0 >>> 33 | 0 << -33) & ~0;
        containsKey = Long.reverse(6696828909794483787L);
        // 24064 has its low nine bits clear, so rotating it right by 9 gives exactly 47, which
        // filter casts to a char.
        prefixChar = 24064 >>> 9 | 24064 << -9;
        playerArgIndex = Integer.reverse(Integer.MIN_VALUE);
        splitFlag = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255) & ~0;
        splitMask = (-1 >>> 172 | -1 << ~172 + 1) & ~0;
        splitKey = Long.reverse(6696828909794483787L);
        partIndex = Integer.reverse(0);
        defaultResult = (0 >>> 18 | 0 << ~18 + 1) & ~0;
        cacheSize = Integer.reverse(-1073741824);
        poolSize = Integer.reverse(-1073741824);
        preloadIndex = Integer.reverse(1073741824);
        preloadKey = Long.reverse(-2958888691287859637L);
        preloadMask = Long.reverse(-8502796096475496448L);
        // Both arrays must exist before resetStrings writes into the pool, and their three slots
        // match the indexes 0 to 2 used below.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[poolSize];
        resetStrings();
        // This runs last because it decrypts index 2, which needs the pool filled; resolving it
        // here means any link or decryption failure surfaces during class initialization.
        preloadedString = preloadSite(preloadIndex, preloadKey ^ preloadMask);
    }

    // Fills the pool of encrypted strings that a(int, long) later decrypts.
    private static void resetStrings() {
        try {
            keyMaterial = -3279821738361751701L;
            // The DES key comes from this seed, and a(int, long) must rebuild the same seed from
            // its dec argument for decryption to succeed.
            long keySeed = keyMaterial ^ 0xe815b9efb1edddfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are the big-endian bytes of keySeed: for i = 1, shifting left by 8
            // drops the top byte and the unsigned shift right by 56 keeps the next one.
            keyBytes[0] = (byte) (int) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keySeed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs once with step 0, so case 0 writes all three pool slots.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 121, 68);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 121, 65);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 121, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 121, 69);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 121, 68);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 121, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 121, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 121, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow hands the original throwable up unchanged, checked ones included, so class
            // initialization fails with the real cause.
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean filter(String plugin, String message, Object... args) {
        // Because && short-circuits, the marker text is only resolved for messages with two
        // arguments.
        if (args.length == requiredArgCount && message.contains(filterMarkerSite(containsIndex, containsKey))) {
            // Character 47 is prepended to args[1], which must be a String or the cast fails.
            // String.split treats the separator as a regular expression, piece 0 is kept, and
            // Locale.ENGLISH keeps lowercasing independent of the default locale.
            String command = ((char) prefixChar + (String) args[playerArgIndex]).split(separatorSite(splitFlag & splitMask, splitKey))[partIndex].toLowerCase(Locale.ENGLISH);
            // The match is exact and case-sensitive against each registered name, so a name with
            // upper-case letters never matches the lowercased command.
            return this.session.getCommandNames().stream().anyMatch(command::equals);
        }
        // defaultResult is 0, so every message that fails either check yields false.
        return defaultResult != 0;
    }

    LoginMessageFilter(LoginCommandRegistry session) {
        this.session = session;
    }

    // Bootstrap that links a call site to the string decryptor a(int, long).
    private static Object reset(MethodHandles.Lookup lookup, String encoded, MethodType methodType) {
        try {
            // asType adapts the found handle to the requested site type, and a failure there is a
            // RuntimeException, so it lands in the catch below together with lookup failures.
            return new MutableCallSite(lookup.findStatic(LoginMessageFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 110, 70), LoginMessageFilter.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 110, 65) + encoded
                    + StringDecoder7.F("", (byte) 110, 70)
                    + methodType.toString(), e);
        }
    }

    // Decrypts and caches the pooled string at the given index.
    private static String a(int offset, long dec) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache is keyed by offset alone, so once an index is decrypted, later calls return
        // the cached text whatever dec they pass.
        long keySeed = dec ^ 0x51L ^ 0xe815b9efb1edddfL;
        if (decryptedCache[offset] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 102, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keySeed >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (keySeed << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Steps run in order: Base64-decode the pooled entry, decrypt it, then read the bytes
            // as UTF-8.
            decryptedCache[offset] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[offset])), StandardCharsets.UTF_8);
        }
        return decryptedCache[offset];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased, which lets a checked throwable escape without being declared;
        // callers write throw rethrow(...) so the compiler sees the statement end.
        throw (T) throwable;
    }

    private static String preloadSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call shape (int, long)String exactly, which the parameter
            // types and the String cast here supply and siteType declares.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Slot 1 holds the bootstrap handle shared by all three call sites.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginMessageFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to a LinkageError so they can be stored and
                // rethrown like the others.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a stored error, so a failed lookup fails again on every later call instead
        // of being retried.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String filterMarkerSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String separatorSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached per slot together with any linkage failure.
    private static final class Linkage {
        /**
         * Slot 0 holds the preload site, 1 the bootstrap handle, 2 the marker site and 3 the
         * separator site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first entry stick; a thread that loses the race drops
            // its own entry and returns the winner, so every caller shares one entry per slot.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, so arguments[2] is the MethodType the
                // site must have.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly, because the callers use
                // invokeExact.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // is then passed through an identity handle for the class in arguments[2], so a
                // value of the wrong type raises a ClassCastException that is wrapped below.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback, and each later instanceof check
            // replaces it with a more specific error.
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
            // The new error's cause is the original exception's cause, or the exception itself
            // when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // pass uses the same erased cast as rethrow, so any throwable propagates unchanged.
            throw (T) thrown;
        }
    }
}

/*
 * Converts between strings and java.util.UUID values: parseUuid rewrites non-empty text with a
 * precompiled regex before calling UUID.fromString, nameUuid builds a name-based UUID from a
 * decoded prefix plus the name, formatUuid rewrites the canonical text form, and resolveUuid hands
 * off to LinkedStringLookup. Each string these methods need comes from a decode method. The decode
 * method links a CallSite through bootstrapHandle the first time it runs, keeps that result in a
 * shared CallSiteLinkage slot, and invokes the site's target with an int and a long. The static
 * initializer creates both string tables and fills encryptedStrings before it compiles the
 * pattern.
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

public class UuidHelper {

    /**
     * Both shift distances reduce modulo 32 (235 to 11, -235 to 21), so this rotates 12288 right
     * by 11 bits. The right shift gives 6 and the left shift pushes both set bits out, so the size
     * is 6.
     */
    private static final int encryptedCount = (12288 >>> 235 | 12288 << ~235 + 1) & -1;

    /**
     * patternSeedA ^ patternSeedB is the long argument passed to decodePattern.
     */
    private static final long patternSeedB = Long.reverse(5908722711110090752L);

    private static final long patternSeedA = Long.reverse(-925779436754064245L);

    /**
     * Holds the same reversed constants as patternSeedA and patternSeedB with their roles swapped,
     * and XOR is symmetric, so decodeReplacement receives the same long as decodePattern.
     */
    private static final long replacementSeedA = Long.reverse(-925779436754064245L);

    private static final long replacementSeedB = Long.reverse(5908722711110090752L);

    private static final String[] encryptedStrings;

    /**
     * Reversing 1610612736 moves its set bits 29 and 30 to bits 2 and 1, giving 6, so every index
     * of encryptedStrings has a cache cell.
     */
    private static final int decryptCacheSize = Integer.reverse(1610612736);

    /**
     * checkSeedA & checkSeedB is 0 & -1, so decodeCheckString receives 0 as its int.
     */
    private static final int checkSeedA = Integer.reverse(0);

    /**
     * The set bits 31 and 29 become bits 0 and 2, so decodePattern receives 5.
     */
    private static final int patternSeedInt = Integer.reverse(-1610612736);

    private static final int checkSeedB = Integer.reverse(-1);

    /**
     * The same reversed constant is also used for namePrefixSeedB, formatTargetSeedB and
     * formatReplacementSeedC, so those four decode calls share one long argument.
     */
    private static final long checkSeedC = Long.reverse(-6834502147864154997L);

    /**
     * Bit 30 reversed is bit 1, so decodeFormatTarget receives 2.
     */
    private static final int formatTargetSeedA = Integer.reverse(1073741824);

    /**
     * Bit 29 reversed is bit 2, so decodeNamePrefix receives 4.
     */
    private static final int namePrefixSeedA = Integer.reverse(536870912);

    private static final long namePrefixSeedB = Long.reverse(-6834502147864154997L);

    private static final long formatTargetSeedB = Long.reverse(-6834502147864154997L);

    private static final String[] decryptCache;

    /**
     * Rotating 1536 (bits 9 and 10) right by 9 gives 3. The left shift by -9, which acts as 23,
     * pushes both bits out. ANDing with formatReplacementSeedB, which is -1, keeps the value at 3.
     */
    private static final int formatReplacementSeedA = (1536 >>> 9 | 1536 << -9) & -1;

    private static final int formatReplacementSeedB = Integer.reverse(-1);

    private static final Pattern uuidPattern;

    /**
     * Integer.MIN_VALUE >>> 31 is 1 and Integer.MIN_VALUE << 1 is 0, so decodeReplacement receives
     * 1.
     */
    private static final int replacementSeedInt = (-2147483648 >>> 127 | -2147483648 << ~127 + 1);

    private static final long formatReplacementSeedC = Long.reverse(-6834502147864154997L);

    static {
        // Both arrays must exist before initStrings writes into encryptedStrings. The decryption
        // in a reads and fills them by index.
        decryptCache = new String[decryptCacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // The pattern is compiled once, after the tables are ready, and parseUuid reuses it on
        // every call.
        uuidPattern = Pattern.compile(decodePattern(patternSeedInt, patternSeedA ^ patternSeedB));
    }

    /**
     * This field has no initializer, so the value initStrings assigns during the static block is
     * not reset afterwards.
     */
    private static long desKeySeed;

    // Fills the encrypted string table; the cipher set up here is not used afterwards
    private static void initStrings() {
        try {
            desKeySeed = -3371621776996997937L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // The 64-bit key comes from XORing the seed with a fixed mask. Its eight bytes become
            // the DESKeySpec material.
            long key = desKeySeed ^ 0xcec64e792cf049c6L;
            byte[] bKey = new byte[8];
            // The bytes are taken from most to least significant. For example, key
            // 0x0102030405060708 yields bKey = {1, 2, 3, 4, 5, 6, 7, 8}, because shifting left by
            // 8*i and then right by 56 isolates byte i.
            bKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bKey[i] = (byte) (key << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, skf.generateSecret(new DESKeySpec(bKey)), new IvParameterSpec(new byte[8]));
            // n is 1, so the body runs once with c = 0, which stores six entries at indices 0
            // through 5.
            for (int n = 1, c = 0; c < n; c++)
                switch (c) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 37, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 37, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 37, 67);
                        break;
                }
        } catch (Throwable t) {
            // A checked exception from the cipher setup leaves the static initializer unwrapped,
            // and the JVM reports it as an ExceptionInInitializerError.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Returns null for null or empty input. Otherwise the returned UUID comes from
     * UUID.fromString, possibly after a regex rewrite.
     */
    public static UUID parseUuid(@Nullable String uuid) {
        if (uuid != null && !uuid.isEmpty()) {
            // The regex replacement runs only when the text does not already contain the decoded
            // check string, and it replaces every match.
            if (!uuid.contains(decodeCheckString(checkSeedA & checkSeedB, checkSeedC))) {
                uuid = uuidPattern.matcher(uuid)
                        .replaceAll(decodeReplacement(replacementSeedInt, replacementSeedA ^ replacementSeedB));
            }
            // UUID.fromString throws IllegalArgumentException when the rewritten text is not a
            // valid UUID.
            return UUID.fromString(uuid);
        } else {
            return null;
        }
    }

    /**
     * Finds a static method of this class whose descriptor is decoded at run time, adapts it with
     * asType to the requested call-site type, and wraps it in a MutableCallSite. Any lookup or
     * adaptation failure becomes a RuntimeException whose message includes the requested name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(UuidHelper.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.B("", (byte) 88, 66),
                                    UuidHelper.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 88, 69)
                            + name
                            + StringDecoder7.D("", (byte) 88, 68)
                            + type.toString(),
                    e);
        }
    }

    /**
     * UUID.nameUUIDFromBytes produces a type 3 (MD5) UUID, so the same name always maps to the
     * same UUID. A null name is concatenated as the text "null".
     */
    public static UUID nameUuid(String name) {
        return UUID.nameUUIDFromBytes(
                (decodeNamePrefix(namePrefixSeedA, namePrefixSeedB) + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * String.replace substitutes every literal occurrence of the decoded target in the canonical
     * text. A null UUID gives null.
     */
    public static String formatUuid(@Nullable UUID uuid) {
        return uuid != null
                ? uuid.toString()
                        .replace(decodeFormatTarget(formatTargetSeedA, formatTargetSeedB),
                                decodeFormatReplacement(formatReplacementSeedA & formatReplacementSeedB,
                                        formatReplacementSeedC))
                : null;
    }

    /**
     * Returns whatever the current LinkedStringLookup state resolves for the string, and passes
     * fallback along unchanged.
     */
    public static UUID resolveUuid(String uuid, UUID fallback) {
        return LinkedStringLookup.getCurrentState().resolveUuid(uuid, fallback);
    }

    // Decrypts the table entry at the given index once and caches the result
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The seed is mixed with 0x4a and the same mask initStrings uses, and the bytes are split
        // out the same way.
        long key = seed ^ 0x4aL ^ 0xcec64e792cf049c6L;
        // Each index is decrypted at most once per thread that sees an empty cell. Concurrent
        // first calls decrypt the same input and store equal strings.
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is turned into an unchecked
                // exception, so callers only handle the crypto exceptions that init and doFinal
                // can raise.
                throw new RuntimeException(StringDecoder7.C("", (byte) 47, 67));
            }
            byte[] bKey = new byte[8];
            bKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bKey[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(bKey)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text. It is decoded to bytes, decrypted, and read as
            // UTF-8.
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    /**
     * T is inferred as RuntimeException at the call site, so any throwable, checked ones included,
     * is thrown unchanged. The return type only lets callers write throw rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds the cached result of linking one slot: either a value or the LinkageError that linking
     * produced, never both in the shown uses.
     */
    private static final class CallSiteLinkage {
        /**
         * Slot indices into cells. COUNT is the array length, so each decode method owns one slot.
         */
        static final int PATTERN_DECODER = 0, BOOTSTRAP_HANDLE = 1, CHECK_STRING = 2, REPLACEMENT = 3, NAME_PREFIX = 4,
                FORMAT_TARGET = 5, FORMAT_REPLACEMENT = 6, COUNT = 7;

        /**
         * The array is shared by all threads. A slot changes from null to a CallSiteLinkage at
         * most once.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(CallSiteLinkage.COUNT);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot, and the slot is then read back. A thread
         * that loses a race gets the winner's linkage, success or failure, instead of its own.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is rethrown on every call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type), then checks that it returned a CallSite
         * whose target type equals args[2]. Errors pass through as they are, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // This check is what lets the callers use invokeExact with the fixed (int, long)
                // to String shape.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap that takes a Lookup as its first of at least two parameters. It
         * invokes the bootstrap and passes the result through an identity handle of the class in
         * args[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflection failure to the LinkageError the JVM would raise: a LinkageError cause
         * is returned as it is. IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become the matching Error, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            // The cause chain keeps the most specific throwable, which is the original cause if
            // there is one and the exception itself if not.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        /**
         * Works like rethrowUnchecked, letting the decode methods rethrow whatever invokeExact
         * raised without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    /**
     * Links its slot once through site and bootstrapHandle, keeps a LinkageError in the slot if
     * linking fails, then invokes the call site's current target. The other decode methods follow
     * the same steps and differ only in slot.
     */
    private static String decodePattern(int seedA, long seedB) {
        CallSiteLinkage linkage;
        int selector = CallSiteLinkage.PATTERN_DECODER;
        linkage = CallSiteLinkage.cells.get(selector);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(selector,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                linkedSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(selector, null, e);
            }
        }
        try {
            // invokeExact needs the (String) cast and the exact int and long arguments to match
            // the target type that site verified.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedA, seedB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Looks up the bootstrap method once with bootstrapType's signature. A reflective failure is
     * converted by failure, and either outcome is cached in its slot.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage;
        int selector = CallSiteLinkage.BOOTSTRAP_HANDLE;
        linkage = CallSiteLinkage.cells.get(selector);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(selector,
                        MethodHandles.lookup()
                                .findStatic(UuidHelper.class, "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(selector, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(selector, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, the shape bootstrap declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Signature (int, long) returning String, which every decode call site must have.
     */
    private static MethodType linkedSiteType() {
        Class<?>[] ptypes = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Same linking steps as decodePattern, using the CHECK_STRING slot.
     */
    private static String decodeCheckString(int seedA, long seedB) {
        CallSiteLinkage linkage;
        int selector = CallSiteLinkage.CHECK_STRING;
        linkage = CallSiteLinkage.cells.get(selector);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(selector,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                linkedSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(selector, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedA, seedB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking steps as decodePattern, using the REPLACEMENT slot.
     */
    private static String decodeReplacement(int seedA, long seedB) {
        CallSiteLinkage linkage;
        int selector = CallSiteLinkage.REPLACEMENT;
        linkage = CallSiteLinkage.cells.get(selector);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(selector,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                linkedSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(selector, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedA, seedB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking steps as decodePattern, using the NAME_PREFIX slot.
     */
    private static String decodeNamePrefix(int seedA, long seedB) {
        CallSiteLinkage linkage;
        int selector = CallSiteLinkage.NAME_PREFIX;
        linkage = CallSiteLinkage.cells.get(selector);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(selector,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                linkedSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(selector, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedA, seedB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking steps as decodePattern, using the FORMAT_TARGET slot.
     */
    private static String decodeFormatTarget(int seedA, long seedB) {
        CallSiteLinkage linkage;
        int selector = CallSiteLinkage.FORMAT_TARGET;
        linkage = CallSiteLinkage.cells.get(selector);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(selector,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                linkedSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(selector, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedA, seedB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking steps as decodePattern, using the FORMAT_REPLACEMENT slot.
     */
    private static String decodeFormatReplacement(int seedA, long seedB) {
        CallSiteLinkage linkage;
        int selector = CallSiteLinkage.FORMAT_REPLACEMENT;
        linkage = CallSiteLinkage.cells.get(selector);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(selector,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                linkedSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(selector, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedA, seedB);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}

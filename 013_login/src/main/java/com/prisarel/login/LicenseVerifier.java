/*
 * Checks a license entry string against a plugin checksum. verify may first trim the input, then
 * splits it into sections, checks the section count and a marker section, and finally compares a
 * stored hash section with a double hash built from the checksum and a salt section. Its literal
 * texts come from resolveFirst through resolveFourth. Each of these links a MutableCallSite
 * through the bootstrap c on first use, then calls a, which decrypts one entry of encodedStrings
 * and caches the result in decodedCache. The static initializer fills every index, key and array
 * before verify can run.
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

public class LicenseVerifier {

    /**
     * All of these are assigned in the static initializer. The ids become array indices inside a,
     * and the long keys are combined further in a before use.
     */
    private static int expectedPartCount;
    private static int containsTextId;
    private static int splitTextId;
    private static int splitTextIdMask;
    private static int keptPartIndex;
    private static int separatorId;
    private static int lengthMismatchResult;
    private static int markerPartIndex;
    private static int markerId;
    private static int markerMismatchResult;
    private static int saltPartIndex;
    private static int hashPartIndex;
    private static int encodedCount;
    private static int cacheSize;
    private static long containsTextKey;
    private static long stringsKeySeed;
    private static long containsTextMask;
    private static long splitTextKey;
    private static long separatorKey;
    private static long separatorKeyMask;
    private static long markerKey;
    /**
     * Same length as encodedStrings. A null slot means that index has not been decrypted yet.
     */
    private static String[] decodedCache;
    private static String[] encodedStrings;

    // The stored entry matches when its hash part equals hash(hash(value) + salt part).
    public static boolean verify(final String pluginChecksum, String licenseEntries) {
        // String.split takes a regular expression, so each resolved separator text is read as a
        // pattern, not as a literal.
        if (licenseEntries.contains(resolveFirst(containsTextId, containsTextKey ^ containsTextMask))) {
            licenseEntries = licenseEntries.split(resolveSecond(splitTextId & splitTextIdMask, splitTextKey))[keptPartIndex];
        }

        // split drops trailing empty strings, so an entry that ends in separators gives fewer
        // sections and can fail the count check.
        String[] sections = licenseEntries.split(resolveThird(separatorId, separatorKey ^ separatorKeyMask));
        if (sections.length != expectedPartCount) {
            // Any nonzero result value converts to true, and zero converts to false.
            return lengthMismatchResult != 0;
        }

        String license = sections[markerPartIndex];
        // The marker is compared without regard to case. The hash comparison below is
        // case-sensitive.
        if (!license.equalsIgnoreCase(resolveFourth(markerId, markerKey))) {
            return markerMismatchResult != 0;
        }

        String hashEncoded = sections[saltPartIndex];
        // The salt section is appended as text to the inner hash before the outer hash is taken.
        String expectedHash = ProtectedStrings.hash(ProtectedStrings.hash(pluginChecksum) + hashEncoded);
        return sections[hashPartIndex].equals(expectedHash);
    }

    static {
        // containsTextKey and separatorKey use identical expressions, as do containsTextMask and
        // separatorKeyMask, and splitTextKey and markerKey. So the first and third resolve calls
        // receive the same key argument.
        containsTextId = (0 >>> 248 | 0 << -248) & ~0;
        containsTextKey = Long.reverse(-5829509618466684610L);
        containsTextMask = Long.reverse(-288230376151711744L);
        splitTextId = Integer.reverse(Integer.MIN_VALUE);
        splitTextIdMask = -1 >>> 180 | -1 << ~180 + 1;
        splitTextKey = Long.reverse(5987935803753496894L);
        keptPartIndex = 0 >>> 139 | 0 << ~139 + 1;
        separatorId = 4 >>> 193 | 4 << ~193 + 1;
        separatorKey = Long.reverse(-5829509618466684610L);
        separatorKeyMask = Long.reverse(-288230376151711744L);
        expectedPartCount = Integer.reverse(536870912);
        lengthMismatchResult = Integer.reverse(0);
        markerPartIndex = Integer.reverse(Integer.MIN_VALUE);
        markerId = 201326592 >>> 26 | 201326592 << ~26 + 1;
        markerKey = Long.reverse(5987935803753496894L);
        markerMismatchResult = Integer.reverse(0);
        saltPartIndex = (1 >>> 191 | 1 << ~191 + 1) & ~0;
        hashPartIndex = 1610612736 >>> 253 | 1610612736 << ~253 + 1;
        cacheSize = Integer.reverse(536870912);
        encodedCount = Integer.reverse(536870912);
        // cacheSize and encodedCount come from the same expression, so both arrays have equal
        // length. They must be allocated before loadEncodedStrings writes into encodedStrings.
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    /**
     * Shape of every string call site. It must match a's (int, long) parameters after asType, or
     * CallLinkage.site rejects the target.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Bootstrap signature (Lookup, String, MethodType) -> Object, which matches c.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Uses cell 0. On first use it builds a call site through the bootstrap handle and records it,
     * or records the LinkageError so that every later call rethrows the same error. The name
     * string is passed only to c, which uses it just in its failure message.
     */
    private static String resolveFirst(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String shape, hence the String cast. Any
            // throwable from a, including its checked crypto exceptions, is rethrown unchanged by
            // pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveFirst, but uses cell 2.
     */
    private static String resolveSecond(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveFirst, but uses cell 3.
     */
    private static String resolveThird(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveFirst, but uses cell 4.
     */
    private static String resolveFourth(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c that the four resolve methods share. A
     * ReflectiveOperationException is turned into a matching LinkageError by failure so it can be
     * stored and rethrown.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LicenseVerifier.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two constants, so callers never pass the actual key
        // value.
        key = (key ^ 0x3FL) ^ 0xB69AD47BF5888EBL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), 69, (byte) (82 + 1),
                        (byte) (2 + 45), (byte) (7 + 60), (byte) (38 + 28), 67, (byte) (43 + 4), (byte) (60 + 20),
                        (byte) (11 + 64), (byte) (38 + 29), (byte) (15 + 68), (byte) (35 + 18), (byte) (8 + 72),
                        (byte) (13 + 84), (byte) (89 + 11), (byte) (80 + 20), (byte) (48 + 57), (byte) (76 + 34),
                        (byte) (18 + 85)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (54 + 15), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0493\u04a0\u049f\u0462\u04a2\u049e\u0499\u04a2\u04ad\u049c\u0469\u04a7\u04ab\u04a4\u04a7\u04ad\u046f\u080a\u07dd\u07de\u0808\u07fa\u07fd\u07e2\u07eb\u080b\u0804\u07fe\u07e7\u07f5\u07f4",
                        (byte) 41, 68));
            }
            // Big-endian layout: keyBytes[0] holds the top 8 bits of key. For i = 1, key << 8
            // drops the top byte and >>> 56 keeps the next one, so keyBytes[i] is byte i counted
            // from the most significant.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. DESKeySpec reads the
            // 8 bytes built above.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry must be valid Base64. The decrypted bytes are read as UTF-8, and
            // exceptions from decoding or doFinal propagate out of a.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Runs once from the static initializer. Any failure is rethrown unchecked through
     * sneakyThrow. A non-Error throwable here surfaces to the first user of the class as
     * ExceptionInInitializerError.
     */
    private static void loadEncodedStrings() {
        try {
            stringsKeySeed = 8971250837092735221L;
            long key = stringsKeySeed ^ 0xB69AD47BF5888EBL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (32 + 37),
                    (byte) (5 + 78), 47, (byte) (61 + 6), (byte) (43 + 23), (byte) (37 + 30), (byte) (34 + 13),
                    (byte) (69 + 11), (byte) (28 + 47), (byte) (51 + 16), (byte) (6 + 77), (byte) (44 + 9),
                    (byte) (59 + 21), (byte) (42 + 55), (byte) (52 + 48), 100, (byte) (18 + 87), (byte) (9 + 101),
                    (byte) (75 + 28)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (28 + 40), 69, 83},
                    StandardCharsets.UTF_8));
            // Same big-endian byte split of the key as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first round runs; the other branches are never reached.
            int rounds = 1;
            for (int ii = 0; ii < rounds; ii++) {
                switch (ii) {
                    case 0:
                        // These four writes decide which text each id 0 to 3 resolves to through
                        // a.
                        encodedStrings[0] = StringDecoder7.B("\u0107\u0129\u0102\u0126\u0135\u0103\u0118\u0132\u013d\u00f9\u012e\u0105",
                                (byte) 31, 66);
                        encodedStrings[1] = StringDecoder7.E("\u0525\u0547\u0520\u0544\u0553\u0521\u0536\u0550\u055b\u0517\u054c\u0523",
                                (byte) 31, 69);
                        encodedStrings[2] = StringDecoder7.F("\u0554\u052a\u0540\u0544\u0512\u0522\u0556\u0527\u051b\u051c\u053a\u0523",
                                (byte) 31, 70);
                        encodedStrings[3] = StringDecoder7.A("\u0116\u012f\u012b\u0127\u00f3\u00fb\u00fc\u013a\u0130\u011a\u0110\u0105",
                                (byte) 31, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u051e\u050e\u0526\u0550\u0536\u0528\u0525\u0556\u0536\u0553\u053a\u0523",
                                (byte) 31, 70);
                        encodedStrings[1] = StringDecoder7.F("\u0511\u0535\u0556\u051f\u054b\u0535\u0549\u0554\u0535\u052b\u051d\u0523",
                                (byte) 31, 70);
                        encodedStrings[2] = StringDecoder7.C("\u0474\u0488\u0458\u0487\u0448\u048f\u0482\u044e\u044a\u044b\u0487\u045a",
                                (byte) 31, 67);
                        encodedStrings[3] = StringDecoder7.C("\u0474\u046a\u046d\u047e\u046e\u0470\u0485\u0486\u0486\u048e\u0454\u045a",
                                (byte) 31, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u044b\u048b\u0458\u047b\u0478\u0466\u047b\u046c\u0494\u0489\u0465\u0455\u0482\u046e\u0487\u0479\u0466\u0485\u0499\u0496\u045b\u0468\u0465\u0466",
                                (byte) 31, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u0110\u010c\u0132\u012d\u010d\u00f5\u011d\u0105\u00fa\u00f5\u013a\u013d\u00fd\u0134\u0140\u0118\u0124\u0111\u0110\u0115\u0121\u0139\u0110\u0111",
                                (byte) 31, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Bootstrap that links each string call site to a(int, long).
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The found handle is adapted to the requested call-site type with asType. asType
            // throws if the types cannot be converted, and that exception is caught below.
            return new MutableCallSite(caller.findStatic(LicenseVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u014b\u016d\u016f\u014f\u0173\u0192\u018a\u01a0\u018c\u015b\u0199\u018f\u019d\u0197\u0160\u0185\u01a7\u01a6\u019e\u01a4\u019e\u0173",
                    (byte) 82, 65), LicenseVerifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.A("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04fd\u04d0\u04d1\u04fb\u04ed\u04f0\u04d5\u04de\u04fe\u04f7\u04f1\u04da\u04e8\u04e7\u017c",
                    (byte) 82, 65) + name + StringDecoder7.B("\u015d", (byte) 82, 66) + type.toString(), e);
        }
    }

    /**
     * The generic cast is erased, so a checked throwable escapes without a throws clause. The
     * return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Five write-once cells: cell 1 holds the bootstrap handle, and cells 0, 2, 3 and 4 hold the
     * call sites. compareAndSet makes the first stored outcome win across threads.
     */
    private static final class CallLinkage {
        private static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(0x5);
        private final Object value;
        private final LinkageError error;

        private CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * If another thread stored a value first, that stored value is returned and the new one is
         * discarded.
         */
        private static CallLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallLinkage(value, error));
            return cells.get(id);
        }

        /**
         * Rethrows the stored error on every call, so a failed link stays failed.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are (lookup, name, type). The result must be a CallSite whose target type equals
         * args[2]. Errors pass through unchanged, and other throwables are wrapped in
         * BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[0x2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 0x2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[0x2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, or else to
         * IncompatibleClassChangeError, carrying the original cause or the exception itself.
         */
        private static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used by the resolve methods to pass on whatever
         * the call-site target throws.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

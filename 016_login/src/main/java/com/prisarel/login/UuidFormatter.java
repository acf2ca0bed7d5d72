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

public class UuidFormatter {

    private static long stripReplacementKey;
    private static int stripTargetIndex;
    private static int prefixIndex;
    private static String[] decodedStrings;
    private static final Pattern uuidPattern;
    private static int stripReplacementIndex;
    private static int markerIndex;
    private static long replacementMask;
    private static long prefixMask;
    private static long stripReplacementMask;
    private static int replacementIndex;
    private static int patternIndex;
    private static int markerIndexMask = (0 >>> 104 | 0 << -104) & ~0;
    private static long seed;
    private static int decodedCount;
    private static long markerKey;
    private static String[] encodedStrings;
    private static int encodedCount;
    private static long patternKey;
    private static long prefixKey;
    private static long stripTargetKey;
    private static long replacementKey;
    private static long patternMask;

    static {
        // Integer.reverse and the shift pairs below produce small indexes. Marker resolves to -1,
        // masked later to 0; replacement to 1, strip target to 2, strip replacement to 3, prefix
        // to 4 and pattern to 5.
        markerIndex = Integer.reverse(-1);
        markerKey = Long.reverse(-3303085210517698146L);
        replacementIndex = Integer.reverse(Integer.MIN_VALUE);
        replacementKey = Long.reverse(-1861933329759139426L);
        replacementMask = Long.reverse(3746994889972252672L);
        // Java masks int shift distances to five bits, so this is 2^21 >>> 20 = 2, and the << 12
        // half overflows to 0.
        stripTargetIndex = 2097152 >>> 148 | 2097152 << ~148 + 1;
        stripTargetKey = Long.reverse(-3303085210517698146L);
        stripReplacementIndex = Integer.reverse(-1073741824);
        stripReplacementKey = Long.reverse(-1861933329759139426L);
        stripReplacementMask = Long.reverse(3746994889972252672L);
        prefixIndex = Integer.reverse(536870912);
        prefixKey = Long.reverse(-1861933329759139426L);
        prefixMask = Long.reverse(3746994889972252672L);
        // 49152 >>> 13 is 6, and 49152 << 19 overflows to 0, so decodedCount is 6. encodedCount
        // reverses bits 29 and 30 to bits 2 and 1, which is also 6.
        decodedCount = (49152 >>> 77 | 49152 << -77) & ~0;
        encodedCount = Integer.reverse(1610612736);
        patternIndex = Integer.reverse(-1610612736);
        patternKey = Long.reverse(-1861933329759139426L);
        patternMask = Long.reverse(3746994889972252672L);
        // Both arrays must exist before initEncodedStrings fills them and before any decode reads
        // them.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        // The pattern is compiled last because its text comes from the decoding path, which needs
        // the filled table.
        uuidPattern = Pattern.compile(patternText(patternIndex, patternKey ^ patternMask));
    }

    public static String stripHyphens(@Nullable UUID uuid) {
        // A null UUID returns null instead of throwing.
        return uuid != null ? uuid.toString().replace(stripTarget(stripTargetIndex, stripTargetKey), stripReplacement(stripReplacementIndex, stripReplacementKey ^ stripReplacementMask)) : null;
    }

    // Bootstrap method: links a call site to the string decoder of this class.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the call site's requested type. A mismatch throws,
            // and the catch wraps it with the name and type in the message.
            return new MutableCallSite(lookup.findStatic(UuidFormatter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0521\u0543\u0545\u0525\u0549\u0568\u0560\u0576\u0562\u0531\u056f\u0565\u0573\u056d\u0536\u055b\u057d\u057c\u0574\u057a\u0574\u0549", (byte) 61, 69), UuidFormatter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04cf\u04dc\u04db\u049e\u04de\u04da\u04d5\u04de\u04e9\u04d8\u04a5\u04e3\u04e7\u04e0\u04e3\u04e9\u04ab\u0841\u0841\u0825\u0836\u0848\u0834\u083f\u083c\u0842\u0837\u083d\u0844\u0841\u0853\u04c5", (byte) 61, 67) + name + StringDecoder7.E("\u0533", (byte) 61, 69) + type.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long key) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The decryption key comes from the caller's key and two fixed constants, so each call
        // site's key argument decides which DES key is used.
        long keyValue = key ^ 0x2cL ^ 0x2bba4ad1c91c8edfL;
        // Each slot is decrypted only on first use; later calls return the cached string. The
        // index must be below 6, the length of both arrays, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (53 + 16), (byte) (25 + 58), (byte) (43 + 4), (byte) (37 + 30), 66, (byte) (53 + 14), (byte) (23 + 24), (byte) (61 + 19), (byte) (20 + 55), (byte) (57 + 10), (byte) (66 + 17), (byte) (42 + 11), (byte) (4 + 76), (byte) (70 + 27), (byte) (54 + 46), 100, (byte) (21 + 84), (byte) (5 + 105), (byte) (9 + 94),}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (9 + 59), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u04a2\u04a2\u0486\u0497\u04a9\u0495\u04a0\u049d\u04a3\u0498\u049e\u04a5\u04a2\u04b4", (byte) 39, 65));
            }
            // The long is split big-endian into eight key bytes, for example 0x0102030405060708
            // gives 01, 02, ..., 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyValue >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (int) (keyValue << (keyIndex * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Stored entries are Base64 text, decoded to cipher bytes, decrypted, and read as
            // UTF-8. Malformed Base64 or bad padding fails here, and the slot stays null.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static UUID oldOfflineUuid(String name) {
        // nameUUIDFromBytes gives an MD5-based version 3 UUID. The same name always yields the
        // same UUID, and any change to the prefix or charset changes every result.
        return UUID.nameUUIDFromBytes((offlinePrefix(prefixIndex, prefixKey ^ prefixMask) + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Parses a UUID, normalising the text with the pattern first unless it already contains the marker.
     *
     * @param text the string representation of the UUID.
     * @return the parsed UUID, or null for null or empty text.
     */
    public static UUID parseUuid(@Nullable String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // markerIndexMask is 0, so the marker lookup always uses index 0.
        if (!text.contains(parseMarker(markerIndexMask & markerIndex, markerKey))) {
            // Normalisation runs only when the marker is absent. Text that already has the marker
            // goes to UUID.fromString unchanged.
            text = uuidPattern.matcher(text).replaceAll(parseReplacement(replacementIndex, replacementKey ^ replacementMask));
        }

        // Malformed text makes UUID.fromString throw IllegalArgumentException rather than return
        // null.
        return UUID.fromString(text);
    }

    private static void initEncodedStrings() {
        try {
            seed = 8759778515402396775L;
            long keyValue = seed ^ 0x2bba4ad1c91c8edfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (16 + 53), (byte) (76 + 7), (byte) (46 + 1), (byte) (31 + 36), (byte) (21 + 45), (byte) (2 + 65), (byte) (18 + 29), (byte) (3 + 77), (byte) (28 + 47), (byte) (50 + 17), (byte) (18 + 65), (byte) (42 + 11), (byte) (34 + 46), (byte) (80 + 17), (byte) (18 + 82), (byte) (62 + 38), (byte) (21 + 84), 110, 103,}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (73 + 10)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyValue << (i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("\u01b1\u018b\u01b9\u0195\u01b9\u0195\u0185\u01a6\u01b8\u01a8\u01c4\u018f", (byte) 100, 66);
                        encodedStrings[1] = StringDecoder7.F("\u0556\u0576\u0590\u0586\u056d\u058f\u057d\u055d\u058b\u059e\u055f\u0594\u05a5\u0593\u0579\u05a2\u059e\u0561\u05a3\u0580\u055f\u059c\u0573\u0574", (byte) 100, 70);
                        encodedStrings[2] = StringDecoder7.C("\u054b\u0525\u0553\u052f\u0553\u052f\u051f\u0540\u0552\u0542\u055e\u0529", (byte) 100, 67);
                        encodedStrings[3] = StringDecoder7.E("\u0590\u0573\u0566\u0553\u0565\u056a\u057c\u0579\u0592\u056f\u0595\u0568", (byte) 100, 69);
                        encodedStrings[4] = StringDecoder7.A("\u017f\u01a9\u019d\u019b\u01b8\u0192\u0193\u019c\u01bc\u0184\u01b4\u017d\u0185\u01a5\u01a1\u01cf\u019b\u01c5\u01bb\u018f\u01a8\u01d3\u019a\u019b", (byte) 100, 65);
                        encodedStrings[5] = StringDecoder7.E("\u0558\u0567\u0567\u055b\u058a\u0586\u056f\u0557\u058c\u05a3\u0592\u0584\u05a4\u059a\u0584\u057f\u05a5\u0561\u0598\u056c\u056a\u059e\u05a2\u05a8\u05a0\u05b0\u05a4\u0589\u05ae\u0572\u0593\u0592\u059a\u05a9\u0575\u05ac\u058d\u05aa\u0576\u059e\u057d\u059f\u05c4\u05c4\u057d\u05bc\u05c2\u05b9\u059d\u05a2\u05b3\u059e\u058a\u05a6\u0593\u0594", (byte) 100, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u0550\u0514\u0532\u0538\u052f\u053a\u053a\u0555\u052c\u0539\u051b\u0529", (byte) 100, 67);
                        encodedStrings[1] = StringDecoder7.D("\u0517\u0537\u0551\u0547\u052e\u0550\u053e\u051e\u054c\u055f\u0521\u053c\u0533\u0552\u0523\u0525\u0523\u0539\u0547\u0569\u0547\u052f\u0551\u0541\u053f\u0533\u054e\u054d\u0560\u0574\u054e\u056c", (byte) 100, 68);
                        encodedStrings[2] = StringDecoder7.D("\u0555\u0536\u0553\u053b\u0556\u051c\u0530\u052a\u0555\u0535\u0562\u0529", (byte) 100, 68);
                        encodedStrings[3] = StringDecoder7.F("\u0595\u0589\u058f\u0595\u0594\u055d\u057d\u0574\u056b\u056e\u057f\u0568", (byte) 100, 70);
                        encodedStrings[4] = StringDecoder7.A("\u017f\u01a9\u019d\u019b\u01b8\u0192\u0193\u019c\u01bc\u0184\u01b7\u01b9\u01ca\u0188\u01b8\u01b8\u01a8\u01b0\u019c\u01b0\u01a7\u01c7\u01b5\u01a4\u01a5\u0192\u01b7\u0192\u01da\u01b2\u01bb\u01d4", (byte) 100, 65);
                        encodedStrings[5] = StringDecoder7.E("\u0558\u0567\u0567\u055b\u058a\u0586\u056f\u0557\u058c\u05a3\u0592\u0584\u05a4\u059a\u0584\u057f\u05a5\u0561\u0598\u056c\u056a\u059e\u05a2\u05a8\u05a0\u05b0\u05a4\u0589\u05ae\u0572\u0593\u0592\u059a\u05a9\u0575\u05ac\u058d\u05aa\u0576\u059e\u057d\u059f\u05c4\u05b2\u05b0\u059e\u057d\u0593\u05b8\u059d\u05c5\u059d\u05c5\u0596\u0593\u0594", (byte) 100, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u017f\u0191\u0199\u0175\u01ae\u017f\u0197\u0194\u01b3\u01b6\u01a7\u01c4\u01b7\u01cc\u01a7\u01bc\u01ca\u01a4\u01ba\u01c3\u01c3\u019d\u019a\u019b", (byte) 100, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u019a\u017b\u019c\u01bd\u0183\u01b8\u01a5\u01bb\u017f\u0184\u0182\u01b9\u018a\u0189\u01c6\u01b9\u01ce\u01a0\u019e\u018f\u01a4\u01ad\u019a\u019b", (byte) 100, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets checked throwables leave the static initializer undeclared. Writing
            // "throw" here tells the compiler the block ends.
            throw rethrow(t);
        }
    }

    /**
     * Delegates UUID creation to the platform instance.
     *
     * @param name the input string for the UUID.
     * @return the UUID returned by the platform.
     */
    public static UUID uuidForName(String name, UUID namespaceUuid) {
        return AuthPlatform.getInstance().uuidForName(name, namespaceUuid);
    }

    /**
     * T is inferred as an unchecked type at the call site, so the cast never fails at runtime and
     * the original throwable propagates unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String patternText(int index, long key) {
        // Cell 0 caches the linked call site, so bootstrapping happens at most once per cell.
        // Cells 2 to 6 follow the same pattern for the other strings.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If linking fails, the LinkageError is stored, so every later call rethrows that
                // same error instead of retrying.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which is why the cast and the
            // argument types match decodeType and why Linkage.site checks the target type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from the target, checked ones included, propagate as they are.
            throw Linkage.passThrough(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Cell 1 holds the bootstrap handle shared by all the decoding cells.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(UuidFormatter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so the cell can
                // cache them like linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stripTarget(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.passThrough(thrown);
        }
    }

    private static String stripReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.passThrough(thrown);
        }
    }

    private static String offlinePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.passThrough(thrown);
        }
    }

    private static String parseMarker(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.passThrough(thrown);
        }
    }

    private static String parseReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.passThrough(thrown);
        }
    }

    // Holds a linked call site or handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * There are seven cells: 0 and 2 to 6 for call sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(7);
        final Object cachedValue;
        final LinkageError error;

        Linkage(Object cachedValue, LinkageError error) {
            this.cachedValue = cachedValue;
            this.error = error;
        }

        // The first stored result for a cell wins.
        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet makes the first stored result win when threads race. A loser discards
            // its own result and returns the winner's, so all callers share one value or one
            // error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on every access.
                throw error;
            }
            return cachedValue;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, so arguments[2] is the expected
                // MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap result that is not a CallSite, or whose target type differs from the
                // requested one, is rejected before it is cached.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error err) {
                throw err;
            } catch (Throwable terr) {
                throw new BootstrapMethodError(terr);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already carried as the cause is returned directly.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // The later instanceof checks override this default. IncompatibleClassChangeError
            // remains only for other reflective exceptions.
            LinkageError err = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                err = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(cause.getMessage());
            }
            // The deepest known cause is kept, so the original reflective failure stays visible in
            // stack traces.
            err.initCause(cause.getCause() == null ? cause : cause.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T) t;
        }
    }
}

/*
 * Supplies relative-time text for the login code by joining parts from a RelativeTimeFormatter
 * with separator strings that are stored encrypted and decrypted on first use. Class
 * initialization fills a table of Base64 ciphertexts, and a second table caches each plaintext
 * once decrypted. Each decodeSiteN method links, once, a call site whose target is the decrypting
 * method a, and keeps the result in a LinkCache cell. Every later call to that site reuses the
 * same target. The public formatting methods pass fixed index and key values into those sites, so
 * their output depends on the static fields being initialized in declaration order before the
 * static block runs.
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

public class StringCipher2 {

    /**
     * Built once in the static block from two decrypted strings, so it exists only after both
     * string tables have been filled.
     */
    private static final Locale fixedLocale;

    /**
     * Builds a formatter for the given elapsed time and then joins its parts with the same flag.
     * The locale choice and the part order therefore always agree.
     */
    public static String decodeText(long elapsedMillis, boolean useFixedLocale) {
        return formatParts(createFormatter(elapsedMillis, useFixedLocale), useFixedLocale);
    }

    /**
     * When useFixedLocale is false, the JVM default locale is read at call time, so the result can
     * change if the default locale is changed while the program runs.
     */
    public static RelativeTimeFormatter createFormatter(long elapsedMillis, boolean useFixedLocale) {
        return new RelativeTimeFormatter(elapsedMillis, useFixedLocale ? fixedLocale : Locale.getDefault());
    }

    /**
     * Both branches emit the same six formatter parts with five decrypted separators between them.
     * Only the order differs: hours comes first with the fixed locale, and days comes first
     * otherwise. Each separator comes from its own decodeSite method and index, so reordering
     * parts means moving each site call together with its part.
     */
    public static String formatParts(RelativeTimeFormatter formatter, boolean useFixedLocale) {
        // Some sites receive key ^ mask rather than a single key field. The value that reaches
        // method a is the XOR of both fields, so changing either field alone changes which key
        // decrypts that entry.
        return useFixedLocale ? formatter.getHoursFormat() + decodeSite2(separatorIndex, site2Key ^ site2KeyMask) + formatter.getDaysFormat() + decodeSite3(site3Index, site3Key) + formatter.getWeeksFormat() + decodeSite4(site4Index, site4Key) + formatter.getMinutesFormat() + decodeSite5(site5Index, site5Key) + formatter.getSecondsFormat() + decodeSite6(site6Index, site6Key ^ site6KeyMask) + formatter.getAllFormat()
                : formatter.getDaysFormat() + decodeSite7(site7Index, site7Key) + formatter.getHoursFormat() + decodeSite8(site8Index, site8Key) + formatter.getWeeksFormat() + decodeSite9(site9Index, site9Key) + formatter.getMinutesFormat() + decodeSite10(site10Index, site10Key) + formatter.getSecondsFormat() + decodeSite11(site11Index, site11Key ^ site11KeyMask) + formatter.getAllFormat();
    }

    /**
     * Shorter form that uses only the minutes, seconds and combined parts, with two separators. It
     * ignores locale, because the formatter passed in already carries one.
     */
    public static String formatParts(RelativeTimeFormatter formatter) {
        return formatter.getMinutesFormat() + decodeSite16(site16Index, site16Key ^ site16KeyMask) + formatter.getSecondsFormat() + decodeSite17(site17Index & site17IndexMask, site17Key) + formatter.getAllFormat();
    }

    /**
     * Joins only the hours, days and weeks parts, with two separators, ordered by the same flag
     * rule as formatParts.
     */
    public static String formatAltText(RelativeTimeFormatter formatter, boolean useFixedLocale) {
        return useFixedLocale ? formatter.getHoursFormat() + decodeSite12(site12Index, site12Key ^ site12KeyMask) + formatter.getDaysFormat() + decodeSite13(site13Index, site13Key ^ site13KeyMask) + formatter.getWeeksFormat()
                : formatter.getDaysFormat() + decodeSite14(site14Index, site14Key ^ site14KeyMask) + formatter.getHoursFormat() + decodeSite15(site15Index, site15Key) + formatter.getWeeksFormat();
    }

    /**
     * Set by loadEncodedStrings and XORed there with a constant to derive the 64-bit key for the
     * first Cipher set-up.
     */
    private static long cipherSeed;
    /**
     * Base64 ciphertexts indexed by the same numbers the site index fields hold. It is sized by
     * encodedCount and filled during class initialization.
     */
    private static String[] encodedStrings;
    /**
     * Lazy cache of plaintexts, one slot per index. A null slot means the entry has not been
     * decrypted yet. Method a fills a slot the first time that index is requested.
     */
    private static String[] decodedStrings;

    // Index and key arguments passed to the decodeSite call sites.
    private static int separatorIndex = (0 >>> 10) | (0 << -10);
    /**
     * Long.reverse mirrors the 64 bits, so the stored literal is not the key itself. The key is
     * the bit-reversed value, and for XOR-paired sites it is further combined with the matching
     * mask field.
     */
    private static long site2Key = Long.reverse(-2201538242900705241L);
    private static long site2KeyMask = Long.reverse(-3891110078048108544L);
    /**
     * Integer.reverse mirrors all 32 bits. For example, reversing Integer.MIN_VALUE, which has
     * only bit 31 set, yields 1.
     */
    private static int site3Index = Integer.reverse(Integer.MIN_VALUE);
    private static long site3Key = Long.reverse(3130723715905962023L);
    /**
     * Java masks an int shift distance to its low five bits, so x >>> n | x << -n is a right
     * rotation by n mod 32. Here ~148 + 1 equals -148, so this is a rotation by 148 & 31 = 20.
     */
    private static int site4Index = 2097152 >>> 148 | 2097152 << ~148 + 1;
    private static long site4Key = Long.reverse(3130723715905962023L);
    /**
     * Masking with ~0, which is all ones, leaves the rotated value unchanged.
     */
    private static int site5Index = (1610612736 >>> 29 | 1610612736 << ~29 + 1) & ~0;
    private static long site5Key = Long.reverse(3130723715905962023L);
    private static int site6Index = Integer.reverse(536870912);
    private static long site6Key = Long.reverse(-2201538242900705241L);
    private static long site6KeyMask = Long.reverse(-3891110078048108544L);
    private static int site7Index = 41943040 >>> 247 | 41943040 << ~247 + 1;
    private static long site7Key = Long.reverse(3130723715905962023L);
    private static int site8Index = Integer.reverse(1610612736);
    private static long site8Key = Long.reverse(3130723715905962023L);
    private static int site9Index = Integer.reverse(-536870912);
    private static long site9Key = Long.reverse(3130723715905962023L);
    private static int site10Index = 268435456 >>> 185 | 268435456 << -185;
    private static long site10Key = Long.reverse(3130723715905962023L);
    private static int site11Index = Integer.reverse(-1879048192);
    private static long site11Key = Long.reverse(-2201538242900705241L);
    private static long site11KeyMask = Long.reverse(-3891110078048108544L);
    private static int site12Index = Integer.reverse(1342177280);
    private static long site12Key = Long.reverse(-2201538242900705241L);
    private static long site12KeyMask = Long.reverse(-3891110078048108544L);
    private static int site13Index = (1610612737 >>> 29) | (1610612737 << -29);
    private static long site13Key = Long.reverse(-2201538242900705241L);
    private static long site13KeyMask = Long.reverse(-3891110078048108544L);
    private static int site14Index = 201326592 >>> 152 | 201326592 << ~152 + 1;
    private static long site14Key = Long.reverse(-2201538242900705241L);
    private static long site14KeyMask = Long.reverse(-3891110078048108544L);
    private static int site15Index = Integer.reverse(-1342177280);
    private static long site15Key = Long.reverse(3130723715905962023L);
    private static int site16Index = Integer.reverse(1879048192);
    private static long site16Key = Long.reverse(-2201538242900705241L);
    private static long site16KeyMask = Long.reverse(-3891110078048108544L);
    private static int site17Index = (480 >>> 5) | (480 << -5);
    /**
     * Reversing -1 gives -1 again, so site17Index & site17IndexMask is just site17Index.
     */
    private static int site17IndexMask = Integer.reverse(-1);
    private static long site17Key = Long.reverse(3130723715905962023L);
    // Sizes of the decoded and encoded string tables.
    private static int decodedCount = Integer.reverse(1207959552);
    /**
     * A rotation by 96 mod 32 = 0 bits, then AND with all ones, so this leaves 18. That matches
     * the 18 entries that loadEncodedStrings writes.
     */
    private static int encodedCount = (18 >>> 96 | 18 << -96) & ~0;
    /**
     * Index and key for the first fixedLocale component, read by the static block through
     * decodeSite0.
     */
    private static int site0Index = Integer.reverse(134217728);
    private static int site0IndexMask = Integer.reverse(-1);
    private static long site0Key = Long.reverse(3130723715905962023L);
    /**
     * Index, key and mask for the second fixedLocale component, passed to decodeSite1 as key ^
     * mask.
     */
    private static int site1Index = (557056 >>> 143 | 557056 << -143) & ~0;
    private static long site1Key = Long.reverse(-2201538242900705241L);
    private static long site1KeyMask = Long.reverse(-3891110078048108544L);

    static {
        // The counts are read here, so every field above must stay declared before this block.
        // Field initializers and static blocks run in textual order, and a count declared later
        // would still be 0 here.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run before any decodeSite call, because method a reads encodedStrings[index] when
        // it decrypts.
        loadEncodedStrings();
        // First actual decryption: linking site 0 also links the shared bootstrap handle in cell 1
        // before site 1 is linked in cell 2.
        fixedLocale = new Locale(decodeSite0(site0Index & site0IndexMask, site0Key), decodeSite1(site1Index, site1Key ^ site1KeyMask));
    }

    /**
     * Fills encodedStrings inside one try block, so any failure, including an algorithm or key
     * error from the crypto set-up, aborts class initialization.
     */
    private static void loadEncodedStrings() {
        try {
            cipherSeed = -2016787967044399481L;
            // Same mixing as method a, without the 0x53 term. The raw seed alone is not the DES
            // key.
            long key = cipherSeed ^ 0xdd8a70caec5ece8aL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Splits the 64-bit key into 8 bytes, most significant first, which is the length
            // DESKeySpec reads.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (key >>> 56));
            int keyIndex = 1;

            while (keyIndex < 8) {
                // Shifting left by 8·i drops the i higher bytes, and >>> 56 keeps the next one.
                // For key 0x1122334455667788, index 3 gives 0x44.
                keyBytes[keyIndex] = ((byte) (key << (keyIndex * 8) >>> 56));
                ++keyIndex;
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The all-zero 8-byte IV matches the one in method a,
            // so both set-ups decrypt with the same chaining start.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Fill the encoded string table; only the first table is used.
            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        // Each entry is produced by a StringDecoder7 call whose variant letter and
                        // trailing argument appear in matched pairs.
                        encodedStrings[0] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 39, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 39, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 39, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked lets a checked exception leave the static initializer without being
            // wrapped. The class then fails to initialize, and later uses report that failure.
            throw rethrowUnchecked(thrown);
        }
    }

    // Resolved by name from bootstrap(); decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from the caller's argument with two fixed XOR terms. Callers that
        // pass key ^ mask therefore take part in the same derivation.
        long desKey = key ^ 0x53L ^ 0xdd8a70caec5ece8aL;
        // A non-null slot is returned as it stands, so each index is decrypted at most once per
        // filled slot. A second call with a different key returns the cached text unchanged.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created per decryption rather than shared,
                // since a Cipher instance holds mutable state between init and doFinal.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures are reported as an unchecked exception with a message
                // from StringDecoder7. Key or padding errors further down propagate as the checked
                // exceptions this method declares.
                throw new RuntimeException(StringDecoder7.B("", (byte) 68, 66));
            }

            // Same big-endian byte split as in loadEncodedStrings, applied to the per-call derived
            // key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (desKey >>> 56));
            int keyIndex = 1;

            while (keyIndex < 8) {
                keyBytes[keyIndex] = ((byte) (desKey << (keyIndex * 8) >>> 56));
                ++keyIndex;
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the bytes as UTF-8 before
            // caching them. A null entry, or an index at or beyond the table sizes, fails here or
            // in the array access above.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Signature that bootstrapHandle looks up: a Lookup, a name and a MethodType, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every decode site: (int, long) returning String. The decodeSite methods call
     * invokeExact with exactly these argument types and a String cast, so any change here must be
     * mirrored there.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Builds the call site behind every decodeSite method. It finds a static method of this class
     * whose name is built from a byte array and whose descriptor comes from StringDecoder7. It
     * then adapts that method with asType to the requested type and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringCipher2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 62, 70), StringCipher2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception kept as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 62, 69) + name + StringDecoder7.B("", (byte) 62, 66) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased at run time, so the throwable is rethrown as is, even when it is
     * checked. The RuntimeException return type only lets callers write throw
     * rethrowUnchecked(...).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A one-shot link result: either a linked value or the LinkageError that linking raised, never
     * replaced once stored.
     */
    private static final class LinkCache {

        /**
         * One cell per linked item. Cell 0 and cells 2 to 18 belong to the eighteen decode sites,
         * and cell 1 belongs to the shared bootstrap handle.
         */
        static final AtomicReferenceArray<LinkCache> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        LinkCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, and the cell is read back afterwards. If
         * two threads link at once, both end up using whichever result was stored first, and the
         * losing result is discarded.
         */
        static LinkCache store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkCache(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown again on every call, so a site that once failed to link keeps
         * failing the same way instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args is expected to be the Lookup, the name and the site MethodType, in that order. The
         * bootstrap must return a CallSite whose target type equals args[2] exactly; otherwise a
         * ClassCastException or WrongMethodTypeException is raised.
         */
        static Object linkSite(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                CallSite callSite = (CallSite) made;
                if (!callSite.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, invokes it,
         * and then passes the result through identity of the class in args[2]. That call fails if
         * the result does not fit that type.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(
                                bootstrap.invokeWithArguments(args)
                        );
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError. A LinkageError cause
         * is returned directly. Otherwise, IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError.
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
            // The new error's cause is the underlying cause when there is one, and the reflective
            // exception itself otherwise, so the original stack trace is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer class's method, used for throwables that come out
         * of invokeExact.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw ((T) thrown);
        }

    }

    /**
     * Decode site held in cell 0. Every decodeSiteN below repeats this pattern with its own cell:
     * link on first use, cache success or LinkageError, then invoke the target.
     */
    private static String decodeSite0(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(0);
        // The null check and store are not locked together, so several threads may link at once.
        // LinkCache.store keeps only the first result.
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                // Linking needs the bootstrap handle first, so the first decode call also fills
                // cell 1.
                linked = LinkCache.store(0, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                // Only LinkageError is cached. linkSite converts other failures into
                // BootstrapMethodError, which is a LinkageError.
                linked = LinkCache.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, so index must stay an int, key
            // a long, and the result cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Looks up the bootstrap method once and shares it through cell 1 among all decode sites.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCache linked;

        linked = LinkCache.cells.get(1);
        if (linked == null) {
            try {
                MethodType handleType = bootstrapType();
                // The lookup type comes from bootstrapType, and the name passed here is what
                // selects the static method.
                linked = LinkCache.store(1, MethodHandles.lookup()
                        .findStatic(StringCipher2.class, "", handleType), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError before caching,
                // so later calls throw an Error rather than a checked exception.
                linked = LinkCache.store(1, null, LinkCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkCache.store(1, null, error);
            }
        }
        // Throws the cached LinkageError if the lookup failed, which makes every decode site that
        // is still unlinked fail with it.
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 2. It supplies the second Locale argument during class initialization and receives
     * site1Key ^ site1KeyMask.
     */
    private static String decodeSite1(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(2);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(2, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 3. It provides the separator after the hours part in the fixed-locale branch of
     * formatParts.
     */
    private static String decodeSite2(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(3);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(3, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 4. It provides the separator after the days part in the fixed-locale branch of
     * formatParts.
     */
    private static String decodeSite3(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(4);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(4, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 5. It provides the separator after the weeks part in the fixed-locale branch of
     * formatParts.
     */
    private static String decodeSite4(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(5);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(5, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 6. It provides the separator after the minutes part in the fixed-locale branch of
     * formatParts.
     */
    private static String decodeSite5(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(6);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(6, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 7. It provides the separator after the seconds part in the fixed-locale branch and
     * receives a key XORed with its mask.
     */
    private static String decodeSite6(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(7);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(7, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 8. It provides the first separator of the default-locale branch of formatParts, between
     * days and hours.
     */
    private static String decodeSite7(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(8);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(8, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 9. It provides the separator between hours and weeks in the default-locale branch of
     * formatParts.
     */
    private static String decodeSite8(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(9);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(9, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 10. It provides the separator between weeks and minutes in the default-locale branch of
     * formatParts.
     */
    private static String decodeSite9(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(10);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(10, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 11. It provides the separator between minutes and seconds in the default-locale branch
     * of formatParts.
     */
    private static String decodeSite10(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(11);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(11, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 12. It provides the last separator of the default-locale branch, before the combined
     * part, using a masked key.
     */
    private static String decodeSite11(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(12);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(12, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 13. It provides the separator between hours and days in the fixed-locale branch of
     * formatAltText.
     */
    private static String decodeSite12(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(13);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(13, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 14. It provides the separator between days and weeks in the fixed-locale branch of
     * formatAltText.
     */
    private static String decodeSite13(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(14);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(14, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 15. It provides the separator between days and hours in the default-locale branch of
     * formatAltText.
     */
    private static String decodeSite14(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(15);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(15, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 16. It provides the separator between hours and weeks in the default-locale branch of
     * formatAltText.
     */
    private static String decodeSite15(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(16);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(16, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 17. It provides the separator between minutes and seconds in the one-argument
     * formatParts.
     */
    private static String decodeSite16(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(17);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(17, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 18, the last of the nineteen cells. It provides the separator before the combined part
     * in the one-argument formatParts.
     */
    private static String decodeSite17(int index, long key) {
        LinkCache linked;

        linked = LinkCache.cells.get(18);
        if (linked == null) {
            try {
                MethodType siteType = decodeType();
                linked = LinkCache.store(18, LinkCache.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        siteType
                ), null);
            } catch (LinkageError error) {
                linked = LinkCache.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.rethrowUnchecked(thrown);
        }
    }


}

/*
 * Builds the pool configuration for one login entry. It sets the driver class, a JDBC URL
 * assembled from the entry's name, port and host, and the username and password. When advanced
 * settings are requested, it also adds twelve default connection properties. The driver name, URL
 * pieces and property texts are entries in a 28-slot table that the static initializer fills and
 * that a(int, long) decrypts and caches on first use. Each callSiteN method links a
 * MutableCallSite to a(int, long) through bootstrapHandle and c on its first run, stores the site
 * or the linkage error in callSite_cells, and then invokes it with a table index and a key. The
 * static block must finish before any of this, because it computes every index and key and
 * allocates and fills both string arrays.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConnectionFactory extends AbstractDatabaseConnector {

    /**
     * Each long field below gets its value in the static block, except initKey (its initializer)
     * and keySeedOne (initStrings). Every long except keySeedOne reaches a(int, long) as its key
     * argument, alone or XORed with another long. Apart from decodedCount and textCount, each int
     * field is either a table index from 0 to 27 or an all-ones value ANDed with one.
     */
    private static long sessionKeyLow;
    private static long sessionKeyHigh;
    /**
     * Rotating 0 by any distance stays 0, so this mask is 0. ANDed with driverIndex (-1) in
     * driverClassName, it selects entry 0.
     */
    private static int driverIndexMask = (0 >>> 92 | 0 << -92) & ~0;
    private static long saltSeedOne;
    private static long saltSeedTwo;
    private static int portMask;
    private static long tokenSeedOne;
    private static int timeoutMask;
    private static int poolSizeMask;
    private static long cacheKeyOne;
    private static long cacheKeyTwo;
    private static long hashSeedOne;
    private static int retryMask;
    private static int leaseMask;
    private static int pageMask;
    private static long hashSeedTwo;
    private static int queueMask;
    private static int urlMaskA;
    private static long urlSeedA;
    private static long urlSeedB;
    private static int urlMaskB;
    private static int connMask;
    private static long userSeedOne;
    private static long urlSeedC;
    private static long userSeedTwo;
    private static int sizeMask;
    private static long passSeedOne;
    private static long passSeedTwo;
    private static long urlSeedD;
    private static long userSeedThree;
    private static long passSeedThree;
    private static long urlSeedE;
    private static long pwdSeedOne;
    private static int poolMaskA;
    private static int stepMask;
    /**
     * Holds the 28 encoded entries that a(int, long) Base64-decodes and decrypts. It is sized by
     * textCount and fully written by initStrings before any lookup can run.
     */
    private static String[] decoderTexts;
    private static int indexMask;
    private static long nameSeedOne;
    private static int limitMask;
    private static long keySeedOne;
    private static int bufferMask;
    private static long keySeedTwo;
    private static long keySeedThree;
    private static int waitMask;
    private static int spanMask;
    private static int urlMaskC;
    private static long nameSeedTwo;
    private static long nameSeedThree;
    private static long nameSeedFour;
    private static int idleMask;
    private static int loopMask;
    private static long valueSeedOne;
    /**
     * -1 rotated by any distance is still -1. Here 198 mod 32 is 6: -1 >>> 6 is 0x03FFFFFF and -1
     * << 26 is 0xFC000000, and their OR is all ones again.
     */
    private static int driverIndex = -1 >>> 198 | -1 << ~198 + 1;
    private static int maxMask;
    private static int urlMaskD;
    private static long valueSeedTwo;
    /**
     * Plaintext cache parallel to decoderTexts and sized by decodedCount. A null slot means that
     * entry has not been decrypted yet.
     */
    private static String[] cachedTexts;
    private static int factorMask;
    private static int timeMask;
    private static long valueSeedThree;
    private static int flagMask;
    /**
     * Key argument for entry 0, which driverClassName returns. Field initializers run before the
     * static block, in textual order, so this is set before any decryption.
     */
    private static long initKey = Long.reverse(4022872459966575723L);
    private static long valueSeedFour;
    private static long valueSeedFive;
    private static int offsetMask;
    private static long valueSeedSix;
    private static long valueSeedSeven;
    private static long valueSeedEight;
    private static long valueSeedNine;
    private static int shiftMask;
    private static long valueSeedTen;
    /**
     * Length of cachedTexts, set to 28 in the static block, the same as textCount, so every index
     * valid for one array is valid for the other.
     */
    private static int decodedCount;
    private static long valueSeedEleven;
    private static long valueSeedTwelve;
    private static int extraMask;
    private static int nodeMask;
    private static int marginMask;
    private static int textCount;
    private static int labelMask;
    private static int countMask;
    private static long keySeedFour;
    private static int baseMask;

    /**
     * Slot 0 caches the call site of callSite0 and slot 1 the bootstrap handle. Slot N + 1 caches
     * the call site of callSiteN for N from 1 to 27, giving 29 slots. Each slot is written at most
     * once, through compareAndSet in CallSiteCell.keep.
     */
    private static final AtomicReferenceArray<CallSiteCell> callSite_cells = new AtomicReferenceArray<>(29);

    static {
        // (x >>> n | x << -n) rotates x right by n mod 32, because Java uses only the low five
        // bits of an int shift count. Here 208 mod 32 is 16, so 65536 >>> 16 gives 1 and 65536 <<
        // 16 overflows to 0, giving 1, the first URL piece.
        urlMaskA = (65536 >>> 208 | 65536 << -208) & ~0;
        // Integer.reverse(-1) is -1, an all-ones mask, so ANDing it with urlMaskA in buildJdbcUrl
        // leaves 1 unchanged. baseMask, waitMask, leaseMask and sizeMask below work the same way.
        urlMaskB = Integer.reverse(-1);
        urlSeedD = Long.reverse(4022872459966575723L);
        // 2048 is 2^11. Rotating it right by 42 mod 32 = 10 gives 2, the URL piece after the name.
        urlMaskD = (2048 >>> 42 | 2048 << -42) & ~0;
        urlSeedC = Long.reverse(4022872459966575723L);
        // Reversing 0xC0000000 moves bits 31 and 30 to bits 0 and 1, giving 3, the URL piece
        // before the host.
        queueMask = Integer.reverse(-1073741824);
        keySeedThree = Long.reverse(-12352806157388693L);
        hashSeedOne = Long.reverse(-4035225266123964416L);
        // Reversing 2^29 gives 2^2 = 4, the first property key that applyDefaults reads. The later
        // masks continue the sequence 5, 6, 7 and so on up to 27.
        urlMaskC = Integer.reverse(536870912);
        keySeedFour = Long.reverse(4022872459966575723L);
        // A shift distance of 128 is 0 after masking to five bits, so both halves are 5 and their
        // OR is 5.
        timeMask = (5 >>> 128 | 5 << ~128 + 1) & ~0;
        valueSeedSeven = Long.reverse(4022872459966575723L);
        // 384 is bits 7 and 8. Rotating right by 6 leaves bits 1 and 2, so 6; the left shift by 26
        // pushes both bits out.
        factorMask = (384 >>> 6 | 384 << -6) & ~0;
        passSeedOne = Long.reverse(-12352806157388693L);
        urlSeedA = Long.reverse(-4035225266123964416L);
        marginMask = (448 >>> 70 | 448 << ~70 + 1) & ~0;
        urlSeedE = Long.reverse(4022872459966575723L);
        flagMask = Integer.reverse(268435456);
        cacheKeyOne = Long.reverse(4022872459966575723L);
        // 603979776 is 0x24000000, bits 29 and 26. A right rotation by 90 mod 32 = 26 leaves bits
        // 3 and 0, so 9.
        maxMask = (603979776 >>> 90 | 603979776 << -90) & ~0;
        pwdSeedOne = Long.reverse(-12352806157388693L);
        valueSeedNine = Long.reverse(-4035225266123964416L);
        pageMask = Integer.reverse(1342177280);
        baseMask = Integer.reverse(-1);
        nameSeedOne = Long.reverse(4022872459966575723L);
        // 0xC0000002 rotated right by 30 is the same as rotated left by 2. The high two bits wrap
        // to bits 0 and 1 and bit 1 moves to bit 3, giving 11.
        retryMask = (-1073741822 >>> 62 | -1073741822 << -62) & ~0;
        saltSeedOne = Long.reverse(4022872459966575723L);
        // Without the & ~0 the result is unchanged. 768 (bits 8 and 9) rotated right by 230 mod 32
        // = 6 gives 12.
        poolMaskA = 768 >>> 230 | 768 << -230;
        valueSeedTwo = Long.reverse(-12352806157388693L);
        hashSeedTwo = Long.reverse(-4035225266123964416L);
        countMask = Integer.reverse(-1342177280);
        userSeedOne = Long.reverse(-12352806157388693L);
        passSeedThree = Long.reverse(-4035225266123964416L);
        shiftMask = 58720256 >>> 150 | 58720256 << -150;
        waitMask = Integer.reverse(-1);
        valueSeedEight = Long.reverse(4022872459966575723L);
        labelMask = 120 >>> 67 | 120 << -67;
        userSeedThree = Long.reverse(-12352806157388693L);
        valueSeedThree = Long.reverse(-4035225266123964416L);
        poolSizeMask = (536870912 >>> 217 | 536870912 << -217) & ~0;
        tokenSeedOne = Long.reverse(4022872459966575723L);
        spanMask = Integer.reverse(-2013265920);
        cacheKeyTwo = Long.reverse(-12352806157388693L);
        valueSeedEleven = Long.reverse(-4035225266123964416L);
        idleMask = Integer.reverse(1207959552);
        sessionKeyLow = Long.reverse(-12352806157388693L);
        passSeedTwo = Long.reverse(-4035225266123964416L);
        indexMask = Integer.reverse(-939524096);
        valueSeedTen = Long.reverse(-12352806157388693L);
        saltSeedTwo = Long.reverse(-4035225266123964416L);
        offsetMask = Integer.reverse(671088640);
        valueSeedFour = Long.reverse(-12352806157388693L);
        valueSeedSix = Long.reverse(-4035225266123964416L);
        timeoutMask = 21504 >>> 202 | 21504 << ~202 + 1;
        nameSeedThree = Long.reverse(-12352806157388693L);
        keySeedTwo = Long.reverse(-4035225266123964416L);
        loopMask = 1408 >>> 38 | 1408 << ~38 + 1;
        extraMask = (-1 >>> 232 | -1 << ~232 + 1) & ~0;
        nameSeedTwo = Long.reverse(4022872459966575723L);
        limitMask = Integer.reverse(-402653184);
        valueSeedOne = Long.reverse(-12352806157388693L);
        nameSeedFour = Long.reverse(-4035225266123964416L);
        bufferMask = Integer.reverse(402653184);
        leaseMask = Integer.reverse(-1);
        valueSeedFive = Long.reverse(4022872459966575723L);
        nodeMask = Integer.reverse(-1744830464);
        stepMask = (-1 >>> 21 | -1 << ~21 + 1) & ~0;
        valueSeedTwelve = Long.reverse(4022872459966575723L);
        portMask = Integer.reverse(1476395008);
        sizeMask = Integer.reverse(-1);
        sessionKeyHigh = Long.reverse(4022872459966575723L);
        connMask = (14155776 >>> 51 | 14155776 << ~51 + 1) & ~0;
        userSeedTwo = Long.reverse(-12352806157388693L);
        urlSeedB = Long.reverse(-4035225266123964416L);
        // 0x38000000 reversed sets bits 2, 3 and 4, so 28 cache slots.
        decodedCount = Integer.reverse(939524096);
        // 162 mod 32 is 2, so 112 >>> 2 is 28, while 112 << 30 overflows to 0. That gives 28
        // encoded entries, matching decodedCount.
        textCount = 112 >>> 162 | 112 << ~162 + 1;
        // Both arrays must exist before initStrings runs, since it writes decoderTexts[0] through
        // [27] directly. Allocating them after the call would make class initialization fail.
        cachedTexts = new String[decodedCount];
        decoderTexts = new String[textCount];
        // Runs last, so every index and key field above is already set. Any exception it throws
        // fails class initialization, and each later use of the class then fails as well.
        initStrings();
    }

    @Override
    protected void configure(HikariConfig config, LoginEntry conn) {
        // The driver name and URL come from decrypted entries 0 to 3. The username and password
        // are copied as they stand from the entry's getPath and getKey values.
        config.setDriverClassName(this.driverClassName());
        config.setJdbcUrl(this.buildJdbcUrl(conn));
        config.setUsername(conn.getPath());
        config.setPassword(conn.getKey());
    }

    @Override
    protected String driverClassName() {
        // driverIndexMask & driverIndex is 0 & -1 = 0, so this returns decrypted entry 0, keyed by
        // initKey, on every call.
        return callSite0(driverIndexMask & driverIndex, initKey);
    }

    @Override
    protected void applyDefaults(Properties properties, boolean advanced) {
        // Superclass defaults go in first. The putIfAbsent calls below then never replace a key
        // already present in properties, whether the caller or the superclass put it there.
        super.applyDefaults(properties, advanced);
        // With advanced false, only the superclass defaults apply.
        if (advanced) {
            // Each line adds one pair: the key is the entry at an even index and the value is the
            // entry after it, here entries 4 and 5. The twelve lines together cover entries 4 to
            // 27.
            properties.putIfAbsent(callSite1(urlMaskC, ConnectionFactory.keySeedFour), callSite2(timeMask, valueSeedSeven));
            properties.putIfAbsent(callSite3(factorMask, passSeedOne ^ urlSeedA), callSite4(marginMask, urlSeedE));
            // flagMask reverses 2^28 to 8 and maxMask is 9, so this pair is entries 8 and 9. Where
            // a key is an XOR of two fields, a(int, long) only ever sees the combined long.
            properties.putIfAbsent(callSite5(flagMask, cacheKeyOne), callSite6(maxMask, pwdSeedOne ^ valueSeedNine));
            properties.putIfAbsent(callSite7(pageMask & baseMask, nameSeedOne), callSite8(retryMask, saltSeedOne));
            properties.putIfAbsent(callSite9(poolMaskA, valueSeedTwo ^ hashSeedTwo), callSite10(countMask, userSeedOne ^ passSeedThree));
            properties.putIfAbsent(callSite11(shiftMask & waitMask, valueSeedEight), callSite12(labelMask, userSeedThree ^ valueSeedThree));
            properties.putIfAbsent(callSite13(poolSizeMask, tokenSeedOne), callSite14(spanMask, cacheKeyTwo ^ valueSeedEleven));
            properties.putIfAbsent(callSite15(idleMask, sessionKeyLow ^ passSeedTwo), callSite16(indexMask, valueSeedTen ^ saltSeedTwo));
            properties.putIfAbsent(callSite17(offsetMask, valueSeedFour ^ valueSeedSix), callSite18(timeoutMask, nameSeedThree ^ keySeedTwo));
            properties.putIfAbsent(callSite19(loopMask & extraMask, nameSeedTwo), callSite20(limitMask, valueSeedOne ^ nameSeedFour));
            properties.putIfAbsent(callSite21(bufferMask & leaseMask, valueSeedFive), callSite22(nodeMask & stepMask, valueSeedTwelve));
            // portMask (0x58000000 reversed, bits 1, 3 and 4) gives 26 and connMask gives 27, the
            // final pair in the table.
            properties.putIfAbsent(callSite23(portMask & sizeMask, sessionKeyHigh), callSite24(connMask, userSeedTwo ^ urlSeedB));
        }
    }

    @Override
    protected String buildJdbcUrl(LoginEntry conn) {
        // Concatenates entry 1, the name, entry 2, the port, entry 3 and the host, in that order.
        // A null name or host is appended as the text null. Each entry is decrypted on its first
        // use and reused afterwards.
        return callSite25(urlMaskA & urlMaskB, urlSeedD) + conn.getName() + callSite26(urlMaskD, urlSeedC) + conn.getPort() + callSite27(queueMask, keySeedThree ^ hashSeedOne) + conn.getHost();
    }

    // bootstrap for the string call sites; binds them to the static method a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Each call site resolves to the same static method, whatever name it was linked under.
        // The name argument only appears in the failure message below.
        try {
            // The method name comes from a one-byte array, and its descriptor is parsed with this
            // class's loader. asType adapts the handle to the requested (int, long) String type,
            // which the invokeExact calls in the callSite methods must match exactly.
            return new MutableCallSite(lookup.findStatic(ConnectionFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04c1\u04e3\u04e5\u04c5\u04e9\u0508\u0500\u0516\u0502\u04d1\u050f\u0505\u0513\u050d\u04d6\u04fb\u051d\u051c\u0514\u051a\u0514\u04e9", (byte) 76, 67), ConnectionFactory.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // A RuntimeException is not an Error, so CallSiteCell.site wraps it in a
            // BootstrapMethodError. That is a LinkageError, which the calling callSite method then
            // stores in its slot for good.
            throw new RuntimeException(StringDecoder7.B("\u017a\u0187\u0186\u0149\u0189\u0185\u0180\u0189\u0194\u0183\u0150\u018e\u0192\u018b\u018e\u0194\u0156\u04bc\u04df\u04f3\u04f2\u04ee\u04e5\u04eb\u04ea\u04e5\u04d7\u04eb\u016d", (byte) 76, 66) + name + StringDecoder7.D("\u04d3", (byte) 76, 68) + type.toString(), ex);
        }
    }

    private static MethodType callSiteType() {
        // The shared type of every string call site: an int table index and a long key in, the
        // decrypted String out. CallSiteCell.site rejects any site whose target type differs from
        // this.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the handle to c. It is looked up once and reused by every callSite method
        // while linking.
        CallSiteCell k = callSite_cells.get(1);
        if (k == null) {
            try {
                // bootstrapType must match c's parameter list exactly, or findStatic throws
                // NoSuchMethodException.
                k = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ConnectionFactory.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError by failure and
                // cached. Every later linking attempt then throws that same error without a new
                // lookup.
                k = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError err) {
                k = CallSiteCell.keep(1, null, err);
            }
        }
        // get returns the handle or throws the cached error. The cast relies on slot 1 only ever
        // receiving a MethodHandle.
        return (MethodHandle) k.get();
    }

    private static MethodType bootstrapType() {
        // Signature (Lookup, String, MethodType) returning Object, which is what c declares.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Immutable holder for one linkage outcome: either the site or handle object, or the
     * LinkageError that stopped it. Cells are published only through keep, so a slot never changes
     * once set.
     */
    private static final class CallSiteCell {
        final Object site;
        final LinkageError err;

        CallSiteCell(Object site, LinkageError err) {
            this.site = site;
            this.err = err;
        }

        Object get() {
            // A failed link is replayed on every use by rethrowing the same stored error instance.
            if (err != null) {
                throw err;
            }

            return site;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause, such as one from a failed class load during lookup, is
            // returned as it is rather than wrapped.
            if (e.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) e.getCause();
            }

            // Default mapping, overridden by the checks below. IllegalAccessException becomes
            // IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError and
            // NoSuchFieldException becomes NoSuchFieldError. Any other reflective exception stays
            // an IncompatibleClassChangeError.
            java.lang.LinkageError err = new java.lang.IncompatibleClassChangeError(e.getMessage());
            if (e instanceof java.lang.IllegalAccessException) {
                err = new java.lang.IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                err = new java.lang.NoSuchMethodError(e.getMessage());
            }

            if (e instanceof java.lang.NoSuchFieldException) {
                err = new java.lang.NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the original's cause when there is one, otherwise the
            // original exception itself.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * The cast to X is erased, so t is thrown as it is, checked or not, without wrapping.
         * Callers write throw pass(t) so the compiler treats that path as ending.
         */
        @SuppressWarnings("unchecked")
        static <X extends Throwable> RuntimeException pass(java.lang.Throwable t) throws X {
            throw (X) t;
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }

                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (java.lang.Error err) {
                throw err;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                // args are the lookup, the name and the expected MethodType, in the order c takes
                // them.
                final Object site = bootstrap.invokeWithArguments(args);
                // A bootstrap result that is not a CallSite is refused with ClassCastException,
                // which the catch below turns into a BootstrapMethodError.
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                // The target must already have exactly the requested type. c's asType call makes
                // this hold for (int, long) String.
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (java.lang.Error err) {
                // Errors, LinkageErrors included, pass through unchanged, and any other throwable
                // is wrapped. Callers therefore only need to catch LinkageError.
                throw err;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static CallSiteCell keep(int cell, Object site, java.lang.LinkageError err) {
            // compareAndSet writes only if the slot is still empty. When two threads link at once,
            // the loser's cell is dropped and both continue with the winner's, which is read back
            // on the next line.
            callSite_cells.compareAndSet(cell, null, new CallSiteCell(site, err));
            return callSite_cells.get(cell);
        }
    }

    // fills the encrypted string table that a(int, long) decrypts
    private static void initStrings() {
        try {
            // keySeedOne is set here rather than in the static block. It is XORed with the same
            // constant that a(int, long) applies to its key.
            keySeedOne = -3013400130411287553L;
            long fullKey = keySeedOne ^ 0x6db573fea07f6bb5L;
            // The cipher and key factory names come from byte arrays read as UTF-8, the same pair
            // that a(int, long) builds.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            // The eight key bytes are fullKey in big-endian order: byte i is (fullKey << 8i) >>>
            // 56. For example, 0x0102030405060708L gives 01, 02, and so on up to 08.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (fullKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (fullKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // The loop runs once, with pass 0, so the case 0 branch is the one that fills the
            // table.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each assignment stores the text that a StringDecoder7 call returns.
                        // a(int, long) later Base64-decodes that text, so each result must be
                        // valid Base64 of cipher text.
                        decoderTexts[0] = StringDecoder7.E("\u0598\u0577\u0593\u056a\u0599\u0592\u0592\u057e\u056b\u057f\u059d\u058f\u0572\u058e\u0571\u0591\u0595\u0593\u0588\u0576\u059e\u0565\u05a7\u058a\u0582\u0584\u05b3\u05a3\u0585\u057d\u05b4\u0584\u0573\u0587\u0590\u056d\u05b2\u05ae\u05b9\u059b\u05bb\u058e\u05aa\u0592\u0592\u05c0\u0598\u0579\u0587\u05b7\u05a1\u05c9\u0586\u05a3\u059a\u058a\u059c\u05a5\u059b\u05ab\u05c0\u059d\u05ce\u058d", (byte) 99, 69);
                        decoderTexts[1] = StringDecoder7.F("\u0598\u0599\u059a\u056f\u0571\u057a\u055b\u0570\u059c\u0561\u05a3\u0577\u0576\u059b\u0585\u059a\u0582\u05aa\u059b\u055d\u05ad\u0575\u0572\u0573", (byte) 99, 70);
                        decoderTexts[2] = StringDecoder7.D("\u0509\u054f\u0556\u0557\u0534\u0552\u0538\u054b\u055a\u052a\u052d\u0526", (byte) 99, 68);
                        decoderTexts[3] = StringDecoder7.A("\u017b\u0195\u01ba\u018e\u0182\u0175\u01c3\u01b7\u01a5\u01b7\u01c2\u018d", (byte) 99, 65);
                        decoderTexts[4] = StringDecoder7.B("\u01b2\u01b5\u0190\u01ac\u01ab\u01b1\u017b\u0180\u01a3\u01a4\u019a\u01b8\u01aa\u01ba\u0197\u018a\u01c0\u01b7\u0186\u018d\u01bd\u019b\u0198\u0199", (byte) 99, 66);
                        decoderTexts[5] = StringDecoder7.F("\u0587\u0554\u0589\u0595\u0553\u056d\u0594\u0590\u0576\u0582\u0582\u0567", (byte) 99, 70);
                        decoderTexts[6] = StringDecoder7.F("\u0572\u0573\u0572\u059a\u055c\u059d\u057e\u057d\u055c\u0558\u0576\u0598\u055f\u0572\u059c\u0582\u0599\u0594\u0580\u059a\u0562\u0596\u05aa\u05ac\u0584\u0599\u058b\u058f\u05ad\u0573\u05a1\u0585", (byte) 99, 70);
                        decoderTexts[7] = StringDecoder7.F("\u056f\u0569\u059a\u054d\u0589\u0575\u0556\u0599\u0574\u0570\u0576\u0567", (byte) 99, 70);
                        decoderTexts[8] = StringDecoder7.D("\u0531\u0532\u0531\u0559\u051b\u055c\u053d\u053c\u051b\u0517\u0538\u0555\u0541\u0523\u0542\u055d\u0521\u0556\u0561\u0554\u055e\u055f\u0549\u0537\u056d\u0545\u0552\u052d\u0565\u054e\u0527\u054a", (byte) 99, 68);
                        decoderTexts[9] = StringDecoder7.A("\u0191\u019e\u0196\u01bf\u01b1\u01bd\u0197\u019d\u01c4\u0198\u0198\u018d", (byte) 99, 65);
                        decoderTexts[10] = StringDecoder7.A("\u01ab\u01b9\u01c1\u01b6\u01b8\u01a2\u01b2\u01b8\u0196\u01a0\u01c1\u01a7\u01a3\u01c3\u018b\u018b\u018d\u01ac\u01d0\u01cb\u01cd\u01a1\u01d1\u019e\u01a3\u01b6\u01d8\u01a5\u01d8\u01d1\u01b4\u01ce", (byte) 99, 65);
                        decoderTexts[11] = StringDecoder7.A("\u01ad\u017a\u01af\u01bb\u0179\u0193\u01ba\u01b6\u019c\u01a8\u01a8\u018d", (byte) 99, 65);
                        decoderTexts[12] = StringDecoder7.E("\u056e\u0569\u0599\u0570\u058f\u0575\u055b\u055f\u0579\u0597\u058f\u05a2\u0598\u0585\u0598\u055e\u0596\u05a0\u0594\u057e\u056b\u059c\u0579\u058a\u059b\u056f\u058d\u056b\u056d\u05a0\u0570\u05a7", (byte) 99, 69);
                        decoderTexts[13] = StringDecoder7.D("\u0546\u0513\u0548\u0554\u0512\u052c\u0553\u054f\u0535\u0541\u0541\u0526", (byte) 99, 68);
                        decoderTexts[14] = StringDecoder7.B("\u018d\u01ba\u0190\u01bb\u01aa\u0179\u01ba\u0180\u017d\u019b\u017f\u01b1\u017c\u0187\u01a3\u0195\u01be\u01b9\u018a\u019a\u01bd\u01cf\u01d5\u01c6\u01a9\u01ca\u0190\u01a1\u01c6\u01a4\u01d2\u0198\u01af\u01af\u0199\u01e2\u01c2\u01d7\u01bc\u01e4\u01e6\u01a2\u01c4\u01ad", (byte) 99, 66);
                        decoderTexts[15] = StringDecoder7.C("\u0546\u0513\u0548\u0554\u0512\u052c\u0553\u054f\u0535\u0541\u0541\u0526", (byte) 99, 67);
                        decoderTexts[16] = StringDecoder7.A("\u01ae\u01b2\u0188\u018b\u017e\u01ad\u0197\u019b\u01be\u0194\u0197\u01c0\u01c6\u01c1\u01c3\u017f\u01b8\u018b\u01cf\u01c0\u01a1\u0189\u01a9\u018c\u01b2\u0191\u01d4\u018f\u01aa\u01d9\u01ad\u01a9", (byte) 99, 65);
                        decoderTexts[17] = StringDecoder7.E("\u0587\u0554\u0589\u0595\u0553\u056d\u0594\u0590\u0576\u0582\u0582\u0567", (byte) 99, 69);
                        decoderTexts[18] = StringDecoder7.B("\u0190\u01a9\u01b7\u01ad\u01c0\u0181\u018e\u017f\u017e\u019d\u01bf\u01a0\u0181\u019c\u01a8\u0183\u01ca\u0189\u01bc\u01d0\u01ab\u01ce\u019f\u01c5\u01a1\u0196\u01b6\u01d2\u01b9\u01da\u01c6\u019c\u01db\u01b0\u01a9\u01ce\u019a\u01d6\u01b2\u01e5\u01e0\u01e3\u01c0\u01ad", (byte) 99, 66);
                        decoderTexts[19] = StringDecoder7.C("\u0546\u0513\u0548\u0554\u0512\u052c\u0553\u054f\u0535\u0541\u0541\u0526", (byte) 99, 67);
                        decoderTexts[20] = StringDecoder7.E("\u0580\u0574\u0572\u054d\u0572\u0558\u0592\u0568\u0569\u057e\u0582\u0598\u05a4\u05a5\u0587\u0579\u0581\u05a1\u05a8\u0598\u05a3\u0589\u0583\u05a0\u0569\u057d\u05af\u05ab\u0581\u05ab\u0584\u05a8", (byte) 99, 69);
                        decoderTexts[21] = StringDecoder7.A("\u01ad\u017a\u01af\u01bb\u0179\u0193\u01ba\u01b6\u019c\u01a8\u01a8\u018d", (byte) 99, 65);
                        decoderTexts[22] = StringDecoder7.D("\u0538\u0538\u0523\u0512\u0553\u0532\u051a\u0532\u0511\u0539\u0518\u052c\u053f\u0558\u0537\u0539\u053d\u0559\u0543\u053a\u0563\u0558\u0549\u0528\u053f\u0568\u054d\u055d\u0550\u0560\u052f\u054b", (byte) 99, 68);
                        decoderTexts[23] = StringDecoder7.A("\u01ba\u01bb\u0199\u017f\u01aa\u0181\u019c\u01b1\u01c1\u01b9\u01b2\u018d", (byte) 99, 65);
                        decoderTexts[24] = StringDecoder7.F("\u0586\u0589\u056f\u059c\u0584\u0573\u058d\u056f\u0595\u056d\u055b\u0581\u0590\u0578\u05a0\u0561\u05a9\u0588\u05a3\u0581\u059d\u059c\u0582\u059d\u0568\u05b0\u05a6\u0585\u0573\u05a9\u0572\u05b2", (byte) 99, 70);
                        decoderTexts[25] = StringDecoder7.A("\u01ba\u01bb\u0199\u017f\u01aa\u0181\u019c\u01b1\u01c1\u01b9\u01b2\u018d", (byte) 99, 65);
                        decoderTexts[26] = StringDecoder7.C("\u0548\u052f\u054f\u0550\u054c\u0535\u052f\u0547\u0516\u051f\u0550\u0518\u0562\u053d\u055a\u053d\u0546\u0559\u0535\u0541\u0538\u0568\u056a\u0527\u0545\u0550\u054b\u0547\u0573\u0574\u0555\u0575", (byte) 99, 67);
                        // Entry 27 is the last of the 28 slots that textCount allocated.
                        decoderTexts[27] = StringDecoder7.F("\u0587\u0554\u0589\u0595\u0553\u056d\u0594\u0590\u0576\u0582\u0582\u0567", (byte) 99, 70);
                        break;
                    case 1:
                        decoderTexts[0] = StringDecoder7.A("\u01be\u019d\u01b9\u0190\u01bf\u01b8\u01b8\u01a4\u0191\u01a5\u01c3\u01b5\u0198\u01b4\u0197\u01b7\u01bb\u01b9\u01ae\u019c\u01c4\u018b\u01cd\u01b0\u01a8\u01aa\u01d9\u01c9\u01ab\u01a3\u01da\u01aa\u0199\u01ad\u01b6\u0193\u01d8\u01d4\u01df\u01c1\u01e1\u01b4\u01d0\u01b8\u01b8\u01e6\u01be\u019f\u01ad\u01dd\u01c7\u01ef\u01ac\u01bd\u01f1\u01ec\u01d4\u01e1\u01e5\u01cf\u01ca\u01ee\u01cb\u01d2", (byte) 99, 65);
                        decoderTexts[1] = StringDecoder7.A("\u01be\u01bf\u01c0\u0195\u0197\u01a0\u0181\u0196\u01c2\u0187\u01c7\u019b\u01b7\u01b6\u01a7\u01bc\u01a3\u01aa\u01ce\u01ab\u01a3\u01d1\u0198\u0199", (byte) 99, 65);
                        decoderTexts[2] = StringDecoder7.F("\u0589\u056c\u0592\u0566\u058d\u0568\u056f\u056d\u0579\u056d\u0582\u0567", (byte) 99, 70);
                        decoderTexts[3] = StringDecoder7.D("\u0548\u0555\u054b\u055b\u0536\u052f\u052e\u0557\u0534\u055d\u0531\u0526", (byte) 99, 68);
                        decoderTexts[4] = StringDecoder7.A("\u01b2\u01b5\u0190\u01ac\u01ab\u01b1\u017b\u0180\u01a3\u01a4\u019a\u01a0\u01c6\u019c\u01b9\u0184\u018a\u01a0\u018e\u01c0\u01be\u01bd\u01a8\u01a1\u01a6\u01b7\u01d2\u0193\u01ae\u01cc\u0192\u01c8", (byte) 99, 65);
                        decoderTexts[5] = StringDecoder7.C("\u0537\u0543\u0557\u052c\u052b\u0556\u054b\u0534\u0550\u0539\u0535\u052e\u0542\u0534\u053f\u0550\u0562\u055b\u0553\u0521\u0527\u0534\u0531\u0532", (byte) 99, 67);
                        decoderTexts[6] = StringDecoder7.D("\u0531\u0532\u0531\u0559\u051b\u055c\u053d\u053c\u051b\u0517\u0535\u0557\u051e\u0531\u055b\u0541\u0558\u0553\u053f\u0559\u0521\u0558\u055d\u054a\u0547\u0564\u0562\u055d\u0570\u054f\u0572\u0554", (byte) 99, 68);
                        decoderTexts[7] = StringDecoder7.C("\u0551\u0551\u0534\u0530\u0516\u0513\u052c\u054f\u055c\u052a\u0518\u0526", (byte) 99, 67);
                        decoderTexts[8] = StringDecoder7.B("\u0198\u0199\u0198\u01c0\u0182\u01c3\u01a4\u01a3\u0182\u017e\u019f\u01bc\u01a8\u018a\u01a9\u01c4\u0188\u01bd\u01c8\u01bb\u01c5\u01c7\u01c0\u01ad\u018f\u01cf\u01a7\u01cb\u0194\u01ab\u019c\u0195\u0190\u01b3\u01b2\u01b0\u01b2\u01d3\u01de\u01d7\u01be\u01b9\u01e6\u01ad", (byte) 99, 66);
                        decoderTexts[9] = StringDecoder7.A("\u017b\u01a8\u019d\u01ab\u01ae\u01c3\u0192\u0199\u01b2\u01b5\u0187\u018d", (byte) 99, 65);
                        decoderTexts[10] = StringDecoder7.F("\u0585\u0593\u059b\u0590\u0592\u057c\u058c\u0592\u0570\u057a\u059b\u0581\u057d\u059d\u0565\u0565\u0567\u0586\u05aa\u05a5\u05a7\u0580\u0576\u0569\u0584\u057a\u056a\u05af\u05a2\u059f\u05b1\u05b6", (byte) 99, 70);
                        decoderTexts[11] = StringDecoder7.A("\u0189\u01aa\u01a1\u01a1\u018a\u01b3\u0196\u0194\u01c2\u0198\u01ba\u018d", (byte) 99, 65);
                        decoderTexts[12] = StringDecoder7.E("\u056e\u0569\u0599\u0570\u058f\u0575\u055b\u055f\u0579\u0597\u058f\u05a2\u0598\u0585\u0598\u055e\u0596\u05a0\u0594\u057e\u056b\u05a9\u05a8\u05a6\u0598\u0563\u0571\u0580\u05a8\u0596\u056e\u0575\u0594\u0574\u05b7\u05af\u0575\u058b\u0577\u05b3\u057c\u058a\u0581\u0587", (byte) 99, 69);
                        decoderTexts[13] = StringDecoder7.E("\u0597\u058a\u0598\u0591\u058d\u0556\u0572\u0589\u0590\u0590\u059c\u0567", (byte) 99, 69);
                        decoderTexts[14] = StringDecoder7.E("\u0567\u0594\u056a\u0595\u0584\u0553\u0594\u055a\u0557\u0575\u0559\u058b\u0556\u0561\u057d\u056f\u0598\u0593\u0564\u0574\u0597\u05a9\u05af\u05a0\u0583\u05a4\u056a\u057b\u05a0\u057e\u05ac\u0572\u05a0\u0596\u058d\u05b0\u05a4\u059a\u057e\u05a0\u05bb\u059b\u057d\u0587", (byte) 99, 69);
                        decoderTexts[15] = StringDecoder7.F("\u0580\u0593\u059b\u0555\u0594\u0593\u0567\u0593\u0552\u057f\u0590\u0567", (byte) 99, 70);
                        decoderTexts[16] = StringDecoder7.A("\u01ae\u01b2\u0188\u018b\u017e\u01ad\u0197\u019b\u01be\u0194\u0197\u01c0\u01c6\u01c1\u01c3\u017f\u01b8\u018b\u01cf\u01c0\u01a1\u018c\u01a5\u01c7\u01cb\u01a1\u01ab\u01b6\u01b0\u01bc\u01b4\u01da\u01bd\u01d4\u01e1\u01d4\u01b8\u01b6\u01e1\u01c1\u01e4\u01a3\u01b4\u01ad", (byte) 99, 65);
                        decoderTexts[17] = StringDecoder7.C("\u054d\u054b\u0529\u0530\u055b\u0512\u0556\u0534\u0547\u0558\u0513\u053f\u0559\u051d\u0537\u055f\u0564\u053e\u053e\u0525\u051d\u0544\u0531\u0532", (byte) 99, 67);
                        decoderTexts[18] = StringDecoder7.D("\u0529\u0542\u0550\u0546\u0559\u051a\u0527\u0518\u0517\u0536\u0558\u0539\u051a\u0535\u0541\u051c\u0563\u0522\u0555\u0569\u0544\u0567\u0538\u055e\u053a\u052f\u054f\u056b\u0552\u0573\u055f\u0535\u0544\u0541\u056b\u0568\u054e\u053c\u0570\u0572\u054c\u055e\u054d\u0546", (byte) 99, 68);
                        decoderTexts[19] = StringDecoder7.D("\u052e\u0550\u0511\u0515\u0536\u053c\u053c\u052c\u0553\u0520\u0534\u051e\u0558\u055f\u0541\u055f\u0562\u0568\u0563\u0562\u0543\u0544\u0531\u0532", (byte) 99, 68);
                        decoderTexts[20] = StringDecoder7.D("\u053f\u0533\u0531\u050c\u0531\u0517\u0551\u0527\u0528\u053d\u0541\u0557\u0563\u0564\u0546\u0538\u0540\u0560\u0567\u0557\u0562\u0558\u054b\u054f\u056a\u054c\u0571\u0532\u054f\u0548\u054d\u056c", (byte) 99, 68);
                        decoderTexts[21] = StringDecoder7.F("\u0594\u0565\u0556\u0594\u057a\u0587\u0574\u0555\u0552\u057a\u0559\u0567", (byte) 99, 70);
                        decoderTexts[22] = StringDecoder7.B("\u019f\u019f\u018a\u0179\u01ba\u0199\u0181\u0199\u0178\u01a0\u017f\u0193\u01a6\u01bf\u019e\u01a0\u01a4\u01c0\u01aa\u01a1\u01ca\u01ab\u019c\u01cf\u01c6\u01d5\u01c2\u01cb\u01d2\u0193\u01c5\u019a", (byte) 99, 66);
                        decoderTexts[23] = StringDecoder7.D("\u0546\u0520\u0533\u054c\u053b\u0519\u051c\u054a\u0540\u0529\u054a\u0563\u054e\u052e\u0559\u0532\u0566\u0534\u0560\u0567\u056c\u056a\u0531\u0532", (byte) 99, 68);
                        decoderTexts[24] = StringDecoder7.A("\u01ac\u01af\u0195\u01c2\u01aa\u0199\u01b3\u0195\u01bb\u0193\u0181\u01a7\u01b6\u019e\u01c6\u0187\u01cf\u01ae\u01c9\u01a7\u01c3\u01c5\u01a2\u01cd\u01c8\u01c4\u01d8\u0198\u01ad\u01b9\u01c7\u01ab\u01ca\u01be\u0196\u019f\u01d1\u01a1\u01d6\u01bf\u01d9\u01c7\u01d6\u01ad", (byte) 99, 65);
                        decoderTexts[25] = StringDecoder7.A("\u0194\u01b5\u019d\u017c\u0193\u019f\u01bf\u01c2\u0186\u0192\u01c2\u018d", (byte) 99, 65);
                        decoderTexts[26] = StringDecoder7.C("\u0548\u052f\u054f\u0550\u054c\u0535\u052f\u0547\u0516\u051f\u0550\u0518\u0562\u053d\u055a\u053d\u0546\u0559\u0535\u0541\u0538\u055e\u053c\u056b\u052c\u0544\u0527\u0542\u0574\u056b\u0565\u0541", (byte) 99, 67);
                        decoderTexts[27] = StringDecoder7.D("\u052c\u0512\u0547\u0527\u054e\u0531\u0537\u0547\u0533\u0537\u053d\u0526", (byte) 99, 68);
                        break;
                    case 2:
                        decoderTexts[0] = StringDecoder7.C("\u052d\u0536\u0517\u051a\u0519\u0528\u054f\u0548\u0550\u053a\u0561\u051b\u054d\u0560\u0531\u053d\u0542\u0539\u053d\u0529\u055b\u0534\u0531\u0532", (byte) 99, 67);
                        break;
                    case 4:
                        decoderTexts[0] = StringDecoder7.E("\u0598\u0590\u0570\u059a\u0567\u0586\u0586\u0573\u0590\u056d\u0562\u0576\u055a\u05a2\u0583\u059d\u059a\u0584\u0588\u0573\u05a6\u059b\u0572\u0573", (byte) 99, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the failure unchanged, so class initialization fails with the real cause.
            // The JVM wraps any non-Error throwable from a static initializer in
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Same technique as CallSiteCell.pass: the erased cast lets any Throwable, including checked
     * cipher exceptions, leave without a throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static ConnectionFactory create(PluginHost<?> plugin, LoginEntry loginEntry) {
        // Passes a null HikariConfig consumer and otherwise behaves like the three-argument
        // overload.
        return create(plugin, loginEntry, null);
    }

    public static ConnectionFactory create(PluginHost<?> plugin, LoginEntry loginEntry, Consumer<HikariConfig> configStateConsumer) {
        // Uses ConfigFactory.standard. The consumer, which may be null, goes to the superclass
        // constructor unchanged.
        return new ConnectionFactory(plugin, loginEntry, configStateConsumer, ConfigFactory.standard);
    }

    public static ConnectionFactory createDefault(PluginHost<?> plugin, LoginEntry loginEntry) {
        // Like create without a consumer, but with ConfigFactory.legacy instead of the standard
        // factory.
        return new ConnectionFactory(plugin, loginEntry, null, ConfigFactory.legacy);
    }

    /**
     * Returns decrypted entry X under key L. The first call links a call site and caches it in
     * slot 0, and later calls invoke it directly. The other callSite methods share this structure
     * and differ only in their slot and link name.
     */
    private static String callSite0(int X, long L) {
        // Fast path: a non-null slot holds either a linked site or a stored error, and get throws
        // the error in the second case.
        final CallSiteCell k = callSite_cells.get(0);
        if (k != null) {
            try {
                // invokeExact needs the (int, long) String shape at this call, so the String cast
                // is part of the signature and must stay. Checked cipher exceptions from a(int,
                // long) come back through here.
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                // pass rethrows whatever a(int, long) or the linked target threw, without
                // wrapping.
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            // Links through bootstrapHandle and c. If another thread filled slot 0 first, keep
            // returns that thread's cell instead of this one.
            P = CallSiteCell.keep(
                    0,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e80",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            // A link failure is stored, so every later call rethrows the same error instead of
            // retrying the link.
            P = CallSiteCell.keep(0, null, err);
        }

        try {
            // P may be the error cell, in which case get throws and pass sends the error on to the
            // caller.
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    private ConnectionFactory(PluginHost<?> plugin, LoginEntry loginEntry, Consumer<HikariConfig> configStateConsumer, ConfigFactory configFactory) {
        // The constructor is private, so the three static factories are the only way to build an
        // instance. Every instance uses ClientContext.root.
        super(ClientContext.root, plugin, loginEntry, configStateConsumer, configFactory);
    }

    /**
     * Slot 7. applyDefaults calls it with maxMask, which is 9, so it returns entry 9, the value of
     * the third pair.
     */
    private static String callSite6(int X, long L) {
        final CallSiteCell k = callSite_cells.get(7);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    7,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e8f",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(7, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 27. buildJdbcUrl calls it with urlMaskD, which is 2, for the piece between the name and
     * the port.
     */
    private static String callSite26(int X, long L) {
        final CallSiteCell k = callSite_cells.get(27);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    27,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e83",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(27, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 19. applyDefaults passes timeoutMask: 21504 (bits 10, 12 and 14) rotated right by 10
     * gives 21, the value of the ninth pair.
     */
    private static String callSite18(int X, long L) {
        final CallSiteCell k = callSite_cells.get(19);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    19,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3eb3",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(19, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 6. applyDefaults passes flagMask, which is 8, the key of the third pair.
     */
    private static String callSite5(int X, long L) {
        final CallSiteCell k = callSite_cells.get(6);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    6,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e8c",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(6, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 10. applyDefaults passes poolMaskA, which is 12, the key of the fifth pair, with
     * valueSeedTwo ^ hashSeedTwo as the key.
     */
    private static String callSite9(int X, long L) {
        final CallSiteCell k = callSite_cells.get(10);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    10,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e98",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(10, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 9. applyDefaults passes retryMask, which is 11, the value of the fourth pair.
     */
    private static String callSite8(int X, long L) {
        final CallSiteCell k = callSite_cells.get(9);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    9,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e95",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(9, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 11. applyDefaults passes countMask: 0xB0000000 reversed sets bits 0, 2 and 3, giving
     * 13, the value of the fifth pair.
     */
    private static String callSite10(int X, long L) {
        final CallSiteCell k = callSite_cells.get(11);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    11,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e9b",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(11, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 22. applyDefaults passes bufferMask & leaseMask. 0x18000000 reversed is 24, and the
     * all-ones leaseMask keeps it, so this is the key of the eleventh pair.
     */
    private static String callSite21(int X, long L) {
        final CallSiteCell k = callSite_cells.get(22);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    22,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3ebc",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(22, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 24. applyDefaults passes portMask & sizeMask, which is 26, the key of the twelfth pair.
     */
    private static String callSite23(int X, long L) {
        final CallSiteCell k = callSite_cells.get(24);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    24,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3ec2",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(24, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 28, the last one. buildJdbcUrl passes queueMask, which is 3, for the piece before the
     * host, keyed by keySeedThree ^ hashSeedOne.
     */
    private static String callSite27(int X, long L) {
        final CallSiteCell k = callSite_cells.get(28);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    28,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e86",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(28, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 23. applyDefaults passes nodeMask & stepMask: 0x98000000 reversed is 25 and stepMask is
     * all ones, so this is the value of the eleventh pair.
     */
    private static String callSite22(int X, long L) {
        final CallSiteCell k = callSite_cells.get(23);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    23,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3ebf",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(23, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 26. buildJdbcUrl passes urlMaskA & urlMaskB, which is 1 & -1 = 1, for the text that
     * starts the URL.
     */
    private static String callSite25(int X, long L) {
        final CallSiteCell k = callSite_cells.get(26);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    26,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e80",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(26, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 3. applyDefaults passes timeMask, which is 5, the value of the first pair.
     */
    private static String callSite2(int X, long L) {
        final CallSiteCell k = callSite_cells.get(3);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    3,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e83",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(3, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 12. applyDefaults passes shiftMask & waitMask: 0x3800000 rotated right by 22 gives 14,
     * the key of the sixth pair.
     */
    private static String callSite11(int X, long L) {
        final CallSiteCell k = callSite_cells.get(12);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    12,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e9e",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(12, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 14. applyDefaults passes poolSizeMask: 2^29 rotated right by 25 is 16, the key of the
     * seventh pair.
     */
    private static String callSite13(int X, long L) {
        final CallSiteCell k = callSite_cells.get(14);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    14,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3ea4",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(14, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 25. applyDefaults passes connMask: 0xD80000 rotated right by 19 gives 27, the value of
     * the twelfth pair.
     */
    private static String callSite24(int X, long L) {
        final CallSiteCell k = callSite_cells.get(25);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    25,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3ec5",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(25, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 8. applyDefaults passes pageMask & baseMask: 0x50000000 reversed is 10, the key of the
     * fourth pair.
     */
    private static String callSite7(int X, long L) {
        final CallSiteCell k = callSite_cells.get(8);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    8,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e92",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(8, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 2. applyDefaults passes urlMaskC, which is 4, the key of the first pair, keyed by
     * keySeedFour.
     */
    private static String callSite1(int X, long L) {
        final CallSiteCell k = callSite_cells.get(2);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    2,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e80",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(2, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 21. applyDefaults passes limitMask: 0xE8000000 reversed sets bits 0, 1, 2 and 4, giving
     * 23, the value of the tenth pair.
     */
    private static String callSite20(int X, long L) {
        final CallSiteCell k = callSite_cells.get(21);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    21,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3eb9",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(21, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 5. applyDefaults passes marginMask: 448 (bits 6 to 8) rotated right by 6 is 7, the
     * value of the second pair.
     */
    private static String callSite4(int X, long L) {
        final CallSiteCell k = callSite_cells.get(5);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    5,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e89",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(5, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 4. applyDefaults passes factorMask, which is 6, the key of the second pair, with
     * passSeedOne ^ urlSeedA as the key.
     */
    private static String callSite3(int X, long L) {
        final CallSiteCell k = callSite_cells.get(4);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    4,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3e86",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(4, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 20. applyDefaults passes loopMask & extraMask: 1408 rotated right by 6 is 22, the key
     * of the tenth pair.
     */
    private static String callSite19(int X, long L) {
        final CallSiteCell k = callSite_cells.get(20);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    20,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3eb6",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(20, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 15. applyDefaults passes spanMask: 0x88000000 reversed sets bits 0 and 4, giving 17,
     * the value of the sixth pair.
     */
    private static String callSite14(int X, long L) {
        final CallSiteCell k = callSite_cells.get(15);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    15,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3ea7",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(15, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 13. applyDefaults passes labelMask: 120 >>> 3 is 15, the value of the fifth pair.
     */
    private static String callSite12(int X, long L) {
        final CallSiteCell k = callSite_cells.get(13);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    13,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3ea1",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(13, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 16. applyDefaults passes idleMask: 0x48000000 reversed sets bits 1 and 4, giving 18,
     * the key of the eighth pair.
     */
    private static String callSite15(int X, long L) {
        final CallSiteCell k = callSite_cells.get(16);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    16,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3eaa",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(16, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 17. applyDefaults passes indexMask: 0xC8000000 reversed sets bits 0, 1 and 4, giving
     * 19, the value of the eighth pair.
     */
    private static String callSite16(int X, long L) {
        final CallSiteCell k = callSite_cells.get(17);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    17,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3ead",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(17, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    /**
     * Slot 18. applyDefaults passes offsetMask: 0x28000000 reversed sets bits 2 and 4, giving 20,
     * the key of the ninth pair.
     */
    private static String callSite17(int X, long L) {
        final CallSiteCell k = callSite_cells.get(18);
        if (k != null) {
            try {
                return (String) ((java.lang.invoke.CallSite) k.get()).getTarget().invokeExact(X, L);
            } catch (java.lang.Throwable M) {
                throw CallSiteCell.pass(M);
            }
        }

        CallSiteCell P;
        try {
            P = CallSiteCell.keep(
                    18,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "\u3eb0",
                            callSiteType()
                    ),
                    null
            );
        } catch (java.lang.LinkageError err) {
            P = CallSiteCell.keep(18, null, err);
        }

        try {
            return (String) ((java.lang.invoke.CallSite) P.get()).getTarget().invokeExact(X, L);
        } catch (java.lang.Throwable E) {
            throw CallSiteCell.pass(E);
        }
    }

    // resolved by name from c(); decrypts the table entry at index once and caches it
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long from the call site is XORed first with 0x13 and then with the constant
        // initStrings also uses. The bytes of the result form the cipher key.
        long fullKey = (key ^ 0x13L) ^ 0x6DB573FEA07F6BB5L;
        // index must be from 0 to 27. Any other value throws ArrayIndexOutOfBoundsException before
        // any decryption.
        String cachedText = cachedTexts[index];
        // Only the first request for an index decrypts. Two threads arriving at once may both
        // decrypt and store the same text.
        if (cachedText == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A new Cipher is created on each cache miss, so no cipher object is shared
                // between calls.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // Lookup failures become an unchecked RuntimeException. The declared checked
                // exceptions cover only key setup and decryption.
                throw new RuntimeException(StringDecoder7.A("\u0150\u015d\u015c\u011f\u015f\u015b\u0156\u015f\u016a\u0159\u0126\u0164\u0168\u0161\u0164\u016a\u012c\u0492\u04b5\u04c9\u04c8\u04c4\u04bb\u04c1\u04c0\u04bb\u04ad\u04c1", (byte)55, 65));
            }
            // Big-endian bytes of fullKey, built exactly as in initStrings.
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(fullKey >>> 0x38);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte)(fullKey << 8 * i >>> 0x38);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes. A BadPaddingException
            // or IllegalBlockSizeException from doFinal propagates through the call site to the
            // caller unwrapped.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts the bytes, then reads the result as UTF-8
            // and caches it.
            cachedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decoderTexts[index])), StandardCharsets.UTF_8);
        }
        // Reads the slot again, so the cached text is returned on both the hit and the miss path.
        return cachedTexts[index];
    }
}

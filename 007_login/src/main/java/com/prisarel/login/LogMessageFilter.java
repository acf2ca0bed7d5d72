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
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor that takes only the final delegate. A null delegate is allowed
 * and then counts as accepting the record.
 */
@RequiredArgsConstructor
public final class LogMessageFilter implements Filter {

    private static long seedA = Long.reverse(2079123806644859948L);

    /**
     * These shift and reverse expressions fold to fixed values. rejectResult, defaultReject,
     * rejectResult1, order1, zeroLength, failResult and emptyArgsSize are 0. acceptOnError,
     * order3, failFlag and defaultAccept are 1. cacheSize and tableSize are 2. For tableSize,
     * 0x00010000 >>> 47 shifts by 47 & 31 = 15 and gives 2, while << -47 shifts by 17 and drops
     * the bit, giving 0.
     */
    private static int rejectResult = (0x00000000 >>> 199 | 0x00000000 << -199) & ~0;

    private static long seedB = Long.reverse(-2449958197289549824L);

    private static int defaultReject = Integer.reverse(0),

            cacheSize = Integer.reverse(0x40000000),

            acceptOnError = (0x00040000 >>> 178 | 0x00040000 << -178),

            rejectResult1 = (0x00000000 >>> 73 | 0x00000000 << -73) & ~0,

            order1 = (0x00000000 >>> 207 | 0x00000000 << ~207 + 1) & ~0,

            order3 = Integer.reverse(0x80000000),

            zeroLength = Integer.reverse(0),

            failFlag = Integer.reverse(0x80000000),

            failResult = Integer.reverse(0),

            tableSize = (0x00010000 >>> 47 | 0x00010000 << ~47 + 1) & ~0,

            emptyArgsSize = Integer.reverse(0);

    private static long seedC = Long.reverse(-4406059656768654292L);

    private static long seedD;

    private final Filter delegate;

    private static String[] decodedCache, encodedStrings;

    private boolean disabled;

    private static final Object[] EMPTY_PARAMS;

    private static int defaultAccept = Integer.reverse(-0x80000000);

    static {
        // This block must stay below cacheSize, tableSize and emptyArgsSize. Static initializers
        // run in textual order, so above those fields the arrays would get length 0 and initTables
        // would fail on index 0.
        decodedCache = new String[cacheSize];

        encodedStrings = new String[tableSize];

        initTables();

        EMPTY_PARAMS = new Object[emptyArgsSize];
    }

    // Bootstrap for the dynamic string sites; binds them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The lookup passed in belongs to this class, so its private static methods are reachable.
        // asType adapts the found handle to the type the site asks for.
        try {
            return new MutableCallSite(lookup.findStatic(LogMessageFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u013b\u015d\u015f\u013f\u0163\u0182\u017a\u0190\u017c\u014b\u0189\u017f\u018d\u0187\u0150\u0175\u0197\u0196\u018e\u0194\u018e\u0163",
                            (byte) 74, 65), LogMessageFilter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes an unchecked exception that carries the requested name
            // and type.
            throw new RuntimeException(StringDecoder7.A("\u0176\u0183\u0182\u0145\u0185\u0181\u017c\u0185\u0190\u017f\u014c\u018a\u018e\u0187\u018a\u0190\u0152\u04b7\u04e8\u04e8\u04e5\u04dd\u04e2\u04dc\u04e0\u04e3\u04e6\u04ef\u04f6\u04f3\u016b",
                    (byte) 74, 65) + name
                    + StringDecoder7.A("\u014d", (byte) 74, 65)
                    + type.toString(), e);
        }
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        // A null record, a null message, or a filter disabled by an earlier failure skips
        // matching. The decision then goes to the delegate at the end of the method.
        if (record != null && record.getMessage() != null && !disabled) {
            Object[] parameters = record.getParameters();

            // noneMatch stops at the first filter that matches. With no registered filters it is
            // true, and the record goes to the delegate unchanged.
            if (Logger2.getFilters().stream().noneMatch(filter -> {
                try {
                    // Null parameters are passed as the shared zero-length array, so filters never
                    // receive null.
                    return filter.filter(record.getLoggerName(), record.getMessage(), parameters == null ? EMPTY_PARAMS : parameters);
                } catch (Throwable e) {
                    // A throwing filter is reported with decoded entry 1 (order3 is 1) and counts
                    // as no match. It also sets disabled, so every later record bypasses all
                    // filters, not just the one that failed.
                    Logger2.report(siteDecodeFirst(order3, seedA ^ seedB), e, new Object[zeroLength]);
                    disabled = (failFlag != 0);

                    return failResult != 0;
                }
            })) {
                // No filter matched. The result is false when a delegate exists and rejects the
                // record, otherwise true.
                return delegate != null && !delegate.isLoggable(record) ? (rejectResult1 & 0x00000001) != 0 : (acceptOnError & 0x00000001) != 0;
            }

            // On a match the message is replaced with decoded entry 0 (order1 is 0). The record is
            // then dropped, because rejectResult is 0. The LogRecord object itself is changed.
            record.setMessage(siteDecodeSecond(order1, seedC));

            return rejectResult != 0;
        }

        // defaultReject is 0 and defaultAccept is 1, so this is plain delegation: false only when
        // a delegate exists and rejects.
        return delegate != null && !delegate.isLoggable(record) ? (defaultReject & 0x00000001) != 0 : (defaultAccept & 0x00000001) != 0;
    }

    // Fills the table of encrypted entries; only the first branch runs
    private static void initTables() {
        try {
            seedD = 3760497736320899896L;

            {
                long longKey = seedD ^ 0x79e66c8a4386ab17L;

                Cipher session = Cipher.getInstance(new String(new byte[]{
                        (byte) (11 + 57),
                        (byte) (66 + 3),
                        (byte) (16 + 67),
                        47,
                        (byte) (36 + 31),
                        (byte) (28 + 38),
                        (byte) (32 + 35),
                        (byte) (46 + 1),
                        (byte) (46 + 34),
                        75,
                        (byte) (23 + 44),
                        (byte) (64 + 19),
                        (byte) (34 + 19),
                        (byte) (41 + 39),
                        (byte) (15 + 82),
                        (byte) (96 + 4),
                        (byte) (10 + 90),
                        (byte) (9 + 96),
                        (byte) (79 + 31),
                        (byte) (77 + 26)
                },
                        StandardCharsets.UTF_8
                ));

                SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte) (68),
                        (byte) (65 + 4),
                        (byte) (53 + 30)
                },
                        StandardCharsets.UTF_8
                ));

                byte[] keyBytes = new byte[8];
                keyBytes[0] = ((byte) (longKey >>> 56));

                for (int i = 1 ; i < 8 ; i++) {
                    keyBytes[i] = ((byte) (longKey << (i * 8) >>> 56));
                }

                session.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));


                // Both table slots, 0 and 1, are filled by case 0. Entries stay in their encoded
                // form until a decrypts them on first use.
                for (int i = 1, m = 0 ; m < i ; m++) {
                    switch (m) {
                        case 4: {
                            encodedStrings[0] = StringDecoder7.E("\u0530\u04f7\u050d\u050b\u0505\u04f9\u04f8\u053a\u052a\u04ff\u0520\u0504\u0514\u0524\u0521\u0500\u0531\u0515\u0533\u054c\u0538\u052d\u0539\u0509\u0521\u0552\u051e\u051e\u0507\u0534\u0514\u0511",
                                    (byte) 4, 69);
                            break;
                        }
                        case 2: {
                            encodedStrings[0] = StringDecoder7.D("\u0405\u0414\u03fc\u0429\u0410\u041e\u043e\u03fb\u03ff\u040b\u0442\u0409",
                                    (byte) 4, 68);
                            break;
                        }
                        case 1: {
                            encodedStrings[0] = StringDecoder7.A("\u00b6\u00c9\u00b8\u00dc\u00d9\u00f5\u00c0\u00be\u0103\u00f1\u0107\u00fb\u00e8\u00e0\u00ff\u00ce\u00e0\u00ee\u00dd\u00cd\u00e9\u00de\u0116\u00f4\u00ec\u00f2\u00e5\u00da\u0119\u00e8\u00ed\u0116\u00de\u00fe\u011b\u00d9\u00ed\u00ff\u0101\u00e2\u00e5\u00f7\u010a\u00fd\u010d\u00ff\u0118\u00e9\u0130\u012a\u011e\u00ee\u0113\u00f5\u010e\u0131\u0115\u011a\u0110\u0129\u0138\u00f8\u0117\u011a",
                                    (byte) 4, 65);
                            encodedStrings[1] = StringDecoder7.E("\u0536\u052b\u0529\u0535\u050a\u04f6\u0516\u04f7\u0509\u04ff\u0537\u051d\u051a\u0524\u050f\u0508\u0509\u0540\u0505\u0537\u0503\u0518\u054c\u0528\u0546\u0545\u0554\u050f\u053e\u0508\u0558\u0551\u0527\u054b\u0550\u0517\u0548\u0554\u0519\u0539\u0533\u0521\u0533\u0528",
                                    (byte) 4, 69);
                            break;
                        }
                        case 0: {
                            encodedStrings[0] = StringDecoder7.F("\u04ef\u0502\u04f1\u0515\u0512\u052e\u04f9\u04f7\u053c\u052a\u0540\u0534\u0521\u0519\u0538\u0507\u0519\u0527\u0516\u0506\u0522\u0517\u054f\u052d\u0525\u052b\u051e\u0513\u0552\u0521\u0526\u054f\u0517\u0537\u0554\u0512\u0526\u0538\u053a\u051b\u051e\u0530\u0543\u0536\u0546\u0538\u0551\u0522\u0569\u0563\u0557\u0527\u054c\u0529\u055c\u0568\u0559\u054c\u0566\u0551\u0572\u0557\u056a\u0568",
                                    (byte) 4, 70);
                            encodedStrings[1] = StringDecoder7.C("\u0437\u042c\u042a\u0436\u040b\u03f7\u0417\u03f8\u040a\u0400\u0438\u041e\u041b\u0425\u0410\u0409\u040a\u0441\u0406\u0438\u0404\u0419\u044d\u0429\u0447\u0446\u0455\u0410\u043f\u0409\u0459\u0452\u0433\u044c\u0413\u045a\u0457\u0447\u042d\u0434\u0418\u045c\u045a\u0429",
                                    (byte) 4, 67);
                            break;
                        }
                    }

                }


            }
        } catch (Throwable thrown) {
            // Any failure, including a checked cipher exception, escapes unwrapped and fails class
            // initialisation.
            throw rethrow(thrown);
        }
    }

    // Decrypts the table entry at index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on seed. Callers pass seedA ^ seedB for entry 1 and seedC for entry
        // 0. Any other seed gives another key, and doFinal then throws or returns different bytes.
        long longKey = (seed ^ 0x0000007B ) ^ 0x79e66c8a4386ab17L;

        // Each index is decrypted once and then served from the cache. There is no lock, so
        // concurrent first calls may each decrypt and write the slot.
        if (decodedCache[index] == null) {
            Cipher session;
            SecretKeyFactory factory;
            try {
                session = Cipher.getInstance(new String(new byte[]{
                        (byte) (17 + 51),
                        (byte) (67 + 2),
                        (byte) (10 + 73),
                        (byte) (6 + 41),
                        (byte) (29 + 38),
                        (byte) (30 + 36),
                        (byte) (65 + 2),
                        (byte) (5 + 42),
                        (byte) (72 + 8),
                        (byte) (35 + 40),
                        (byte) (37 + 30),
                        (byte) (63 + 20),
                        (byte) (35 + 18),
                        (byte) (53 + 27),
                        (byte) (7 + 90),
                        (byte) (87 + 13),
                        (byte) (53 + 47),
                        (byte) (63 + 42),
                        (byte) (33 + 77),
                        103
                },
                        StandardCharsets.UTF_8
                ));

                factory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte) (62 + 6),
                        69,
                        83
                },
                        StandardCharsets.UTF_8
                ));

            } catch (Exception e) {
                // Only the algorithm lookups are wrapped here. Key and padding failures below
                // propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u082b\u085c\u085c\u0859\u0851\u0856\u0850\u0854\u0857\u085a\u0863\u086a\u0867",
                        (byte) 70, 68));
            }

            // The long is split big-endian, with keyBytes[0] as the top byte. For
            // 0x0102030405060708 the bytes are 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (longKey >>> 56));

            for (int i = 1 ; i < 8 ; i++) {
                keyBytes[i] = ((byte) (longKey << (i * 8) >>> 56));
            }

            session.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64 text; its decoded bytes are decrypted and read as UTF-8. An
            // index of 2 or more is outside both arrays.
            decodedCache[index] = new String(session.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    /**
     * Throws its argument unwrapped, so a checked Throwable passes without being declared. The
     * RuntimeException return type only lets callers write throw rethrow(...); the method never
     * returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteDecodeFirst(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                Object created = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decodeType()
                );
                cached = CallSiteCache.keep(0, created, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // A LinkageError cached while creating the site is rethrown here on every call, with
            // no retry.
            MethodHandle handle = (MethodHandle) ((CallSite) cached.get()).getTarget();
            // invokeExact requires the target type to be exactly (int, long)String, as given by
            // decodeType(). site already checked the target against that type.
            return (String) handle.invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                // Cell 1 caches the handle to c, which both sites share. Reflective failures are
                // turned into the matching LinkageError so they can be cached the same way.
                MethodHandle created = MethodHandles.lookup().findStatic(LogMessageFilter.class, "c", createCallSiteType());
                cached = CallSiteCache.keep(1, created, null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType createCallSiteType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Works like siteDecodeFirst but uses its own cell 2, so this site is bootstrapped separately.
     */
    private static String siteDecodeSecond(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                Object created = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decodeType()
                );
                cached = CallSiteCache.keep(2, created, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            MethodHandle handle = (MethodHandle) ((CallSite) cached.get()).getTarget();
            return (String) handle.invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        /**
         * Slot 0 is for siteDecodeFirst, 1 for the bootstrap handle and 2 for siteDecodeSecond.
         * Each slot holds either a value or the error met while creating it, and never changes
         * once set.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // Only the first writer wins. A thread that loses the race gets the winner's cell, so
            // all callers share one result even if several built one.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // Stored failures are permanent: every later get throws the same error object.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // args are lookup, name and type, in that order. A site whose target type differs
                // from args[2] is refused.
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged. Any other throwable is wrapped as
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField map to their matching Error, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
            // The cause is the original cause when there is one, else the exception itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

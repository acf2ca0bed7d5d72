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
import lombok.SneakyThrows;

/**
 * Lombok generates a constructor for the final delegate only; failed starts false.
 */
@RequiredArgsConstructor
public final class LoginLogFilter implements Filter {
    /**
     * Shift distances use only their low five bits: 194 acts as 2 and ~194+1 as 30, so this is 2 |
     * 0 = 2. decodedCount is also 2, so both tables hold indices 0 and 1.
     */
    private static int encodedCount = 8 >>> 194 | 8 << ~194 + 1;
    private static int decodedCount = (1 >>> 63 | 1 << ~63 + 1) & ~0;
    private static int argumentCount = Integer.reverse(0);

    /**
     * Evaluates to 1, the slot read for the error text when a filter throws; messageMaskA &
     * messageMaskB is 0 & -1 = 0, the slot used as replacement text.
     */
    private static int decryptIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int failedValue = 2 >>> 97 | 2 << ~97 + 1;
    private static int catchResult = Integer.reverse(0);
    private static int messageMaskA = Integer.reverse(0);
    private static int messageMaskB = Integer.reverse(-1);
    private static int returnOnReplace = Integer.reverse(0);
    /**
     * The delegate results evaluate to 0 and both defaults to 1, so the fallback returns false
     * when a delegate rejects the record and true otherwise.
     */
    private static int filteredDelegateResult = Integer.reverse(0);
    private static int nullRecordDelegateResult = Integer.reverse(0);
    private static int filteredDefault = (536870912 >>> 125 | 536870912 << ~125 + 1) & ~0;
    private static int nullRecordDefault = 524288 >>> 211 | 524288 << ~211 + 1;
    /**
     * Passed in place of null parameters so filters always get an array.
     */
    private static final Object[] emptyArguments = new Object[argumentCount];
    private static long cipherKey;
    private static long decryptKey = Long.reverse(1854372204871832534L);
    private static long messageSeed = Long.reverse(1854372204871832534L);

    private static String[] decodedStrings = new String[decodedCount];
    private static String[] encodedStrings = new String[encodedCount];

    static {
        // Must stay after the table fields above; static initializers run in order, so the arrays
        // exist when initStrings fills them.
        initStrings();
    }

    private final Filter delegate;
    /**
     * Set once any filter throws; from then on this instance skips filtering and uses only the
     * delegate fallback.
     */
    private boolean failed;

    // Decrypts the string table entry at the given index once and caches it.
    private static String a(int index, long decryptKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants; a different key at the call site yields a
        // different cipher key.
        long processInput = decryptKey ^ 0x69L ^ 0x189602fdb682963bL;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (36 + 32), 69, (byte) (76 + 7), (byte) (27 + 20), (byte) (53 + 14), (byte) (2 + 64), (byte) (66 + 1), (byte) (36 + 11), (byte) (48 + 32), (byte) (7 + 68), 67, (byte) (11 + 72), (byte) (48 + 5), (byte) (75 + 5), (byte) (23 + 74), (byte) (54 + 46), (byte) (45 + 55), (byte) (67 + 38), (byte) (32 + 78), (byte) (39 + 64)
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (45 + 24), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0178\u0185\u0184\u0147\u0187\u0183\u017e\u0187\u0192\u0181\u014e\u018c\u0190\u0189\u018c\u0192\u0154\u04e9\u04c7\u04e7\u04e7\u04be\u04e3\u04dd\u04f3\u04e1\u04ee", (byte) 75, 66));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (processInput >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 then right by 56 takes byte i counting from the most
                // significant, so key[0]..key[7] is the long in big-endian order.
                key[i] = (byte) (processInput << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, so the same key and input always decrypt to the same
            // text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    // Bootstrap method for the string call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // asType adapts the found handle to the call site's type; any lookup failure is
            // rethrown with the site name and type.
            return new MutableCallSite(caller.findStatic(LoginLogFilter.class, new String(new byte[]{
                    97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00d3\u00f5\u00f7\u00d7\u00fb\u011a\u0112\u0128\u0114\u00e3\u0121\u0117\u0125\u011f\u00e8\u010d\u012f\u012e\u0126\u012c\u0126\u00fb", (byte) 22, 66), LoginLogFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u045a\u0467\u0466\u0429\u0469\u0465\u0460\u0469\u0474\u0463\u0430\u046e\u0472\u046b\u046e\u0474\u0436\u07cb\u07a9\u07c9\u07c9\u07a0\u07c5\u07bf\u07d5\u07c3\u07d0\u044c", (byte) 22, 67) + name + StringDecoder7.A("\u00e5", (byte) 22, 65) + type.toString(), e);
        }
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        // Null records, null messages or a failed instance bypass the filters and go straight to
        // the fallback below.
        if (record != null && record.getMessage() != null && !failed) {
            Object[] recordParameters = record.getParameters();
            // noneMatch stops at the first filter returning true; the record is left as is only
            // when none claims it.
            if (LogFilters.getFilters().stream().noneMatch(filter -> {
                try {
                    return filter.filter(record.getLoggerName(), record.getMessage(), recordParameters == null ? emptyArguments : recordParameters);
                } catch (Throwable t) {
                    LogFilters.logError(decryptSite(decryptIndex, decryptKey), t);
                    failed = failedValue != 0;
                    return catchResult != 0;
                }
            })) {
                return delegate != null && !delegate.isLoggable(record) ? (filteredDelegateResult & 1) != 0 : (filteredDefault & 1) != 0;
            }
            // The replacement is written into the shared record, yet this filter still returns
            // false, so the record is not logged here.
            record.setMessage(messageSite(messageMaskA & messageMaskB, messageSeed));
            return returnOnReplace != 0;
        }
        return delegate != null && !delegate.isLoggable(record) ? (nullRecordDelegateResult & 1) != 0 : (nullRecordDefault & 1) != 0;
    }

    @SneakyThrows
    private static void initStrings() {
        cipherKey = 7767158016330186225L;
        long key = cipherKey ^ 0x189602fdb682963bL;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{
                (byte) (49 + 19), (byte) (28 + 41), (byte) (14 + 69), (byte) (16 + 31), (byte) (43 + 24), (byte) (41 + 25), (byte) (61 + 6), 47, (byte) (31 + 49), 75, (byte) (49 + 18), (byte) (67 + 16), (byte) (7 + 46), (byte) (23 + 57), (byte) (29 + 68), (byte) (90 + 10), (byte) (29 + 71), (byte) (9 + 96), (byte) (76 + 34), (byte) (95 + 8)
        }, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                68, (byte) (64 + 5), 83
        }, StandardCharsets.UTF_8));
        byte[] processInput = new byte[8];
        processInput[0] = (byte) (key >>> 56);
        for (int processIndex = 1; processIndex < 8; processIndex++) {
            processInput[processIndex] = (byte) (key << (processIndex * 8) >>> 56);
        }

        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(processInput)), new IvParameterSpec(new byte[8]));

        int stringCount = 1;
        for (int index = 0; index < stringCount; index++) {
            switch (index) {
                case 0:
                    encodedStrings[0] = StringDecoder7.B("\u0114\u0105\u0117\u0100\u0126\u014a\u0105\u0138\u011e\u0141\u0108\u0140\u0127\u0119\u0132\u014f\u0146\u0134\u014e\u0158\u0121\u014a\u0110\u0149\u0128\u012a\u012a\u0140\u0116\u011f\u013e\u015e\u0132\u0155\u0146\u0150\u015a\u0127\u0146\u0137\u0155\u012c\u0128\u0142\u013b\u0146\u0124\u012c\u0149\u0174\u014c\u014f\u0146\u0167\u0139\u0147\u017c\u0159\u0148\u013d\u014b\u016e\u0161\u0141", (byte) 38, 66);
                    // Index 1 is within bounds because encodedCount evaluates to 2.
                    encodedStrings[1] = StringDecoder7.A("\u013f\u0111\u0142\u012f\u0135\u011c\u011a\u0138\u0117\u010c\u010d\u010a\u013e\u012b\u010c\u0144\u011e\u0124\u0115\u012a\u0148\u0113\u014c\u012c\u0158\u0152\u012b\u0138\u011a\u015c\u0118\u015b\u013a\u0143\u0146\u0154\u0148\u0147\u0126\u0149\u0137\u0145\u0160\u0133", (byte) 38, 65);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.F("\u052b\u051c\u052e\u0517\u053d\u0561\u051c\u054f\u0535\u0558\u051f\u0557\u053e\u0530\u0549\u0566\u055d\u054b\u0565\u056f\u0538\u0561\u0527\u0560\u053f\u0541\u0541\u0557\u052d\u0536\u0555\u0575\u0549\u056c\u055d\u0567\u0571\u053e\u055d\u054e\u056c\u0543\u053f\u0559\u0552\u055d\u053b\u0543\u0560\u058b\u0563\u0566\u055d\u0583\u0587\u054f\u055c\u0562\u054b\u0560\u056a\u0565\u056d\u058e", (byte) 38, 70);
                    encodedStrings[1] = StringDecoder7.B("\u013f\u0111\u0142\u012f\u0135\u011c\u011a\u0138\u0117\u010c\u010d\u010a\u013e\u012b\u010c\u0144\u011e\u0124\u0115\u012a\u0148\u0113\u014c\u012c\u0158\u0152\u012b\u0138\u011a\u015c\u0118\u015b\u011f\u013c\u013f\u0144\u011f\u0156\u0141\u015f\u0144\u013a\u014e\u0133", (byte) 38, 66);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.D("\u0488\u048f\u04a2\u046f\u046f\u0465\u048f\u0495\u0490\u0496\u0473\u0498\u0469\u049c\u0476\u047d\u0489\u04a0\u046e\u0480\u0493\u04a3\u047a\u047b", (byte) 38, 68);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.C("\u049a\u049f\u048a\u0484\u0480\u0470\u047c\u0484\u0475\u0478\u0469\u046f", (byte) 38, 67);
                    break;
                default:
                    break;
            }
        }
    }

    // Call site that resolves string table entries through the bootstrap method c.
    private static String decryptSite(int i, long key) {
        // Slot 0 links once; a LinkageError is stored too, so later calls rethrow it instead of
        // retrying.
        CallSiteLinkage cached = CallSiteLinkage.get(0);
        if (cached == null) {
            try {
                MethodHandle handle = bootstrap();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                cached = CallSiteLinkage.store(0, CallSiteLinkage.site(handle, lookup, "\u3e80", MethodType.methodType(String.class, int.class, long.class)), null);
            }
            catch (LinkageError error) {
                cached = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which site()
            // checks when linking.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static MethodHandle bootstrap() {
        // Slot 1 caches the handle for c; reflective failures become the matching LinkageError and
        // are cached the same way.
        CallSiteLinkage cached = CallSiteLinkage.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(LoginLogFilter.class, "c", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
            }
            catch (ReflectiveOperationException e) {
                cached = CallSiteLinkage.store(1, null, CallSiteLinkage.cause(e));
            }
            catch (LinkageError error) {
                cached = CallSiteLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static String messageSite(int mask, long seed) {
        CallSiteLinkage cached = CallSiteLinkage.get(2);
        if (cached == null) {
            try {
                MethodHandle handle = bootstrap();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                cached = CallSiteLinkage.store(2, CallSiteLinkage.site(handle, lookup, "\u3e80", MethodType.methodType(String.class, int.class, long.class)), null);
            }
            catch (LinkageError error) {
                cached = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * One slot per cached link: 0 and 2 hold call sites, 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cache = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int index, Object value, LinkageError error) {
            // Only the first stored entry wins; a losing thread returns the winner's entry, so
            // every caller sees one site or one error.
            cache.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cache.get(index);
        }

        static CallSiteLinkage get(int index) {
            return cache.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static LinkageError cause(ReflectiveOperationException e) {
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

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a site of any other type is rejected.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a Lookup first parameter and at least two parameters; identity on
                // args[2] casts the result to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

    }
}

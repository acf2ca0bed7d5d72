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

import lombok.SneakyThrows;

/**
 * Log filter that runs every registered LogFilters rule and swaps the message of any record a rule
 * matches; one instance stops consulting the rules for good after a rule throws.
 */
public final class LogMessageFilter2 implements Filter {

    private final Filter delegate;
    private boolean suppressed;

    private static int errorMessageMask;
    private static long errorMessageKey;
    private static int emptyParameterCount;
    private static int replacementMessageIndex;
    private static long cipherSeed;
    private static int replacedResult;
    private static String[] decodedMessages;
    private static int encodedMessageCount;
    private static final Object[] emptyParameters;
    private static int passRejectedResult;
    private static int passAcceptedResult = Integer.reverse(Integer.MIN_VALUE);
    private static int suppressFlag;
    private static int errorMessageIndex;
    private static long replacementMessageKey;
    private static int failedFilterResult;
    private static int rejectedResult;
    private static int acceptedResult;
    private static int replacementMessageMask;
    private static int decodedMessageCount;
    private static int errorArgumentCount;
    private static String[] encodedMessages;

    static {
        // These constants fold to fixed values: Integer.reverse(0) is 0 and
        // Integer.reverse(Integer.MIN_VALUE) is 1, so the pass results are 0 (reject) and 1
        // (accept).
        passRejectedResult = Integer.reverse(0);
        acceptedResult = Integer.reverse(Integer.MIN_VALUE);
        // Rotating 0 by any distance stays 0, so a record the delegate rejects is dropped.
        rejectedResult = (0 >>> 53 | 0 << -53) & ~0;
        replacementMessageIndex = (0 >>> 240 | 0 << -240) & ~0;
        // Integer.reverse(-1) is -1, so masking with it leaves the index unchanged (0 & -1 is 0).
        replacementMessageMask = Integer.reverse(-1);
        replacementMessageKey = Long.reverse(1644022932537644423L);
        replacedResult = 0 >>> 232 | 0 << ~232 + 1;
        // The shift pair is a right rotation, and int shift distances use only the low five bits:
        // 95 acts as 31 and -95 as 1, so MIN_VALUE becomes 1.
        errorMessageIndex = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1;
        errorMessageMask = -1 >>> 105 | -1 << -105;
        errorMessageKey = Long.reverse(1644022932537644423L);
        errorArgumentCount = Integer.reverse(0);
        // 234 acts as 10, so 1024 >>> 10 is 1 and 1024 << 22 overflows to 0; the flag is 1.
        suppressFlag = 1024 >>> 234 | 1024 << -234;
        failedFilterResult = Integer.reverse(0);
        // Integer.reverse(1 << 30) is 2, and 1 rotated right by 31 is also 2, so both arrays hold
        // two slots: 0 for the replacement text, 1 for the error text.
        decodedMessageCount = Integer.reverse(1073741824);
        encodedMessageCount = (1 >>> 159 | 1 << ~159 + 1) & ~0;
        emptyParameterCount = Integer.reverse(0);
        // The arrays must exist before initEncodedMessages writes into them.
        decodedMessages = new String[decodedMessageCount];
        encodedMessages = new String[encodedMessageCount];
        // Checked exceptions escape unwrapped here and surface as ExceptionInInitializerError,
        // leaving the class unusable.
        initEncodedMessages();
        emptyParameters = new Object[emptyParameterCount];
    }

    @SneakyThrows
    private static void initEncodedMessages() {
        cipherSeed = -2186215003185673462L;
        long cipherSeedk = cipherSeed ^ 0x2156260084727edaL;
        Cipher cipherd = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (23 + 46),
                (byte) (63 + 20), (byte) (45 + 2), 67, (byte) (19 + 47), 67, (byte) (28 + 19), (byte) (7 + 73),
                (byte) (47 + 28), (byte) (27 + 40), (byte) (77 + 6), (byte) (49 + 4), (byte) (37 + 43),
                (byte) (48 + 49), (byte) (11 + 89), (byte) (50 + 50), (byte) (70 + 35), (byte) (65 + 45),
                (byte) (18 + 85)}, StandardCharsets.UTF_8));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (33 + 35), 69, 83}, StandardCharsets.UTF_8));
        byte[] cipherKey = new byte[8];
        // The key is the eight bytes of cipherSeedk, most significant first; a seed of
        // 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}.
        cipherKey[0] = (byte) (cipherSeedk >>> 56);
        for (int i = 1; i < 8; i++) {
            cipherKey[i] = (byte) (cipherSeedk << i * 8 >>> 56);
        }
        cipherd.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(cipherKey)), new IvParameterSpec(new byte[8]));
        int endp = 1;
        // endp is 1, so only case 0 runs.
        for (int i = 0; i < endp; i++) {
            switch (i) {
                case 0:
                    encodedMessages[0] = StringDecoder7.F("\u0555\u0550\u054f\u056e\u0569\u0565\u0551\u0564\u0576\u054d\u055b\u053f\u0556\u0570\u057d\u0580\u054f\u0559\u055c\u0559\u0543\u0559\u058a\u0574\u058d\u0569\u0565\u0587\u058b\u057f\u0571\u0586\u0596\u0550\u0589\u0596\u0565\u0554\u0573\u058a\u059b\u0579\u0559\u055a\u055b\u0558\u05a1\u055c\u0599\u059f\u0590\u0570\u05aa\u059e\u0579\u0569\u059e\u0596\u058a\u057d\u05a2\u05a0\u0588\u0574",
                            (byte) 64, 70);
                    encodedMessages[1] = StringDecoder7.C("\u04cd\u04dd\u04e5\u04df\u04bd\u04d4\u04dc\u04b2\u04ee\u04d2\u04c8\u04b5\u04ed\u04e4\u04c8\u04ee\u04d9\u04eb\u04d6\u04ed\u04ee\u04bf\u04d3\u04ef\u04c4\u04f3\u04d3\u04f2\u04df\u04c7\u0502\u04e5\u04c6\u04c7\u04cd\u04e3\u04f3\u04ce\u04dc\u04de\u04c8\u04d7\u04d7\u04dd",
                            (byte) 64, 67);
                    break;
                case 1:
                    encodedMessages[0] = StringDecoder7.F("\u0555\u0550\u054f\u056e\u0569\u0565\u0551\u0564\u0576\u054d\u055b\u053f\u0556\u0570\u057d\u0580\u054f\u0559\u055c\u0559\u0543\u0559\u058a\u0574\u058d\u0569\u0565\u0587\u058b\u057f\u0571\u0586\u0596\u0550\u0589\u0596\u0565\u0554\u0573\u058a\u059b\u0579\u0559\u055a\u055b\u0558\u05a1\u055c\u0599\u059f\u0590\u0570\u05aa\u05a5\u057e\u0577\u0584\u057d\u0583\u05ac\u05b1\u0581\u0580\u0595",
                            (byte) 64, 70);
                    encodedMessages[1] = StringDecoder7.F("\u0554\u0564\u056c\u0566\u0544\u055b\u0563\u0539\u0575\u0559\u054f\u053c\u0574\u056b\u054f\u0575\u0560\u0572\u055d\u0574\u0575\u0546\u055a\u0576\u054b\u057a\u055a\u0579\u0566\u054e\u0589\u056c\u0588\u058a\u0574\u0552\u0558\u0569\u0551\u0557\u059b\u0573\u056f\u0564",
                            (byte) 64, 70);
                    break;
                case 2:
                    encodedMessages[0] = StringDecoder7.B("\u0166\u016f\u0146\u017c\u0169\u016f\u0177\u0147\u014d\u014a\u013d\u017f\u0180\u0161\u0167\u0179\u0150\u016a\u014a\u0174\u0178\u017b\u0152\u0153",
                            (byte) 64, 66);
                    break;
                case 4:
                    encodedMessages[0] = StringDecoder7.E("\u054a\u0560\u0535\u0532\u0567\u056b\u0552\u0536\u057a\u0554\u053a\u0558\u0552\u056a\u057c\u0536\u057f\u057d\u0539\u0556\u0577\u0588\u054f\u0550",
                            (byte) 64, 69);
                    break;
                default:
                    break;
            }
        }
    }

    // Bootstrap method, looked up by name from the call site linkage below.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target handle is adapted with asType to the requested type, so site() sees a
            // target whose type equals the caller's type.
            return new MutableCallSite(lookup.findStatic(LogMessageFilter2.class,
                    new String(new byte[]{97},
                            StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0497\u04b9\u04bb\u049b\u04bf\u04de\u04d6\u04ec\u04d8\u04a7\u04e5\u04db\u04e9\u04e3\u04ac\u04d1\u04f3\u04f2\u04ea\u04f0\u04ea\u04bf",
                            (byte) 62, 67), LogMessageFilter2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u015e\u016b\u016a\u012d\u016d\u0169\u0164\u016d\u0178\u0167\u0134\u0172\u0176\u016f\u0172\u0178\u013a\u04c1\u04c4\u04d5\u04c1\u04c3\u04d2\u04b8\u04c5\u04ba\u04b0\u04d0\u04ca\u04be\u04d8\u04ce\u0155",
                    (byte) 62, 66) + name + StringDecoder7.F("\u0534", (byte) 62, 70) + type.toString(), e);
        }
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        // After a rule has thrown, suppressed skips the rules and only the delegate decides; a
        // null record or message goes the same way.
        if (record != null && record.getMessage() != null && !suppressed) {
            Object[] parameters = record.getParameters();
            // noneMatch stops at the first rule that returns true, so later rules do not see that
            // record.
            if (LogFilters.all().stream()
                    .noneMatch(filter -> {
                try {
                    return filter.filter(record.getLoggerName(), record.getMessage(),
                            parameters == null ? emptyParameters : parameters);
                } catch (Throwable e) {
                    LogFilters.error(decodeErrorMessage(errorMessageIndex & errorMessageMask, errorMessageKey), e, new Object[errorArgumentCount]);
                    // suppressFlag is 1, so one failing rule turns off filtering for this
                    // instance.
                    suppressed = suppressFlag != 0;
                    // failedFilterResult is 0, so a throwing rule counts as not matching.
                    return failedFilterResult != 0;
                }
            })) {
                // With no delegate, or one that accepts, the record is logged; rejectedResult is
                // 0.
                return delegate != null && !delegate.isLoggable(record) ? (rejectedResult & 1) != 0 : (acceptedResult & 1) != 0;
            }
            // A matched record gets the text from slot 0 and is then rejected, since
            // replacedResult is 0.
            record.setMessage(decodeReplacementMessage(replacementMessageIndex & replacementMessageMask, replacementMessageKey));
            return replacedResult != 0;
        }
        return delegate != null && !delegate.isLoggable(record) ? (passRejectedResult & 1) != 0 : (passAcceptedResult & 1) != 0;
    }

    // Looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed with 0x62 before the same eight-byte split used in initEncodedMessages.
        long cipherSeedk = key ^ 0x62L ^ 0x2156260084727edaL;
        // Each slot is decrypted once and cached, although two threads arriving together may each
        // decrypt it.
        if (decodedMessages[index] == null) {
            Cipher cipherd;
            SecretKeyFactory factory;
            try {
                cipherd = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (13 + 56),
                        (byte) (20 + 63), (byte) (10 + 37), (byte) (8 + 59), 66, (byte) (23 + 44), (byte) (8 + 39),
                        (byte) (71 + 9), (byte) (21 + 54), (byte) (11 + 56), (byte) (56 + 27), (byte) (43 + 10),
                        (byte) (66 + 14), (byte) (64 + 33), (byte) (68 + 32), 100, (byte) (99 + 6), (byte) (68 + 42),
                        (byte) (57 + 46)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (36 + 32), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01a0\u01ad\u01ac\u016f\u01af\u01ab\u01a6\u01af\u01ba\u01a9\u0176\u01b4\u01b8\u01b1\u01b4\u01ba\u017c\u0503\u0506\u0517\u0503\u0505\u0514\u04fa\u0507\u04fc\u04f2\u0512\u050c\u0500\u051a\u0510",
                        (byte) 95, 66));
            }
            byte[] cipherKey = new byte[8];
            cipherKey[0] = (byte) (cipherSeedk >>> 56);
            for (int i = 1; i < 8; i++) {
                cipherKey[i] = (byte) (cipherSeedk << i * 8 >>> 56);
            }
            cipherd.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(cipherKey)), new IvParameterSpec(new byte[8]));
            decodedMessages[index] = new String(cipherd.doFinal(Base64.getDecoder().decode(encodedMessages[index])), StandardCharsets.UTF_8);
        }
        return decodedMessages[index];
    }

    public LogMessageFilter2(Filter delegate) {
        this.delegate = delegate;
    }

    private static String decodeErrorMessage(int index, long key) {
        // Cell 0 caches the linked call site for the error text; cell 2 does the same for the
        // replacement text, and cell 1 caches the bootstrap handle.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String shape, so the cast and the
            // argument types must stay as written.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable, checked or not, without wrapping it.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LogMessageFilter2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeReplacementMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Per-slot holder for a linked value or the LinkageError from linking; either is fixed once
     * stored.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            CallSiteLinker entry = new CallSiteLinker(value, error);
            // Only the first stored entry wins, so racing linkers all return the same call site,
            // and a failed link keeps throwing the same error.
            cells.compareAndSet(cell, null, entry);
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Applies the checks made when a dynamic call site is linked: the result must be a
         * CallSite whose target type equals the requested type in arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError: a cause that is already
         * a LinkageError is returned as is; otherwise later checks override earlier ones and the
         * cause is kept.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
            }

            return error;
        }

        /**
         * The unchecked cast lets a checked Throwable be thrown from a method without a throws
         * clause; the declared return type lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

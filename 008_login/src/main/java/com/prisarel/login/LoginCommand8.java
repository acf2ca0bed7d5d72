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

public class LoginCommand8 extends CommandDispatcher {

    private static final String decodedLabelA;
    private static final String decodedLabelB;

    // Looked up by name from the bootstrap method c; decrypts and caches one entry of encodedStrings.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants to form the 64-bit DES key; its bytes are then
        // taken most significant first.
        long key = seed ^ 0x7bL ^ 0x26a8ac286e8359d1L;
        // Each index is decrypted only once. Later calls return the cached string and ignore their
        // seed.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), (byte) (48 + 21), (byte) (28 + 55), (byte) (5 + 42), (byte) (27 + 40), (byte) (24 + 42), (byte) (17 + 50), (byte) (41 + 6), (byte) (29 + 51), (byte) (43 + 32), (byte) (34 + 33), (byte) (6 + 77), (byte) (35 + 18), (byte) (79 + 1), (byte)'a', (byte)'d', (byte) (28 + 72), (byte) (76 + 29), (byte) (46 + 64), (byte) (58 + 45)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (12 + 57), (byte)'S'}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures become unchecked, so the throws clause lists only errors from
                // key setup and decryption.
                throw new RuntimeException(StringDecoder7.B("\u014e\u015b\u015a\u011d\u015d\u0159\u0154\u015d\u0168\u0157\u0124\u0162\u0166\u015f\u0162\u0168\u012a\u04bf\u04c6\u04b9\u04b5\u04c3\u04a1\u04b7\u0497\u04c0", (byte)54, 66));
            }
            // Splits the key big-endian into 8 bytes, as DESKeySpec needs at least 8. For example,
            // 0x0102030405060708L gives 01, 02 … 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i*8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. It is decoded to bytes, decrypted, and read back as
            // UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static long cipherKey;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static final int encodedCount4;
    private static final int decodedCount;

    /**
     * Fills encodedStrings, which must already be allocated. Any failure is rethrown unchanged, so
     * class initialization fails.
     */
    private static void initEncryptedStrings() {
        int blockIndex = 1;
        try {
            cipherKey = -3012739608953041412L;
            long key = cipherKey ^ 0x26a8ac286e8359d1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte) (21 + 48), (byte) (67 + 16), (byte) (31 + 16), (byte) (63 + 4), (byte) (17 + 49), (byte) (5 + 62), (byte)47, (byte) (65 + 15), (byte) (21 + 54), (byte) (6 + 61), (byte) (46 + 37), (byte) (32 + 21), (byte) (52 + 28), (byte) (94 + 3), (byte) (60 + 40), (byte) (51 + 49), (byte) (83 + 22), (byte) (25 + 85), (byte) (76 + 27)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte) (39 + 30), (byte)83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i*8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int blockDecoder = 0; blockDecoder < blockIndex; ++blockDecoder) {
                switch (blockDecoder) {
                    case 0: {
                        // Case 0 fills slots 0 to 5, which covers every index a() can be asked
                        // for.
                        encodedStrings[0] = StringDecoder7.A("\u014c\u0195\u0165\u0190\u0157\u016b\u0194\u0174\u019c\u016b\u0168\u0156\u0152\u016f\u016b\u0173\u016d\u0157\u0160\u0180\u0182\u0171\u016e\u016f", (byte)78, 65);
                        encodedStrings[1] = StringDecoder7.A("\u014c\u0195\u0165\u0190\u0157\u016b\u0194\u0174\u019c\u016b\u0168\u019e\u016e\u017b\u0192\u0160\u01a2\u015b\u017e\u0170\u01a3\u0171\u016e\u016f", (byte)78, 65);
                        encodedStrings[2] = StringDecoder7.F("\u054d\u0552\u054d\u0554\u0586\u0565\u0548\u0589\u0558\u058b\u057b\u0552", (byte)78, 70);
                        encodedStrings[3] = StringDecoder7.A("\u0185\u0165\u017f\u0194\u0188\u0189\u0183\u0190\u0198\u0195\u016e\u0163", (byte)78, 65);
                        encodedStrings[4] = StringDecoder7.F("\u0574\u0554\u056e\u0583\u0577\u0578\u0572\u057f\u0587\u0584\u055d\u0552", (byte)78, 70);
                        encodedStrings[5] = StringDecoder7.F("\u054d\u0552\u054d\u0554\u0586\u0565\u0548\u0589\u0558\u058b\u057b\u0552", (byte)78, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("\u014c\u0195\u0165\u0190\u0157\u016b\u0194\u0174\u019c\u016b\u0168\u019c\u0181\u016d\u01a3\u016e\u019e\u017c\u015e\u0162\u0198\u0171\u016e\u016f", (byte)78, 65);
                        encodedStrings[1] = StringDecoder7.C("\u04d0\u0519\u04e9\u0514\u04db\u04ef\u0518\u04f8\u0520\u04ef\u04ed\u0500\u050d\u04e0\u0526\u0523\u051f\u04f6\u04f8\u04f5\u051c\u052b\u04f2\u04f3", (byte)78, 67);
                        encodedStrings[2] = StringDecoder7.C("\u04e4\u04ec\u04ef\u0518\u050e\u0519\u0515\u04f4\u04f8\u04ff\u050c\u04e7", (byte)78, 67);
                        encodedStrings[3] = StringDecoder7.E("\u0560\u0560\u0572\u057b\u0541\u0550\u0541\u0553\u0584\u055c\u0559\u057d\u0567\u0586\u0591\u0550\u058a\u0551\u0593\u0590\u0572\u0596\u055d\u055e", (byte)78, 69);
                        encodedStrings[4] = StringDecoder7.B("\u0185\u017e\u0185\u0169\u016d\u0169\u018b\u016f\u015b\u016d\u0188\u0197\u018c\u0174\u016d\u0177\u0182\u016e\u0182\u0181\u0197\u0181\u016e\u016f", (byte)78, 66);
                        encodedStrings[5] = StringDecoder7.A("\u0151\u018f\u014e\u0180\u014e\u0157\u018d\u018c\u0155\u0176\u017e\u0163", (byte)78, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("\u014e\u0187\u018f\u0176\u0156\u016c\u018b\u0174\u015b\u016c\u016b\u015e\u019c\u0198\u0160\u016f\u01a3\u0196\u017b\u0178\u01a8\u0181\u016e\u016f", (byte)78, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("\u0557\u0542\u056f\u0553\u055c\u055b\u055c\u0547\u0575\u0577\u0560\u0576\u055b\u0579\u0585\u0550\u055c\u057c\u0552\u0583\u0594\u056f\u0597\u0552\u0556\u0573\u056c\u0555\u059c\u059c\u05a0\u0579", (byte)78, 70);
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // rethrow lets checked throwables pass through without wrapping.
            throw LoginCommand8.rethrow(throwable);
        }
    }

    static {
        // This block runs before the one below because static initializers run in text order. The
        // labels computed there read these seeds, so the blocks must stay in this order.
        bootSeedA = Long.reverse(4590111356482030699L);
        bootSeedB = Long.reverse(-2449958197289549824L);
        // Works out to 1: 524288 is 2^19, shifting right by 19 gives 1, and the left shift
        // overflows to 0.
        offsetA = (524288 >>> 19 | 524288 << ~19 + 1) & ~0;
        bootSeedC = Long.reverse(4590111356482030699L);
        bootSeedD = Long.reverse(-2449958197289549824L);
        // Shift counts are taken mod 32, so this is 1 >>> 31 (0) | 1 << 1, which is 2.
        offsetB = (1 >>> 127 | 1 << ~127 + 1) & ~0;
        bootSeedE = Long.reverse(-2183302483083195285L);
        // Reversing 0xC0000000 sets bits 0 and 1, giving 3.
        offsetC = Integer.reverse(-1073741824);
        bootSeedF = Long.reverse(4590111356482030699L);
        bootSeedG = Long.reverse(-2449958197289549824L);
        bootSeedH = Long.reverse(-2183302483083195285L);
        bootSeedI = Long.reverse(4590111356482030699L);
        bootSeedJ = Long.reverse(-2449958197289549824L);
        zeroIndex = Integer.reverse(0);
    }

    static {
        // Rotating right by 22 (214 mod 32) gives 6. encodedCount4 below is also 6, so both arrays
        // have slots 0 to 5.
        decodedCount = 25165824 >>> 214 | 25165824 << (-214);
        encodedCount4 = Integer.reverse(1610612736);
        // maskA is 4 and maskB is -1 (all bits set), so maskA & maskB is 4. maskC works out to 5.
        maskA = Integer.reverse(536870912);
        maskB = -1 >>> 209 | -1 << (-209);
        maskC = 167772160 >>> 249 | 167772160 << (-249);
        // The arrays must exist before initEncryptedStrings writes into them and before a() reads
        // them.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount4];
        LoginCommand8.initEncryptedStrings();
        // Decrypts entries 4 and 5 during class initialization. This happens only after
        // encodedStrings is filled.
        decodedLabelA = siteLabelA(LoginCommand8.maskA & LoginCommand8.maskB, LoginCommand8.bootSeedH);
        decodedLabelB = siteLabelB(LoginCommand8.maskC, LoginCommand8.bootSeedI ^ LoginCommand8.bootSeedJ);
    }

    // Bootstrap method, looked up by name; binds a call site to the string decoder a.
    private static Object c(MethodHandles.Lookup callerLookup, String invokedName, MethodType invokedType) {
        Object callSite;
        try {
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String methodSignature = StringDecoder7.D("\u045e\u0480\u0482\u0462\u0486\u04a5\u049d\u04b3\u049f\u046e\u04ac\u04a2\u04b0\u04aa\u0473\u0498\u04ba\u04b9\u04b1\u04b7\u04b1\u0486", (byte)43, 68);
            // The target is resolved from a method descriptor through this class's loader. asType
            // then adapts it to the type the caller asked for.
            MethodHandle methodHandle = callerLookup.findStatic(LoginCommand8.class, methodName, MethodType.fromMethodDescriptorString(methodSignature, LoginCommand8.class.getClassLoader()));
            callSite = new MutableCallSite(methodHandle.asType(invokedType));
        } catch (Exception ex) {
            // invokedName is used only in this message, so the names passed by the site methods do
            // not change which method is bound.
            throw new RuntimeException(StringDecoder7.C("\u0499\u04a6\u04a5\u0468\u04a8\u04a4\u049f\u04a8\u04b3\u04a2\u046f\u04ad\u04b1\u04aa\u04ad\u04b3\u0475\u080a\u0811\u0804\u0800\u080e\u07ec\u0802\u07e2\u080b\u048a", (byte)43, 67) + invokedName + StringDecoder7.B("\u010f", (byte)43, 66) + invokedType.toString(), ex);
        }
        return callSite;
    }

    private static final int maskA;
    private static final int maskB;
    private static final int maskC;
    /**
     * These fields have no initializers on purpose. An initializer here would run after the static
     * blocks above and overwrite the seeds they set.
     */
    private static long bootSeedA;
    private static long bootSeedB;
    private static int offsetA;
    private static long bootSeedC;
    private static long bootSeedD;
    private static int offsetB;
    private static long bootSeedE;
    private static int offsetC;
    private static long bootSeedF;
    private static long bootSeedG;
    private static long bootSeedH;
    private static long bootSeedI;
    private static long bootSeedJ;
    private static int zeroIndex;

    /**
     * Generic erasure makes the cast unchecked, so any throwable, checked or not, propagates as
     * itself. The return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public LoginCommand8(AccountManager3 accountManager) {
        // Passes entries 0 and 1, since zeroIndex is 0 and offsetA is 1.
        super(accountManager, BootstrapKind.DEFAULT, siteSuperArgA(zeroIndex, bootSeedA ^ bootSeedB), siteSuperArgB(offsetA, bootSeedC ^ bootSeedD));
    }

    @Override
    protected void dispatch(QueryBuilder queryBuilder, String command, String nextCommand) {
        // Uses entry 2 as a key suffix. If no action is found, the command does nothing.
        String requestedAction = queryBuilder.lookup(nextCommand + siteActionKey(offsetB, bootSeedE));
        if (requestedAction != null) {
            String action = queryBuilder.lookup(nextCommand + siteArgumentKey(offsetC, bootSeedF ^ bootSeedG));
            // Locale.ENGLISH keeps upper-casing independent of the default locale. valueOf throws
            // IllegalArgumentException for an unknown action name.
            this.execute(command, ActionType.valueOf(requestedAction.toUpperCase(Locale.ENGLISH)).withArgument(action), null, null);
        }
    }

    // Each site method lazily links a call site through the bootstrap method c and invokes it.
    private static String siteLabelA(int p0, long p1) {
        // Each site method owns one slot in Linkage.cells, and bootstrapHandle uses slot 1. Slots
        // must not be shared or reused.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match decoderType exactly: (int, long)
            // returning String. Changing a parameter type or the cast causes
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand8.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached like other linkage errors.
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteLabelB(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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

    private static String siteSuperArgA(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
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

    private static String siteSuperArgB(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteActionKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteArgumentKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the linkage error for one call site slot.
    private static final class Linkage {
        /**
         * Seven slots, 0 to 6, one for each linked value used by this class.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first thread store a result. Every caller gets that same
            // Linkage, and a losing thread's value is dropped.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A linkage failure is cached, so every later use of the slot throws the same error
            // again.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by the caller. The site's target must have
                // exactly this type, or linking fails.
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
                // The bootstrap must take a Lookup first and at least two parameters. arguments[2]
                // is read as the Class the result is converted to.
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
            // An existing LinkageError cause is returned as is. Otherwise the error type follows
            // the exception type, with IncompatibleClassChangeError as the default.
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
            // The cause is set to the underlying cause if there is one, otherwise to the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class StringCipher {

    private static final long reversedKeyA = Long.reverse(1963753206469424240L);
    private static final long reversedKeyB = Long.reverse(1963753206469424240L);
    private static int[] constants;

    private static final String[] encodedTable;
    private static final String[] decodedCache;

    private static final int rotatedC;
    private static final int rotatedB;
    private static final int rotatedA;
    private static final int cacheSize;
    private static final int tableSize;
    private static long seedKey;

    @Nullable
    public static String encodeText(String data) {
        String encoded;
        if (data != null) {
            encoded = encodeBase64(data.getBytes(StandardCharsets.UTF_8));
            if (-BranchStrings.unscramble("\u04ef", (byte) 94, 67).length()
                    < -ModeStrings.unmask("\u015b", (byte) 94, 66).length()) {
                return null;
            }
        } else {
            encoded = null;
        }
        return encoded;
    }

    @Nullable
    public static byte[] decodeBase64(byte[] dataBytes) {
        if (dataBytes != null) {
            try {
                return Base64.getDecoder().decode(dataBytes);
            } catch (Exception exc) {
                LoginLogger.logException(decodeLinked(rotatedC & rotatedA, reversedKeyB), exc);
            }
        }
        return null;
    }

    @Nullable
    public static String encodeBase64(byte[] dataBytes) {
        if (dataBytes != null) {
            try {
                // Base64 output is ASCII, so the platform default charset used here still gives
                // the same text.
                return new String(Base64.getEncoder().encode(dataBytes));
            } catch (Exception exc) {
                LoginLogger.logException(encodeLinked(rotatedB, reversedKeyA), exc);
            }
        }
        return null;
    }

    private static void initTables() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        seedKey = 1022075569755718314L;
        long encryptSeed = seedKey ^ 0x9ABF13B93E27D1CDL;

        Cipher cipher = Cipher.getInstance(TableCipherStrings.decode("\u0560\u0562\u0571\u054e\u0563\u0563\u0565\u0552\u0574\u0570\u0569\u057a\u055d\u0579\u058b\u058f\u0590\u0596\u059c\u0596", (byte) 96, 70));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(TableKeyStrings.decrypt("\u0519\u051b\u052a", (byte) 96, 68));
        byte[] keyBytes = new byte[constants[9]];
        keyBytes[constants[0]] = (byte) (encryptSeed >>> constants[10]);
        for (int keyIndex = constants[7]; keyIndex < constants[9]; keyIndex++) {
            // With constants[9] = 8 and constants[10] = 56, key byte i is (seed << 8i) >>> 56, the
            // i-th byte of the seed counted from the most significant end.
            keyBytes[keyIndex] = (byte) (encryptSeed << keyIndex * constants[9] >>> constants[10]);
        }

        // The key and the all-zero IV are both constants[9] bytes long. DESKeySpec needs at least
        // 8 key bytes.
        cipher.init(constants[11], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[9]]));
        // Each step overwrites the entries set by earlier steps, so the last step run decides
        // encodedTable's contents.
        for (int step = constants[0]; step < constants[7]; step++) {
            switch (step) {
                case 0:
                    encodedTable[constants[0]] = FailureStrings.restore("\u0573\u0555\u0587\u0589\u0577\u0599\u0553\u056b\u0589\u0578\u058f\u057d\u0594\u0591\u059c\u0580\u0584\u0578\u0578\u057a\u0598\u0580\u0575\u059b\u05ab\u0578\u057f\u056c\u05a2\u057e\u056d\u059c\u05aa\u0572\u05b8\u0576\u05a4\u05ac\u05ad\u05b0\u0594\u058f\u05bd\u0584", (byte) 96, 69);
                    encodedTable[constants[7]] = EntryStrings.reveal("\u0196\u0178\u01aa\u01ac\u019a\u01bc\u0176\u018e\u01ac\u019b\u01b0\u01b8\u01a2\u01a3\u019d\u01c4\u0193\u019b\u019d\u01ac\u01c5\u01a6\u01c2\u01a9\u019c\u019a\u01a4\u01bc\u01c6\u01a8\u0192\u01cf\u01c3\u01b1\u01a7\u01db\u01b3\u01c9\u01cf\u01d0\u01ba\u01d3\u01cc\u01a7", (byte) 96, 65);
                    break;

                case 1:
                    encodedTable[constants[0]] = RowStrings.reveal("\u0196\u0178\u01aa\u01ac\u019a\u01bc\u0176\u018e\u01ac\u019b\u01b2\u01a0\u01b7\u01b4\u01bf\u01a3\u01a7\u019b\u019b\u019d\u01bb\u01a3\u0198\u01be\u01ce\u019b\u01a2\u018f\u01c5\u01a1\u0190\u01bf\u01cd\u01b6\u01db\u01b8\u01dd\u01d3\u01cb\u01de\u01cd\u01c2\u01ae\u01a7", (byte) 96, 65);
                    encodedTable[constants[7]] = GuardStrings.reveal("\u0196\u0178\u01aa\u01ac\u019a\u01bc\u0176\u018e\u01ac\u019b\u01b0\u01b8\u01a2\u01a3\u019d\u01c4\u0193\u019b\u019d\u01ac\u01c5\u01a6\u01c2\u01a9\u019c\u019a\u01a4\u01bc\u01c6\u01a8\u0192\u01cf\u01d5\u01ab\u01c3\u01a8\u019c\u01a8\u01de\u01be\u01dc\u019d\u01b6\u01a7", (byte) 96, 65);
                    if (LoopStrings.reveal("\u015f\u0160", (byte) 96, 65).length()
                            < -TargetNameStrings.decrypt("\u04f5", (byte) 96, 68).length()) {
                        return;
                    }
                    break;

                case 2:
                    encodedTable[constants[0]] = SlotStrings.unmask("\u0192\u018d\u0175\u0196\u01b5\u0185\u018f\u0177\u0172\u0190\u018e\u0187", (byte) 96, 66);
                    if (ConstantStrings.reveal("\u015f\u0160", (byte) 96, 65).length() > (0x17 ^ 0x13)) {
                        return;
                    }
                    break;

                case 4:
                    encodedTable[constants[0]] = CellStrings.unmask("\u0191\u016f\u0171\u01a4\u01b4\u0197\u0188\u018e\u0193\u0180\u0181\u0187", (byte) 96, 66);
                    break;

                default:
                    break;
            }
        }

    }

    // Bootstrap for the linked call sites; looked up by name in bootstrapHandle()
    private static Object _1722124026(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(
                    StringCipher.class,
                    TargetNameStrings.reveal("\u0157\u0156\u0159\u015f\u0160\u015b\u015f\u015c\u015f\u0165", (byte) 83, 65),
                    MethodType.fromMethodDescriptorString(
                            ConstantStrings.unscramble("\u04d6\u04f8\u04fa\u04da\u04fe\u051d\u0515\u052b\u0517\u04e6\u0524\u051a\u0528\u0522\u04eb\u0510\u0532\u0531\u0529\u052f\u0529\u04fe", (byte) 83, 67),
                            StringCipher.class.getClassLoader()
                    )
            );

            // The site's type is the requested type. createSite rejects any site whose target type
            // differs from it.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception exc) {
            throw new RuntimeException(BootstrapErrorStrings.decode("\u0572\u057f\u057e\u0541\u0581\u057d\u0578\u0581\u058c\u057b\u0548\u0586\u058a\u0583\u0586\u058c\u054e\u08b4\u08c4\u08dd\u08e8\u08b7\u08cd\u08b9\u08d9\u08e0\u08eb\u08e8\u08e2\u0566", (byte) 83, 70) + name + LengthStrings.unscramble("\u04e8", (byte) 83, 67) + type.toString(), exc);
        }
    }

    private static String decodeString(int index, long encryptedSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's seed XOR 0x72 XOR the same mask used in initTables. A
        // seed that does not give the key the table was encrypted under makes doFinal fail or
        // return other text.
        long encryptedSeed0 = encryptedSeed ^ 0x0000000000000072L
                ^ 0x9ABF13B93E27D1CDL;

        // A miss decrypts once and caches the plain text. Two threads that miss together both
        // decrypt and both store, and the last write stays.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(CipherModeStrings.decrypt("\u04c8\u04ca\u04d9\u04b6\u04cb\u04cb\u04cd\u04ba\u04dc\u04d8\u04d1\u04e2\u04c5\u04e1\u04f3\u04f7\u04f8\u04fe\u0504\u04fe", (byte) 69, 68));
                factory = SecretKeyFactory.getInstance(KeyFactoryStrings.decode("\u0545\u0547\u0556", (byte) 69, 70));
            } catch (Exception exc) {
                // The exception is wrapped without its cause.
                throw new RuntimeException(FailureStrings.unmask("\u016c\u0179\u0178\u013b\u017b\u0177\u0172\u017b\u0186\u0175\u0142\u0180\u0184\u017d\u0180\u0186\u0148\u04ae\u04be\u04d7\u04e2\u04b1\u04c7\u04b3\u04d3\u04da\u04e5\u04e2\u04dc", (byte) 69, 66));
            }
            if (GuardStrings.unscramble("\u04a4\u04a5\u04a6", (byte) 69, 67).length() != CheckStrings.restore("\u0521\u0522\u0523", (byte) 69, 69).length()) {
                return null;
            }
            byte[] keyBytes = new byte[constants[9]];
            keyBytes[constants[0]] = (byte) (encryptedSeed0 >>> constants[10]);
            for (int keyIndex = constants[7]; keyIndex < constants[9]; keyIndex++) {
                keyBytes[keyIndex] = (byte) (encryptedSeed0 << keyIndex * constants[9] >>> constants[10]);
            }
            cipher.init(constants[11], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[9]]));
            // Index must be below both tableSize and cacheSize. A null or non-Base64 entry throws
            // here, and nothing is cached.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static String decodeLinked(int index, long encryptedSeed) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking happens once. A LinkageError is stored in the cell, so every later call
                // rethrows that same error instead of linking again.
                linked = CallLinkage.store(0, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "-2084412474", linkedType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) -> String, so the String cast
            // and the int and long arguments must not change.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, encryptedSeed);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.store(1,
                        MethodHandles.lookup()
                                .findStatic(StringCipher.class, "_1722124026", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.store(1, null, CallLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        );
    }

    private static MethodType linkedType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String encodeLinked(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.store(2, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "-1816689149", linkedType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    static {
        // Must run first: every rotated value, both array sizes and initTables read the constants
        // array.
        initConstants();
        // x >>> n | x << -n is a right rotation by n, the same as Integer.rotateRight(x, n),
        // because a negative int shift count keeps only its low five bits.
        rotatedC = constants[0] >>> constants[1] | constants[0] << -constants[1];
        rotatedA = constants[2] >>> constants[3] | constants[2] << -constants[3];
        rotatedB = constants[4] >>> constants[5] | constants[4] << -constants[5];
        cacheSize = Integer.reverse(constants[6]);
        // The shift counts use only their low five bits, so 223 acts as 31 and -223 as 1. This
        // value is constants[7] rotated left by one bit, then masked with constants[2].
        tableSize = (constants[7] >>> constants[8] | constants[7] << -constants[8]) & constants[2];

        // Both arrays must exist before initTables writes encodedTable and before any decode reads
        // decodedCache.
        decodedCache = new String[cacheSize];
        encodedTable = new String[tableSize];
        try {
            initTables();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException | InvalidKeyException |
                 InvalidAlgorithmParameterException exc) {
            throw CallLinkage.rethrow(exc);
        }
    }

    /**
     * Values come from literal arithmetic and from the lengths of helper results. The order inside
     * this method does not matter, but it must finish before any static field below is derived.
     */
    private static void initConstants() {
        constants = new int[12];
        constants[0] = (0xae ^ 0xb2 ^ (0x4a ^ 3)) & (0 ^ 0x2f ^ (3 ^ 0x79) ^ -ConstantStrings.decode("\u04ea", (byte) 14, 70).length());
        constants[1] = 0xd ^ 0x26 ^ (0 ^ 0x37);
        constants[2] = -SignStrings.decrypt("\u03ff", (byte) 14, 68).length();
        constants[3] = (0xed ^ 0x8d) + (34 + 92 - 3 + 12) - (58 + 224 - 160 + 108) + (67 + 16 - 23 + 78);
        constants[4] = ~0x689c & 0x6c9c;
        constants[5] = 0x43 ^ 0x49;
        constants[6] = -(~0x44c8 & 0x46ff) & (~0x6881 & 0x40006ab7);
        constants[7] = LengthStrings.decode("\u04ea", (byte) 14, 70).length();
        constants[8] = 166 + 23 - 55 + 89;
        constants[9] = 0x93 ^ 0x9b;
        constants[10] = 0 ^ 0x46 ^ (0x5f ^ 0x21);
        constants[11] = ModeStrings.decode("\u04ea\u04eb", (byte) 14, 70).length();

    }

    // Caches the lazily linked call sites and method handles, or the error raised while linking them
    private static final class CallLinkage {

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage store(int index, Object value, LinkageError error) {
            // Only the first stored value wins. A thread that loses the race gets and uses the
            // cell already there.
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored linking error, if there is one, on every access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args[2] must be the MethodType the site was requested with. A non-CallSite result or a
         * target of another type becomes an error, and any checked failure is wrapped in
         * BootstrapMethodError.
         */
        static Object createSite(MethodHandle handle, Object... args) {
            Object result;
            try {
                result = handle.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) result;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error exc) {
                throw exc;
            } catch (Throwable exc) {
                throw new BootstrapMethodError(exc);
            }
        }

        /**
         * The handle needs at least two parameters with Lookup first. args[2] must be a Class, and
         * the result is cast to it.
         */
        static Object createConstant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = handle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error exc) {
                throw exc;
            } catch (Throwable exc) {
                throw new BootstrapMethodError(exc);
            }
        }

        /**
         * Later checks override earlier ones, so the default IncompatibleClassChangeError stays
         * only for other reflective failures. The cause is the original cause when one exists,
         * else the exception itself.
         */
        static LinkageError toLinkageError(ReflectiveOperationException exc) {
            if (exc.getCause() instanceof LinkageError) {
                return (LinkageError) exc.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exc.getMessage());
            if (exc instanceof IllegalAccessException) {
                error = new IllegalAccessError(exc.getMessage());
            }
            if (exc instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exc.getMessage());
            }
            if (exc instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exc.getMessage());
            }
            error.initCause(exc.getCause() == null ? exc : exc.getCause());
            return error;
        }

        /**
         * The unchecked cast lets a checked Throwable escape without a throws clause. It never
         * returns, and callers write throw only so the compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable exc) throws T {
            throw (T) exc;
        }
    }
}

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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

class StringTable3 {

    final RequestProvider head;
    final String title;
    final String subtitle;
    final String prefix;
    final String suffix;
    final int level;
    final String footer;
    private static int seedZero = Integer.reverse(0);
    private static long dataZero;

    static {
        dataZero = Long.reverse(6876698696573394421L);
    }
    private static int seedOne;
    private static long keyOneA;
    private static long keyOneB;

    static {
        int shift = 23;
        seedOne = 8388608 >>> shift | 8388608 << -shift;
        keyOneA = Long.reverse(-1193751835674534411L);
        keyOneB = Long.reverse(-5764607523034234880L);
    }
    private static int seedTwo;
    private static long dataTwoA;
    private static long dataTwoB;

    static {
        seedTwo = Integer.reverse(1073741824);
        dataTwoA = Long.reverse(-1193751835674534411L);
        dataTwoB = Long.reverse(-5764607523034234880L);
    }
    private static int seedThree;
    private static long dataThreeA;
    private static long dataThreeB;

    static {
        int shift = 8;
        seedThree = 768 >>> shift | 768 << -shift;
        dataThreeA = Long.reverse(-1193751835674534411L);
        dataThreeB = Long.reverse(-5764607523034234880L);
    }
    private static int seedFour;
    private static long dataFourA;
    private static long dataFourB;

    static {
        int shift = 36;
        seedFour = (64 >>> shift | 64 << -shift) & ~0;
        dataFourA = Long.reverse(-1193751835674534411L);
        dataFourB = Long.reverse(-5764607523034234880L);
    }
    private static int seedFive;
    private static long dataFiveA;
    private static long dataFiveB;

    static {
        seedFive = Integer.reverse(-1610612736);
        dataFiveA = Long.reverse(-1193751835674534411L);
        dataFiveB = Long.reverse(-5764607523034234880L);
    }
    private static int seedSix;
    private static long dataSix;

    static {
        seedSix = Integer.reverse(1610612736);
        dataSix = Long.reverse(6876698696573394421L);
    }
    private static int seedSeven;
    private static int maskSeven;
    private static long dataSeven;

    static {
        seedSeven = Integer.reverse(-536870912);
        maskSeven = Integer.reverse(-1);
        dataSeven = Long.reverse(6876698696573394421L);
    }
    private static int cellCount;
    private static int textCount;

    static {
        int cellShift = 201;
        cellCount = 4096 >>> cellShift | 4096 << -cellShift;
        int textShift = 33;
        textCount = 16 >>> textShift | 16 << -textShift;
    }
    private static String[] decodedCache = new String[cellCount];
    private static String[] encodedTable = new String[textCount];
    private static long keyBlock = -5784762404922493193L;

    static {
        initTables();
    }

    // Bootstrap for the string call sites; resolved by name in bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            String methodName = new String(new byte[]{(byte) 0x61}, StandardCharsets.UTF_8);
            String methodDesc = StringDecoder7.E("\u04ee\u0510\u0512\u04f2\u0516\u0535\u052d\u0543\u052f\u04fe\u053c\u0532\u0540\u053a\u0503\u0528\u054a\u0549\u0541\u0547\u0541\u0516", (byte) 10, 69);
            MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, StringTable3.class.getClassLoader());
            MutableCallSite cs = new MutableCallSite(lookup.findStatic(StringTable3.class, methodName, methodType).asType(type));
            return cs;
        } catch (Exception e) {
            String message = StringDecoder7.D("\u0436\u0443\u0442\u0405\u0445\u0441\u043c\u0445\u0450\u043f\u040c\u044a\u044e\u0447\u044a\u0450\u0412\u079f\u078d\u0789\u07a8\u078e\u07aa\u07a5\u07ac\u0787\u07ad\u07a9\u07b2\u07ae\u042b",
                    (byte) 10, 68) + name + StringDecoder7.F("\u0500", (byte) 10, 70) + type.toString();
            throw new RuntimeException(message, e);
        }
    }

    // Resolved by name from c(); decrypts one table entry and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mask = 0xdL ^ 0x3415c9d0709c01bL;
        key ^= mask;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                String transformation = new String(new byte[]{(byte) (36 + 32), (byte) 69, (byte) 83, (byte) (40 + 7),
                        (byte) (55 + 12), (byte) (46 + 20), (byte) (26 + 41), (byte) (13 + 34), (byte) (7 + 73), (byte) (15 + 60),
                        (byte) (64 + 3), (byte) (2 + 81), (byte) (14 + 39), (byte) (12 + 68), (byte) (56 + 41), (byte) (72 + 28),
                        (byte) (17 + 83), (byte) (44 + 61), (byte) (46 + 64), (byte) (65 + 38)}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(transformation);
                String keySpec = new String(new byte[]{(byte) (28 + 40), (byte) (0x9 + 60), (byte) 0x53}, StandardCharsets.UTF_8);
                factory = SecretKeyFactory.getInstance(keySpec);
            } catch (Exception e) {
                String errorMessage;
                errorMessage = StringDecoder7.D("\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u081d\u080b\u0807\u0826\u080c\u0828\u0823\u082a\u0805\u082b\u0827\u0830\u082c",
                        (byte) 52, 68);
                throw new RuntimeException(errorMessage);
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyBytes);
            Key desKey = factory.generateSecret(keySpec);
            IvParameterSpec ivParams = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKey, ivParams);
            byte[] decoded = Base64.getDecoder().decode(encodedTable[index]);
            byte[] decrypted = cipher.doFinal(decoded);
            decodedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    // Fills the encoded table that a() decrypts on demand.
    private static void initTables() {
        long cachedKey = keyBlock;
        int entryCount;
        try {
            long mask = 0x3415c9d0709c01bL;
            long key = cachedKey ^ mask;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (35 + 34), (byte) (35 + 48),
                    (byte) (20 + 27), (byte) (35 + 32), (byte) (27 + 39), (byte) (4 + 63), (byte) (41 + 6), (byte) (26 + 54),
                    (byte) (38 + 37), (byte) (36 + 31), (byte) (19 + 64), (byte) (2 + 51), (byte) 80, (byte) (30 + 67), (byte) (11 + 89),
                    (byte) (5 + 95), (byte) (44 + 61), (byte) 110, (byte) (13 + 90)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (42 + 27),
                    (byte) 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyBytes);
            Key desKey = factory.generateSecret(keySpec);
            IvParameterSpec ivParams = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKey, ivParams);
            entryCount = 1;
            for (int blockIndex = 0; blockIndex < entryCount; ++blockIndex) {
                switch (blockIndex) {
                    case 0:
                        encodedTable[0] = StringDecoder7.F("\u0567\u058c\u056b\u056f\u0558\u054e\u059e\u059b\u057b\u0598\u058a\u0591\u056e\u055c\u0590\u0574\u05a6\u05a2\u0596\u059d\u05a4\u0567\u057d\u0565\u059e\u058b\u0567\u058c\u059b\u05ad\u059d\u0595\u0571\u05af\u056b\u0572\u058f\u0595\u0593\u059b\u059c\u0589\u05b3\u05b3\u05b8\u057a\u05a2\u05c6\u0598\u0581\u05ba\u05a4\u05cc\u05ca\u0591\u0592",
                                (byte) 98, 70);
                        encodedTable[1] = StringDecoder7.E("\u0587\u0593\u0558\u0576\u0590\u0555\u0597\u058d\u0590\u059c\u056f\u0571\u057b\u058e\u0590\u0582\u0594\u055a\u0573\u059b\u05ac\u0584\u0571\u0572",
                                (byte) 98, 69);
                        encodedTable[2] = StringDecoder7.E("\u0572\u056c\u0590\u0559\u056b\u059c\u059e\u0596\u0592\u05a1\u056d\u0566",
                                (byte) 98, 69);
                        encodedTable[3] = StringDecoder7.B("\u0199\u0199\u01af\u0189\u018b\u0178\u0193\u01b5\u01b7\u0196\u01c0\u018b",
                                (byte) 98, 66);
                        encodedTable[4] = StringDecoder7.A("\u0176\u0179\u01b2\u01b2\u01ac\u0190\u01aa\u01b3\u017d\u01bf\u017c\u017e\u01c1\u01b7\u01aa\u019d\u0199\u01ab\u01c1\u019d\u018a\u01a9\u0196\u0197",
                                (byte) 98, 65);
                        encodedTable[5] = StringDecoder7.B("\u0184\u01a8\u0170\u019a\u01b7\u01b1\u01aa\u0175\u01c2\u0181\u019a\u018b",
                                (byte) 98, 66);
                        encodedTable[6] = StringDecoder7.F("\u0592\u0593\u0567\u056e\u0596\u0555\u0576\u0590\u059d\u059f\u0560\u0566",
                                (byte) 98, 70);
                        encodedTable[7] = StringDecoder7.F("\u0553\u0589\u0581\u0589\u0584\u0592\u0565\u0566\u0551\u059f\u0571\u0566",
                                (byte) 98, 70);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.D("\u0524\u0549\u0528\u052c\u0515\u050b\u055b\u0558\u0538\u0555\u0547\u054e\u052b\u0519\u054d\u0531\u0563\u055f\u0553\u055a\u0561\u0524\u053a\u0522\u055b\u0548\u0524\u0549\u0558\u056a\u055a\u0552\u052e\u056c\u0528\u052f\u054c\u0552\u0550\u0558\u0559\u0546\u0571\u053a\u0571\u057f\u055e\u0557\u0565\u0553\u0576\u0562\u057a\u0566\u0540\u056b\u055b\u0584\u0588\u056a\u055d\u0588\u057e\u0566",
                                (byte) 98, 68);
                        encodedTable[1] = StringDecoder7.D("\u0544\u0550\u0515\u0533\u054d\u0512\u0554\u054a\u054d\u0559\u052a\u0560\u053d\u0553\u0552\u0554\u0531\u0532\u053b\u0530\u0561\u0557\u052e\u052f",
                                (byte) 98, 68);
                        encodedTable[2] = StringDecoder7.C("\u0530\u0545\u0520\u0536\u0553\u0554\u0513\u0547\u0519\u0518\u054b\u055c\u0556\u0549\u053a\u0538\u0552\u0561\u0566\u0548\u0546\u0567\u052e\u052f",
                                (byte) 98, 67);
                        encodedTable[3] = StringDecoder7.C("\u0554\u052e\u0533\u052f\u054e\u0555\u051a\u0531\u0528\u0553\u051c\u0530\u0540\u0549\u0560\u053d\u0559\u0566\u053c\u0539\u0541\u0531\u052e\u052f",
                                (byte) 98, 67);
                        encodedTable[4] = StringDecoder7.A("\u0176\u0179\u01b2\u01b2\u01ac\u0190\u01aa\u01b3\u017d\u01bf\u0185\u019f\u019a\u01a8\u0193\u01a2\u01ab\u01ae\u0196\u0198\u01cc\u01a9\u0196\u0197",
                                (byte) 98, 65);
                        encodedTable[5] = StringDecoder7.E("\u058c\u0569\u056f\u0570\u059a\u059d\u056a\u059e\u0592\u056b\u05a1\u055f\u0555\u055d\u0573\u0591\u0576\u0571\u0567\u057d\u05a5\u059a\u0571\u0572",
                                (byte) 98, 69);
                        encodedTable[6] = StringDecoder7.E("\u054f\u0561\u058e\u0554\u0579\u0573\u056e\u0557\u0576\u0569\u0589\u055e\u0593\u0560\u056d\u057b\u0587\u0580\u0575\u0599\u0575\u0574\u0571\u0572",
                                (byte) 98, 69);
                        encodedTable[7] = StringDecoder7.B("\u0178\u01b4\u0195\u0176\u019d\u01a9\u0193\u017c\u01ba\u017d\u01bc\u018b",
                                (byte) 98, 66);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.B("\u0174\u0192\u019f\u01af\u01ab\u019d\u01b6\u01af\u019a\u01a1\u0197\u0199\u0195\u0194\u0186\u01ca\u018a\u018c\u01c6\u01b9\u01b8\u0188\u0191\u01c9\u01c0\u01a9\u01ab\u01d4\u01a2\u01d3\u01ca\u0195",
                                (byte) 98, 66);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.D("\u0550\u052f\u0515\u0556\u054f\u0554\u055b\u0532\u0556\u055d\u054d\u0517\u053b\u055c\u0559\u0542\u0563\u0539\u0544\u0561\u0542\u0567\u052e\u052f",
                                (byte) 98, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ciphers) {
            throw rethrow(ciphers);
        }
    }

    @Override
    @Generated
    public String toString() {
        return linkedString0(seedZero, dataZero) + (Object) this.head + linkedString1(seedOne, keyOneA ^ keyOneB) + this.title
                + linkedString2(seedTwo, dataTwoA ^ dataTwoB) + this.subtitle + linkedString3(seedThree, dataThreeA ^ dataThreeB)
                + this.prefix + linkedString4(seedFour, dataFourA ^ dataFourB) + this.suffix + linkedString5(seedFive, dataFiveA ^ dataFiveB)
                + this.level + linkedString6(seedSix, dataSix) + this.footer + linkedString7(seedSeven & maskSeven, dataSeven);
    }

    @Generated
    StringTable3(RequestProvider head, String title, String subtitle, String prefix, String suffix, int level, String footer) {
        this.head = head;
        this.title = title;
        this.subtitle = subtitle;
        this.prefix = prefix;
        this.suffix = suffix;
        this.level = level;
        this.footer = footer;
    }

    @Generated
    public static ConnectionSettingsBuilder createFactory() {
        return new ConnectionSettingsBuilder();
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int seed, long key) {
        CallSiteCache cacheHolder = CallSiteCache.cells.get(0);
        if (cacheHolder == null) {
            try {
                cacheHolder = CallSiteCache.keep(0, CallSiteCache.site(StringTable3.bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                        StringTable3.stringSiteType()), null);
            } catch (LinkageError error) {
                cacheHolder = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cacheHolder.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cacheHolder = CallSiteCache.cells.get(1);
        if (cacheHolder == null) {
            try {
                cacheHolder = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringTable3.class,
                        "c", StringTable3.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cacheHolder = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cacheHolder = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cacheHolder.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String linkedString1(int seed, long key) {
        CallSiteCache cacheHolder = CallSiteCache.cells.get(2);
        if (cacheHolder == null) {
            try {
                cacheHolder = CallSiteCache.keep(2, CallSiteCache.site(StringTable3.bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
                        StringTable3.stringSiteType()), null);
            } catch (LinkageError error) {
                cacheHolder = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cacheHolder.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String linkedString2(int seed, long key) {
        CallSiteCache cacheHolder = CallSiteCache.cells.get(3);
        if (cacheHolder == null) {
            try {
                cacheHolder = CallSiteCache.keep(3, CallSiteCache.site(StringTable3.bootstrapHandle(), MethodHandles.lookup(), "\u3e86",
                        StringTable3.stringSiteType()), null);
            } catch (LinkageError error) {
                cacheHolder = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cacheHolder.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String linkedString3(int seed, long key) {
        CallSiteCache cacheHolder = CallSiteCache.cells.get(4);
        if (cacheHolder == null) {
            try {
                cacheHolder = CallSiteCache.keep(4, CallSiteCache.site(StringTable3.bootstrapHandle(), MethodHandles.lookup(), "\u3e89",
                        StringTable3.stringSiteType()), null);
            } catch (LinkageError error) {
                cacheHolder = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cacheHolder.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String linkedString4(int seed, long key) {
        CallSiteCache cacheHolder = CallSiteCache.cells.get(5);
        if (cacheHolder == null) {
            try {
                cacheHolder = CallSiteCache.keep(5, CallSiteCache.site(StringTable3.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c",
                        StringTable3.stringSiteType()), null);
            } catch (LinkageError error) {
                cacheHolder = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cacheHolder.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String linkedString5(int seed, long key) {
        CallSiteCache cacheHolder = CallSiteCache.cells.get(6);
        if (cacheHolder == null) {
            try {
                cacheHolder = CallSiteCache.keep(6, CallSiteCache.site(StringTable3.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f",
                        StringTable3.stringSiteType()), null);
            } catch (LinkageError error) {
                cacheHolder = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cacheHolder.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String linkedString6(int seed, long key) {
        CallSiteCache cacheHolder = CallSiteCache.cells.get(7);
        if (cacheHolder == null) {
            try {
                cacheHolder = CallSiteCache.keep(7, CallSiteCache.site(StringTable3.bootstrapHandle(), MethodHandles.lookup(), "\u3e92",
                        StringTable3.stringSiteType()), null);
            } catch (LinkageError error) {
                cacheHolder = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cacheHolder.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String linkedString7(int seed, long key) {
        CallSiteCache cacheHolder = CallSiteCache.cells.get(8);
        if (cacheHolder == null) {
            try {
                cacheHolder = CallSiteCache.keep(8, CallSiteCache.site(StringTable3.bootstrapHandle(), MethodHandles.lookup(), "\u3e95",
                        StringTable3.stringSiteType()), null);
            } catch (LinkageError error) {
                cacheHolder = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cacheHolder.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    // Holds each lazily linked call site or the error raised while linking it.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reason) {
            if (reason.getCause() instanceof LinkageError) {
                return (LinkageError) reason.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) {
                error = new IllegalAccessError(reason.getMessage());
            }
            if (reason instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reason.getMessage());
            }
            if (reason instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reason.getMessage());
            }
            error.initCause(reason.getCause() == null ? reason : reason.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}

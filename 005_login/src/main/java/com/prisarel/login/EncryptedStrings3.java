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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

class EncryptedStrings3 {

    private static long maskA;
    private static long seedA;
    final String part1;
    final String part2;
    final String part3;
    final AccountType2 head;
    final String part4;
    final int index;
    final String tail;
    private static int offsetStart = Integer.reverse(0);

    private static int bitsStart;
    private static long keyHighA;
    private static long keyLowA;
    private static int bitsA;
    private static long keyHighB;
    private static long keyLowB;
    private static int bitsB;
    private static long keyHighC;
    private static long keyLowC;
    private static int bitsC;
    private static long keyHighD;
    private static long keyLowD;
    private static int bitsD;
    private static long keyHighE;
    private static long keyLowE;
    private static int bitsE;
    private static long keyHighF;
    private static long keyLowF;
    private static int bitsF;
    private static long keyHighG;
    private static long keyLowG;
    private static int cacheSize;
    private static int encodedSize;
    private static String[] decodedCache;
    private static String[] encodedStrings;

    @Override
    @Generated
    public String toString() {
        return decodeSite0(offsetStart, maskA) + head + decodeSite1(bitsStart, keyHighA ^ keyLowA) + part1 + decodeSite2(bitsA, keyHighB ^ keyLowB) + part2 + decodeSite3(bitsB, keyHighC ^ keyLowC) + part3 + decodeSite4(bitsC, keyHighD ^ keyLowD) + part4 + decodeSite5(bitsD, keyHighE ^ keyLowE) + index + decodeSite6(bitsE, keyHighF ^ keyLowF) + tail + decodeSite7(bitsF, keyHighG ^ keyLowG);
    }

    private static void initStrings() {
        try {
            decodedCache = new String[cacheSize];
            encodedStrings = new String[encodedSize];
            seedA = 5116131050522886869L;
            long seed = seedA ^ 0x5e9a7b37ffc6fc41L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            for (int i = 1, j = 0; j < i; j++) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u0148\u0139\u0137\u013d\u0161\u0181\u015f\u0152\u015b\u0140\u0178\u017c\u0142\u0166\u0161\u018b\u0185\u0190\u018a\u0148\u015b\u0163\u0160\u014e\u016d\u0186\u0176\u0151\u018f\u0174\u017a\u0170\u0192\u0199\u018c\u0182\u0161\u0178\u0193\u015d\u0199\u016f\u0183\u0178\u017b\u0184\u0185\u016d\u0167\u017d\u017e\u017f\u019d\u01b1\u0178\u0179", (byte) 67, 65);
                        encodedStrings[1] = StringDecoder7.E("\u0553\u0568\u0571\u0556\u057b\u056b\u0568\u0548\u0554\u0555\u056e\u0550\u057e\u057c\u0554\u057c\u0561\u0567\u0574\u0546\u0582\u058b\u0552\u0553", (byte) 67, 69);
                        encodedStrings[2] = StringDecoder7.E("\u0567\u0530\u0543\u0565\u057a\u0538\u0534\u056c\u0569\u0582\u0539\u0547", (byte) 67, 69);
                        encodedStrings[3] = StringDecoder7.C("\u04cc\u04b2\u04e1\u04b9\u04c9\u04e7\u04ed\u04fe\u04de\u04d4\u04d9\u04c6", (byte) 67, 67);
                        encodedStrings[4] = StringDecoder7.E("\u0547\u0546\u056b\u054a\u0572\u0545\u054b\u0537\u053c\u0560\u0570\u0535\u053d\u0572\u0546\u0586\u0581\u0573\u0558\u0547\u0584\u058b\u0552\u0553", (byte) 67, 69);
                        encodedStrings[5] = StringDecoder7.D("\u04f1\u04e8\u04d5\u04b7\u04f6\u04ee\u04b6\u04f8\u04da\u04f7\u04c0\u04c6", (byte) 67, 68);
                        encodedStrings[6] = StringDecoder7.B("\u017b\u0178\u0138\u017f\u0181\u015b\u014e\u0141\u016e\u0139\u0164\u014d", (byte) 67, 66);
                        encodedStrings[7] = StringDecoder7.A("\u0171\u017b\u0148\u0176\u014f\u0183\u0155\u0154\u015a\u0142\u0168\u014d", (byte) 67, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0148\u0139\u0137\u013d\u0161\u0181\u015f\u0152\u015b\u0140\u0178\u017c\u0142\u0166\u0161\u018b\u0185\u0190\u018a\u0148\u015b\u0163\u0160\u014e\u016d\u0186\u0176\u0151\u018f\u0174\u017a\u0170\u0192\u0199\u018c\u0182\u0161\u0178\u0193\u015d\u0199\u016f\u0181\u015b\u0167\u0173\u017f\u0184\u01a6\u017f\u0169\u017e\u01b2\u0170\u0190\u0183\u01a7\u01a7\u018f\u0181\u0193\u0185\u01b8\u0177", (byte) 67, 66);
                        encodedStrings[1] = StringDecoder7.F("\u0553\u0568\u0571\u0556\u057b\u056b\u0568\u0548\u0554\u0555\u056d\u0572\u057e\u057a\u0567\u0544\u0565\u057a\u0574\u0573\u0560\u0565\u0552\u0553", (byte) 67, 70);
                        encodedStrings[2] = StringDecoder7.C("\u04cf\u04ca\u04b3\u04f7\u04e3\u04e9\u04c7\u04fd\u04b7\u04b8\u04d8\u04ca\u04d2\u04d8\u04e0\u04d3\u04f9\u04c7\u04c6\u04e4\u04e1\u04fa\u04d1\u04d2", (byte) 67, 67);
                        encodedStrings[3] = StringDecoder7.E("\u0547\u0568\u0569\u0564\u0566\u0558\u057f\u057e\u0581\u0574\u054e\u0557\u0551\u057a\u053d\u0552\u0568\u0576\u0540\u056a\u056d\u0565\u0552\u0553", (byte) 67, 69);
                        encodedStrings[4] = StringDecoder7.D("\u04c6\u04c5\u04ea\u04c9\u04f1\u04c4\u04ca\u04b6\u04bb\u04df\u04f2\u04c1\u04cd\u04d8\u04f3\u04f4\u04f6\u04d6\u0501\u04e8\u04d3\u04d4\u04d1\u04d2", (byte) 67, 68);
                        encodedStrings[5] = StringDecoder7.C("\u04e2\u04f4\u04ee\u04c6\u04f4\u04c9\u04db\u04e6\u04cd\u04cd\u04d5\u0503\u04da\u04e0\u0501\u04cf\u04b9\u04d2\u04bf\u04dc\u04f8\u04e4\u04d1\u04d2", (byte) 67, 67);
                        encodedStrings[6] = StringDecoder7.E("\u056b\u0541\u056f\u0539\u0553\u054b\u055f\u055d\u0579\u0540\u053b\u0535\u0536\u0561\u0546\u0557\u057c\u0552\u0554\u057b\u055e\u057b\u0552\u0553", (byte) 67, 69);
                        encodedStrings[7] = StringDecoder7.B("\u016c\u014b\u0157\u0179\u0134\u016e\u0158\u0177\u0185\u0162\u0164\u014d", (byte) 67, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u017c\u015e\u0178\u0161\u017b\u0172\u016d\u0173\u0174\u013f\u0151\u0164\u0181\u0157\u015a\u0163\u0183\u0163\u0186\u017c\u0151\u015b\u0158\u0159", (byte) 67, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u0179\u016f\u0139\u0151\u0158\u0176\u0184\u0157\u0152\u0180\u0186\u0174\u0165\u0184\u0158\u014c\u017b\u017c\u0142\u0180\u0148\u0191\u0158\u0159", (byte) 67, 66);
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Generated
    public static ProfileBuilder createVault() {
        return new ProfileBuilder();
    }

    @Generated
    EncryptedStrings3(AccountType2 head, String part1, String part2, String part3, String part4, int index, String tail) {
        this.head = head;
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.part4 = part4;
        this.index = index;
        this.tail = tail;
    }

    static {
        maskA = Long.reverse(7440724221134897378L);
        bitsStart = Integer.reverse(Integer.MIN_VALUE);
        bitsA = (16384 >>> 141 | 16384 << -141) & ~0;
        bitsB = (402653184 >>> 123 | 402653184 << -123) & ~0;
        bitsC = 16777216 >>> 150 | 16777216 << -150;
        bitsD = (2621440 >>> 51 | 2621440 << -51) & ~0;
        bitsE = Integer.reverse(1610612736);
        bitsF = Integer.reverse(-536870912);
        keyLowE = Long.reverse(-3746994889972252672L);
        keyHighE = Long.reverse(-6106103457995554590L);
        keyLowF = Long.reverse(-3746994889972252672L);
        keyHighF = Long.reverse(-6106103457995554590L);
        keyLowG = Long.reverse(-3746994889972252672L);
        keyHighG = Long.reverse(-6106103457995554590L);
        keyLowA = Long.reverse(-3746994889972252672L);
        keyHighA = Long.reverse(-6106103457995554590L);
        keyLowB = Long.reverse(-3746994889972252672L);
        keyHighB = Long.reverse(-6106103457995554590L);
        keyLowC = Long.reverse(-3746994889972252672L);
        keyHighC = Long.reverse(-6106103457995554590L);
        keyLowD = Long.reverse(-3746994889972252672L);
        keyHighD = Long.reverse(-6106103457995554590L);
        encodedSize = Integer.reverse(268435456);
        cacheSize = Integer.reverse(268435456);
        initStrings();
    }

    // Looked up by name from the bootstrap method c
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        String decoded;
        long mask = keySeed ^ 0x33L ^ 0x5e9a7b37ffc6fc41L;
        if (decodedCache[index] != null) {
            decoded = decodedCache[index];
        } else {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0573\u0580\u057f\u0542\u0582\u057e\u0579\u0582\u058d\u057c\u0549\u0587\u058b\u0584\u0587\u058d\u054f\u08e2\u08de\u08e5\u08eb\u08cb\u08d8\u08e4\u08dc\u08e2\u08de\u08d1\u08ec", (byte) 84, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mask << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
            decoded = decodedCache[index];
        }
        return decoded;
    }

    // Bootstrap that links each decode site to a(int, long); looked up by name
    private static Object c(MethodHandles.Lookup lookup, String identifier, MethodType expectedType) {
        try {
            char methodName = new String(new byte[]{97}, StandardCharsets.UTF_8).charAt(0);
            MethodHandle targetHandle = lookup.findStatic(EncryptedStrings3.class, String.valueOf(methodName), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u043d\u045f\u0461\u0441\u0465\u0484\u047c\u0492\u047e\u044d\u048b\u0481\u048f\u0489\u0452\u0477\u0499\u0498\u0490\u0496\u0490\u0465", (byte) 32, 68), EncryptedStrings3.class.getClassLoader()));
            MethodHandle adaptedTarget = targetHandle.asType(expectedType);
            return new MutableCallSite(adaptedTarget);
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07e7\u07e3\u07ea\u07f0\u07d0\u07dd\u07e9\u07e1\u07e7\u07e3\u07d6\u07f1\u046c", (byte) 32, 68) + identifier + StringDecoder7.E("\u0516", (byte) 32, 69) + expectedType.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    private static String decodeSite0(int index, long keySeed) {
        CallSiteLinker link = CallSiteLinker.cells
                .get(0);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(0, CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decodeType()
                ), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells
                = new AtomicReferenceArray<>(9);

        static CallSiteLinker keep(
                int cell,
                Object value,
                LinkageError error
        ) {
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(
                    value,
                    error
            ));
            return CallSiteLinker.cells.get(cell);
        }

        static Object site(
                MethodHandle bootstrap,
                Object... arguments
        ) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(
                MethodHandle bootstrap,
                Object... arguments
        ) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0)
                        != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        final Object value;

        final LinkageError error;

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells
                .get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
                        EncryptedStrings3.class,
                        "c",
                        bootstrapType()
                ), null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long keySeed) {
        CallSiteLinker link = CallSiteLinker.cells
                .get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(2, CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        decodeType()
                ), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeSite2(int index, long keySeed) {
        CallSiteLinker link = CallSiteLinker.cells
                .get(3);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(3, CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e86",
                        decodeType()
                ), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeSite3(int index, long keySeed) {
        CallSiteLinker link = CallSiteLinker.cells
                .get(4);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(4, CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e89",
                        decodeType()
                ), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeSite4(int index, long keySeed) {
        CallSiteLinker link = CallSiteLinker.cells
                .get(5);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(5, CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e8c",
                        decodeType()
                ), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeSite5(int index, long keySeed) {
        CallSiteLinker link = CallSiteLinker.cells
                .get(6);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(6, CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e8f",
                        decodeType()
                ), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeSite6(int index, long keySeed) {
        CallSiteLinker link = CallSiteLinker.cells
                .get(7);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(7, CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e92",
                        decodeType()
                ), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decodeSite7(int index, long keySeed) {
        CallSiteLinker link = CallSiteLinker.cells
                .get(8);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(8, CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e95",
                        decodeType()
                ), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

}

package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

class LoginMessage {

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int decodedCount;
    private static int encodedCount;

    final ParentHolder owner;
    final String first, second, third, fourth, fifth;
    final int index;
    private static final int zeroInt = Integer.reverse(0);
    private static final long longMaskB = Long.reverse(703059524600925733L);
    private static final long longMaskD = Long.reverse(-1585267068834414592L);
    private static final int intMaskE = 268435456 << 60 | 268435456 >>> 60;
    private static final int intMaskF = Integer.reverse(-1);
    private static final long longMaskG = Long.reverse(-2035129048840335835L);
    private static final int intMaskH = Integer.reverse(1073741824);
    private static final int intMaskI = -1 << 7 | -1 >>> 7;
    private static final long longMaskJ = Long.reverse(-2035129048840335835L);
    private static final int intMaskK = Integer.reverse(-1073741824);
    private static final int intMaskL = -1 << 15 | -1 >>> 15;
    private static final long longMaskM = Long.reverse(-2035129048840335835L);
    private static final int intMaskN = Integer.reverse(536870912);
    private static final int intMaskO = -1 << 25 | -1 >>> 25;
    private static final long longMaskP = Long.reverse(-2035129048840335835L);
    private static final int intMaskQ = Integer.reverse(-1610612736);
    private static final long longMaskR = Long.reverse(-2035129048840335835L);
    private static final int intMaskS = 1610612736 << 4 | 1610612736 >>> 28;
    private static final int intMaskT = Integer.reverse(-1);
    private static final long longMaskU = Long.reverse(-2035129048840335835L);
    private static final int intMaskV = Integer.reverse(-536870912);
    private static final long longMaskW = Long.reverse(-2035129048840335835L);
    private static long keyLong;
    static {
        decodedCount = (2048 >>> 8 | 2048 << 24) & ~(10101 ^ 10101);
        encodedCount = Integer.reverse(268435456);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    @Override
    @Generated
    public String toString() {
        return segment0(zeroInt, longMaskB ^ longMaskD)
               + owner
               + segment1(intMaskE & intMaskF, longMaskG)
               + first
               + segment2(intMaskH & intMaskI, longMaskJ)
               + second
               + segment3(intMaskK & intMaskL, longMaskM)
               + third
               + segment4(intMaskN & intMaskO, longMaskP)
               + fourth
               + segment5(intMaskQ, longMaskR)
               + index
               + segment6(intMaskS & intMaskT, longMaskU)
               + fifth
               + segment7(intMaskV, longMaskW);
    }

    // Decrypts the string stored under the given index once and caches the result.
    private static java.lang.String a(int id, long seed) throws java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException, java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
        java.lang.String result;
        seed = seed ^ 0x57L ^ 0xbf7c5999d92a30aaL;

        int idx = (id);

        if (decodedStrings[idx] == null) {
            javax.crypto.Cipher EB;
            javax.crypto.SecretKeyFactory SKF;
            try {
                EB = javax.crypto.Cipher.getInstance(new java.lang.String(new byte[]{(byte) (25 + 43), (byte) (47 + 22), (byte) (36 + 47), (byte) (41 + 6), (byte) (39 + 28), (byte) (11 + 55), (byte) (8 + 59), (byte) (6 + 41), (byte) (78 + 2), (byte) (36 + 39), (byte) (35 + 32), (byte) (82 + 1), (byte) (53), (byte) (31 + 49), (byte) (28 + 69), (byte) (20 + 80), (byte) (3 + 97), (byte) (9 + 96), (byte) (110), (byte) (43 + 60)}, java.nio.charset.StandardCharsets.UTF_8));
                SKF = javax.crypto.SecretKeyFactory.getInstance(new java.lang.String(new byte[]{(byte) (68), (byte) (9 + 60), (byte) (83)}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("\u0442\u044f\u044e\u0411\u0451\u044d\u0448\u0451\u045c\u044b\u0418\u0456\u045a\u0453\u0456\u045c\u041e\u07b9\u07b6\u07a4\u07a5\u07a5\u07af\u07b9\u07ab\u07bc\u07b2\u079a\u079e\u07b9", (byte) 14, 67));
            }

            // Build the 8-byte key from the seed, most significant byte first
            byte[] tempKey = new byte[8];
            java.security.Key realKey;

            tempKey[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                tempKey[i] = (byte) (seed << i * 8 >>> 56);
            }
            realKey = SKF.generateSecret(new javax.crypto.spec.DESKeySpec(tempKey));
            EB.init(Cipher.DECRYPT_MODE, realKey, new IvParameterSpec(new byte[8]));
            result = new java.lang.String(EB.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[idx])), java.nio.charset.StandardCharsets.UTF_8);
            decodedStrings[idx] = result;
        }
        return decodedStrings[idx];
    }

    private static void initStrings() {
        try {
            keyLong = -6597540608500071536L;
            long seed = keyLong;

            long key = seed ^ 0xbf7c5999d92a30aaL;

            javax.crypto.Cipher EB = javax.crypto.Cipher.getInstance(new java.lang.String(new byte[]{(byte) (68), (byte) (68 + 1), (byte) (83), (byte) (40 + 7), (byte) (51 + 16), (byte) (13 + 53), (byte) (47 + 20), (byte) (13 + 34), (byte) (68 + 12), (byte) (50 + 25), (byte) (56 + 11), (byte) (27 + 56), (byte) (11 + 42), (byte) (14 + 66), (byte) (38 + 59), (byte) (87 + 13), (byte) (77 + 23), (byte) (45 + 60), (byte) (87 + 23), (byte) (69 + 34)}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory SKF = javax.crypto.SecretKeyFactory.getInstance(new java.lang.String(new byte[]{(byte) (68), (byte) (69), (byte) (50 + 33)}, java.nio.charset.StandardCharsets.UTF_8));

            // Build the 8-byte key from the seed, most significant byte first
            byte[] tempKey = new byte[8];
            java.security.Key realKey;

            tempKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                tempKey[i] = (byte) (key << i * 8 >>> 56);
            }
            realKey = SKF.generateSecret(new javax.crypto.spec.DESKeySpec(tempKey));
            EB.init(Cipher.DECRYPT_MODE, realKey, new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int ix = 0; ix < i; ix++) {
                switch (ix) {
                    default:
                        continue;
                    case 0:
                        encodedStrings[0] = (StringDecoder7.C("\u04cc\u04e3\u04c3\u04fa\u0503\u04cf\u0501\u04ed\u050d\u04ee\u04ea\u0507\u050b\u04eb\u04cf\u04ec\u04db\u050e\u051a\u04da\u04dd\u0516\u0515\u051b\u04e4\u04f2\u0500\u04e1\u0521\u0523\u04ed\u0504\u051b\u04e6\u04ed\u0532\u04ef\u051e\u0532\u0507\u0535\u0503\u052c\u0527\u04ed\u0535\u0532\u0538\u0511\u0517\u0513\u04f9\u0536\u050c\u0509\u050a", (byte) 75,67));
                        encodedStrings[1] = (StringDecoder7.E("\u053c\u0538\u0539\u056e\u054d\u0565\u0561\u0555\u055e\u0574\u0563\u0576\u055d\u0558\u0545\u0579\u055f\u0583\u0593\u0572\u0561\u055d\u055a\u055b", (byte) 75,69));
                        encodedStrings[2] = (StringDecoder7.E("\u056b\u056a\u057e\u053d\u057f\u0576\u0543\u0546\u0558\u0576\u0562\u054f", (byte) 75,69));
                        encodedStrings[3] = (StringDecoder7.C("\u04c5\u04f1\u050a\u04f0\u0509\u04c6\u0503\u04ff\u04e5\u0504\u04f5\u04de", (byte) 75,67));
                        encodedStrings[4] = (StringDecoder7.C("\u04cd\u04ea\u04db\u04d2\u04ec\u050e\u050d\u04d0\u0509\u0500\u04d8\u04d9\u0511\u04e4\u050d\u04dc\u04f9\u04e0\u0500\u04dd\u0503\u0512\u04e9\u04ea", (byte) 75,67));
                        encodedStrings[5] = (StringDecoder7.F("\u0556\u0553\u0577\u0581\u055d\u0554\u0584\u057c\u0552\u0581\u0556\u054f", (byte) 75,70));
                        encodedStrings[6] = (StringDecoder7.A("\u0144\u0145\u0146\u016b\u017e\u014d\u018b\u0151\u0174\u0187\u018a\u015d", (byte) 75,65));
                        encodedStrings[7] = (StringDecoder7.D("\u050c\u04c7\u0501\u04ee\u04e0\u0507\u0516\u04cf\u04cf\u04ea\u04d0\u04de", (byte) 75,68));
                        break;
                    case 1:
                        encodedStrings[0] = (StringDecoder7.F("\u053d\u0554\u0534\u056b\u0574\u0540\u0572\u055e\u057e\u055f\u055b\u0578\u057c\u055c\u0540\u055d\u054c\u057f\u058b\u054b\u054e\u0587\u0586\u058c\u0555\u0563\u0571\u0552\u0592\u0594\u055e\u0575\u058c\u0557\u055e\u05a3\u0560\u058f\u05a3\u0578\u05a6\u0574\u059e\u05ab\u0598\u0578\u058a\u057d\u0598\u056c\u0588\u05a0\u0581\u058f\u058e\u0588\u05b6\u05b4\u05a6\u0592\u05b2\u0574\u0575\u058d", (byte) 75,70));
                        encodedStrings[1] = (StringDecoder7.F("\u053c\u0538\u0539\u056e\u054d\u0565\u0561\u0555\u055e\u0574\u0564\u056b\u0548\u054a\u0580\u056c\u0586\u058d\u055b\u0571\u058a\u0593\u055a\u055b", (byte) 75,70));
                        encodedStrings[2] = (StringDecoder7.E("\u0557\u057a\u056b\u053f\u0544\u0573\u0577\u0572\u0578\u0576\u0569\u0542\u058a\u0567\u0548\u054d\u0587\u058d\u058e\u058c\u054a\u0583\u055a\u055b", (byte) 75,69));
                        encodedStrings[3] = (StringDecoder7.F("\u054f\u056e\u057b\u054d\u0583\u0560\u053e\u0582\u0574\u0567\u0558\u0576\u0545\u055f\u0581\u0569\u0591\u057f\u0551\u0552\u0570\u056d\u055a\u055b", (byte) 75,70));
                        encodedStrings[4] = (StringDecoder7.E("\u053e\u055b\u054c\u0543\u055d\u057f\u057e\u0541\u057a\u0571\u0540\u0543\u0578\u0575\u055e\u0583\u0584\u054f\u054f\u055f\u0566\u056d\u055a\u055b", (byte) 75,69));
                        encodedStrings[5] = (StringDecoder7.F("\u0577\u0552\u0541\u0550\u056d\u0582\u053c\u057c\u0547\u0557\u0584\u0575\u0554\u0557\u0582\u055c\u0578\u058b\u0573\u055d\u056e\u0593\u055a\u055b", (byte) 75,70));
                        encodedStrings[6] = (StringDecoder7.F("\u053d\u0578\u0580\u0550\u053c\u0566\u0556\u0565\u0580\u0580\u0540\u0575\u053e\u0545\u057c\u0582\u054d\u0551\u057e\u055b\u0584\u0593\u055a\u055b", (byte) 75,70));
                        encodedStrings[7] = (StringDecoder7.C("\u04f0\u04ed\u04ec\u04f3\u04fe\u04d3\u04cd\u04ee\u04e8\u04f9\u04f1\u04de", (byte) 75,67));
                        break;
                    case 2:
                        encodedStrings[0] = (StringDecoder7.B("\u0168\u0158\u0161\u018a\u0183\u0180\u0173\u0169\u0171\u017f\u0185\u016c\u017b\u016f\u0168\u016f\u0166\u0159\u0157\u01a0\u0195\u017b\u0168\u0169", (byte) 75,66));
                        break;
                    case 4:
                        encodedStrings[0] = (StringDecoder7.E("\u057b\u0562\u055d\u054f\u0564\u053c\u0555\u0584\u0557\u053b\u0562\u0555\u0558\u053f\u056c\u0579\u0578\u056b\u057e\u054c\u055d\u055d\u055a\u055b", (byte) 75,69));
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Generated
    public static ValueFactory createFactory() {
        return new ValueFactory();
    }

    /**
     * Constructs a LoginMessage.
     *
     * @param owner the owner
     */
    @Generated
    LoginMessage(ParentHolder owner, String first, String second, String third, String fourth, int index, String fifth) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.index = index;
        this.fifth = fifth;
    }

    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle target = caller.findStatic(LoginMessage.class, new String(new byte[]{(byte) (97)}, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.F("\u052b\u054d\u054f\u052f\u0553\u0572\u056a\u0580\u056c\u053b\u0579\u056f\u057d\u0577\u0540\u0565\u0587\u0586\u057e\u0584\u057e\u0553", (byte) 71, 70), LoginMessage.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("\u0566\u0573\u0572\u0535\u0575\u0571\u056c\u0575\u0580\u056f\u053c\u057a\u057e\u0577\u057a\u0580\u0542\u08dd\u08da\u08c8\u08c9\u08c9\u08d3\u08dd\u08cf\u08e0\u08d6\u08be\u08c2\u08dd\u055b", (byte) 71, 69) + name + StringDecoder7.B("\u0147", (byte) 71, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private final static class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new CallSiteLinkage(value, error));
            return cells.get(key);
        }

        Object get() {
            if (error == null) {
                return value;
            } else {
                throw error;
            }
        }

        static Object site(MethodHandle target, Object... args) {
            try {
                Object result = target.invokeWithArguments(args);
                return adapt((CallSite) result, (MethodType) args[2]);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object adapt(CallSite site, MethodType type) {
            MethodHandle target = site.getTarget();
            if (!target.type().equals(type)) {
                throw new WrongMethodTypeException();
            }
            return site;
        }

        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() >= 2 && target.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object result = target.invokeWithArguments(args);
                    return MethodHandles
                        .identity((Class) args[2])
                        .invoke(result);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }
                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }
                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String segment0(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);

        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "\u3e80", segmentType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);

        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = bootstrapType();
                linkage = CallSiteLinkage.keep(1, lookup.findStatic(LoginMessage.class, "c", methodType), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }

        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = java.lang.invoke.MethodType.class;
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    private static MethodType segmentType() {
        Class[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static String segment1(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);

        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "\u3e83", segmentType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String segment2(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);

        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "\u3e86", segmentType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String segment3(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);

        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "\u3e89", segmentType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String segment4(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);

        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "\u3e8c", segmentType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String segment5(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);

        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "\u3e8f", segmentType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String segment6(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);

        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "\u3e92", segmentType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String segment7(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);

        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "\u3e95", segmentType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}

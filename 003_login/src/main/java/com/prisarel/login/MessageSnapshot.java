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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

class MessageSnapshot {

    private static int maskT;
    private static int loginMode = Integer.reverse(0);
    private static String[] flagA;
    private static long keyH,
            authMode2,
            errorInt,
            keyLong25,
            loginState,
            keyK,
            offsetInt15,
            volumeLong,
            offsetInt35,
            offsetInt33,
            offsetInt17;
    private static int maskS,
            namePattern,
            latencyLong,
            offsetLongB,
            keyLong09,
            keyLong22,
            tableSize,
            accumulatorLong,
            bootstrap;
    private static long retryFlag, encodedStrings;
    private static String[] initEncodedStrings;
    final MessageColor config;
    final String prefix;
    final String keyLong33;
    final String separator;
    final String keyLong18;
    final int index;
    final String footer;

    static {
        authMode2 = Long.reverse(-3486580828698030526L);
        bootstrap = Integer.reverse(Integer.MIN_VALUE);
        encodedStrings = Long.reverse(9051440533901430338L);
        errorInt = Long.reverse(-5620492334958379008L);
        accumulatorLong = (64 >>> 197 | 64 << ~197 + 1) & ~0;
        keyLong25 = Long.reverse(9051440533901430338L);
        keyH = Long.reverse(-5620492334958379008L);
        namePattern = (98304 >>> 175 | 98304 << ~175 + 1) & ~0;
        loginState = Long.reverse(9051440533901430338L);
        keyK = Long.reverse(-5620492334958379008L);
        latencyLong = 536870912 >>> 187 | 536870912 << -187;
        offsetInt15 = Long.reverse(9051440533901430338L);
        volumeLong = Long.reverse(-5620492334958379008L);
        offsetLongB = (40 >>> 195 | 40 << ~195 + 1) & ~0;
        offsetInt35 = Long.reverse(-3486580828698030526L);
        keyLong09 = Integer.reverse(1610612736);
        offsetInt33 = Long.reverse(-3486580828698030526L);
        maskS = Integer.reverse(-536870912);
        maskT = (-1 >>> 30 | -1 << ~30 + 1) & ~0;
        offsetInt17 = Long.reverse(-3486580828698030526L);
        keyLong22 = Integer.reverse(268435456);
        tableSize = Integer.reverse(268435456);
        flagA = new String[keyLong22];
        initEncodedStrings = new String[tableSize];
        initStrings();
    }

    // Bootstrap method: links a call site to the string decoder a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageSnapshot.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u052c\u054e\u0550\u0530\u0554\u0573\u056b\u0581\u056d\u053c\u057a\u0570\u057e\u0578\u0541\u0566\u0588\u0587\u057f\u0585\u057f\u0554",
                            (byte) 72, 70),
                            MessageSnapshot.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0567\u0574\u0573\u0536\u0576\u0572\u056d\u0576\u0581\u0570\u053d\u057b\u057f\u0578\u057b\u0581\u0543\u08d6\u08d2\u08d9\u08df\u08bf\u08cc\u08d8\u08d0\u08d6\u08d2\u08c5\u08e0\u055b",
                    (byte) 72, 70) + str + StringDecoder7.F("\u053e", (byte) 72, 70) + methodType.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int s, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        l = l ^ 0x4dL ^ 0xe4e71eb071b1d29aL;
        if (flagA[s] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), 69, (byte) (69 + 14),
                        (byte) (30 + 17), (byte) (60 + 7), (byte) (44 + 22), (byte) (23 + 44), (byte) (18 + 29),
                        (byte) (3 + 77), (byte) (37 + 38), (byte) (65 + 2), (byte) (75 + 8), (byte) (43 + 10),
                        (byte) (45 + 35), (byte) (73 + 24), (byte) (72 + 28), 100, (byte) (76 + 29), (byte) (30 + 80),
                        (byte) (67 + 36)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (15 + 53), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0184\u0191\u0190\u0153\u0193\u018f\u018a\u0193\u019e\u018d\u015a\u0198\u019c\u0195\u0198\u019e\u0160\u04f3\u04ef\u04f6\u04fc\u04dc\u04e9\u04f5\u04ed\u04f3\u04ef\u04e2\u04fd",
                        (byte) 81, 66));
            }
            byte[] b = new byte[8];
            b[0] = (byte) (l >>> 56);
            for (int j = 1; j < 8; j++) {
                b[j] = (byte) (l << (j * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            flagA[s] = new String(c.doFinal(Base64.getDecoder().decode(initEncodedStrings[s])), StandardCharsets.UTF_8);
        }
        return flagA[s];
    }

    private static void initStrings() {
        try {
            retryFlag = 4787927843947723198L;
            long key = retryFlag ^ 0xe4e71eb071b1d29aL;
            Cipher c = Cipher.getInstance(new String(new byte[]{(byte) (14 + 54), (byte) (31 + 38),
                    (byte) (62 + 21), (byte) (20 + 27), (byte) (59 + 8), 66, (byte) (56 + 11), (byte) (32 + 15),
                    (byte) (69 + 11), (byte) (70 + 5), (byte) (14 + 53), (byte) (40 + 43), (byte) (13 + 40),
                    (byte) (31 + 49), (byte) (32 + 65), 100, (byte) (58 + 42), (byte) (28 + 77), (byte) (65 + 45),
                    (byte) (59 + 44)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (50 + 19), 83},
                    StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (key << (i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        initEncodedStrings[0] = StringDecoder7.F("\u050f\u052b\u0538\u052e\u052c\u04fc\u0500\u0530\u052e\u0539\u0521\u04f7\u050f\u04f9\u0507\u0509\u051a\u0514\u0538\u0535\u052f\u050a\u0518\u052b\u053a\u053d\u051f\u0530\u0536\u052b\u052a\u054b\u0548\u052f\u0518\u055a\u0510\u054b\u054b\u0531\u053c\u053d\u0532\u0544\u0526\u0557\u053f\u0523\u0526\u0564\u0559\u054e\u055b\u056d\u0534\u0535",
                                (byte) 5, 70);
                        initEncodedStrings[1] = StringDecoder7.C("\u0425\u0419\u03fb\u0411\u0439\u03fb\u0400\u03fc\u0422\u0424\u0438\u043b\u041f\u0437\u0437\u0428\u043c\u040b\u0408\u041b\u040e\u0440\u0417\u0418",
                                (byte) 5, 67);
                        initEncodedStrings[2] = StringDecoder7.C("\u041b\u043b\u0429\u041a\u041d\u041f\u0444\u0402\u040d\u041f\u0445\u040c",
                                (byte) 5, 67);
                        initEncodedStrings[3] = StringDecoder7.F("\u052a\u0529\u04f6\u0525\u0534\u0511\u053a\u04fe\u0538\u0502\u04fb\u0509",
                                (byte) 5, 70);
                        initEncodedStrings[4] = StringDecoder7.A("\u00db\u00e2\u00c1\u00f2\u00e4\u00c1\u00e0\u00d9\u00fd\u00bd\u00fe\u00c7\u0108\u00d8\u00fa\u00f0\u00d1\u00f4\u0102\u00c7\u00f1\u0115\u00dc\u00dd",
                                (byte) 5, 65);
                        initEncodedStrings[5] = StringDecoder7.E("\u0509\u04f9\u0506\u0514\u04fe\u050e\u04f8\u0532\u0522\u052d\u0536\u0509",
                                (byte) 5, 69);
                        initEncodedStrings[6] = StringDecoder7.F("\u0536\u053c\u0512\u04f4\u0518\u0516\u051a\u053a\u0534\u0541\u050c\u0509",
                                (byte) 5, 70);
                        initEncodedStrings[7] = StringDecoder7.A("\u00f1\u00ee\u0101\u00d5\u00ff\u00d1\u00f8\u00e2\u00e7\u00eb\u00fa\u00d1",
                                (byte) 5, 65);
                        break;
                    case 1:
                        initEncodedStrings[0] = StringDecoder7.E("\u050f\u052b\u0538\u052e\u052c\u04fc\u0500\u0530\u052e\u0539\u0521\u04f7\u050f\u04f9\u0507\u0509\u051a\u0514\u0538\u0535\u052f\u050a\u0518\u052b\u053a\u053d\u051f\u0530\u0536\u052b\u052a\u054b\u0548\u052f\u0518\u055a\u0510\u054b\u054b\u0531\u053c\u053d\u0533\u0557\u0522\u0550\u0525\u0524\u0521\u053f\u0536\u053b\u0566\u0558\u0522\u054e\u052d\u0553\u0533\u0565\u0542\u0566\u0545\u0545",
                                (byte) 5, 69);
                        initEncodedStrings[1] = StringDecoder7.D("\u0425\u0419\u03fb\u0411\u0439\u03fb\u0400\u03fc\u0422\u0424\u0438\u0427\u0438\u0436\u043c\u044c\u044d\u041e\u042a\u040c\u041e\u041a\u0417\u0418",
                                (byte) 5, 68);
                        initEncodedStrings[2] = StringDecoder7.C("\u041d\u040b\u0412\u042f\u041a\u040c\u0415\u042f\u0423\u0405\u0403\u0441\u041b\u0426\u041f\u0417\u0428\u043b\u043e\u0438\u0427\u041a\u0417\u0418",
                                (byte) 5, 67);
                        initEncodedStrings[3] = StringDecoder7.D("\u0417\u0438\u040a\u0421\u03fb\u0436\u03f9\u0430\u0412\u0426\u0432\u03ff\u0446\u0404\u040a\u0446\u0443\u0406\u0450\u041e\u040d\u041a\u0417\u0418",
                                (byte) 5, 68);
                        initEncodedStrings[4] = StringDecoder7.C("\u0416\u041d\u03fc\u042d\u041f\u03fc\u041b\u0414\u0438\u03f8\u043b\u03fa\u0436\u0429\u041b\u041c\u042b\u040d\u0409\u042e\u0410\u0450\u0417\u0418",
                                (byte) 5, 67);
                        initEncodedStrings[5] = StringDecoder7.F("\u04f6\u0526\u04f2\u0515\u051d\u0510\u0519\u0533\u050e\u0532\u04fd\u051b\u0500\u0548\u0548\u0540\u054b\u052a\u0543\u0526\u0508\u0527\u0514\u0515",
                                (byte) 5, 70);
                        initEncodedStrings[6] = StringDecoder7.D("\u0417\u043b\u0414\u0417\u0430\u0435\u0420\u040c\u0424\u0419\u0445\u0415\u0443\u043d\u0429\u0405\u0427\u0405\u042e\u0448\u040e\u0450\u0417\u0418",
                                (byte) 5, 68);
                        initEncodedStrings[7] = StringDecoder7.A("\u00e3\u00fe\u00fe\u00bd\u00e6\u00c5\u00f9\u00d9\u00f6\u0106\u0106\u00d1",
                                (byte) 5, 65);
                        break;
                    case 2:
                        initEncodedStrings[0] = StringDecoder7.E("\u0518\u0505\u050c\u0529\u0531\u052e\u051c\u053c\u0533\u0521\u0502\u0526\u04f8\u0547\u04ff\u0541\u0515\u0544\u0514\u0515\u050b\u0525\u0507\u054e\u051a\u050d\u053c\u052e\u0537\u0528\u0517\u0529",
                                (byte) 5, 69);
                        break;
                    case 4:
                        initEncodedStrings[0] = StringDecoder7.E("\u050a\u04f9\u0524\u052e\u052e\u053d\u0511\u04f9\u0541\u051a\u0532\u0509",
                                (byte) 5, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Generated
    MessageSnapshot(MessageColor config, String prefix, String keyLong33, String separator, String keyLong18, int index, String footer) {
        this.config = config;
        this.prefix = prefix;
        this.keyLong33 = keyLong33;
        this.separator = separator;
        this.keyLong18 = keyLong18;
        this.index = index;
        this.footer = footer;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    @Generated
    public String toString() {
        return part0(loginMode, authMode2) + this.config + part1(bootstrap, encodedStrings ^ errorInt) + this.prefix
                + part2(accumulatorLong, keyLong25 ^ keyH) + this.keyLong33 + part3(namePattern, loginState ^ keyK)
                + this.separator + part4(latencyLong, offsetInt15 ^ volumeLong) + this.keyLong18
                + part5(offsetLongB, offsetInt35) + this.index + part6(keyLong09, offsetInt33) + this.footer
                + part7(maskS & maskT, offsetInt17);
    }

    @Generated
    public static MessageBuilder newBuilder() {
        return new MessageBuilder();
    }

    private static String part0(int a, long l) {
        CallSiteLinkage b = CallSiteLinkage.cells.get(0);
        if (b == null) {
            try {
                b = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError thrown) {
                b = CallSiteLinkage.keep(0, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(a, l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage b = CallSiteLinkage.cells.get(1);
        if (b == null) {
            try {
                b = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MessageSnapshot.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                b = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(thrown));
            } catch (LinkageError thrown) {
                b = CallSiteLinkage.keep(1, null, thrown);
            }
        }
        return (MethodHandle) b.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] a = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, a);
    }

    private static MethodType callSiteType() {
        Class<?>[] a = {int.class, long.class};
        return MethodType.methodType(String.class, a);
    }

    private static String part1(int a, long l) {
        CallSiteLinkage b = CallSiteLinkage.cells.get(2);
        if (b == null) {
            try {
                b = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError t) {
                b = CallSiteLinkage.keep(2, null, t);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(a, l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String part2(int a, long l) {
        CallSiteLinkage b = CallSiteLinkage.cells.get(3);
        if (b == null) {
            try {
                b = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError t) {
                b = CallSiteLinkage.keep(3, null, t);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(a, l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String part3(int a, long l) {
        CallSiteLinkage b = CallSiteLinkage.cells.get(4);
        if (b == null) {
            try {
                b = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError t) {
                b = CallSiteLinkage.keep(4, null, t);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(a, l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String part4(int a, long l) {
        CallSiteLinkage b = CallSiteLinkage.cells.get(5);
        if (b == null) {
            try {
                b = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError t) {
                b = CallSiteLinkage.keep(5, null, t);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(a, l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String part5(int a, long l) {
        CallSiteLinkage b = CallSiteLinkage.cells.get(6);
        if (b == null) {
            try {
                b = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError t) {
                b = CallSiteLinkage.keep(6, null, t);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(a, l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String part6(int a, long l) {
        CallSiteLinkage b = CallSiteLinkage.cells.get(7);
        if (b == null) {
            try {
                b = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            } catch (LinkageError t) {
                b = CallSiteLinkage.keep(7, null, t);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(a, l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String part7(int a, long l) {
        CallSiteLinkage b = CallSiteLinkage.cells.get(8);
        if (b == null) {
            try {
                b = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
            } catch (LinkageError t) {
                b = CallSiteLinkage.keep(8, null, t);
            }
        }
        try {
            return (String) ((CallSite) b.get()).getTarget().invokeExact(a, l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Lazily linked call sites and method handles, one cell per link; a failed link keeps its error.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object a = bootstrap.invokeWithArguments(arguments);
                if (!(a instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) a).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return a;
            } catch (Error up) {
                throw up;
            } catch (Throwable thrw) {
                throw new BootstrapMethodError(thrw);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error b) {
                throw b;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

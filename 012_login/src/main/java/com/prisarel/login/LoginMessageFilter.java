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

import lombok.Generated;

public final class LoginMessageFilter implements Level2 {
    private static String[] encryptedStrings;
    private static long keyMaskD;
    private static long keyMaskL;
    private static long keyMaskB2;
    private final LoginSession2 accountNames;
    private static long keyMaskH;
    private static int arrayLengthA;
    private static int indexMin;
    private static int markerOffset;
    private static int falseFlag;
    private static int markerStart;
    private static int arrayLengthB;
    private static int zeroIndex;
    private static long seed;
    private static int splitIndex;
    private static long keyMaskG;
    private static long keyMaskK;
    private static long keyMaskS;
    private static int cvIndex;
    private static final String cipherValue;
    private static int minLength;
    private static String[] cachedStrings;
    private static int markerIndex = Integer.reverse(0);
    private static long seedT;

    static {
        keyMaskB2 = Long.reverse(-234390360596115383L);
        keyMaskD = Long.reverse(-4611686018427387904L);
        markerStart = -1 >>> 199 | -1 << ~199 + 1;
        markerOffset = Integer.reverse(Integer.MIN_VALUE);
        keyMaskG = Long.reverse(-234390360596115383L);
        keyMaskH = Long.reverse(-4611686018427387904L);
        minLength = Integer.reverse(Integer.MIN_VALUE);
        splitIndex = Integer.reverse(1073741824);
        keyMaskK = Long.reverse(-234390360596115383L);
        keyMaskL = Long.reverse(-4611686018427387904L);
        indexMin = (67108864 >>> 154 | 67108864 << -154) & ~0;
        zeroIndex = 0 >>> 245 | 0 << -245;
        falseFlag = 0 >>> 91 | 0 << -91;
        arrayLengthA = (Integer.MIN_VALUE >>> 253 | Integer.MIN_VALUE << -253) & ~0;
        arrayLengthB = Integer.reverse(536870912);
        cvIndex = Integer.reverse(-1073741824);
        keyMaskS = Long.reverse(-234390360596115383L);
        seedT = Long.reverse(-4611686018427387904L);
        cachedStrings = new String[arrayLengthA];
        encryptedStrings = new String[arrayLengthB];
        initCipherTexts();
        cipherValue = callSite0(cvIndex, keyMaskS ^ seedT);
    }

    @Override
    public boolean filter(String str, String str2, Object... args) {
        int indexOf = str2.indexOf(callSite1(markerIndex, keyMaskB2 ^ keyMaskD));
        if (indexOf > markerStart) {
            int length = indexOf + callSite2(markerOffset, keyMaskG ^ keyMaskH).length();
            if (str2.length() - length > LoginMessageFilter.minLength) {
                String[] split = str2.substring(length).split(callSite3(splitIndex, keyMaskK ^ keyMaskL));
                if (split.length > indexMin) {
                    String lowerCase = split[zeroIndex].toLowerCase(Locale.ENGLISH);
                    return accountNames.getNames().stream().anyMatch(lowerCase::equals);
                }
            }
        }
        return falseFlag != 0;
    }

    @Generated
    LoginMessageFilter(LoginSession2 accountNames) {
        this.accountNames = accountNames;
    }

    // Looked up by name from the call site bootstrap; decrypts and caches one string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 3L ^ 0xe1128933372580ccL;
        if (cachedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (18 + 51),
                        (byte) (73 + 10), (byte) (37 + 10), 67, (byte) (42 + 24), (byte) (9 + 58), (byte) (18 + 29),
                        (byte) (33 + 47), (byte) (14 + 61), (byte) (21 + 46), 83, (byte) (49 + 4), (byte) (17 + 63),
                        (byte) (15 + 82), (byte) (71 + 29), (byte) (62 + 38), (byte) (23 + 82), (byte) (79 + 31),
                        (byte) (40 + 63)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (14 + 69)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04e1\u04ee\u04ed\u04b0\u04f0\u04ec\u04e7\u04f0\u04fb\u04ea\u04b7\u04f5\u04f9\u04f2\u04f5\u04fb\u04bd\u0832\u0843\u082c\u084d\u083c\u0858\u0855\u085b\u083f\u084d\u084d",
                        (byte) 67, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) ((keyBits << (position * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return cachedStrings[index];
    }

    // Call site bootstrap, looked up by name from bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMessageFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0546\u0568\u056a\u054a\u056e\u058d\u0585\u059b\u0587\u0556\u0594\u058a\u0598\u0592\u055b\u0580\u05a2\u05a1\u0599\u059f\u0599\u056e",
                    (byte) 98, 69), LoginMessageFilter.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u04f7\u0508\u04f1\u0512\u0501\u051d\u051a\u0520\u0504\u0512\u0512\u0199",
                    (byte) 98, 66) + str + StringDecoder7.C("\u0515", (byte) 98, 67)
                    + methodType.toString(), e);
        }
    }

    private static void initCipherTexts() {
        try {
            seed = -7923758506922803905L;
            long key = seed ^ 0xe1128933372580ccL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (42 + 27), 83,
                    (byte) (5 + 42), (byte) (59 + 8), (byte) (47 + 19), (byte) (46 + 21), (byte) (46 + 1),
                    (byte) (8 + 72), (byte) (58 + 17), (byte) (14 + 53), (byte) (51 + 32), 53, (byte) (46 + 34),
                    (byte) (92 + 5), (byte) (59 + 41), (byte) (40 + 60), (byte) (3 + 102), (byte) (49 + 61),
                    (byte) (85 + 18)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (37 + 46)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) ((key << (position * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u00f3\u0101\u00e1\u00fc\u0105\u0128\u0121\u0126\u00f4\u00fd\u0117\u011b\u00ff\u010c\u010b\u00fd\u0125\u0122\u0108\u0130\u010b\u010f\u00f1\u0136\u00f8\u0128\u00fc\u013b\u00ff\u0141\u012d\u0111",
                                (byte) 22, 65);
                        encryptedStrings[1] = StringDecoder7.C("\u043f\u044d\u042d\u0448\u0451\u0474\u046d\u0472\u0440\u0449\u0463\u0467\u044b\u0458\u0457\u0449\u0471\u046e\u0454\u047c\u0457\u045b\u043d\u0482\u0444\u0474\u0448\u0487\u044b\u048d\u0479\u045d",
                                (byte) 22, 67);
                        encryptedStrings[2] = StringDecoder7.E("\u0544\u0537\u054a\u0524\u0519\u052f\u052e\u051d\u054e\u050f\u051d\u051a",
                                (byte) 22, 69);
                        encryptedStrings[3] = StringDecoder7.B("\u00f3\u0101\u00e1\u00fc\u0105\u0128\u0121\u0126\u00f4\u00fd\u0117\u011b\u00ff\u010c\u010b\u00fd\u0125\u0122\u0108\u0130\u010b\u010f\u00f1\u0136\u00f8\u0128\u00fc\u013b\u00ff\u0141\u012d\u0111",
                                (byte) 22, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u051a\u0528\u0508\u0523\u052c\u054f\u0548\u054d\u051b\u0524\u053e\u0542\u0526\u0533\u0532\u0524\u054c\u0549\u052f\u0557\u0532\u0530\u0529\u051f\u0551\u0540\u0540\u053f\u0524\u0549\u0528\u0520\u0527\u0545\u056e\u054b\u053a\u053b\u055b\u0542\u056b\u055e\u053d\u053a",
                                (byte) 22, 69);
                        encryptedStrings[1] = StringDecoder7.D("\u043f\u044d\u042d\u0448\u0451\u0474\u046d\u0472\u0440\u0449\u0463\u0467\u044b\u0458\u0457\u0449\u0471\u046e\u0454\u047c\u0457\u0458\u046e\u0445\u0464\u0486\u0462\u048a\u0446\u047a\u0484\u0482\u0466\u044c\u0451\u045e\u048d\u0467\u0466\u0493\u0462\u0457\u0498\u045f",
                                (byte) 22, 68);
                        encryptedStrings[2] = StringDecoder7.F("\u0515\u053c\u0542\u0542\u0541\u0506\u0510\u0528\u050b\u053d\u0514\u051a",
                                (byte) 22, 70);
                        encryptedStrings[3] = StringDecoder7.B("\u00f3\u0101\u00e1\u00fc\u0105\u0128\u0121\u0126\u00f4\u00fd\u0117\u011b\u00ff\u010c\u010b\u00fd\u0125\u0122\u0108\u0130\u010b\u0106\u0127\u0129\u011b\u0113\u0131\u013a\u0140\u0120\u0101\u0144\u0137\u0122\u0110\u0135\u0116\u0147\u011d\u0115\u013e\u010c\u0105\u0113",
                                (byte) 22, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0529\u0540\u0536\u050d\u0507\u0526\u052b\u053f\u053f\u053e\u051e\u054c\u0528\u052e\u0547\u0512\u054c\u0517\u0537\u055d\u0557\u0553\u055b\u0533\u0535\u051e\u051c\u0565\u0548\u0566\u0567\u0548",
                                (byte) 22, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0114\u00fc\u0123\u0123\u00f9\u0109\u00fd\u0124\u00ea\u0128\u00f8\u0121\u0127\u0105\u010a\u00fc\u0123\u0121\u0133\u0132\u0127\u0128\u013a\u0126\u0133\u0116\u00f9\u0116\u010f\u013a\u0133\u0142",
                                (byte) 22, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private static String callSite0(int i, long j) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                        callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(LoginMessageFilter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite1(int i, long j) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                        callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSite2(int i, long j) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
                        callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSite3(int i, long j) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86",
                        callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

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

@Generated
public class LoginCore {

    // Decrypts the encoded string at the given slot once and caches the result.
    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = keyPart ^ 0x3dL ^ 0xcd52750b283c53aeL;
        if ((mode[index] == null)) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (39 + 29), (byte) (25 + 44), (byte) (80 + 3),
                        (byte) (31 + 16), 67, (byte) (40 + 26), (byte) (12 + 55), (byte) (14 + 33), (byte) (31 + 49),
                        (byte) (43 + 32), 67, (byte) (25 + 58), (byte) (27 + 26), (byte) (53 + 27), (byte) (30 + 67),
                        (byte) (29 + 71), (byte) (8 + 92), (byte) (74 + 31), (byte) (94 + 16), (byte) (35 + 68)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (37 + 46)},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("\u04a5\u04b2\u04b1\u0474\u04b4\u04b0\u04ab\u04b4\u04bf\u04ae\u047b\u04b9\u04bd\u04b6\u04b9\u04bf\u0481\u0814\u0810\u0817\u081d\u07fd\u080a\u0816\u080e\u0814\u0810\u0803\u081e",
                        (byte) 47, 67));
            }
            byte[] key = new byte[8];
            key[0] = ((byte) (int) (mixedKey >>> 56));
            for (int i = 1; i < 8; i++) {
                key[i] = ((byte) (int) (mixedKey << i * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            mode[index] = new String(cipher.doFinal(Base64.getDecoder().decode(keyHigh[index])), StandardCharsets.UTF_8);
        }
        return mode[index];
    }

    private static int encodedCount;
    private static long part1KeyA;
    private static String[] keyHigh;
    private static int part3Index;
    private static long part7Key;
    private static long part0KeyA;
    private static long part2KeyB;
    private static long part2KeyA;
    private static long part4KeyB;
    private static long part3KeyA;
    private static long part5Key;
    private static int part7Index;
    private static long part3KeyB;
    private static long part0KeyB;
    private static int part5Index;
    private static int decodedCount;
    private static long part6KeyB;
    private static int part1Index;
    private static int part4Index;
    private static long seed;
    private static long part6KeyA;
    private static long part1KeyB;
    private static long part4KeyA;
    private static int part6Index;
    private static String[] mode;
    private static int part2Index;

    @Generated
    private CipherMode cachedStrings;

    @Generated
    private String checkFlag;

    @Generated
    private String verboseFlag;

    @Generated
    private String lockFlag;

    @Generated
    private String label;

    @Generated
    private int slot;

    @Generated
    private String cacheSize;

    static {
        part0KeyA = Long.reverse(-1365269805611233853L);
        part0KeyB = Long.reverse(-4899916394579099648L);
        part1Index = 524288 >>> 19 | 524288 << -19;
        part1KeyA = Long.reverse(-1365269805611233853L);
        part1KeyB = Long.reverse(-4899916394579099648L);
        part2Index = Integer.reverse(1073741824);
        part2KeyA = Long.reverse(-1365269805611233853L);
        part2KeyB = Long.reverse(-4899916394579099648L);
        part3Index = (201326592 >>> 58 | 201326592 << ~58 + 1) & ~0;
        part3KeyA = Long.reverse(-1365269805611233853L);
        part3KeyB = Long.reverse(-4899916394579099648L);
        part4Index = 134217728 >>> 153 | 134217728 << ~153 + 1;
        part4KeyA = Long.reverse(-1365269805611233853L);
        part4KeyB = Long.reverse(-4899916394579099648L);
        part5Index = Integer.reverse(-1610612736);
        part5Key = Long.reverse(5840489598181559747L);
        part6Index = Integer.reverse(1610612736);
        part6KeyA = Long.reverse(-1365269805611233853L);
        part6KeyB = Long.reverse(-4899916394579099648L);
        part7Index = 14 >>> 225 | 14 << ~225 + 1;
        part7Key = Long.reverse(5840489598181559747L);
        decodedCount = Integer.reverse(268435456);
        encodedCount = 1024 >>> 71 | 1024 << ~71 + 1;
        mode = new String[decodedCount];
        keyHigh = new String[encodedCount];
        loadEncodedStrings();
    }

    private static void loadEncodedStrings()
    {
        try {
            seed = -4344953679725875017L;
            long mixedKey = seed ^ 0xcd52750b283c53aeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (39 + 29), (byte) (41 + 28),
                    (byte) (59 + 24), 47, (byte) (3 + 64), (byte) (10 + 56), (byte) (28 + 39), (byte) (27 + 20), 80,
                    (byte) (45 + 30), (byte) (4 + 63), (byte) (60 + 23), (byte) (20 + 33), (byte) (38 + 42),
                    (byte) (16 + 81), (byte) (5 + 95), (byte) (99 + 1), (byte) (79 + 26), (byte) (65 + 45),
                    (byte) (46 + 57)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (51 + 17), 69,
                    (byte) (34 + 49)}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        keyHigh[0] = StringDecoder7.B("\u00ff\u0120\u011a\u0100\u0107\u010a\u0118\u00e4\u011a\u00ff\u0106\u0112\u012e\u0127\u0132\u00f4\u0107\u00f6\u00f1\u0131\u0122\u0104\u00f9\u0138\u00f0\u0127\u0141\u011d\u012a\u0132\u0143\u0140\u010e\u013a\u013f\u013b\u00fc\u0147\u0123\u0140\u014a\u0150\u013d\u013e\u0141\u0124\u012c\u014a\u012d\u0143\u0122\u0148\u0136\u0153\u014b\u0152\u015c\u014e\u0139\u011c\u0119\u0139\u0165\u014d\u012f\u0123\u0137\u0162\u0154\u014c\u0145\u015d\u0147\u015a\u0142\u015b\u014d\u0167\u0133\u0161\u0131\u0147\u016e\u0168\u016a\u0143\u0140\u0141",
                                (byte) 23, 66);
                        keyHigh[1] = StringDecoder7.E("\u0549\u0544\u0541\u0541\u050b\u0530\u0509\u0544\u0541\u0556\u0549\u0551\u0534\u0539\u0512\u0529\u0557\u055c\u054b\u0548\u0538\u0529\u0526\u0527",
                                (byte) 23, 69);
                        keyHigh[2] = StringDecoder7.B("\u00dd\u00ff\u0110\u00e1\u00f9\u0109\u011e\u00e9\u00ff\u00fa\u00ef\u00f5",
                                (byte) 23, 66);
                        keyHigh[3] = StringDecoder7.E("\u053b\u054d\u0524\u053a\u052a\u052d\u0541\u0547\u053c\u051d\u0544\u051b",
                                (byte) 23, 69);
                        keyHigh[4] = StringDecoder7.E("\u0540\u0508\u0536\u053c\u0546\u0524\u051c\u050e\u0530\u0528\u0536\u0550\u052a\u0553\u0536\u054a\u0512\u051a\u054c\u0532\u0529\u054f\u0526\u0527",
                                (byte) 23, 69);
                        keyHigh[5] = StringDecoder7.B("\u011f\u00f5\u00e5\u00e3\u0101\u011d\u0128\u0128\u00fe\u0124\u0100\u00f5",
                                (byte) 23, 66);
                        keyHigh[6] = StringDecoder7.A("\u0103\u00e7\u00df\u00e0\u0108\u0105\u0126\u00f5\u0116\u0105\u00eb\u00f5",
                                (byte) 23, 65);
                        keyHigh[7] = StringDecoder7.D("\u045b\u044b\u0433\u0463\u0453\u0449\u0438\u0471\u0472\u047c\u0445\u0442",
                                (byte) 23, 68);
                        break;
                    case 1:
                        keyHigh[0] = StringDecoder7.B("\u00ff\u0120\u011a\u0100\u0107\u010a\u0118\u00e4\u011a\u00ff\u0106\u0112\u012e\u0127\u0132\u00f4\u0107\u00f6\u00f1\u0131\u0122\u0104\u00f9\u0138\u00f0\u0127\u0141\u011d\u012a\u0132\u0143\u0140\u010e\u013a\u013f\u013b\u00fc\u0147\u0123\u0140\u014a\u0150\u013d\u013e\u0141\u0124\u012c\u014a\u012d\u0143\u0122\u0148\u0136\u0153\u014b\u0152\u015c\u014e\u0139\u011c\u0119\u0139\u0165\u014d\u012f\u0123\u0137\u0162\u0154\u014c\u0145\u015d\u0147\u015a\u0143\u015e\u0147\u0164\u0132\u0170\u0144\u0133\u0130\u012f\u0138\u0169\u0140\u0141",
                                (byte) 23, 66);
                        keyHigh[1] = StringDecoder7.E("\u0549\u0544\u0541\u0541\u050b\u0530\u0509\u0544\u0541\u0556\u0548\u0547\u0553\u0521\u054c\u0558\u0547\u0555\u0554\u0532\u055e\u054f\u0526\u0527",
                                (byte) 23, 69);
                        keyHigh[2] = StringDecoder7.A("\u011c\u00fd\u0106\u00e6\u0116\u0118\u00ea\u00f5\u011b\u0124\u00fb\u0101\u011d\u00ff\u0115\u0135\u012e\u0100\u0123\u0130\u0138\u0103\u0100\u0101",
                                (byte) 23, 65);
                        keyHigh[3] = StringDecoder7.B("\u00dc\u011e\u00f0\u0108\u00f2\u012a\u00fc\u0107\u012f\u011c\u00e9\u00ef\u00ef\u0111\u00f1\u0116\u010b\u0136\u0124\u00f5\u0132\u0139\u0100\u0101",
                                (byte) 23, 66);
                        keyHigh[4] = StringDecoder7.D("\u0467\u042f\u045d\u0463\u046d\u044b\u0443\u0435\u0457\u044f\u045e\u043b\u0456\u0440\u047b\u043f\u046d\u0478\u0459\u043f\u0450\u0460\u044d\u044e",
                                (byte) 23, 68);
                        keyHigh[5] = StringDecoder7.A("\u00de\u00e0\u0110\u0100\u00f3\u00fb\u0103\u010a\u00f6\u00e9\u0106\u00e9\u011e\u010c\u011f\u0133\u012f\u0118\u00f2\u0126\u0106\u0113\u0100\u0101",
                                (byte) 23, 65);
                        keyHigh[6] = StringDecoder7.A("\u0119\u00fd\u011d\u00e9\u0121\u0126\u010c\u00ec\u010e\u0102\u011d\u0105\u0122\u011f\u0103\u0109\u010c\u0130\u0110\u0125\u0113\u0103\u0100\u0101",
                                (byte) 23, 65);
                        keyHigh[7] = StringDecoder7.F("\u0522\u050c\u0541\u0508\u054a\u052d\u051e\u0527\u0553\u0512\u0532\u051b",
                                (byte) 23, 70);
                        break;
                    case 2:
                        keyHigh[0] = StringDecoder7.B("\u00e0\u0127\u00fc\u0104\u0121\u00f4\u0116\u0107\u012b\u0124\u0126\u012e\u0102\u0127\u00f0\u0100\u0135\u00e9\u0104\u0130\u012a\u0103\u0100\u0101",
                                (byte) 23, 66);
                        break;
                    case 4:
                        keyHigh[0] = StringDecoder7.C("\u042e\u0466\u0435\u0465\u046f\u046c\u0466\u044d\u046a\u045a\u047a\u047a\u046c\u045f\u0478\u0457\u047d\u046e\u046e\u0475\u045e\u0450\u044d\u044e",
                                (byte) 23, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Generated
    public String toString() {
        return siteString0(part0Index, part0KeyA ^ part0KeyB) + cachedStrings + siteString1(part1Index, part1KeyA ^ part1KeyB) + checkFlag
                + siteString2(part2Index, part2KeyA ^ part2KeyB) + verboseFlag + siteString3(part3Index, part3KeyA ^ part3KeyB) + lockFlag
                + siteString4(part4Index, part4KeyA ^ part4KeyB) + label + siteString5(part5Index, part5Key) + slot
                + siteString6(part6Index, part6KeyA ^ part6KeyB) + cacheSize + siteString7(part7Index, part7Key);
    }

    private static final class CallSiteCache {
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(cell);
        }

        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if ((made instanceof CallSite)) {
                    if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                        return made;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static LinkageError failure(ReflectiveOperationException thrown) {
            Object result;
            if ((thrown.getCause() instanceof LinkageError)) {
                result = (LinkageError) thrown.getCause();
            } else {
                result = new IncompatibleClassChangeError(thrown.getMessage());
                if ((thrown instanceof IllegalAccessException)) {
                    result = new IllegalAccessError(thrown.getMessage());
                }
                if ((thrown instanceof NoSuchMethodException)) {
                    result = new NoSuchMethodError(thrown.getMessage());
                }
                if ((thrown instanceof NoSuchFieldException)) {
                    result = new NoSuchFieldError(thrown.getMessage());
                }
                ((LinkageError) result).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }
            return (LinkageError) result;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Bootstrap for the string call sites; links each one to the decrypting method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u051d\u053f\u0541\u0521\u0545\u0564\u055c\u0572\u055e\u052d\u056b\u0561\u056f\u0569\u0532\u0557\u0579\u0578\u0570\u0576\u0570\u0545", (byte) 57, 69), LoginCore.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u0832\u082e\u0835\u083b\u081b\u0828\u0834\u082c\u0832\u082e\u0821\u083c\u04b7", (byte) 57, 67) + name + StringDecoder7.F("\u052f", (byte) 57, 70) + type.toString(), exception);
        }
    }

    private static int part0Index = 0 >>> 47 | 0 << ~47 + 1;

    @Generated
    public LoginCore setCacheSize(String cacheSize)
    {
        this.cacheSize = cacheSize;
        return this;
    }


    private static String siteString0(int siteArg1, long siteArg2) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite)cached.get()).getTarget().invokeExact(siteArg1, siteArg2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCore.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;

        MethodType methodType = MethodType.methodType(Object.class, parameters);
        return methodType;
    }

    private static MethodType stringSiteType()
    {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;

        MethodType methodType = MethodType.methodType(String.class, parameters);
        return methodType;
    }

    private static String siteString1(int siteArg1, long siteArg2) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite)cached.get()).getTarget().invokeExact(siteArg1, siteArg2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String siteString2(int siteArg1, long siteArg2) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite)cached.get()).getTarget().invokeExact(siteArg1, siteArg2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String siteString3(int siteArg1, long siteArg2) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite)cached.get()).getTarget().invokeExact(siteArg1, siteArg2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @Generated
    public LoginCore setVerboseFlag(String verboseFlag)
    {
        this.verboseFlag = verboseFlag;
        return this;
    }

    private static String siteString4(int siteArg1, long siteArg2) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite)cached.get()).getTarget().invokeExact(siteArg1, siteArg2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String siteString5(int siteArg1, long siteArg2) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite)cached.get()).getTarget().invokeExact(siteArg1, siteArg2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @Generated
    public LoginCore setLabel(String label)
    {
        this.label = label;
        return this;
    }

    @Generated
    public MessageSnapshot toSnapshot()
    {
        return new MessageSnapshot(this.cachedStrings, this.checkFlag, this.verboseFlag, this.lockFlag, this.label, this.slot, this.cacheSize);
    }

    private static String siteString6(int siteArg1, long siteArg2) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite)cached.get()).getTarget().invokeExact(siteArg1, siteArg2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @Generated
    public LoginCore setCheckFlag(String checkFlag)
    {
        this.checkFlag = checkFlag;
        return this;
    }

    private static String siteString7(int siteArg1, long siteArg2) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite)cached.get()).getTarget().invokeExact(siteArg1, siteArg2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @Generated
    public LoginCore setLockFlag(String lockFlag)
    {
        this.lockFlag = lockFlag;
        return this;
    }

    @Generated
    LoginCore() {}

    @Generated
    public LoginCore setCachedStrings(CipherMode cachedStrings)
    {
        this.cachedStrings = cachedStrings;return this;
    }

    @Generated
    public LoginCore setSlot(int slot) {
        this.slot = slot;return this;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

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

public final class EventPayload implements ChannelTable {
    private static String[] encrypted;
    private static final String preloaded;
    private static int resultFlag;
    private static int prefixIndex;
    private static int minRemaining;
    private static int encryptedCount;
    private static int notFound;
    private static String[] decrypted;
    private static int decryptedCount;
    private static long preloadKey;
    private static int separatorIndex;
    private static long markerKey;
    private static int minParts;
    private static int preloadIndex;
    private static long keySeed;
    private static int nameIndex;
    private static int markerMask;
    private static int markerIndex = 0 >>> 239 | 0 << ~239 + 1;
    private final EventOrigin whitelist;
    private static int preloadMask;
    private static long separatorKey;
    private static long prefixKey;

    static {
        markerMask = Integer.reverse(-1);
        markerKey = Long.reverse(-3392589012815128364L);
        notFound = Integer.reverse(-1);
        prefixIndex = 1048576 >>> 20 | 1048576 << -20;
        prefixKey = Long.reverse(-3392589012815128364L);
        minRemaining = Integer.reverse(Integer.MIN_VALUE);
        separatorIndex = Integer.reverse(1073741824);
        separatorKey = Long.reverse(-3392589012815128364L);
        minParts = Integer.reverse(Integer.MIN_VALUE);
        nameIndex = Integer.reverse(0);
        resultFlag = 0 >>> 125 | 0 << ~125 + 1;
        decryptedCount = (1073741824 >>> 252 | 1073741824 << -252) & ~0;
        encryptedCount = Integer.reverse(536870912);
        preloadIndex = Integer.reverse(-1073741824);
        preloadMask = -1 >>> 37 | -1 << ~37 + 1;
        preloadKey = Long.reverse(-3392589012815128364L);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initEncrypted();
        preloaded = preloadString(preloadIndex & preloadMask, preloadKey);
    }

    @Generated
    EventPayload(EventOrigin whitelist) {
        this.whitelist = whitelist;
    }

    // Bootstrap: links a call site to the static string lookup method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EventPayload.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0503\u0525\u0527\u0507\u052b\u054a\u0542\u0558\u0544\u0513\u0551\u0547\u0555\u054f\u0518\u053d\u055f\u055e\u0556\u055c\u0556\u052b",
                    (byte) 31, 70), EventPayload.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0475\u0482\u0481\u0444\u0484\u0480\u047b\u0484\u048f\u047e\u044b\u0489\u048d\u0486\u0489\u048f\u0451\u07e3\u07e1\u07e5\u07ec\u07db\u07e3\u07c4\u07ea\u07e8\u07f4\u0467",
                    (byte) 31, 68) + name + StringDecoder7.C("\u044c", (byte) 31, 67)
                    + type.toString(), e);
        }
    }

    // Decrypts the stored string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x29L ^ 0xa9c56adadedc7f68L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (13 + 56), 83,
                        (byte) (33 + 14), (byte) (37 + 30), (byte) (53 + 13), (byte) (5 + 62), (byte) (35 + 12),
                        (byte) (48 + 32), (byte) (37 + 38), (byte) (23 + 44), (byte) (82 + 1), (byte) (25 + 28),
                        (byte) (16 + 64), (byte) (15 + 82), (byte) (62 + 38), (byte) (98 + 2), 105, (byte) (19 + 91),
                        (byte) (84 + 19)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (5 + 63), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0166\u0173\u0172\u0135\u0175\u0171\u016c\u0175\u0180\u016f\u013c\u017a\u017e\u0177\u017a\u0180\u0142\u04d4\u04d2\u04d6\u04dd\u04cc\u04d4\u04b5\u04db\u04d9\u04e5",
                        (byte) 66, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void initEncrypted() {
        try {
            keySeed = 3106149477511649058L;
            long key = keySeed ^ 0xa9c56adadedc7f68L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), (byte) (17 + 52), 83,
                    (byte) (36 + 11), (byte) (49 + 18), (byte) (65 + 1), (byte) (59 + 8), (byte) (23 + 24),
                    (byte) (7 + 73), (byte) (61 + 14), (byte) (37 + 30), (byte) (7 + 76), (byte) (9 + 44),
                    (byte) (65 + 15), (byte) (47 + 50), (byte) (13 + 87), (byte) (6 + 94), (byte) (19 + 86),
                    (byte) (108 + 2), (byte) (73 + 30)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (34 + 35), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("\u0458\u044a\u042e\u0464\u0458\u0445\u0438\u0437\u0426\u043e\u0462\u045e\u045a\u0436\u0439\u045a\u0470\u0450\u0450\u0463\u0471\u0449\u044d\u0435\u0431\u045a\u045c\u046f\u0476\u0450\u044c\u0450",
                                (byte) 17, 67);
                        encrypted[1] = StringDecoder7.B("\u0111\u0103\u00e7\u011d\u0111\u00fe\u00f1\u00f0\u00df\u00f7\u011b\u0117\u0113\u00ef\u00f2\u0113\u0129\u0109\u0109\u011c\u012a\u0102\u0106\u00ee\u00ea\u0113\u0115\u0128\u012f\u0109\u0105\u0109",
                                (byte) 17, 66);
                        encrypted[2] = StringDecoder7.B("\u00ec\u00e3\u00d7\u010c\u00dc\u011e\u011c\u00f4\u00dd\u00f6\u00f4\u00e9",
                                (byte) 17, 66);
                        encrypted[3] = StringDecoder7.D("\u0458\u044a\u042e\u0464\u0458\u0445\u0438\u0437\u0426\u043e\u0462\u045e\u045a\u0436\u0439\u045a\u0470\u0450\u0450\u0463\u0471\u0449\u044d\u0435\u0431\u045a\u045c\u046f\u0476\u0450\u044c\u0450",
                                (byte) 17, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("\u0458\u044a\u042e\u0464\u0458\u0445\u0438\u0437\u0426\u043e\u0462\u045e\u045a\u0436\u0439\u045a\u0470\u0450\u0450\u0463\u0471\u044d\u0469\u0464\u0433\u046f\u0456\u047a\u043a\u043b\u0479\u0476\u0470\u046e\u0470\u0458\u0481\u0476\u045d\u0462\u045e\u0453\u0485\u0450",
                                (byte) 17, 68);
                        encrypted[1] = StringDecoder7.D("\u0458\u044a\u042e\u0464\u0458\u0445\u0438\u0437\u0426\u043e\u0462\u045e\u045a\u0436\u0439\u045a\u0470\u0450\u0450\u0463\u0471\u044d\u0472\u046b\u0434\u044c\u0431\u0457\u0448\u0448\u043c\u044c\u0450\u0455\u0439\u0440\u0478\u0450\u0456\u047d\u0440\u0485\u045b\u0450",
                                (byte) 17, 68);
                        encrypted[2] = StringDecoder7.A("\u0106\u010f\u010a\u010c\u010b\u00f0\u00ee\u0118\u00f7\u0118\u00f0\u00e9",
                                (byte) 17, 65);
                        encrypted[3] = StringDecoder7.C("\u0458\u044a\u042e\u0464\u0458\u0445\u0438\u0437\u0426\u043e\u0462\u045e\u045a\u0436\u0439\u045a\u0470\u0450\u0450\u0463\u0471\u0449\u0449\u046a\u0439\u0459\u0453\u043a\u0476\u043c\u0450\u045c\u043a\u044a\u0479\u0441\u0457\u0454\u0486\u0453\u045f\u048a\u0479\u0450",
                                (byte) 17, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("\u0106\u010d\u011d\u010d\u011a\u00e8\u0116\u00d9\u00f1\u0115\u0105\u00f3\u00f8\u00e5\u0103\u0126\u0129\u0101\u00fe\u00f9\u010a\u00f7\u00f4\u00f5",
                                (byte) 17, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("\u041e\u041e\u0454\u0435\u0422\u0466\u0439\u0440\u0420\u0468\u0424\u0466\u043a\u042d\u045f\u045e\u044e\u043b\u043d\u0447\u0473\u0445\u0446\u0431\u0474\u0433\u0435\u047c\u043d\u0449\u0438\u045a",
                                (byte) 17, 67);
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
    public boolean filter(String channel, String payload, Object... args) {
        int idx = payload.indexOf(markerString(markerIndex & markerMask, markerKey));
        if (idx > notFound) {
            int start = idx + prefixString(prefixIndex, prefixKey).length();
            if ((payload.length() - start) > minRemaining) {
                String[] split = payload.substring(start).split(separatorString(separatorIndex, separatorKey));
                if (split.length > minParts) {
                    String name = split[nameIndex].toLowerCase(Locale.ENGLISH);
                    return whitelist.getKnownNames().stream().anyMatch(name::equals);
                }
            }
        }
        return resultFlag != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String preloadString(int index, long key) {
        CallSiteSlotWrapper linked = CallSiteSlotWrapper.callSites.get(0);
        if (linked == null) {
            try {
                linked = CallSiteSlotWrapper.init(0, CallSiteSlotWrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlotWrapper.init(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteSlotWrapper.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteSlotWrapper linked = CallSiteSlotWrapper.callSites.get(1);
        if (linked == null) {
            try {
                linked = CallSiteSlotWrapper.init(1,
                        MethodHandles.lookup().findStatic(EventPayload.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteSlotWrapper.init(1, null, CallSiteSlotWrapper.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteSlotWrapper.init(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String markerString(int index, long key) {
        CallSiteSlotWrapper linked = CallSiteSlotWrapper.callSites.get(2);
        if (linked == null) {
            try {
                linked = CallSiteSlotWrapper.init(2, CallSiteSlotWrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlotWrapper.init(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteSlotWrapper.pass(thrown);
        }
    }

    private static String prefixString(int index, long key) {
        CallSiteSlotWrapper linked = CallSiteSlotWrapper.callSites.get(3);
        if (linked == null) {
            try {
                linked = CallSiteSlotWrapper.init(3, CallSiteSlotWrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlotWrapper.init(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteSlotWrapper.pass(thrown);
        }
    }

    private static String separatorString(int index, long key) {
        CallSiteSlotWrapper linked = CallSiteSlotWrapper.callSites.get(4);
        if (linked == null) {
            try {
                linked = CallSiteSlotWrapper.init(4, CallSiteSlotWrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlotWrapper.init(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteSlotWrapper.pass(thrown);
        }
    }

    private static final class CallSiteSlotWrapper {
        static final AtomicReferenceArray<CallSiteSlotWrapper> callSites = new AtomicReferenceArray<>(5);
        final Object obj;
        final LinkageError ex;

        CallSiteSlotWrapper(Object obj, LinkageError ex) {
            this.obj = obj;
            this.ex = ex;
        }

        static CallSiteSlotWrapper init(int i, Object value, LinkageError ex) {
            callSites.compareAndSet(i, null, new CallSiteSlotWrapper(value, ex));
            return callSites.get(i);
        }

        Object get() {
            if (ex != null) {
                throw ex;
            }
            return obj;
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

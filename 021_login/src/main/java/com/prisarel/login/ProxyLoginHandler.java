package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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
import lombok.Getter;

public class ProxyLoginHandler implements  AuthCallbacks {

    @Getter
    private AuthStatusProvider state;

    @Getter
    private EncryptedMessenger session;

    private final nLoginBungee plugin;
    private final PluginMessageHandler2 listener;

    @Generated
    public ProxyLoginHandler(nLoginBungee plugin, PluginMessageHandler2 listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    @Override
    public void onAuthRequest(LoaderContext context, boolean force) {
        onFailure();
    }

    private static long loginKey;

    private static int loginIndex;

    private static long keySix;
    private static long keyFive;

    private static int stateIndexA;

    private static long keyThree;
    private static long keyTwo;

    private static int stateIndexB;

    private static int zeroIndex = Integer.reverse(0);

    private static long stateKeyC;
    private static long keyFour;

    @Override
    public void onFailure() {
        LoaderContext context = plugin.getLoaderContext();

        AuthStatusProvider profileStatusProvider;
        if (plugin.getDependencies().isPresent(linkedDecode0(zeroIndex, loginKey))) {
            profileStatusProvider = new FloodgateLoginGuard(context);
        } else if (plugin.getDependencies().isPresent(linkedDecode1(loginIndex, keySix ^ keyFive))) {
            profileStatusProvider = new GeyserPremiumChecker();
        } else {
            profileStatusProvider = null;
        }

        this.state = profileStatusProvider;

        if (session == null) {
            plugin.getChannelRegistry().register(linkedDecode2(stateIndexA, keyThree ^ keyTwo), listener);

            session = new EncryptedMessenger(context);
        }
    }

    @Override
    public void onSuccess() {
        if (session != null) {
            plugin.getChannelRegistry().unregister(linkedDecode3(stateIndexB, stateKeyC ^ keyFour));
            session = null;
        }

        this.state = null;
    }

    // Decrypts the table entry at the given index on first use and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x3d ^ 0xb0c333cecc8053fdL;

        String text = encodedStrings[index];
        if (text == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{56 + 12, 27 + 42, 68 + 15, 27 + 20, 44 + 23, 52 + 14, 11 + 56, 15 + 32, 57 + 23, 12 + 63, 67, 23 + 60, 11 + 42, 80, 16 + 81, 68 + 32, 96 + 4, 11 + 94, 19 + 91, 89 + 14}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 17 + 66}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04c0\u04cd\u04cc\u048f\u04cf\u04cb\u04c6\u04cf\u04da\u04c9\u0496\u04d4\u04d8\u04d1\u04d4\u04da\u049c\u0832\u0826\u0819\u082e\u0824\u0813\u0825\u082a\u0834\u0832\u0832\u083d", (byte) 56, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            text = encodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStringTable[index])), StandardCharsets.UTF_8);
        }
        return text;
    }

    private static long cipherKey;
    private static String[] encodedStrings;
    private static String[] encodedStringTable;

    // Fills the table of encrypted entries read by a(int, long)
    private static void initEncodedStrings() {
        try {
            cipherKey = 4822632086158152891L;
            long key = cipherKey ^ 0xb0c333cecc8053fdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{10 + 58, 63 + 6, 16 + 67, 22 + 25, 63 + 4, 34 + 32, 53 + 14, 29 + 18, 13 + 67, 10 + 65, 63 + 4, 4 + 79, 21 + 32, 55 + 25, 80 + 17, 43 + 57, 75 + 25, 74 + 31, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 11 + 72}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encodedStringTable[0] = StringDecoder7.B("\u00ed\u00d3\u0112\u0118\u00f2\u010a\u00e9\u00f6\u0111\u011e\u010a\u00ed\u00de\u0112\u0103\u0111\u0119\u0127\u00fc\u0115\u0103\u00f5\u00f2\u00f3", (byte) 16, 66);
                        encodedStringTable[1] = StringDecoder7.D("\u0452\u041a\u042c\u0434\u043b\u041b\u045c\u0424\u043f\u0427\u043e\u0440\u043e\u0426\u0442\u044e\u046d\u0460\u043c\u0445\u0443\u042c\u0440\u0471\u0449\u0432\u0438\u0472\u0436\u043b\u043a\u047e", (byte) 16, 68);
                        encodedStringTable[2] = StringDecoder7.C("\u0450\u0449\u0440\u044b\u041d\u0433\u0442\u0464\u0440\u0445\u041f\u0424\u045e\u044a\u045d\u0428\u0428\u0459\u0441\u046b\u045a\u044b\u0438\u0439", (byte) 16, 67);
                        encodedStringTable[3] = StringDecoder7.C("\u0450\u0449\u0440\u044b\u041d\u0433\u0442\u0464\u0440\u0445\u041f\u0424\u045e\u044a\u045d\u0428\u0428\u0459\u0441\u046b\u045a\u044b\u0438\u0439", (byte) 16, 67);
                        break;
                    }
                    case 1: {
                        encodedStringTable[0] = StringDecoder7.F("\u051a\u0500\u053f\u0545\u051f\u0537\u0516\u0523\u053e\u054b\u052f\u054c\u051e\u054e\u054e\u052c\u0544\u052d\u0534\u0514\u0525\u0522\u051f\u0520", (byte) 16, 70);
                        encodedStringTable[1] = StringDecoder7.F("\u0539\u0501\u0513\u051b\u0522\u0502\u0543\u050b\u0526\u050e\u0525\u0527\u0525\u050d\u0529\u0535\u0554\u0547\u0523\u052c\u052a\u055b\u0527\u052c\u055c\u053f\u0518\u0517\u0513\u054a\u0521\u0540", (byte) 16, 70);
                        encodedStringTable[2] = StringDecoder7.D("\u0450\u0449\u0440\u044b\u041d\u0433\u0442\u0464\u0440\u0445\u0420\u0431\u0461\u043d\u043c\u0449\u044b\u0446\u046e\u042e\u0448\u0471\u0438\u0439", (byte) 16, 68);
                        encodedStringTable[3] = StringDecoder7.D("\u0450\u0449\u0440\u044b\u041d\u0433\u0442\u0464\u0440\u0445\u041f\u043d\u0455\u0464\u0455\u045a\u042b\u0426\u044f\u0449\u0472\u0461\u0438\u0439", (byte) 16, 68);
                        break;
                    }
                    case 2: {
                        encodedStringTable[0] = StringDecoder7.B("\u00ea\u0104\u0118\u0111\u00ea\u00d6\u0118\u0109\u00d9\u00e0\u0123\u00fe\u0105\u00ed\u00fc\u00fd\u0112\u00e9\u0103\u00e1\u0101\u0128\u0101\u0123\u0104\u011c\u00fc\u0111\u0111\u0104\u00f1\u00f4", (byte) 16, 66);
                        break;
                    }
                    case 4: {
                        encodedStringTable[0] = StringDecoder7.A("\u00d7\u00f3\u00d8\u0118\u0106\u0106\u00f1\u00e7\u010a\u00f7\u0114\u00e1\u011f\u00e0\u0113\u00f2\u0123\u0122\u00e7\u00e7\u0123\u0128\u00fa\u0107\u00ed\u00ed\u0125\u00fe\u0121\u0121\u010f\u00ee", (byte) 16, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static int encodedStringCount;
    private static int decodedStringCount;

    static {
        loginKey = Long.reverse(7001368563792918338L);
        loginIndex = Integer.reverse(Integer.MIN_VALUE);
        keySix = Long.reverse(-2510233849213569214L);
        keyFive = Long.reverse(-4899916394579099648L);
        stateIndexA = Integer.reverse(1073741824);
        keyThree = Long.reverse(-2510233849213569214L);
        keyTwo = Long.reverse(-4899916394579099648L);
        stateIndexB = (6144 >>> 171 | 6144 << -171) & ~0;
        stateKeyC = Long.reverse(-2510233849213569214L);
        keyFour = Long.reverse(-4899916394579099648L);
        encodedStringCount = Integer.reverse(536870912);
        decodedStringCount = (16 >>> 2 | 16 << ~2 + 1) & ~0;
        encodedStrings = new String[encodedStringCount];
        encodedStringTable = new String[decodedStringCount];
        ProxyLoginHandler.initEncodedStrings();
    }

    // Bootstrap for the linked call sites; binds each one to a(int, long)
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ProxyLoginHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f8\u051a\u051c\u04fc\u0520\u053f\u0537\u054d\u0539\u0508\u0546\u053c\u054a\u0544\u050d\u0532\u0554\u0553\u054b\u0551\u054b\u0520", (byte) 20, 69), ProxyLoginHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u010a\u0117\u0116\u00d9\u0119\u0115\u0110\u0119\u0124\u0113\u00e0\u011e\u0122\u011b\u011e\u0124\u00e6\u047c\u0470\u0463\u0478\u046e\u045d\u046f\u0474\u047e\u047c\u047c\u0487\u00fe", (byte) 20, 65) + name + StringDecoder7.F("\u050a", (byte) 20, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedDecode0(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(ProxyLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", ProxyLoginHandler.decodeType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ProxyLoginHandler.class, "c", ProxyLoginHandler.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    private static String linkedDecode1(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(ProxyLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", ProxyLoginHandler.decodeType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedDecode2(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(ProxyLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", ProxyLoginHandler.decodeType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedDecode3(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(ProxyLoginHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", ProxyLoginHandler.decodeType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Holds each linked call site (or its linkage error) once it has been resolved
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrapHandle, Object ... args) {
            try {
                Object result = bootstrapHandle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrapHandle, Object ... args) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException exceptionInInitializerError) {
            LinkageError ccError;
            if (exceptionInInitializerError.getCause() instanceof LinkageError) {
                ccError = (LinkageError)exceptionInInitializerError.getCause();
                return ccError;
            }
            ccError = new IncompatibleClassChangeError(exceptionInInitializerError.getMessage());
            if (exceptionInInitializerError instanceof IllegalAccessException) {
                ccError = new IllegalAccessError(exceptionInInitializerError.getMessage());
            }
            if (exceptionInInitializerError instanceof NoSuchMethodException) {
                ccError = new NoSuchMethodError(exceptionInInitializerError.getMessage());
            }
            if (exceptionInInitializerError instanceof NoSuchFieldException) {
                ccError = new NoSuchFieldError(exceptionInInitializerError.getMessage());
            }
            ccError.initCause(exceptionInInitializerError.getCause() == null ? exceptionInInitializerError : exceptionInInitializerError.getCause());
            return ccError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

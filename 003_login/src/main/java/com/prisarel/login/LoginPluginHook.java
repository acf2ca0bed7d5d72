package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

public class LoginPluginHook implements NullableProvider, AuthEventListener {
    private static String[] encodedStrings;
    private static String[] decryptedCache;
    private static final long keySeed = 2515508015205865252L;
    private static int serviceIndex = 2097152 >>> 20 | 2097152 << -20;
    private static long serviceKey = Long.reverse(2660079071656351556L);
    private static long serviceMix = Long.reverse(432345564227567616L);

    static {
        initStrings();
    }

    private DecoderFlags hook;
    @Override
    public AuthValidator getPlayerService() {
        throw new UnsupportedOperationException(linkSite0(serviceIndex, serviceKey ^ serviceMix));
    }
    
    private static void initStrings() {
        encodedStrings = new String[3];
        decryptedCache = new String[3];
        try {
            long key = keySeed ^ 0x37e5b00a81ccfc1aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u052c\u051f\u053b\u04ff\u0501\u0540\u0502\u0501\u051e\u04fe\u053b\u051b\u0500\u051c\u0524\u051d\u0519\u050b\u0520\u0511\u0530\u0551\u0518\u0519", (byte) 9, 70);
                        encodedStrings[1] = StringDecoder7.E("\u051f\u053f\u050b\u052f\u0537\u04fe\u0511\u0534\u053b\u0500\u0500\u0534\u051a\u0516\u0515\u0503\u054f\u0549\u054e\u0531\u0542\u0542\u0544\u052f\u0546\u0553\u0524\u0530\u0550\u0554\u054f\u0555\u051d\u055a\u0530\u052e\u0551\u0550\u0542\u0552\u0543\u0568\u0549\u0528\u0524\u0549\u0540\u055d\u0536\u0564\u055d\u053a\u0563\u054b\u0538\u0539", (byte) 9, 69);
                        encodedStrings[2] = StringDecoder7.D("\u042a\u044a\u0416\u043a\u0442\u0409\u041c\u043f\u0446\u040b\u040b\u043f\u0425\u0421\u0420\u040e\u045a\u0454\u0459\u043c\u044d\u044d\u044f\u043a\u0451\u045e\u042f\u043b\u045b\u045f\u045a\u0460\u0428\u0465\u043b\u0439\u045c\u045b\u044d\u045d\u044e\u0473\u0454\u0433\u042f\u0454\u044b\u0468\u0441\u046f\u0468\u0445\u046e\u0456\u0443\u0444", (byte) 9, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u00f8\u00eb\u0107\u00cb\u00cd\u010c\u00ce\u00cd\u00ea\u00ca\u0106\u0101\u00cd\u010f\u0101\u0114\u0115\u0117\u0109\u00dc\u00dc\u00f7\u00e4\u00e5", (byte) 9, 65);
                        encodedStrings[1] = StringDecoder7.D("\u042a\u044a\u0416\u043a\u0442\u0409\u041c\u043f\u0446\u040b\u040b\u043f\u0425\u0421\u0420\u040e\u045a\u0454\u0459\u043c\u044d\u044d\u044f\u043a\u0451\u045e\u042f\u043b\u045b\u045f\u045a\u0460\u0428\u0465\u043b\u0439\u045c\u045b\u044d\u045d\u044e\u0473\u0454\u0462\u045d\u0449\u046e\u0466\u0457\u0449\u046f\u0475\u044d\u047c\u0443\u0444", (byte) 9, 68);
                        encodedStrings[2] = StringDecoder7.B("\u00eb\u010b\u00d7\u00fb\u0103\u00ca\u00dd\u0100\u0107\u00cc\u00cc\u0100\u00e6\u00e2\u00e1\u00cf\u011b\u0115\u011a\u00fd\u010e\u010e\u0110\u00fb\u0112\u011f\u00f0\u00fc\u011c\u0120\u011b\u0121\u00e9\u0126\u00fc\u00fa\u011d\u011c\u010e\u011e\u010f\u0134\u0114\u0101\u0115\u012e\u0118\u0132\u00f6\u0126\u010a\u0106\u0138\u013d\u0104\u0105", (byte) 9, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u0421\u0429\u0422\u0420\u0446\u0409\u040e\u042a\u0443\u041e\u0431\u041d\u043e\u0455\u0450\u0425\u044f\u0443\u0437\u044f\u0447\u0426\u0423\u0424", (byte) 9, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u03ff\u0438\u0418\u0437\u0429\u041a\u043b\u043f\u0427\u0433\u0413\u0410\u044d\u0448\u0440\u044c\u042c\u043b\u0414\u040e\u045e\u0436\u0423\u0424", (byte) 9, 68);
                        break;
                }
            }
        } catch (Throwable t) {
            throw LoginPluginHook.<RuntimeException>sneakyThrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x60L ^ 0x37e5b00a81ccfc1aL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0182\u018f\u018e\u0151\u0191\u018d\u0188\u0191\u019c\u018b\u0158\u0196\u019a\u0193\u0196\u019c\u015e\u04f8\u04f2\u04ee\u04f2\u04fa\u04fa\u04f3\u04f8\u04f8\u04cc\u04fa\u04fe\u0505", (byte) 80, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public void onLoginEnd() {
    }

    @Override
    public void onLoginStart() {
        if (plugin.getBukkitServer().getPluginManager().getPlugin(linkSite1(unsupportedIndex, keyLow ^ mixKey)) != null) {
            hook = new DecoderFlags();
        }
    }

    @Override
    @Generated
    public DecoderFlags getHook() {
        return this.hook;
    }

    @Generated
    public LoginPluginHook(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onStateChanged(PluginContext state, boolean enabled) {
        onLoginStart();
    }

    @Override
    public SessionState getLoginHandler() {
        throw new UnsupportedOperationException(linkSite2(sessionIndex, sessionKey));
    }

    // Bootstrap: binds a call site to the static method a of this class.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginPluginHook.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u012f\u0151\u0153\u0133\u0157\u0176\u016e\u0184\u0170\u013f\u017d\u0173\u0181\u017b\u0144\u0169\u018b\u018a\u0182\u0188\u0182\u0157", (byte) 68, 66),
                            LoginPluginHook.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04e4\u04f1\u04f0\u04b3\u04f3\u04ef\u04ea\u04f3\u04fe\u04ed\u04ba\u04f8\u04fc\u04f5\u04f8\u04fe\u04c0\u085a\u0854\u0850\u0854\u085c\u085c\u0855\u085a\u085a\u082e\u085c\u0860\u0867\u04d9", (byte) 68, 67)
                    + name + StringDecoder7.F("\u053a", (byte) 68, 70) + type.toString(), e);
        }
    }

    private final nLoginBukkit plugin;
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            CallSiteCache cache = new CallSiteCache(value, error);
            cells.compareAndSet(slot, null, cache);
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object createSite(MethodHandle boot, Object... scanned) {
            try {
                Object site = boot.invokeWithArguments(scanned);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(scanned[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... scanned) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) scanned[2];
                Object constant = boot.invokeWithArguments(scanned);
                return MethodHandles.identity(type).invoke(constant);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            Throwable cause = e.getCause();
            if (cause instanceof LinkageError) return (LinkageError) cause;
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(cause == null ? e : cause);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String linkSite0(int p0, long p1) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                Object site = CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType());
                cached = CallSiteCache.keep(0, site, null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            CallSite s = (CallSite) cached.get();
            return (String) s.getTarget().invokeExact((int) p0, (long) p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(LoginPluginHook.class, new String(new byte[]{0x63}, java.nio.charset.StandardCharsets.UTF_8), bootstrapType());
                cached = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String linkSite1(int p0, long p1) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                Object site = CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType());
                cached = CallSiteCache.keep(2, site, null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            CallSite s = (CallSite) cached.get();
            return (String) s.getTarget().invokeExact((int) p0, (long) p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int unsupportedIndex = 0 >>> 0 & ~0;
    private static long keyLow = Long.reverse(2660079071656351556L);
    private static long mixKey = Long.reverse(432345564227567616L);
    private static String linkSite2(int p0, long p1) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                Object site = CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType());
                cached = CallSiteCache.keep(3, site, null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            CallSite s = (CallSite) cached.get();
            return (String) s.getTarget().invokeExact((int) p0, (long) p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int sessionIndex = 16384 >>> 14 | 16384 << -14;
    private static long sessionKey = Long.reverse(2515963883580495684L);
}

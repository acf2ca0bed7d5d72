package com.prisarel.login;

import java.io.File;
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

public abstract class FallbackPool implements PluginWrapper<Object>, PluginModule {

    private static int cacheSize;
    private static String[] decryptedCache;
    private static int stringCount;
    private static String[] encryptedStrings;
    private static long cipherKey;
    private static int siteZeroSeed;
    private static long siteZeroSeedLong;
    private static long siteZeroKey;
    private static int siteOneSeed;
    private static long siteOneSeedLow;
    private static long siteOneKey;
    private static int siteTwoSeed;
    private static long siteTwoSeedLong;
    private static int siteThreeSeed;
    private static long siteThreeSeedLow;
    private static long siteThreeKey;

    static {
        siteZeroSeed = Integer.reverse(0);
        siteZeroSeedLong = Long.reverse(2572903242001702582L);
        siteZeroKey = Long.reverse(8070450532247928832L);
        siteOneSeed = Integer.reverse(-2147483648);
        siteOneSeedLow = Long.reverse(2572903242001702582L);
        siteOneKey = Long.reverse(8070450532247928832L);
        siteTwoSeed = (256 >>> 7 | 256 << ~7+1) & -1;
        siteTwoSeedLong = Long.reverse(6031667755822243510L);
        siteThreeSeed = (6144 >>> 139 | 6144 << -139) & -1;
        siteThreeSeedLow = Long.reverse(2572903242001702582L);
        siteThreeKey = Long.reverse(8070450532247928832L);
        cacheSize = (2 >>> 31 | 2 << -31) & -1;
        stringCount = 32 >>> 163 | 32 << -163;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initCipherTables();
    }

    // Looked up by name ("a") from the call site bootstrap c(...).
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixed = (seed ^ 14) ^ 0xc2a78928e433ce8eL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(38 + 30), (byte)(15 + 54), (byte)(7 + 76), (byte)(10 + 37), (byte)67, (byte)(34 + 32), (byte)(25 + 42), (byte)(25 + 22), (byte)(63 + 17), (byte)(42 + 33), (byte)67, (byte)(74 + 9), (byte)(29 + 24), (byte)(37 + 43), (byte)(34 + 63), (byte)(42 + 58), (byte)(61 + 39), (byte)(89 + 16), (byte)(73 + 37), (byte)(58 + 45)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(45 + 23), (byte)69, (byte)83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u07fc\u0804\u0813\u0800\u07e1\u080a\u0817\u07f1\u0815\u0813", (byte)44, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(mixed >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte)(mixed << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initCipherTables() {
        try {
            cipherKey = 7888739913734237636L;
            long key = cipherKey ^ 0xc2a78928e433ce8eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(27 + 41), (byte)(25 + 44), (byte)(48 + 35), (byte)(29 + 18), (byte)(18 + 49), (byte)(20 + 46), (byte)(29 + 38), (byte)47, (byte)(28 + 52), (byte)(34 + 41), (byte)(49 + 18), (byte)(8 + 75), (byte)(43 + 10), (byte)(54 + 26), (byte)(60 + 37), (byte)100, (byte)(81 + 19), (byte)(86 + 19), (byte)(71 + 39), (byte)(5 + 98)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)(42 + 27), (byte)83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte)(key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int idx = 0; idx < count; ++idx) {
                switch (idx) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("\u00cd\u00d9\u00dd\u00db\u00e2\u00da\u00f6\u00d9\u00f5\u00db\u00fc\u00d3", (byte)6, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u00c4\u00f6\u00c6\u00b9\u00f2\u00fc\u00e6\u00c7\u00be\u00f5\u00de\u00d3", (byte)6, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u052f\u0504\u04f4\u04f4\u0527\u0529\u04f7\u053b\u0530\u0512\u0518\u0523\u051f\u0528\u0509\u051b\u0513\u053b\u051e\u0519\u051c\u0528\u0515\u0516", (byte)6, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u0531\u0513\u0535\u052e\u0534\u051a\u0510\u050e\u051b\u0510\u0533\u050a", (byte)6, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("\u040a\u042d\u040a\u0436\u0403\u0443\u0444\u0430\u0429\u043b\u041e\u040f", (byte)6, 67);
                        encryptedStrings[1] = StringDecoder7.B("\u00d1\u0106\u00d0\u00ff\u0100\u00e6\u00c0\u00ff\u00fa\u00e9\u00cd\u00d3", (byte)6, 66);
                        encryptedStrings[2] = StringDecoder7.C("\u0434\u0409\u03f9\u03f9\u042c\u042e\u03fc\u0440\u0435\u0417\u041d\u0444\u040b\u03ff\u0420\u043d\u0427\u040f\u0446\u040a\u0435\u041d\u041a\u041b", (byte)6, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u0420\u0434\u03fc\u0443\u0419\u0417\u0437\u040f\u0414\u03ff\u041a\u040f", (byte)6, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("\u00fb\u00c3\u0106\u0106\u00d5\u00ff\u00c2\u00c6\u00d7\u0102\u00df\u00c7\u00e2\u010c\u00f2\u00ee\u00ed\u00ee\u00e9\u0118\u0117\u00f1\u00de\u00df", (byte)6, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("\u043a\u042d\u0410\u0434\u0410\u042e\u0401\u0432\u0437\u042a\u0403\u044b\u0444\u03ff\u0442\u0446\u042e\u043b\u040d\u043d\u0412\u0443\u041a\u041b", (byte)6, 68);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw FallbackPool.rethrowUnchecked(throwable);
        }
    }

    // Call site bootstrap; looked up by name ("c") from bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FallbackPool.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00fb\u011d\u011f\u00ff\u0123\u0142\u013a\u0150\u013c\u010b\u0149\u013f\u014d\u0147\u0110\u0135\u0157\u0156\u014e\u0154\u014e\u0123", (byte)42, 65), FallbackPool.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0136\u0143\u0142\u0105\u0145\u0141\u013c\u0145\u0150\u013f\u010c\u014a\u014e\u0147\u014a\u0150\u0112\u0496\u049e\u04ad\u049a\u047b\u04a4\u04b1\u048b\u04af\u04ad\u0128", (byte)42, 66) + name + StringDecoder7.B("\u010d", (byte)42, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String decryptSite0(int i, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(FallbackPool.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", FallbackPool.decryptSiteType()), null);
            } catch (LinkageError x) {
                linked = CallSiteCache.keep(0, null, x);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    private static String decryptSite1(int i, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(FallbackPool.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", FallbackPool.decryptSiteType()), null);
            } catch (LinkageError x) {
                linked = CallSiteCache.keep(2, null, x);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    private static String decryptSite2(int i, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(FallbackPool.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", FallbackPool.decryptSiteType()), null);
            } catch (LinkageError x) {
                linked = CallSiteCache.keep(3, null, x);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    private static String decryptSite3(int i, long l) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(FallbackPool.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", FallbackPool.decryptSiteType()), null);
            } catch (LinkageError x) {
                linked = CallSiteCache.keep(4, null, x);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(FallbackPool.class, "c", FallbackPool.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteCache(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle method, Object... args) {
            try {
                Object result = method.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(method.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError translated = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                translated = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                translated = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                translated = new NoSuchFieldError(exception.getMessage());
            }
            translated.initCause(exception.getCause() == null ? exception : exception.getCause());
            return translated;
        }

        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T)x;
        }
    }

    protected PluginWrapper<?> delegate;

    @Override
    public String getName() {
        return this.delegate.getName();
    }

    @Override
    public String getVersion() {
        return this.delegate.getVersion();
    }

    @Override
    public File getDataFolder() {
        return this.delegate.getDataFolder();
    }

    @Override
    public PacketCodec getConfig() {
        return this.delegate.getConfig();
    }

    @Override
    public PluginFacade getSettings() {
        return this.delegate.getSettings();
    }

    @Override
    public boolean isEnabled() {
        return this.delegate.isEnabled();
    }

    @Override
    public LoginPluginApi getSender() {
        return this.delegate.getSender();
    }

    @Override
    public CipherStringTable getTasks() {
        return this.delegate.getTasks();
    }

    @Override
    public TaskScheduler getMessages(boolean async) {
        return this.delegate.getMessages(async);
    }

    @Override
    public void dispatch(ProviderKey<?> key, ProviderKey<?>... arguments) {
        this.delegate.dispatch(key, arguments);
    }

    @Override
    public void invoke2(PluginEvent event, PluginEvent ... arguments) {
        this.delegate.invoke2(event, arguments);
    }

    @Override
    public LoginBootstrap getTarget2() {
        return this.delegate.getTarget2();
    }

    @Override
    public Object getPlugin() {
        return this.delegate.getPlugin();
    }

    @Override
    public void refresh() {
        this.delegate.refresh();
    }

    @Override
    public Object getOption(int optionType) {
        return this.delegate.getOption(optionType);
    }

    @Override
    public <T> T getDelegate() {
        return (T)this.delegate;
    }

    public ProductInfo[] getPermissions() {
        return this.getSettings().getAccounts();
    }

    public void onLoad() {}

    public void onReload() {}

    public void tick() {}

    public void onDisable() {}

    void setDelegate(PluginWrapper<?> delegate) {
        this.delegate = delegate;
    }

    @Generated
    public FallbackPool() {
    }

    @Override
    public String toString() {
        return this.delegate.getVersion() + FallbackPool.decryptSite0(siteZeroSeed, siteZeroSeedLong ^ siteZeroKey) + this.delegate.getName() + (this.delegate.getLogger2() == null ? FallbackPool.decryptSite1(siteOneSeed, siteOneSeedLow ^ siteOneKey) : FallbackPool.decryptSite2(siteTwoSeed, siteTwoSeedLong) + this.delegate.getLogger2().describe() + FallbackPool.decryptSite3(siteThreeSeed, siteThreeSeedLow ^ siteThreeKey));
    }

    @Override
    public <T extends FallbackPool> T getHolder() {
        return (T)this;
    }
}

package com.prisarel.login.bukkit;

import com.prisarel.login.loader.MemClassLoader;
import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.BukkitPlayerUtils;
import com.prisarel.login.LoginPlugin;
import com.prisarel.login.PlatformEventBridge;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.CacheHolder;
import com.prisarel.login.PluginContext;
import com.prisarel.login.BukkitFeature;
import com.prisarel.login.LoginBootstrap;
import com.prisarel.login.BukkitModule;
import com.prisarel.login.ClassInjector;
import com.prisarel.login.AbstractLoaderPlugin;
import com.prisarel.login.StringDecoder3;
import com.prisarel.login.ClassDescriptor;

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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class nLoginBukkit extends AbstractLoaderPlugin implements PlatformEventBridge {

    private static long cipherKey = -3063233573270194288L;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int keySeed;
    private static int sizeAh;
    private static int sizeAi;
    private static int maskB;
    private static int maskE;
    private static int maskG;
    private static int maskH;
    private static int maskJ;
    private static int maskL;
    private static int maskM;
    private static int maskR;
    private static int maskW;
    private static int maskX;
    private static int maskZ;
    private static int flagAd;
    private static int flagAc;
    private static int flagAe;
    private static int flagAf;
    private static int flagAg;
    private static int flagT;
    private static int keyO;
    private static long keyD;
    private static long keyF;
    private static long keyI;
    private static long keyK;
    private static long keyN;
    private static long keyP;
    private static long keyQ;
    private static long keyS2;
    private static long keyU;
    private static long keyV;
    private static long keyY;
    private static long keyAa;
    private static long keyAb;

    private CacheHolder cacheHolder;
    private boolean proxyFlag;

    public nLoginBukkit(BukkitLoader context) {
        super(context, linkSite2(maskB & keySeed, keyD), new ClassInjector(
                linkSite3(maskE, keyF),
                linkSite4(maskG & maskH, keyI),
                linkSite5(maskJ, keyK),
                linkSite6(maskL & maskM, keyN),
                linkSite7(keyO, keyP ^ keyQ),
                linkSite8(maskR, keyS2),
                linkSite9(flagT, keyU ^ keyV)
        ));
    }

    @Override
    protected ClassDescriptor[] createModules() {
        return BukkitFeature.values();
    }

    @Override
    protected void onReload() {
        if (proxyFlag) {
            this.cacheHolder = new CacheHolder(this);
        }

        LoginPlugin plugin;
        if (proxyFlag) {
            plugin = new BukkitModule(this);
        } else {
            plugin = new LoginBootstrap(this);
        }
        setContext(new PluginContext(plugin, this, proxyFlag));
        super.onReload();
    }

    @Override
    protected void onStop() {
        try {
            MemClassLoader memClassLoader = getDispatcher().getMemClassLoader();
            ClassLoader pluginClassLoader = memClassLoader.getParentLoader();

            ClassLoader parent = pluginClassLoader.getParent();
            if (parent == null) parent = ClassLoader.getSystemClassLoader();

            parent.loadClass(linkSite0(maskW & maskX, keyY));
            memClassLoader.configureFilter(Collections.singleton(linkSite1(maskZ, keyAa ^ keyAb)));
        } catch (ClassNotFoundException ignored) {}
        this.proxyFlag = !StringDecoder3.propertyFlagG && (BukkitPlayerUtils.isFlagSet() || BukkitPlayerUtils.isProxyMode()) ? (flagAc & 1) != 0 : (flagAd & 1) != 0;
        if (proxyFlag) {
            setDebug(flagAe);
        }

        super.onStop();
    }

    @Override
    public Class<?> getPlayerClass() {
        return Player.class;
    }

    // Bootstrap for the string call sites; binds them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(nLoginBukkit.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 0, 66), nLoginBukkit.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 0, 67) + name + StringDecoder7.A("", (byte) 0, 65)
                    + type.toString(), e);
        }
    }

    @Generated
    public boolean isProxyEnabled() {
        return proxyFlag;
    }

    @Generated
    public CacheHolder getCacheHolder() {
        return cacheHolder;
    }

    @Override
    public boolean callEvent(Object entity) {
        getServer().getPluginManager().callEvent((Event) entity);
        return entity instanceof Cancellable && ((Cancellable) entity).isCancelled() ? (flagAg & 1) != 0 : (flagAf & 1) != 0;
    }

    public PluginContext getPluginContext() {
        return (PluginContext) super.getContext();
    }

    static {
        maskB = Integer.reverse(0);
        keySeed = Integer.reverse(-1);
        keyD = Long.reverse(8498209616103784107L);
        maskE = (2 >>> 33 | 2 << ~33 + 1) & ~0;
        keyF = Long.reverse(8498209616103784107L);
        maskG = (16777216 >>> 247 | 16777216 << -247) & ~0;
        maskH = (-1 >>> 201 | -1 << -201) & ~0;
        keyI = Long.reverse(8498209616103784107L);
        maskJ = Integer.reverse(-1073741824);
        keyK = Long.reverse(8498209616103784107L);
        maskL = 8 >>> 97 | 8 << ~97 + 1;
        maskM = Integer.reverse(-1);
        keyN = Long.reverse(8498209616103784107L);
        keyO = (1073741825 >>> 222 | 1073741825 << ~222 + 1) & ~0;
        keyP = Long.reverse(715989460007567019L);
        keyQ = Long.reverse(8935141660703064064L);
        maskR = Integer.reverse(1610612736);
        keyS2 = Long.reverse(8498209616103784107L);
        flagT = Integer.reverse(-536870912);
        keyU = Long.reverse(715989460007567019L);
        keyV = Long.reverse(8935141660703064064L);
        maskW = 64 >>> 67 | 64 << -67;
        maskX = -1 >>> 94 | -1 << -94;
        keyY = Long.reverse(8498209616103784107L);
        maskZ = 1179648 >>> 81 | 1179648 << -81;
        keyAa = Long.reverse(715989460007567019L);
        keyAb = Long.reverse(8935141660703064064L);
        flagAc = 1048576 >>> 116 | 1048576 << ~116 + 1;
        flagAd = Integer.reverse(0);
        flagAe = (0 >>> 150 | 0 << ~150 + 1) & ~0;
        flagAf = Integer.reverse(0x80000000);
        flagAg = Integer.reverse(0);
        sizeAh = -1610612736 >>> 188 | -1610612736 << ~188 + 1;
        sizeAi = 81920 >>> 141 | 81920 << ~141 + 1;
        decryptedStrings = new String[sizeAh];
        encryptedStrings = new String[sizeAi];
        initStrings();
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x3eL ^ 0x1ef362eaa446c074L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << 8 * i >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            long key = cipherKey ^ 0x1ef362eaa446c074L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << 8 * i >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int max = 1;

            for (int i = 0; i < max; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 48, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 48, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 48, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(nLoginBukkit.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object result = MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                    return result;
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

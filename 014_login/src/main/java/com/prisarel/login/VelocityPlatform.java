package com.prisarel.login;

import com.velocitypowered.api.plugin.PluginContainer;
import com.velocitypowered.api.plugin.PluginDescription;
import com.velocitypowered.api.proxy.ProxyServer;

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
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class VelocityPlatform implements ConfigStore {

    private final ProxyServer proxy;
    private final PluginContext settings;

    private static int pluginIndex = Integer.reverse(0);

    private static long cipherSeed;
    private static long keyHigh;
    private static long keyLow;

    private static int encryptedCount;
    private static int cacheSize;
    private static int versionIndex;

    private static String[] encryptedCache;
    private static String[] decryptedCache;

    static  {

        encryptedCount = 4 >>> 194 | 4 << ~194 + 1;
        cacheSize = 536870912 >>> 189 | 536870912 << ~189 + 1;
        versionIndex = 0 >>> 61 | 0 << ~61 + 1;
        keyHigh = Long.reverse(-382651515235133825L);
        keyLow = Long.reverse(1008806316530991104L);

        encryptedCache = new String[encryptedCount];
        decryptedCache = new String[cacheSize];
        initStrings();
    }

    // Decrypts and caches a string; resolved by the name "a" in bootstrap()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x70 ^ 0xa0dbf31cc8d670bbL;

        if (decryptedCache[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)70, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(derivedKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedCache[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void initStrings() {

        try {
            cipherSeed = -114659724180255393L;
            long derivedKey = cipherSeed ^ 0xa0dbf31cc8d670bbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(derivedKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for(int slot = 0; slot < count; ++slot) {
                switch(slot) {
                    case 0:
                        encryptedCache[0] = StringDecoder7.E("", (byte)116, 69);
                        break;
                    case 1:
                        encryptedCache[0] = StringDecoder7.C("", (byte)116, 67);
                        break;
                    case 2:
                        encryptedCache[0] = StringDecoder7.D("", (byte)116, 68);
                        break;
                    case 4:
                        encryptedCache[0] = StringDecoder7.A("", (byte)116, 65);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public VelocityPlatform(ProxyServer proxy, PluginContext settings) {
        this.proxy = proxy;
        this.settings = settings;
    }

    @Override
    public ProductInfo[] getPluginInfos() {
        Collection<PluginContainer> plugins = proxy.getPluginManager().getPlugins();
        ProductInfo[] infos = new ProductInfo[plugins.size()];
        int i = pluginIndex;
        for (PluginContainer plugin : plugins) {
            PluginDescription description = plugin.getDescription();
            infos[i++] = new ProductInfo(description.getId(), description.getVersion()
                    .orElse(linkSite(versionIndex, keyHigh ^ keyLow)), description.getAuthors(),
                    description.getSource().orElse(null));
        }
        return infos;
    }

    @Override
    public boolean isPluginLoaded(String name) {
        return proxy.getPluginManager().isLoaded(name);
    }

    @Override
    public <T> T getProxy() {
        return (T) proxy;
    }

    @Override
    public Collection<Player3> getAllPlayers() {
        return proxy.getAllPlayers().stream().map(this::toPlayer).collect(Collectors.toList());
    }

    @Override
    public Player3 getPlayer(UUID id) {
        return proxy.getPlayer(id).map(this::toPlayer).orElse(null);
    }

    @Override
    public Player3 getPlayerByName(String name) {
        return VelocityPlayer.from(proxy, name);
    }

    @Override
    public PluginContext getSettings() {
        return settings;
    }

    @Override
    public ActionHandler adapt(Bindable<?> bindable) {
        return new LoginCommand5(proxy, bindable);
    }

    @Override
    public void shutdown() {
        proxy.shutdown();
    }

    @Override
    public Player3 toPlayer(Object player) {
        return VelocityPlayer.from(proxy, player);
    }

    // Bootstrap for the string call site; binds it to the decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityPlatform.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)1, 65),
                            VelocityPlatform.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)1, 69) + name
                    + StringDecoder7.F("", (byte)1, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static String linkSite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);

        if (linked == null) {
            try {
                MethodType type = bootstrapType();
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(VelocityPlatform.class, "", type), null);
            } catch(ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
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
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    if (((CallSite)made).getTarget().type().equals(arguments[2])) {
                        return made;
                    }

                    throw new WrongMethodTypeException();
                } else {
                    throw new ClassCastException();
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
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
                return (LinkageError)thrown.getCause();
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T{
            throw (T) thrown;
        }
    }
}

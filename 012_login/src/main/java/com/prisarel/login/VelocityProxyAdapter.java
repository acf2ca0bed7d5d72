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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Generated;

@AllArgsConstructor
public class VelocityProxyAdapter implements TaskRunner {
    private static long cipherKeySeed;
    private static long siteKey = Long.reverse(7443055639180316489L);
    private static long siteSalt;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static int cacheSize;
    private static int cipherTextCount;
    private static int arrayOffset;
    private static int siteIndex;

    static {
        siteSalt = Long.reverse(1008806316530991104L);
        cacheSize = (1024 >>> 74 | 1024 << -74) & ~0;
        cipherTextCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[cipherTextCount];
        initEncryptedStrings();
    }

    private final PlayerContext pluginServices;
    private final ProxyServer proxy;
    private final ConfigData serverConfig;

    // resolved by name through createCallSite
    private static String a(int i, long j)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = j ^ 0x70 ^ 0x29c58230c706992cL;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception paramException) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 109, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int indexx = 1; indexx < 8; indexx++) {
                keyBytes[indexx] = (byte) (key << indexx * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            cipher.init(2, skf.generateSecret(spec), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = -7858232569612938522L;
            long j1 = cipherKeySeed ^ 0x29c58230c706992cL;
            Cipher buffer;
            SecretKeyFactory skf;
            buffer = Cipher.getInstance("");
            skf = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (j1 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (j1 << i * 8 >>> 56);
            }
            buffer.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int strId = 0; strId < count; strId++) {
                switch (strId) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 8, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 8, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 8, 70);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 8, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable paramThrowable) {
            throw rethrow(paramThrowable);
        }
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(VelocityProxyAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 104, 66), VelocityProxyAdapter.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 104, 69) + name + StringDecoder7.C("", (byte) 104, 67) + type.toString(), e);
        }
    }

    @Override
    @Generated
    public ConfigData getConfig() {
        return this.serverConfig;
    }

    @Override
    public LoginPlayer getPlayer(Object player) {
        return ProxyPlayerFactory.wrap(pluginServices, proxy, player);
    }

    @Override
    public LoginPlayer getPlayer(UUID uniqueId) {
        return proxy.getPlayer(uniqueId).map(this::getPlayer).orElse(null);
    }

    @Override
    public LoginPlayer getPlayer(String name) {
        return ProxyPlayerFactory.byName(pluginServices, proxy, name);
    }

    @Override
    public Collection<LoginPlayer> getAllPlayers() {
        return proxy.getAllPlayers().stream().map(player -> getPlayer(player)).collect(Collectors.toList());
    }

    @Override
    public ModuleEntry[] getModules() {
        Collection<PluginContainer> plugins = proxy.getPluginManager().getPlugins();
        ModuleEntry[] modules = new ModuleEntry[plugins.size()];
        int offset = arrayOffset;

        for (PluginContainer container : plugins) {
            PluginDescription description = container.getDescription();
            modules[offset++] = new ModuleEntry(description.getId(), description.getVersion().orElse(invokeDecrypt(siteIndex, siteSalt ^ siteKey)), description.getAuthors(), description.getSource().orElse(null));
        }
        return modules;
    }

    @Override
    public ProviderResult getProvider(ProviderKey<?> key) {
        return new LoginCommand2(proxy, key);
    }

    @Override
    public <T> T getValue() {
        return (T) proxy;
    }

    @Override
    public boolean isValidName(String name) {
        return proxy.getPluginManager().isLoaded(name);
    }

    @Override
    @Nullable
    public AccountResult findAccount(String name) {
        return proxy.getPluginManager().getPlugin(name).map(container -> {
            PluginDescription description = container.getDescription();
            Object instance = container.getInstance().map(plugin -> (Object) plugin).orElse(container);
            return new AccountResult(description.getName().orElse(null), description.getVersion().orElse(null), instance);
        }).orElse(null);
    }

    @Override
    public void reload() {
        proxy.shutdown();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T {
        throw (T) paramThrowable;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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

    private static String invokeDecrypt(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                Class<?> owner = VelocityProxyAdapter.class;
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(owner, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }
}

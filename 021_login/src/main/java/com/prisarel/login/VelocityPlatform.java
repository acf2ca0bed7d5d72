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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class VelocityPlatform implements SessionManager {

    private final VelocityBootstrap services;
    private final ProxyServer proxy;

    @Getter
    private final MessageReceiver store;

    private static int pluginIndexBase = (0 >>> 107 | 0 << -107) & ~0;

    private static long cipherSeed;
    private static long keySeed = Long.reverse(-8534064263058065766L);
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static int stringOffset = Integer.reverse(0);
    private static int stringCacheSize = (1073741824 >>> 94 | 1073741824 << -94) & ~0;
    private static int stringCount = Integer.reverse(Integer.MIN_VALUE);

    static {
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[stringCount];
        initStrings();
    }

    @Override
    public @Nullable PluginWrapper findEntry(String id) {
        return proxy.getPluginManager().getPlugin(id)
                .map(container -> {
                    PluginDescription description = container.getDescription();
                    Object instance = container.getInstance().map(object -> (Object) object).orElse(container);
                    return new PluginWrapper(description.getName().orElse(null), description.getVersion().orElse(null), instance);
                }).orElse(null);
    }

    @Override
    public Collection<ClientSession> getAll() {
        return proxy.getAllPlayers().stream().map(this::getByKey).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get2() {
        return (T) proxy;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandles.Lookup privateLookup = lookup;
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String descriptor = "";
            byte ordinal = (byte) 12;
            CallSite callSite = new MutableCallSite(privateLookup.findStatic(VelocityPlatform.class, methodName,
                    MethodType.fromMethodDescriptorString(StringDecoder10.decodeDescriptor(descriptor, ordinal, 68), VelocityPlatform.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 12, 70) + name
                    + StringDecoder7.B("", (byte) 12, 66) + type.toString(), e);
        }
    }

    @Override
    public ClientSession getByName(String name) {
        return Player2Bridge.fromName(services, proxy, name);
    }

    @Override
    public CommandModule createHandle(CommandHandler<?> handler) {
        return new VelocityCommand(proxy, handler);
    }

    @Override
    public PluginJarInfo[] getSessionFactories() {
        Collection<PluginContainer> plugins = proxy.getPluginManager().getPlugins();
        PluginJarInfo[] pluginsList = new PluginJarInfo[plugins.size()];
        int i = pluginIndexBase;
        for (PluginContainer container : plugins) {
            PluginDescription description = container.getDescription();
            pluginsList[i++] = new PluginJarInfo(description.getId(),
                    description.getVersion().orElse(decryptLinked(stringOffset, keySeed)),
                    description.getAuthors(),
                    description.getSource().orElse(null));
        }
        return pluginsList;
    }

    @Override
    public boolean isRegistered(String id) {
        return proxy.getPluginManager().isLoaded(id);
    }

    @Override
    public void reload() {
        proxy.shutdown();
    }

    @Override
    public ClientSession getByUuid(UUID uuid) {
        return proxy.getPlayer(uuid).map(this::getByKey).orElse(null);
    }

    /** Decrypts and caches a string constant; looked up by name from {@link #bootstrap}. */
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long finalKey = key ^ 0x36L ^ 0x9ae0ace45673eb33L;
        if (decryptedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 6, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (finalKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (finalKey << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            byte[] iv = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decryptedBytes = cipher.doFinal(iv);
            decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        String decryptedString = decryptedStrings[index];
        return decryptedString;
    }

    @Override
    public ClientSession getByKey(Object key) {
        return Player2Bridge.fromObject(services, proxy, key);
    }

    private static void initStrings() {
        try {
            cipherSeed = 6444238084783933863L;

            long prefix = cipherSeed ^ 0x9ae0ace45673eb33L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (prefix >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (prefix << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int sectionCount = 1;
            for (int section = 0; section < sectionCount; section++) {
                switch (section) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 17,
                                69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 17,
                                67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 17,
                                68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 17, 66);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String decryptLinked(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /** Looks up the bootstrap-typed handle once and caches it in cell 1. */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(VelocityPlatform.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class<?>[] args = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLinkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}

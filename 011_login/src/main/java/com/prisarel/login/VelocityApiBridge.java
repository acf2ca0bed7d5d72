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

import lombok.Generated;

public class VelocityApiBridge implements AccountRegistry {

    private final ProxyServer proxy;
    private final VelocityBootstrap settings;
    private final CommandFacade context;

    @Override
    public <T> T getProxy() {
        return (T) proxy;
    }

    @Override
    public Sender findByUuid(UUID uuid) {
        return proxy.getPlayer(uuid).map(this::findByObject).orElse(null);
    }

    @Override
    public Sender findByObject(Object object) {
        return PlayerFactory.create(settings, proxy, object);
    }

    @Override
    public Sender findByName(String name) {
        return PlayerFactory.create(settings, proxy, name);
    }

    @Override
    public Collection<Sender> getAll() {
        return proxy.getAllPlayers().stream().map(this::findByObject).collect(Collectors.toList());
    }

    @Override
    public boolean contains(String pluginId) {
        return proxy.getPluginManager().isLoaded(pluginId);
    }

    @Override
    public void reload() {
        proxy.shutdown();
    }

    @Override
    public ConnectionListener getService(CommandSettings<?> commandSettings) {
        return new LoginCommand(proxy, commandSettings);
    }

    @Override
    public @Nullable ResourceStore findExtra(String pluginId) {
        return proxy.getPluginManager().getPlugin(pluginId).map(container -> {
            PluginDescription description = container.getDescription();
            Object instance = container.getInstance().map(instance1 -> (Object) instance1).orElse(container);
            return new ResourceStore(
                    description.getName().orElse(null),
                    description.getVersion().orElse(null),
                    instance
            );
        }).orElse(null);
    }

    @Override
    public BuildInfo[] toArray() {
        Collection<PluginContainer> plugins = proxy.getPluginManager().getPlugins();
        BuildInfo[] array = new BuildInfo[plugins.size()];
        int i = pluginIndexBase;
        for (PluginContainer container : plugins) {
            PluginDescription description = container.getDescription();
            BuildInfo info = new BuildInfo(
                    description.getId(),
                    description.getVersion().orElse(resolveString(siteIndex, keyPartA ^ keyPartB)),
                    description.getAuthors(),
                    description.getSource().orElse(null)
            );
            array[i++] = info;
        }
        return array;
    }

    @Generated
    public VelocityApiBridge(VelocityBootstrap settings, ProxyServer proxy, CommandFacade context) {
        this.settings = settings;
        this.proxy = proxy;
        this.context = context;
    }

    @Override
    @Generated
    public CommandFacade getSettings() {
        return this.context;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String text, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityApiBridge.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.C("", (byte) 23, 67),
                            VelocityApiBridge.class.getClassLoader()
                    )
            ).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 23, 66) + text + StringDecoder7.A("", (byte) 23, 65) + methodType.toString(), e
            );
        }
    }

    private static long cipherKey;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int pluginIndexBase = (0 >>> 149 | 0 << -149) & ~0;
    private static long keyPartB;
    private static long keyPartA;
    private static int encodedCount;
    private static int siteIndex;
    private static int decodedCount;

    static {
        siteIndex = (0 >>> 34 | 0 << -34) & ~0;
        keyPartA = Long.reverse(3543811257262220781L);
        keyPartB = Long.reverse(-720575940379279360L);
        decodedCount = Integer.reverse(Integer.MIN_VALUE);
        encodedCount = 134217728 >>> 123 | 134217728 << -123;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherKey = -5213862011080510324L;
            long key = cipherKey ^ 0x837d9ed4298f016dL;
            Cipher cp = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bkey = new byte[8];
            bkey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bkey[i] = (byte) (key << (i * 8) >>> 56);
            }
            cp.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bkey)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 106, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    // Looked up by name from the bootstrap method, so the name has to stay "a".
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x6fL ^ 0x837d9ed4298f016dL;
        if (decodedStrings[idx] == null) {
            final Cipher cp;
            SecretKeyFactory factory;
            try {
                cp = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 15, 69));
            }
            byte[] bkey = new byte[8];
            bkey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bkey[i] = (byte) (key << (i * 8) >>> 56);
            }
            cp.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bkey)),
                    new IvParameterSpec(new byte[8]));

            decodedStrings[idx] = new String(cp.doFinal(Base64.getDecoder().decode(encodedStrings[idx])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    private static MethodHandle resolveHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                                .findStatic(VelocityApiBridge.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static String resolveString(int idx, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(0,
                        CallSiteLinker.site(resolveHandle(), MethodHandles.lookup(), "", stringDecodeType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }


    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object resolved = bootstrap.invokeWithArguments(args);
                if (!(resolved instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) resolved).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return resolved;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            LinkageError error;
            if (cause.getCause() instanceof LinkageError) {
                error = (LinkageError) cause.getCause();
            } else {
                error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }
                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }
                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
            }
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootstrapTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, bootstrapTypes);
    }

    private static MethodType stringDecodeType() {
        Class<?>[] decodeTypes = { int.class, long.class };
        return MethodType.methodType(String.class, decodeTypes);
    }
}

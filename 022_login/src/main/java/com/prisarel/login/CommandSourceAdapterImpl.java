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
import java.nio.file.Path;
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

public class CommandSourceAdapterImpl implements CommandSourceAdapter {
    private static int siteIndex;
    private static long keySeed;
    private static long siteKey;
    private static int pluginIndexStart = Integer.reverse(0);
    private static int encryptedCount;
    private final ProxyServer proxyServer;
    private final CommandSource3 settings;
    private static String[] encryptedStrings;
    private static int decryptedCount;
    private static String[] decryptedStrings;
    private static int siteMask;

    static {
        siteIndex = (0 >>> 214 | 0 << -214) & ~0;
        siteMask = (-1 >>> 158 | -1 << ~158 + 1) & ~0;
        siteKey = Long.reverse(6660121682729478202L);
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = (134217728 >>> 123 | 134217728 << -123) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    @Override
    public Listener2 process(AbstractAuthCommand<?> abstractAuthCommand) {
        return new LoginCommand2(this.proxyServer, abstractAuthCommand);
    }

    // Decrypts the string at the given index once and caches it; reached through decryptSite.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x70L ^ 0x23935e9f4a847125L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 120, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public CommandSourceAdapterImpl(ProxyServer proxyServer, CommandSource3 commandSource3) {
        this.proxyServer = proxyServer;
        this.settings = commandSource3;
    }

    @Override
    public LoginPlayer adapt(Object obj) {
        return PlayerCommandSender.of(this.proxyServer, obj);
    }

    @Override
    public LoginPlayer getPlayer(String str) {
        return PlayerCommandSender.of(this.proxyServer, str);
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 6635473286635566666L;
            long key = keySeed ^ 0x23935e9f4a847125L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 38, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 38, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 38, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 38, 65);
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
    public boolean isPluginLoaded(String s) {
        return this.proxyServer.getPluginManager().isLoaded(s);
    }

    @Override
    public <T> T provide() {
        return (T) this.proxyServer;
    }

    @Override
    public PluginInfo[] getPlugins() {
        Collection plugins = this.proxyServer.getPluginManager().getPlugins();
        PluginInfo[] pluginInfoArr = new PluginInfo[plugins.size()];
        int index = CommandSourceAdapterImpl.pluginIndexStart;
        for (PluginContainer container : (Collection<PluginContainer>) plugins) {
            PluginDescription description = container.getDescription();
            pluginInfoArr[index++] = new PluginInfo(description.getId(),
                    (String) description.getVersion().orElse(decryptSite(siteIndex & siteMask, siteKey)),
                    description.getAuthors(), (Path) description.getSource().orElse(null));
        }
        return pluginInfoArr;
    }

    @Override
    public CommandSource3 getSettings() {
        return this.settings;
    }

    @Override
    public LoginPlayer getPlayerByUuid(UUID uuid) {
        return (LoginPlayer) this.proxyServer.getPlayer(uuid).map(this::adapt).orElse(null);
    }

    // Bootstrap that binds a call site to the string decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandSourceAdapterImpl.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 25, 66),
                            CommandSourceAdapterImpl.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 25, 66) + name
                    + StringDecoder7.D("", (byte) 25, 68) + type.toString(), e);
        }
    }

    @Override
    public void shutdown() {
        this.proxyServer.shutdown();
    }

    @Override
    public Collection<LoginPlayer> getOnlinePlayers() {
        return (Collection) this.proxyServer.getAllPlayers().stream().map(this::adapt).collect(Collectors.toList());
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the decryptor call site on first use and invokes it.
    private static String decryptSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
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
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CommandSourceAdapterImpl.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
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
            }
            return this.value;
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

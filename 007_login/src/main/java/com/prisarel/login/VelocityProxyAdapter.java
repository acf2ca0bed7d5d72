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
import java.util.Optional;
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

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class VelocityProxyAdapter implements CommandRegistry {

    private final PluginData pluginData;
    private final ProxyServer proxy;
    
    @Getter private final CommandSender4 commandSource;

    @Override
    public void reload() {
        proxy.shutdown();
    }

    @Override
    public ConnectionLifecycle getService(ThrottledCommand<?> command) {
        return new LoginCommand5(proxy, command);
    }

    @Override
    public AuthPlayer getCommandByObject(Object o) {
        return SessionRegistry.forPlayer(pluginData, proxy, o);
    }

    @Override
    public AuthPlayer findExactCommand(String name) {
        return SessionRegistry.forName(pluginData, proxy, name);
    }

    @Override
    public Collection<AuthPlayer> getCommands() {
        return proxy.getAllPlayers().stream().map(this::getCommandByObject).collect(Collectors.toList());
    }

    @Override
    public AuthPlayer getCommandByUuid(UUID uuid) {
        return proxy.getPlayer(uuid).map(this::getCommandByObject).orElse(null);
    }

    @Override
    public boolean hasCommand(String name) {
        return proxy.getPluginManager().isLoaded(name);
    }

    @Override
    public PluginDescriptor[] toArray() {
        Collection<PluginContainer> plugins = proxy.getPluginManager().getPlugins();
        PluginDescriptor[] pluginArray = new PluginDescriptor[plugins.size()];
        int i = pluginIndexBase;
        for (PluginContainer container : plugins) {
            PluginDescription description = container.getDescription();
            pluginArray[i++] = new PluginDescriptor(
                    description.getId(),
                    description.getVersion().orElse(invokeDecrypt(versionSalt, versionKey ^ cipherKeyH)),
                    description.getAuthors(),
                    description.getSource().orElse(null)
            );
        }
        return pluginArray;
    }

    @Override
    @Nullable
    public PluginSummary getCommand(String name) {
        Optional<PluginContainer> container = proxy.getPluginManager().getPlugin(name);
        return container.map(pluginContainer -> {
            PluginDescription description = pluginContainer.getDescription();
            Object plugin = pluginContainer.getInstance().<Object>map(o -> o).orElse(pluginContainer);
            return new PluginSummary(description.getName().orElse(null), description.getVersion().orElse(null), plugin);
         }).orElse(null);
    }

    @Override
    public <T> T getProxy() {
        return (T) proxy;
    }

    private static String[] stringCache;
    private static long cipherKeyA;
    private static int stringCacheSize;
    private static final int pluginIndexBase = (0 >>> 107) | (0 << (~107 + 1)) & ~0;
    private static final int versionSalt = (0 >>> 40) | (0 << (~40 + 1));
    private static final long versionKey = Long.reverse(5261787760420189124L);
    private static String[] encodedStrings;
    private static int encodedStringCount;
    private static final long cipherKeyH = Long.reverse(8935141660703064064L);

    static {
        stringCacheSize = (128 >>> 39) | (128 << (~39 + 1)); // 1
        encodedStringCount = Integer.reverse(0x80000000); // 1
        stringCache = new String[stringCacheSize];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            long cipherKey = cipherKeyA = 2580539363192840338L;
            cipherKey ^= 0xf1b67cfa603d8668L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> (64 - (1 << 3)));
            for (int i = 1; i < (1 << 3); i++) keyBytes[i] = (byte) ((cipherKey << (i << 3)) >>> (64 - (1 << 3)));
            final SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));

            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            int max = 1;
            for (int index = 0; index < max; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D(
                            "",
                            (byte) 102, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",
                            (byte) 102, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B(
                            "",
                            (byte) 102, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E(
                            "",
                            (byte) 102, 69);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    // Decrypts and caches the encoded string at the given index; found by name from the call site bootstrap
    private static String a(int index, long entropy) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cK = entropy ^ 0x3eL;
        cK ^= 0xf1b67cfa603d8668L;
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch(Exception exc) {
                throw new RuntimeException(StringDecoder7.A(
                    "",
                    (byte) 7, 65));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cK >>> (64 - (1 << 3)));
            for(int i = 1; i < (1 << 3); i++)
                keyBytes[i] = (byte) ((cK << (i << 3)) >>> (64 - (1 << 3)));
            final SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));

            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    // Bootstrap that links a call site to the string decryption method
    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityProxyAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 104, 69),
                    VelocityProxyAdapter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 104, 67) + name
                    + StringDecoder7.A("", (byte) 104, 65) + type.toString(),
                    e);
        }
    }

    private static String invokeDecrypt(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(VelocityProxyAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(2);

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
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

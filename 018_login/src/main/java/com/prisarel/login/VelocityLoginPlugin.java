package com.prisarel.login;

import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerInfo;
import com.velocitypowered.api.util.ProxyVersion;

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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class VelocityLoginPlugin implements LoginService {

    final LoginBootstrap proxyWrapper;

    @Override
    public void reload() {
        proxyWrapper.onTick();
    }

    @Override
    public SessionManager getSessionManager() {
        return new SessionProvider(proxyWrapper);
    }

    @Override
    public void enable() {
        proxyWrapper.onStop();
    }

    @Override
    public boolean isValidName(String name) {
        return false;
    }

    @Override
    public PlayerManager getPlayerManager() {
        ProxyVersion version = proxyWrapper.getProxyServer().getVersion();
        return new PlayerManager(version.getName(), version.getVersion(),
                version.getVersion() + vendorPrefixText(vendorPrefixIndex, vendorPrefixSeed ^ vendorPrefixMask)
                        + version.getVendor() + vendorSuffixText(vendorSuffixIndex, vendorSuffixSeed ^ vendorSuffixMask),
                PlatformType.VELOCITY, platformFlag != 0);
    }

    @Override
    public ModuleEntry[] getLoginCommands() {
        return proxyWrapper.createElementArray();
    }

    @Override
    public MessageCodec getMessages() {
        return new ChannelRegistrarBridge(proxyWrapper);
    }

    @Override
    public void disable() {
        proxyWrapper.onReload();
    }

    @Override
    public FileStore getConfigManager() {
        return new ReflectiveConfigAdapter(this);
    }

    @Override
    public void load() {
        proxyWrapper.onStart();
    }

    @Override
    public SessionManager getAuthManager() {
        return new LoginListener4(proxyWrapper.getProxyServer());
    }

    @Override
    public SenderProvider getDatabase() {
        ProxyServer proxy = proxyWrapper.getProxyServer();
        return new VelocityPlatform(proxy, ConsoleSenderBridge.create(proxy, proxy.getConsoleCommandSource()));
    }

    @Override
    public Scheduler getScheduler() {
        return new VelocityScheduler(proxyWrapper.getVelocityLoader());
    }

    @Override
    public void shutdown() {
        try {
            Collection<RegisteredServer> servers = proxyWrapper.getProxyServer().getAllServers();
            if (servers != null && !servers.isEmpty()) {
                List<String> list = servers.stream()
                        .map(s -> {
                            ServerInfo serverInfo = s.getServerInfo();
                            return serverInfo.getName() + addressPrefixText(addressPrefixIndex, addressPrefixSeed)
                                    + serverInfo.getAddress();
                        })
                        .collect(Collectors.toList());
                proxyWrapper.core.getEventHandler().getProperties().setProperty(
                        serverListKeyText(serverListKeyIndex & serverListKeyIndexMask, serverListKeySeed),
                        String.join(delimiterText(delimiterIndex & delimiterIndexMask, delimiterSeed), list));
            }
        } catch (NoSuchMethodError ignored) {
            // ignored when the running proxy API lacks one of these methods
        }
    }

    private static long vendorPrefixSeed = Long.reverse(9134968075439388410L);
    private static int serverListKeyIndex = 8192 >>> 140 | 8192 << ~140 + 1;
    private static int serverListKeyIndexMask = -1 >>> 176 | -1 << ~176 + 1;
    private static long serverListKeySeed = Long.reverse(-6141241860601334022L);
    private static long delimiterSeed = Long.reverse(-6141241860601334022L);
    private static int addressPrefixIndex = (1024 >>> 40 | 1024 << ~40 + 1) & ~0;
    private static long addressPrefixSeed = Long.reverse(-6141241860601334022L);
    private static int vendorPrefixIndex = 0 >>> 225 | 0 << -225;
    private static int vendorSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long decryptionSeed;
    private static long vendorPrefixMask = Long.reverse(-3170534137668829184L);
    private static int platformFlag = 0 >>> 56 | 0 << ~56 + 1;
    private static int decryptedCount = Integer.reverse(-1610612736);
    private static int encryptedCount = (327680 >>> 48 | 327680 << ~48 + 1) & ~0;
    private static long vendorSuffixSeed = Long.reverse(9134968075439388410L);
    private static int delimiterIndex = Integer.reverse(-1073741824);
    private static int delimiterIndexMask = Integer.reverse(-1);
    private static long vendorSuffixMask = Long.reverse(-3170534137668829184L);

    static {
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        decryptStrings();
    }

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    // Decrypts the string stored at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 43L ^ 0x749cd87e2a2bb0c7L;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory bytes;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                bytes = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 122, 67));
            }

            byte[] bytes1 = new byte[8];
            bytes1[0] = (byte) (key >>> 56);

            for (int k = 1; k < 8; k ++) {
                bytes1[k] = (byte) (key << k * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, bytes.generateSecret(new DESKeySpec(bytes1)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void decryptStrings() {
        try {
            decryptionSeed = 6876038694520202110L;
            long key = decryptionSeed ^ 0x749cd87e2a2bb0c7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory bytes = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes1 = new byte[8];
            bytes1[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                bytes1[k] = (byte) (key << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, bytes.generateSecret(new DESKeySpec(bytes1)), new IvParameterSpec(new byte[8]));
            int j = 1;
            for (int i = 0; i < j; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("" , (byte) 66, 68);
                        encryptedStrings[1] = StringDecoder7.C("" , (byte) 66, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[3] = StringDecoder7.A("" , (byte) 66, 65);
                        encryptedStrings[4] = StringDecoder7.F("" , (byte) 66, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("" , (byte) 66, 65);
                        encryptedStrings[1] = StringDecoder7.B("" , (byte) 66, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[3] = StringDecoder7.F("" , (byte) 66, 70);
                        encryptedStrings[4] = StringDecoder7.B("" , (byte) 66, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("" , (byte) 66, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 66, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Bootstrap that links the string call sites to the decryption method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityLoginPlugin.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 83, 69),
                            VelocityLoginPlugin.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 83, 70) + name
                    + StringDecoder7.B("", (byte) 83, 66) + type.toString(), e);
        }
    }

    // Each text method links its call site on first use and caches it in its own cell
    private static String vendorPrefixText(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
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
                                .findStatic(VelocityLoginPlugin.class, "", bootstrapType()), null);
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

    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String vendorSuffixText(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String addressPrefixText(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String serverListKeyText(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String delimiterText(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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

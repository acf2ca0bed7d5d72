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
public class VelocityBridge implements LoginHandler {

    private static int addressSeparatorIndex;

    private static int versionFlag;

    private final VelocityBootstrapBase plugin;

    private static long delimiterKey;

    private static int delimiterIndex;

    private static int hookFlag = 0 >>> 47 | 0 << ~47 + 1;

    private static int hookOption = Integer.reverse(0);

    private static int encodedSize;

    private static long versionSeparatorKey;

    private static long tableKey;

    private static long versionSeparatorMask;

    private static String[] encodedStrings;

    private static int serversKeyIndex;

    private static long vendorSuffixKey;

    private static long serversKeyMask;

    private static long addressSeparatorMask;

    private static String[] decodedStrings;

    private static int vendorSuffixIndex;

    private static long serversKeyPart;

    private static int decodedSize;

    private static int vendorSuffixMask;

    private static long addressSeparatorKey;

    private static int versionSeparatorIndex = 0 >>> 235 | 0 << ~235 + 1;

    private static int handlesAll;

    static {
        versionSeparatorKey = Long.reverse(8471148065586404679L);
        versionSeparatorMask = Long.reverse(-3170534137668829184L);
        vendorSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        vendorSuffixMask = Integer.reverse(-1);
        vendorSuffixKey = Long.reverse(-6805061870454317753L);
        versionFlag = 0 >>> 5 | 0 << ~5 + 1;
        serversKeyIndex = (256 >>> 167 | 256 << -167) & ~0;
        serversKeyPart = Long.reverse(8471148065586404679L);
        serversKeyMask = Long.reverse(-3170534137668829184L);
        delimiterIndex = Integer.reverse(-1073741824);
        delimiterKey = Long.reverse(-6805061870454317753L);
        handlesAll = 0 >>> 66 | 0 << -66;
        addressSeparatorIndex = Integer.reverse(536870912);
        addressSeparatorKey = Long.reverse(8471148065586404679L);
        addressSeparatorMask = Long.reverse(-3170534137668829184L);
        decodedSize = 335544320 >>> 58 | 335544320 << ~58 + 1;
        encodedSize = (-2147483646 >>> 223 | -2147483646 << ~223 + 1) & ~0;
        decodedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        initCryptStrings();
    }

    // Bootstrap method for the dynamic call sites that resolve to the string decoder
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(VelocityBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 11, 67),
                    VelocityBridge.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 11, 68) + name
                + StringDecoder7.D("", (byte) 11, 68) + type.toString(), e);
        }
    }

    @Override
    public ChannelListener createListener() {
        return new ProxyListener(plugin, plugin.getMessages());
    }

    @Override
    public LoginPlugin[] getCommands() {
        return plugin.createCommands();
    }

    @Override
    public void onPostDisable() {
        plugin.onPostDisable();
    }

    @Override
    public void installHooks() {
        Logger.setup(plugin, hookFlag != 0, hookOption != 0);
    }

    @Override
    public AccountRepository createAccountRepository() {
        ProxyServer server = plugin.getMessages();
        return new VelocityPlatform(
                plugin,
                server,
                ProxyConsoleSender.create(server, server.getConsoleCommandSource()));
    }

    @Override
    public void onPreEnable() {
        plugin.onPreEnable();
    }

    @Override
    public ConnectionSettings getConnectionSettings() {
        ProxyVersion version = plugin.getMessages().getVersion();
        return new ConnectionSettings(
            version.getName(),
            version.getVersion(),
            version.getVersion() + versionSeparatorText(versionSeparatorIndex, versionSeparatorKey ^ versionSeparatorMask)
                + version.getVendor() + vendorSuffixText(vendorSuffixIndex & vendorSuffixMask, vendorSuffixKey),
            LoginCommand2.PLATFORM,
            versionFlag != 0);
    }

    // Decrypts and caches the encoded string at the given index; looked up by name from the bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x2bL ^ 0xe0a993603240c244L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 52, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte)(key << byteIndex * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                skf.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));

            decodedStrings[index] = new String(cipher.doFinal(
                Base64.getDecoder().decode(encodedStrings[index])),
                StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public void reportServers() {
        try {
            Collection<RegisteredServer> servers = plugin.getMessages().getAllServers();
            if (servers != null && !servers.isEmpty()) {
                List<String> list = servers.stream()
                        .map(server -> {
                            ServerInfo info = server.getServerInfo();
                            return info.getName() + addressSeparatorText(addressSeparatorIndex, addressSeparatorKey ^ addressSeparatorMask)
                                + info.getAddress();
                        })
                        .collect(Collectors.toList());
                plugin.core.getServices().getStatistics().put(serversKeyText(serversKeyIndex, serversKeyPart ^ serversKeyMask),
                        String.join(delimiterText(delimiterIndex, delimiterKey), list));
            }
        } catch (NoSuchMethodError ignored) {}
    }

    @Override
    public PacketCodec createPacketCodec() {
        return new ChannelRegistrationHandler(plugin);
    }

    @Override
    public void onPostEnable() {
        plugin.onPostEnable();
    }

    @Override
    public void onPreDisable() {
        plugin.onPreDisable();
    }

    @Override
    public ChannelListener createCommandFilter() {
        return new CommandFilter(plugin);
    }

    private static void initCryptStrings() {
        try {
            tableKey = -2108880236827774546L;
            long dynamicKey = tableKey ^ 0xe0a993603240c244L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(dynamicKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte)(dynamicKey << byteIndex * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                skf.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 26, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 26, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 26, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 26, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 26, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 26, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 26, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 26, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public PlayerSettings createPlayerSettings(boolean flag) {
        return new VelocityScheduler(plugin.getLoader());
    }

    @Override
    public boolean canHandle(String name) {
        return handlesAll != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String versionSeparatorText(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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
                        MethodHandles.lookup().findStatic(VelocityBridge.class, "", bootstrapType()),
                        null);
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

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String vendorSuffixText(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String addressSeparatorText(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String serversKeyText(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    // Lazily linked call sites, cached once per slot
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

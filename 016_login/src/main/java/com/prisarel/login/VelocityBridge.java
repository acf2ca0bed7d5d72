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

public class VelocityBridge implements LoginBackend {

    final VelocityLoginBootstrap core;

    public VelocityBridge(VelocityLoginBootstrap core) {
        this.core = core;
    }

    @Override
    public void load() {
        core.onStart();
    }

    @Override
    public void save() {
        core.onRestart();
    }

    @Override
    public void reload() {
        core.onStop();
    }

    @Override
    public void shutdown() {
        core.onShutdown();
    }

    @Override
    public Callback4 getCommandProvider() {
        return new PlayerSessionListener(core.getProxyServer());
    }

    @Override
    public DataAccessor getListenerRegistry() {
        return new ProxyListener(this);
    }

    @Override
    public FrameCodec getAccountStore() {
        return new ChannelRegistrationHandler(core);
    }

    @Override
    public CommandDispatcher getCommandHandler() {
        ProxyServer proxyServer = core.getProxyServer();
        return new ProxyPluginAdapter(proxyServer, VelocityConsoleSender.create(proxyServer, proxyServer.getConsoleCommandSource()));
    }

    @Override
    public CoreSessionWrapper getConnectionHandler() {
        return new VelocityScheduler(core.getScheduler());
    }

    @Override
    public Callback4 getAuthHandler() {
        return new AuthCommandFilter(core);
    }

    @Override
    public DecodedMessage getVersionInfo() {
        ProxyVersion version = core.getProxyServer().getVersion();
        return new DecodedMessage(
                version.getName(),
                version.getVersion(),
                version.getVersion() + versionSeparator(versionSeparatorIndex & versionSeparatorMask, versionSeparatorKey)
                        + version.getVendor() + versionSuffix(versionSuffixIndex & versionSuffixMask, versionSuffixKey),
                ConnectionMode.VELOCITY);
    }

    @Override
    public DataFolderProvider[] getServerEntries() {
        return core.createSlots();
    }

    @Override
    public boolean isLocked(String name) {
        return lockedFlag != 0;
    }

    @Override
    public void publishServers() {
        try {
            Collection<RegisteredServer> servers = core.getProxyServer().getAllServers();
            if (servers != null && !servers.isEmpty()) {
                List<String> list = servers.stream()
                        .map(s -> {
                            ServerInfo serverInfo = s.getServerInfo();
                            return serverInfo.getName() + addressSeparator(addressSeparatorIndex, addressSeparatorKey) + serverInfo.getAddress();
                        })
                        .collect(Collectors.toList());
                core.core.getEventBus().delegate().setProperty(serverListKey(serverListKeyIndex, serverListKeyBase ^ serverListKeyMask),
                        String.join(serverListDelimiter(delimiterIndex, delimiterKey), list));
            }
        } catch (NoSuchMethodError e) {
            // getAllServers is not available on this proxy
        }
    }

    private static int delimiterIndex;
    private static long delimiterKey;
    private static long serverListKeyMask;
    private static int versionSeparatorMask;
    private static String[] encryptedStrings;
    private static int addressSeparatorIndex;
    private static int serverListKeyIndex;
    private static int encryptedStringCount;
    private static long serverListKeyBase;
    private static long seed;
    private static int versionSuffixIndex;
    private static String[] decryptedStrings;
    private static int versionSuffixMask;
    private static long versionSuffixKey;
    private static long versionSeparatorKey;
    private static long addressSeparatorKey;
    private static int decryptedStringCount;
    private static int lockedFlag;
    private static int versionSeparatorIndex = Integer.reverse(0);

    static {
        versionSeparatorMask = Integer.reverse(-1);
        versionSeparatorKey = Long.reverse(-7500595337451299076L);
        versionSuffixIndex = (8 >>> 227 | 8 << -227) & ~0;
        versionSuffixMask = Integer.reverse(-1);
        versionSuffixKey = Long.reverse(-7500595337451299076L);
        serverListKeyIndex = Integer.reverse(1073741824);
        serverListKeyBase = Long.reverse(1434546323251764988L);
        serverListKeyMask = Long.reverse(-8935141660703064064L);
        delimiterIndex = Integer.reverse(-1073741824);
        delimiterKey = Long.reverse(-7500595337451299076L);
        lockedFlag = (0 >>> 191 | 0 << ~191 + 1) & ~0;
        addressSeparatorIndex = (134217728 >>> 217 | 134217728 << ~217 + 1) & ~0;
        addressSeparatorKey = Long.reverse(-7500595337451299076L);
        decryptedStringCount = 5242880 >>> 84 | 5242880 << ~84 + 1;
        encryptedStringCount = 655360 >>> 113 | 655360 << -113;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadStrings();
    }

    private static void loadStrings() {
        try {
            seed = 4573901111858108360L;
            long key = seed ^ 0xee47b771a0cf6370L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int round = 0, rounds = 1; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 115, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 115, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 115, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 115, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 115, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 115, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 115, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 115, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 115, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 115, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Decrypts and caches the string at the given index; the call site bootstrap looks this method up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x21L ^ 0xee47b771a0cf6370L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 56, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(VelocityBridge.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 4, 67), VelocityBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 4, 70) + name + StringDecoder7.B("", (byte) 4, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following string sites links once through the bootstrap handle and caches the call site in its own slot.
    private static String versionSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(VelocityBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class,
                String.class, MethodType.class });
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String versionSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String addressSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String serverListKey(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String serverListDelimiter(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Holds a linked value or the linkage error per slot.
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
            } else {
                return value;
            }
        }

        static Object site(MethodHandle creator, Object... staticArgs) {
            try {
                Object site = creator.invokeWithArguments(staticArgs);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) site;
                if (!callSite.getTarget().type().equals(staticArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle creator, Object... staticArgs) {
            try {
                if (creator.type().parameterCount() < 2 ||
                        creator.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) staticArgs[2]).invoke(creator.invokeWithArguments(staticArgs));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}

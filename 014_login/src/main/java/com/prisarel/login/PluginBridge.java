package com.prisarel.login;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

final class PluginBridge implements StorageBackend {

    final LoginCore core;

    public PluginBridge(LoginCore core) {
        this.core = core;
    }

    @Override
    public void flush() {
        core.startCore();
    }

    @Override
    public void reloadCore() {
        core.reloadCore();
    }

    @Override
    public void stopCore() {
        core.stopCore();
    }

    private static int zeroFlag = Integer.reverse(0);

    @Override
    public ConnectionStatus getStatus() {
		ProxyServer server = core.getDelay();
        return new ConnectionStatus(server.getName(), server.getVersion(), server.getVersion(), ConnectionMode.MODE_DEFAULT, zeroFlag != 0);
    }

    @Override
    public boolean hasEntry(String name) {
        int flags = initialFlags;
        final PluginDescription description = core.getLoader().getDescription();
        if (!description.getName().equals(name)) {
            ErrorLogger.log(nameMismatchPrefix(nameMismatchIndex & nameMismatchMask, nameMismatchKey) + description.getName()
                    + nameMismatchSuffix(nameSuffixIndex, nameSuffixKey));
            flags = nameMismatchFlag;
        }
        if (!description.getAuthor().equals(expectedAuthor(authorIndex, authorKey ^ authorMask))) {
            ErrorLogger.log(authorMismatchMessage(authorMismatchIndex, authorMismatchKey));
            flags = authorMismatchFlag;
        }
        return (flags & 1) != 0;
    }

    @Override
    public PlatformProvider getPlatformProvider() {
        return new BungeeConfigProvider(this);
    }

    @Override
    public PluginMeta[] getHandlers() {
        return core.createHandlers();
    }

    @Override
    public void refresh() {
        core.refresh();
    }

    private static int settingKeyIndex = 0 >>> 167 | 0 << ~167 + 1;

    private static long command = Long.reverse(-290346581692583714L), cmd = Long.reverse(3602879701896396800L);

    @Override
    public void sendServerList() {
        try {
            final Map<String, ServerInfo> serverInfos = core.getServerInfos();
            if (serverInfos != null && !serverInfos.isEmpty()) {
                final List<String> entries = serverInfos.entrySet().stream().map((e) -> {
                    final String serverName = e.getKey();
                    final String address = String.valueOf(e.getValue().getSocketAddress());
                    return serverName + serverSeparator(separatorIndex, separatorKey ^ separatorMask) + address;
                }).collect(Collectors.toList());
                core.core.getSettings().getDelegate().set(serverListKey(settingKeyIndex, command ^ cmd), String.join(serverListDelimiter(joinIndex & joinMask, joinKey), entries));
            }
        } catch (NoSuchMethodError ignored) {
        }
    }

    @Override
    public TaskScheduler getTaskScheduler() {
        return new BungeeScheduler(core.getLoader());
    }

    @Override
    public ConfigStore getConfigStore() {
		ProxyServer server = core.getDelay();
        return new BungeePlatform(server, BungeeCommandSender.of(server, server.getConsole()));
    }

    @Override
    public ChannelListener getChatFilter() {
        return new AuthChatFilter(core);
    }

    @Override
    public AccountProfile getAccountProfile() {
        return new PluginChannelHandler(core);
    }

    @Override
    public ChannelListener getLoginListener() {
        return new ProxyLoginListener(core.getDelay());
    }

    // Decrypts the string stored at the given slot once and caches the result.
    private static String a(int index, long scrambledKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = scrambledKey ^ 0x4cL ^ 0xd151218f83689c6L;
        if (cache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher =
                        Cipher.getInstance
                                (new String(new byte[]{}, StandardCharsets.UTF_8));

                keyFactory =
                        SecretKeyFactory.getInstance
                                (new String(new byte[]{}, StandardCharsets.UTF_8));

            } catch (Exception e) {
                throw new RuntimeException
                        (StringDecoder7.B("",(byte)89,66));
            }
            byte[] decoded = new byte[8];
            decoded[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) decoded[i] = (byte) (key << (i * 8) >>> 56);
            final DESKeySpec keySpec = new DESKeySpec(decoded);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            byte[] textForDecoding = Base64.getDecoder().decode(encryptedStrings[index]);
            cache[index] = new String(cipher.doFinal(textForDecoding), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    private static String[] encryptedStrings, cache;

    private static long cipherKey;

    private static void initEncryptedStrings() {
        try {
            cipherKey = 8867427143145889759L;
            long decryptKey = cipherKey ^ 0xd151218f83689c6L;
            final Cipher cipher =
                    Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            final SecretKeyFactory factory =
                    SecretKeyFactory.getInstance
                            (new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] decoded = new byte[8];
            decoded[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                decoded[i] = (byte) (decryptKey << (i * 8) >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(decoded);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int stage = 0; stage < count; ++stage) {
                switch (stage) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F
                                ("",(byte)54,70);
                        encryptedStrings[1] = StringDecoder7.F
                                ("",(byte)54,70);
                        encryptedStrings[2] = StringDecoder7.C
                                ("",(byte)54,67);
                        encryptedStrings[3] = StringDecoder7.B
                                ("",(byte)54,66);
                        encryptedStrings[4] = StringDecoder7.D
                                ("",(byte)54,68);
                        encryptedStrings[5] = StringDecoder7.C
                                ("",(byte)54,67);
                        encryptedStrings[6] = StringDecoder7.F
                                ("",(byte)54,70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D
                                ("",(byte)54,68);
                        encryptedStrings[1] = StringDecoder7.E
                                ("",(byte)54,69);
                        encryptedStrings[2] = StringDecoder7.F
                                ("",(byte)54,70);
                        encryptedStrings[3] = StringDecoder7.C
                                ("",(byte)54,67);
                        encryptedStrings[4] = StringDecoder7.A
                                ("",(byte)54,65);
                        encryptedStrings[5] = StringDecoder7.A
                                ("",(byte)54,65);
                        encryptedStrings[6] = StringDecoder7.C
                                ("",(byte)54,67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B
                                ("",(byte)54,66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A
                                ("",(byte)54,65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static int initialFlags;
    private static int nameMismatchIndex;
    private static int nameMismatchMask;
    private static long nameMismatchKey;
    private static int nameSuffixIndex;
    private static long nameSuffixKey;
    private static int nameMismatchFlag;
    private static int authorIndex;
    private static long authorKey;
    private static long authorMask;
    private static int authorMismatchIndex;
    private static long authorMismatchKey;
    private static int authorMismatchFlag;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorMask;
    private static int joinIndex;
    private static int joinMask;
    private static long joinKey;
    private static int cacheLength;
    private static int encryptedLength;

    static {
        joinIndex = Integer.reverse(Integer.MIN_VALUE);
        joinMask = Integer.reverse(-1);
        joinKey = Long.reverse(-3893226283588980514L);
        initialFlags = Integer.reverse(0);
        nameMismatchIndex = Integer.reverse(1073741824);
        nameMismatchMask = -1 >>> 211 | -1 << -211;
        nameMismatchKey = Long.reverse(-3893226283588980514L);
        nameSuffixIndex = 96 >>> 5 | 96 << -5;
        nameSuffixKey = Long.reverse(-3893226283588980514L);
        nameMismatchFlag = 33554432 >>> 57 | 33554432 << -57;
        authorIndex = Integer.reverse(536870912);
        authorKey = Long.reverse(-290346581692583714L);
        authorMask = Long.reverse(3602879701896396800L);
        authorMismatchIndex = (640 >>> 71 | 640 << -71) & ~0;
        authorMismatchKey = Long.reverse(-3893226283588980514L);
        authorMismatchFlag = 134217728 >>> 251 | 134217728 << ~251 + 1;
        separatorIndex = Integer.reverse(1610612736);
        separatorKey = Long.reverse(-290346581692583714L);
        separatorMask = Long.reverse(3602879701896396800L);
        cacheLength = 229376 >>> 175 | 229376 << ~175 + 1;
        encryptedLength = 29360128 >>> 182 | 29360128 << -182;
        cache = new String[cacheLength];
        encryptedStrings = new String[encryptedLength];
        initEncryptedStrings();
    }

    // Bootstrap that links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 32, 69),
                            PluginBridge.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 32, 65) + name
                    + StringDecoder7.B("", (byte) 32, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String nameMismatchPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String nameMismatchSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String expectedAuthor(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String authorMismatchMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String serverSeparator(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String serverListKey(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String serverListDelimiter(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, kept once per slot.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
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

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

final class BungeeLoginPlugin implements LoginHandler {

    private final AbstractBungeeBootstrap core;

    @Generated
    public BungeeLoginPlugin(AbstractBungeeBootstrap core) {
        this.core = core;
    }

    @Override
    public TaskScheduler setMode(boolean isAsync) { return new BungeeTaskScheduler(core.getBungeeLoader()); }

    @Override
    public ListenerExecutor getDefaultState() { return new ChatFilter(core); }

    @Override
    public ListenerExecutor getState() { return new PlayerSessionListener(core, core.getMessages()); }

    @Override
    public LoginPlugin[] getSessions() { return core.getCommandRegistry(); }

    @Override
    public AccountRepository getPlayerData() {
        ProxyServer proxy = core.getMessages();
        return new BungeePlatform(core, proxy, BungeeSender.of(proxy, proxy.getConsole()));
    }

    @Override
    public PacketCodec getAccountData() { return new ChannelHandler2(core); }

    @Override
    public void start() { core.startCore(); }

    @Override
    public void cancel() { core.reloadCore(); }

    @Override
    public void stop() { core.unloadCore(); }

    @Override
    public void close() { core.stopCore(); }

    @Override
    public void flush() {
        try {
            Map<String, ServerInfo> servers = core.getServers();
            if (servers != null && !servers.isEmpty()) {
                List<String> fmt = servers.entrySet().stream().map(entry -> entry.getKey() + serverAddressSeparator(serverKeyInt & delayCount, serverKeyLong) + entry.getValue().getSocketAddress()).collect(Collectors.toList());
                core.core.getSessions().getAccountData().send(serverListKey(channelOffset, channelKeyBase ^ channelKeyMask), String.join(serverListDelimiter(listOffset, listKeyA), fmt));
            }
        } catch (NoSuchMethodError ignored) {
            // A proxy without this method is skipped.
        }
    }

    @Override
    public void refresh() {
        Logger2.configure(core, toggleFlag != 0, startupFlag != 0);
    }

    @Override
    public ConnectionSettings getSettings() {
        ProxyServer proxy = core.getMessages();
        return new ConnectionSettings(proxy.getName(), proxy.getVersion(), proxy.getVersion(), AuthState2.state, enabledFlag != 0);
    }

    private static int toggleFlag;
    private static int startupFlag;
    private static int enabledFlag;
    private static int channelOffset;
    private static long channelKeyBase;
    private static long channelKeyMask;
    private static int listOffset;
    private static long listKeyA;
    private static int defaultFlag;
    private static int nameOffsetInt;
    private static int nameMaskInt;
    private static long nameKeyC;
    private static int nameSuffixOffset;
    private static long nameKeyA;
    private static int lengthOffset;
    private static int passFlag;
    private static int serverMaskInt;
    private static long nameKeyB;
    private static int authorKeyInt;
    private static long authorXorLong;
    private static long authorKeyLong;
    private static int authorLengthInt;
    private static int authorPassFlag;
    private static int serverKeyInt;
    private static int delayCount;
    private static long serverKeyLong;
    private static long descriptionKeyLong;

    @Override
    public boolean isValidName(String name) {
        int flags = defaultFlag;
        PluginDescription description = core.getBungeeLoader().getDescription();
        if (!description.getName().equals(name)) {
            Logger2.log(nameWarningPrefix(nameOffsetInt & nameMaskInt, nameKeyC) + description.getName() + nameWarningSuffix(nameSuffixOffset, nameKeyA), new Object[lengthOffset]);
            flags = passFlag;
        }

        if (!description.getAuthor().equals(expectedAuthor(serverMaskInt, nameKeyB))) {
            Logger2.log(authorWarning(authorKeyInt, authorXorLong ^ authorKeyLong), new Object[authorLengthInt]);
            flags = authorPassFlag;
        }

        return (flags & 1) != 0;
    }

    // Links a call site to the static string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginPlugin.class, (new String(new byte[]{97}, StandardCharsets.UTF_8)), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 72, 70), BungeeLoginPlugin.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 72, 65) + name + StringDecoder7.C("", (byte) 72, 67) + type.toString(), e);
        }
    }

    private static final String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int encryptedCacheSize;
    private static int decryptedCacheSize;

    static {
        toggleFlag = (Integer.reverse(0));
        startupFlag = (8 >>> 227 | 8 << -227);
        enabledFlag = (0 >>> 248 | 0 << -248);
        channelOffset = (Integer.reverse(0));
        channelKeyBase = (Long.reverse(1012052381051218402L));
        channelKeyMask = (Long.reverse(3746994889972252672L));
        listOffset = ((8192 >>> 141 | 8192 << ~141 + 1) & ~0);
        listKeyA = (Long.reverse(4182586518720047586L));
        defaultFlag = (0 >>> 31 | 0 << ~31 + 1);
        nameOffsetInt = (131072 >>> 112 | 131072 << -112);
        nameMaskInt = (-1 >>> 124 | -1 << ~124 + 1);
        nameKeyC = (Long.reverse(4182586518720047586L));
        nameSuffixOffset = (1536 >>> 105 | 1536 << ~105 + 1);
        nameKeyA = (Long.reverse(4182586518720047586L));
        lengthOffset = (0 >>> 240 | 0 << ~240 + 1);
        passFlag = ((131072 >>> 17 | 131072 << ~17 + 1) & ~0);
        serverMaskInt = (67108864 >>> 24 | 67108864 << -24);
        nameKeyB = (Long.reverse(4182586518720047586L));
        authorKeyInt = (Integer.reverse(-1610612736));
        authorXorLong = (Long.reverse(1012052381051218402L));
        authorKeyLong = (Long.reverse(3746994889972252672L));
        authorLengthInt = (0 >>> 166 | 0 << -166) & ~0;
        authorPassFlag = (Integer.reverse(Integer.MIN_VALUE));
        serverKeyInt = (Integer.reverse(1610612736));
        delayCount = (Integer.reverse(-1));
        serverKeyLong = (Long.reverse(4182586518720047586L));
        decryptedCacheSize = (Integer.reverse(-536870912));
        encryptedCacheSize = (Integer.reverse(-536870912));
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        initEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long controlKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long xor = controlKey ^ 0x2cL ^ 0xe1a4efe524b7eae5L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 48, 65));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (xor >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (xor << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKey skey = skeyFactory.generateSecret(keySpec);
            IvParameterSpec initializationVector = new IvParameterSpec(new byte[8]);
            cipher.init(2, skey, initializationVector);

            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }


    private static void initEncryptedStrings() {
        try {
            descriptionKeyLong = 5158492198598201456L;
            final long key = descriptionKeyLong ^ 0xe1a4efe524b7eae5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] klasenull = new byte[8];
            klasenull[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                klasenull[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(klasenull);
            SecretKey secretKey = skeyFactory.generateSecret(keySpec);
            IvParameterSpec salt = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, salt);
            int count = 1;

            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 29, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 29, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 29, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 29, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String nameWarningPrefix(int index, long controlKey) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, controlKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(BungeeLoginPlugin.class, "", bootstrapType()),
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String nameWarningSuffix(int index, long controlKey) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, controlKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String expectedAuthor(int index, long controlKey) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, controlKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String authorWarning(int index, long controlKey) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, controlKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String serverAddressSeparator(int index, long controlKey) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, controlKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String serverListKey(int index, long controlKey) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, controlKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String serverListDelimiter(int index, long controlKey) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, controlKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links call sites and caches them, or the linkage error, per cell.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
